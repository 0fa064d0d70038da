package unnamed;

/**
 * Menu item that opens the settings screen.
 */
final class SettingsCommand extends MenuItem {

	private final ScreenManager display;

	/**
	 * Creates a settings menu item.
	 *
	 * @param owner the {@link MenuScreen} that owns this item
	 * @param label the display string for this item
	 * @param display     the screen stack owner
	 */
	SettingsCommand(final MenuScreen owner, final String label, final ScreenManager display) {
		super(label);
		this.display = display;
	}

	/**
	 * Navigates to the {@link SettingsScreen}.
	 */
	public final void activate() {
		this.display.showScreen(new SettingsScreen(this.display));
	}
}
