/*
 * Alarm-setting screen entry whose activation shows a fresh MenuScreen, skipped while the
 * navigator is mid-transition.
 */
package unnamed;

/*
 * Go back to the menu screen
 */
final class AlarmBackItem extends MenuItem
{

	private AlarmSetScreen owner;

	AlarmBackItem(AlarmSetScreen owner, String title)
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
