package unnamed;

/**
 * Menu item that opens the alarm settings screen.
 */
final class AlarmCommand extends MenuItem {

	/**
	 * Screen manager that every new AlarmSetScreen is built with; it is fixed at construction.
	 */
	private final ScreenManager display;

	/**
	 * Creates an alarm menu item.
	 *
	 * @param owner the {@link MenuScreen} that owns this item
	 * @param label the display string for this item
	 * @param d     the screen stack owner
	 */
	AlarmCommand(final MenuScreen owner, final String label, final ScreenManager d) {
		super(label);
		// Only the manager is kept here, so activate works without the owning menu screen.
		this.display = d;
	}

	/**
	 * Navigates to the {@link AlarmSetScreen}.
	 */
	public final void activate() {
		// Each call builds a new AlarmSetScreen for the stored manager.
		this.display.showScreen(new AlarmSetScreen(this.display));
	}
}
