/*
 * About-screen entry that opens a new MenuScreen on activation, doing nothing while a transition
 * runs.
 */
package unnamed;

final class MenuButton extends MenuItem
{

	private AboutScreen owner;

	MenuButton(AboutScreen owner, String title)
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
