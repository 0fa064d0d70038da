package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import com.selrarel.alarmgames.GameView;

/**
 * Thank-you screen.
 * <p>
 * Draws a static splash image and automatically stops the game view after
 * two seconds.  Pressing Fire ends the wait early.
 */
public final class ThankYouScreen extends BaseScreen {

	/** Running total of elapsed time in milliseconds. */
	private long elapsed;

	/**
	 * Creates the thank-you screen.
	 *
	 * @param aManager the owning {@link ScreenManager}
	 */
	public ThankYouScreen(final ScreenManager aManager) {
		super(aManager);
	}

	/**
	 * Loads the background image on screen entry.
	 */
	public final void loadAssets() {
		final GameView display = this.getCanvas();
		display.setBackgroundColor(0xff, 0xcc, 0x00);

		try {
			display.setSplashImage(
				Image.createImage(SkinAssets.graphicPath("35ThankBg.png")));
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Advances the countdown timer and stops the game after two seconds;
	 * pressing Fire ends the countdown.
	 *
	 * @param delta time elapsed since the last update, in milliseconds
	 */
	public final void update(final long delta) {
		final GameView display = this.getCanvas();
		this.elapsed += delta;

		// Stop automatically after 2 seconds.
		if (this.elapsed > 2000L) {
			this.getCanvas().stop();
		}

		final int key = display.getKeyStates();

		// End the countdown when Fire is pressed.
		if ((key & GameCanvas.FIRE_PRESSED) != 0) {
			// Setting elapsed above 2000 makes the next update stop the view.
			this.elapsed = 2001L;
		}
	}
}
