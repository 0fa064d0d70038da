/*
 * Alarm-setting screen entry that, on activation, shows a new AlarmActiveScreen unless the
 * navigator reports a screen change in progress.
 */
package unnamed;

final class ActivateItem extends MenuItem
{

	private AlarmSetScreen owner;

	ActivateItem(AlarmSetScreen owner, String title)
	{
		super(title);
		this.owner = owner;
	}

	/*
	 * Proceed to the active alarm screen
	 */
	public final void activate()
	{
		ScreenManager sm = owner.getNavigator();
		if (!sm.isTransitioning())
		{
			sm.showScreen(new AlarmActiveScreen(sm));
		}
	}
}
