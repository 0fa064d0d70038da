/*
 * Splash screen that shows a black background with the skin's load image. After 3.5 seconds, or
 * sooner if fire is held, it asks the screen manager to switch to the menu.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import com.selrarel.alarmgames.GameView;

public final
class LoadScreen extends BaseScreen {

	private long elapsedMillis = 0;

	///////////////////////////////////////////////////////////////////////////
	
	public
	LoadScreen(ScreenManager manager) {
		super(manager);
	}
	
	///////////////////////////////////////////////////////////////////////////
	
	public final
	void loadAssets() {

		GameView view = getCanvas();
		
        // Display the splash screen image
		view.setBackgroundColor(0, 0, 0);
        try {
            view.setSplashImage(
            		Image.createImage(
            				SkinAssets.graphicPath("1LoadScreen.png")));
            
        } catch (IOException ex) {
        	// A missing image is only printed, and the screen still times out to the menu.
        	ex.printStackTrace();
        }
	}
	
	///////////////////////////////////////////////////////////////////////////
	
	public final
	void update(long deltaMillis) {

		GameCanvas view = getCanvas();
		
		// wait for 3500 milliseconds before transitioning
		elapsedMillis += deltaMillis;
		// Once past the threshold, every frame retries until the manager is not transitioning, and
		// the isTransitioning guard keeps this from queuing more than one MenuScreen.
		if (elapsedMillis > 3500) {
			ScreenManager manager = getNavigator();
            if (!manager.isTransitioning())
            	manager.showScreen(new MenuScreen(manager));
		}
		
		// fire skips the wait
        int keyStates = view.getKeyStates();
		if ((keyStates & GameCanvas.FIRE_PRESSED) != 0) {
			
			// The threshold check has already run for this frame, so a fire press triggers the
			// transition on the next update.
			elapsedMillis = 3501;
		}
	}
}
