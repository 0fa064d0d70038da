package unnamed;

/**
 * Switches between screens; menu actions call showScreen only while isTransitioning is false.
 */
public interface ScreenManager
{

	/** Show screen */
	void showScreen(BaseScreen screen);

	/** Check if a screen change is under way */
	boolean isTransitioning();

}
