package unnamed;

/**
 * Menu item that opens the training result screen.
 */
final class TrainingCommand extends MenuItem {

	/**
	 * Screen manager that every new TrainingResultScreen is built with; it is fixed at
	 * construction.
	 */
	private final ScreenManager display;

	/**
	 * Creates a menu item for the training result screen.
	 *
	 * @param owner the {@link MenuScreen} that owns this item
	 * @param label the display string for this item
	 * @param d     the screen stack owner
	 */
	TrainingCommand(final MenuScreen owner, final String label, final ScreenManager d) {
		super(label);
		this.display = d;
	}

	/**
	 * Navigates to the {@link TrainingResultScreen}.
	 */
	public final void activate() {
		// A new screen on every activation, so no result screen instance is reused between
		// presses.
		this.display.showScreen(new TrainingResultScreen(this.display));
	}
}
