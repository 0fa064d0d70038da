package unnamed;

/*
 * Go back to the menu screen
 */
final class BackItem2 extends MenuItem
{

	private AlarmSetScreen owner;

	BackItem2(AlarmSetScreen owner, String title)
	{
		super(title);
		this.owner = owner;
	}

	public final void activate()
	{
		ScreenManager sm = owner.getNavigator();
		// Navigate back to the menu only while the manager is not finished.
		if (!sm.isTransitioning())
		{
			sm.showScreen(new MenuScreen(sm));
		}
	}
}
