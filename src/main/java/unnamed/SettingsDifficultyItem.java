/*
 * Each activation flips the settings screen's difficulty flag through SettingsScreen's static
 * accessors.
 */
package unnamed;

final class SettingsDifficultyItem extends MenuItem
{

	private SettingsScreen owner;

	SettingsDifficultyItem(SettingsScreen owner, String title)
	{
		super(title);
		this.owner = owner;
	}

	public final void activate()
	{
		SettingsScreen.setDifficultyEnabled(owner, !SettingsScreen.isDifficultyEnabled(owner));
	}
}
