package unnamed;

/**
 * Menu item that opens the high-score screen.
 */
final class HighScoresCommand extends MenuItem {

	/**
	 * Screen manager that every new HighScoreScreen is built with; it is fixed at construction.
	 */
	private final ScreenManager display;

	/**
	 * Creates a high scores menu item.
	 *
	 * @param owner the {@link MenuScreen} that owns this item
	 * @param label the display string for this item
	 * @param display     the screen stack owner
	 */
	HighScoresCommand(final MenuScreen owner, final String label, final ScreenManager display) {
		super(label);
		this.display = display;
	}

	/**
	 * Navigates to the {@link HighScoreScreen}.
	 */
	public final void activate() {
		// A new screen on every activation, so no HighScoreScreen instance is reused between
		// presses.
		this.display.showScreen(new HighScoreScreen(this.display));
	}
}
