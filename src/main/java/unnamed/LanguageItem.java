/*
 * Toggles the settings screen's language flag, stores the locale code at the owner's current
 * language index in GameSettings, reloads the message table and skin messages, then relabels the
 * four settings entries with the new texts.
 */
package unnamed;

import com.selrarel.alarmgames.GameSettings;

final class LanguageItem extends MenuItem
{

	private SettingsScreen owner;

	LanguageItem(SettingsScreen owner, String title)
	{
		super(title);
		this.owner = owner;
	}

	public final void activate()
	{
		SettingsScreen.setBackEnabled(owner, SettingsScreen.isBackEnabled(owner));
		SettingsScreen.setLanguageEnabled(owner, !SettingsScreen.isLanguageEnabled(owner));

		GameSettings settings = GameSettings.getInstance();
		// The owner's language index must be within getLocaleCodes, or the array access throws.
		settings.setLocale(SettingsScreen.getLocaleCodes()[SettingsScreen.getLanguageIndex(owner)]);

		// Reload all messages
		Strings.loadLocale(settings.getLocale());
		SkinAssets.loadMessages();
		
		// Update all labels
		SettingsScreen.getNameItem(owner).setLabel(Strings.getText("MENU_SETTINGS_NAME"));
		SettingsScreen.getDifficultyItem(owner).setLabel(Strings.getText("MENU_ALARM_DIFFICULTY"));
		SettingsScreen.getLanguageItem(owner).setLabel(Strings.getText("MENU_SETTINGS_LANGUAGE"));
		SettingsScreen.getBackItem(owner).setLabel(Strings.getText("MENU_BACK"));
	}
}
