/*
 * Main menu screen. loadAssets sets the background image and builds a Menu of seven commands;
 * every command gets this screen, and all but the exit command also get the screen manager. Each
 * update activates the selected command when fire is released, then passes the key state and time
 * to the menu. Pointer drags go to the menu, and releaseResources disposes of it and clears the
 * field so later calls do nothing.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import com.selrarel.alarmgames.GameView;

public final
class MenuScreen extends BaseScreen {

	private
	Menu menu;
	
	/**
	 * Key state from the previous update, kept so that fire acts on its release edge.
	 */
	private int lastKeyStates;

	///////////////////////////////////////////////////////////////////////////
	
	public
	MenuScreen(ScreenManager manager) {
		super(manager);
	}
	
	///////////////////////////////////////////////////////////////////////////
	
	public final
	void loadAssets() {
		
		GameView view = getCanvas();
		
        // Display the splash screen image
		view.setBackgroundColor(90, 84, 4);
        try {
            view.setSplashImage(
            		Image.createImage(
            				SkinAssets.graphicPath("2MenuBg.png")));
            
        } catch (IOException ex) {
        	ex.printStackTrace();
        }
		
    	menu = new Menu(view.getHeight(), view.getWidth());
    	
    	ScreenManager sm = getNavigator();
    	menu.addItem(new AlarmCommand(this, Strings.getText("MENU_ALARM"), sm));
    	menu.addItem(new InstructionsCommand(this, Strings.getText("MENU_INSTRUCTIONS"), sm));
    	menu.addItem(new TrainingCommand(this, Strings.getText("MENU_TRAINING"), sm));
    	menu.addItem(new SettingsCommand(this, Strings.getText("MENU_SETTINGS"), sm));
    	menu.addItem(new HighScoresCommand(this, Strings.getText("MENU_HIGHSCORES"), sm));
    	menu.addItem(new AboutCommand(this, Strings.getText("MENU_ABOUT"), sm));
    	menu.addItem(new ExitCommand(this, Strings.getText("MENU_EXIT")));
	}
	
	///////////////////////////////////////////////////////////////////////////
	
	public final
	void update(long elapsedMillis) {

		GameCanvas view = getCanvas();
		
		int keyStates = view.getKeyStates();
		
		int a_button = GameCanvas.FIRE_PRESSED;
		
        // True only when fire was down last frame and is up now, so holding fire activates a
        // command once.
        if ((keyStates & a_button) == 0 && (lastKeyStates & a_button) != 0) {
        	
            // menu is null before loadAssets and after releaseResources, and activation is skipped
            // while a screen change is in progress.
            if (!getNavigator().isTransitioning() && menu != null)
            	menu.getSelected().activate();
        }
		
        // Keys and update run after activate, so a command sees the selection from the previous
        // frame.
        if (menu != null) {
            menu.setKeyState(keyStates);
            menu.update(elapsedMillis);
        }
		
		// Saved last so the next update can compare against this frame's keys.
		lastKeyStates = keyStates;
	}
	
	public final
	void render(Graphics g) {
		
		if (menu != null)
			menu.paint(g);
	}

	///////////////////////////////////////////////////////////////////////////
	
	public final
	void pointerDragged(int x, int y) {
		
		// Only drags reach the menu; press and release are handled by the base class alone.
		if (menu != null)
			menu.onPointer(x, y);
		
		super.pointerDragged(x, y);
	}
	
	public final
	void pointerReleased(int x, int y) {
        
		super.pointerReleased(x, y);
	}
	
	public final
	void pointerPressed(int x, int y) {
		
		super.pointerPressed(x, y);
	}
	
	///////////////////////////////////////////////////////////////////////////
	
	public final
	void releaseResources() {

	    // Dispose may be called more than once; clearing menu keeps render and update quiet
	    // afterwards.
	    if (menu != null) {
	    	menu.dispose();
	    	menu = null;
	    }
	}
}
