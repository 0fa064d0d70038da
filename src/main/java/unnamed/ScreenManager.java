package unnamed;

/**
 * Switches between screens; menu actions call show only while isFinished is false.
 */
public interface ScreenManager
{

	/** Show screen */
	void show(BaseScreen screen);

	/** Check if finished */
	boolean isFinished();

}
