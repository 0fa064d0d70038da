package unnamed;

/**
 * Menu item that stops the game view when executed.
 */
final class ExitCommand extends MenuItem {

	/**
	 * Held so that activate reaches the owner's canvas at press time, not at construction.
	 */
	private MenuScreen owner;

	/**
	 * Creates an exit menu item.
	 *
	 * @param owner the {@link MenuScreen} that owns this item
	 * @param label the display string for this item
	 */
	ExitCommand(final MenuScreen owner, final String label) {
		super(label);
		this.owner = owner;
	}

	/**
	 * Stops the game view.
	 */
	public final void activate() {
		// Only the owner's view is stopped; no screen change is made.
		this.owner.getCanvas().stop();
	}
}
