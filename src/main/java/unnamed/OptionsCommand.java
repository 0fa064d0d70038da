package unnamed;

/**
 * Menu item that opens the instructions screen.
 */
final class OptionsCommand extends MenuItem {

	private final ScreenManager display;

	/**
	 * Creates an options menu item.
	 *
	 * @param owner the {@link MenuScreen} that owns this item
	 * @param label the display string for this item
	 * @param d     the screen stack owner
	 */
	OptionsCommand(final MenuScreen owner, final String label, final ScreenManager d) {
		super(label);
		this.display = d;
	}

	/**
	 * Navigates to the {@link InstructionsScreen}.
	 */
	public final void activate() {
		this.display.showScreen(new InstructionsScreen(this.display));
	}
}
