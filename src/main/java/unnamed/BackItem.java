/*
 * Settings-screen entry whose activation builds a fresh MenuScreen and shows it, but only when no
 * transition is running.
 */
package unnamed;

/*
 * Go back to the menu screen
 */
final class BackItem extends MenuItem
{

	private SettingsScreen owner;

	BackItem(SettingsScreen owner, String title)
	{
		super(title);
		this.owner = owner;
	}

	public final void activate()
	{
		ScreenManager sm = owner.getNavigator();
		if (!sm.isTransitioning())
		{
			sm.showScreen(new MenuScreen(sm));
		}
	}
}
