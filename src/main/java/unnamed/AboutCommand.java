package unnamed;

/**
 * Menu item that opens the about screen.
 */
final class AboutCommand extends MenuItem {

	private final ScreenManager display;

	/**
	 * Creates an about menu item.
	 *
	 * @param owner the {@link MenuScreen} that owns this item
	 * @param label the display string for this item
	 * @param display     the screen stack owner
	 */
	AboutCommand(final MenuScreen owner, final String label, final ScreenManager display) {
		super(label);
		this.display = display;
	}

	/**
	 * Navigates to the {@link AboutScreen}.
	 */
	public final void activate() {
		this.display.showScreen(new AboutScreen(this.display));
	}
}
