package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import com.selrarel.alarmgames.GameView;

/**
 * Main menu; the item labels and command classes are paired by constructor order, and the order
 * sets the on-screen order.
 */
public final
class MenuScreen extends BaseScreen {

	private
	Menu menu;
	
	private int lastKeyStates;

	///////////////////////////////////////////////////////////////////////////
	
	public
	MenuScreen(ScreenManager manager) {
		super(manager);
	}
	
	///////////////////////////////////////////////////////////////////////////
	
	public final
	void initScreen() {
		
		GameView view = getView();
		
        // Display the splash screen image
		view.setBackgroundColor(90, 84, 4);
        try {
            view.setSplashImage(
            		Image.createImage(
            				SkinAssets.graphicPath("2MenuBg.png")));
            
        } catch (IOException ex) {
        	ex.printStackTrace();
        }
		
    	// Arguments are given height first, the same order SettingsScreen uses.
    	menu = new Menu(view.getHeight(), view.getWidth());
    	
    	ScreenManager sm = getScreenManager();
    	menu.addItem(new SettingsCommand(this, Strings.get("MENU_ALARM"), sm));
    	menu.addItem(new OptionsCommand(this, Strings.get("MENU_INSTRUCTIONS"), sm));
    	menu.addItem(new SoundCommand(this, Strings.get("MENU_TRAINING"), sm));
    	menu.addItem(new MenuCommand(this, Strings.get("MENU_SETTINGS"), sm));
    	menu.addItem(new HelpCommand(this, Strings.get("MENU_HIGHSCORES"), sm));
    	menu.addItem(new AboutCommand(this, Strings.get("MENU_ABOUT"), sm));
    	menu.addItem(new BackCommand(this, Strings.get("MENU_EXIT")));
	}
	
	///////////////////////////////////////////////////////////////////////////
	
	public final
	void update(long elapsedMillis) {

		GameCanvas view = getView();
		
		int keyStates = view.getKeyStates();
		
		int a_button = GameCanvas.FIRE_PRESSED;
		
        // Fire acts on release, and never while a screen change is in progress, so a held button
        // triggers only one command.
        if ((keyStates & a_button) == 0 && (lastKeyStates & a_button) != 0) {
        	
            if (!getScreenManager().isChanging())
            	menu.getSelectedItem().execute();
        }
		
        // Keys and update run after execute, so a command sees the selection from the previous
        // frame.
        if (menu != null) {
            menu.handleKeys(keyStates);
            menu.update(elapsedMillis);
        }
		
		lastKeyStates = keyStates;
	}
	
	public final
	void paint(Graphics g) {
		
		if (menu != null)
			menu.paint(g);
	}

	///////////////////////////////////////////////////////////////////////////
	
	public final
	void onPointerDragged(int x, int y) {
		
		if (menu != null)
			menu.onPointerDragged(x, y);
		
		super.onPointerDragged(x, y);
	}
	
	public final
	void onPointerReleased(int x, int y) {
        
		super.onPointerReleased(x, y);
	}
	
	public final
	void onPointerPressed(int x, int y) {
		
		super.onPointerPressed(x, y);
	}
	
	///////////////////////////////////////////////////////////////////////////
	
	public final
	void dispose() {

	    // Dispose may be called more than once; clearing menu keeps paint and update quiet
	    // afterwards.
	    if (menu != null) {
	    	menu.dispose();
	    	menu = null;
	    }
	}
}
