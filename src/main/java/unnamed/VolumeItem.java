/*
 * Each activation flips the settings screen's volume flag through SettingsScreen's static
 * accessors.
 */
package unnamed;

final class VolumeItem extends MenuItem
{

	private SettingsScreen owner;

	VolumeItem(SettingsScreen owner, String title)
	{
		super(title);
		this.owner = owner;
	}

	public final void activate()
	{
		SettingsScreen.setVolumeEnabled(owner, !SettingsScreen.isVolumeEnabled(owner));
	}
}
