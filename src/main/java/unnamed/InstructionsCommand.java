package unnamed;

/**
 * Menu item that opens the instructions screen.
 */
final class InstructionsCommand extends MenuItem {

	/**
	 * Screen manager that every new InstructionsScreen is built with; it is fixed at construction.
	 */
	private final ScreenManager display;

	/**
	 * Creates an instructions menu item.
	 *
	 * @param owner the {@link MenuScreen} that owns this item
	 * @param label the display string for this item
	 * @param d     the screen stack owner
	 */
	InstructionsCommand(final MenuScreen owner, final String label, final ScreenManager d) {
		super(label);
		this.display = d;
	}

	/**
	 * Navigates to the {@link InstructionsScreen}.
	 */
	public final void activate() {
		// A new screen on every activation, so each visit starts from a freshly built screen.
		this.display.showScreen(new InstructionsScreen(this.display));
	}
}
