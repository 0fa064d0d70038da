/*
 * Settings-screen entry that opens a new NameInputScreen on activation, unless the navigator is
 * mid-transition.
 */
package unnamed;

final class SettingsNameItem extends MenuItem
{

	private SettingsScreen owner;

	SettingsNameItem(SettingsScreen owner, String title)
	{
		super(title);
		this.owner = owner;
	}

	public final void activate()
	{
		ScreenManager sm = owner.getNavigator();
		if (!sm.isTransitioning())
		{
			sm.showScreen(new NameInputScreen(sm));
		}
	}
}
