/*
 * Builds a five-item settings menu, then lets released left or right arrows, or taps in the top
 * half, step a value, with the current value and arrows drawn under the menu. Difficulty and
 * volume are written straight into GameSettings, while a language change only moves languageIndex.
 * The enabled flags that gate every change start false and are changed only through the static
 * accessors at the end, since nothing else in this class sets them.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import com.selrarel.alarmgames.GameSettings;
import com.selrarel.alarmgames.GameView;

/**
 * Settings menu for difficulty, language and volume; left and right arrows change the selected
 * value, and settings are saved on releaseResources.
 */
public final
class SettingsScreen extends BaseScreen {
	
	private
	Menu menu;
	
	private int lastKeyStates;

	/**
	 * Local copy of the difficulty (0 to 2), loaded in loadAssets and written back to GameSettings
	 * on each change.
	 */
	private int difficulty;
	
    private MenuItem nameItem;
    private MenuItem backItem;

    private MenuItem difficultyItem;
    private MenuItem languageItem;
    private MenuItem volumeItem;
	
    /**
     * While a flag is false, update, render and pointerPressed neither change that setting nor
     * draw its arrows.
     */
    private boolean difficultyEnabled;
    private boolean languageEnabled;
    private boolean volumeEnabled;
    
    /**
     * Read and written only through its accessors.
     */
    private boolean backEnabled;
    
    /**
     * Index into both localeCodes and languageNames, which must stay the same length and order.
     */
    private
    int languageIndex = 0;
    
    private static final
    String[] localeCodes = {"en_GB", "de_DE" }; // English, German
	
    private static final
    String[] languageNames = {"English", "German" };
	
	///////////////////////////////////////////////////////////////////////////
	
	public
	SettingsScreen(ScreenManager manager) {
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
            				SkinAssets.graphicPath("5SettingsBg.png")));
            
        } catch (IOException ex) {
        	ex.printStackTrace();
        }

		////////////////////////////////////////
		// localization

		String locale = GameSettings.getInstance().getLocale();
		// default to 1st item
		languageIndex = 0;
		
		// A locale matching neither code leaves index 0. The locale must be non-null, because
		// equalsIgnoreCase is called on it.
		if (locale.equalsIgnoreCase(localeCodes[0]))
			languageIndex = 0;
		
		else if (locale.equalsIgnoreCase(localeCodes[1]))
			languageIndex = 1;
		
		difficulty = GameSettings.getInstance().getDifficulty();
		
    	// Items are kept in fields so update and render can recognise the selected one by
    	// reference.
    	menu = new Menu(view.getHeight(), view.getWidth());
    	
    	nameItem = new SettingsNameItem(this, Strings.getText("MENU_SETTINGS_NAME"));
    	menu.addItem(nameItem);
    	
    	difficultyItem = new SettingsDifficultyItem(this, Strings.getText("MENU_ALARM_DIFFICULTY"));
    	menu.addItem(difficultyItem);
    	
    	languageItem = new LanguageItem(this, Strings.getText("MENU_SETTINGS_LANGUAGE"));
    	menu.addItem(languageItem);
    	
    	// The volume label is a literal rather than a Strings lookup.
    	volumeItem = new VolumeItem(this, "Volume");
    	menu.addItem(volumeItem);
    	
    	backItem = new BackItem(this, Strings.getText("MENU_BACK"));
    	menu.addItem(backItem);
	}
	
	///////////////////////////////////////////////////////////////////////////
	
	private static
	void adjustVolume(boolean inc) {
		
		int level = GameSettings.getInstance().getVolumeLevel();
		
		// Clamped to 0 to 10: a press at 10 adds 0, and a press at 0 subtracts 0.
		level += inc ? (level < 10 ? 1 : 0) : (level > 0 ? -1 : 0);
		
		GameSettings.getInstance().setVolumeLevel(level);
	}
	
	private final
	void adjustDifficulty(boolean inc) {
		
		// Clamped to 0 to 2 in the same way, and the value is saved to settings even when it did
		// not change.
		difficulty += inc ? (difficulty < 2 ? 1 : 0) : (difficulty > 0 ? -1 : 0);
		GameSettings.getInstance().setDifficulty(difficulty);
	}
	
	private final
	void adjustLanguage(boolean inc) {
		
		languageIndex += inc ? 1 : -1;
		
		// Clamped to the array bounds with no wrap-around.
		if (languageIndex < 0)
			languageIndex = 0;
		
		else if (languageIndex > localeCodes.length - 1)
			languageIndex = localeCodes.length - 1;
	}
	
	///////////////////////////////////////////////////////////////////////////
	
	public final
	void update(long deltaMillis) {

		GameCanvas view = getCanvas();
		
		int keyStates = view.getKeyStates();
		
		int left = GameCanvas.LEFT_PRESSED;
		int right = GameCanvas.RIGHT_PRESSED;
		int a_button = GameCanvas.FIRE_PRESSED;
		
        // Acts on the release of fire, not the press, so holding it does not repeat.
        if ((keyStates & a_button) == 0 && (lastKeyStates & a_button) != 0) {
        	
            // activate runs before the menu processes this frame's keys, so it acts on the
            // previous frame's selection.
            if (!getNavigator().isTransitioning() && menu != null)
            	menu.getSelected().activate();
        }
		
        if (menu != null) {
            menu.setKeyState(keyStates);
            menu.update(deltaMillis);
            
            MenuItem selectedItem = menu.getSelected();
            
            boolean isArrowPushed = false;
            boolean isInc = false;
            
            // Arrows act on release. If both are released in the same frame, isInc ends true and
            // the value goes up.
            if ((keyStates & left) == 0 && (lastKeyStates & left) != 0)
            	isArrowPushed = true;
            
            if ((keyStates & right) == 0 && (lastKeyStates & right) != 0) {
            	isArrowPushed = true;
            	isInc = true;
            }
				
            if (isArrowPushed) {
            	
            	// Only the selected item's value changes, and only while its enabled flag is set.
            	if (selectedItem == difficultyItem) {
            		
            		if (difficultyEnabled)
            			adjustDifficulty(isInc);
            	}
            	else if (selectedItem == languageItem) {
            		
            		if (languageEnabled)
            			adjustLanguage(isInc);
            	}
            	else if (selectedItem == volumeItem) {
            		
            		if (volumeEnabled)
            			adjustVolume(isInc);
            	}
            }
        }
		
		// Kept for the release-edge tests on the next update.
		lastKeyStates = keyStates;
	}
	
	///////////////////////////////////////////////////////////////////////////
	
	public final
	void render(Graphics g) {

        MenuItem selectedItem = null;
        
		if (menu != null) {
        	menu.paint(g);
        	// With no menu, selectedItem stays null and nothing is drawn beneath it.
        	selectedItem = menu.getSelected();
		}
		
    	//// draw buttons
		
		if (selectedItem != null) {

        	String str;

        	//// value

			TextRenderer ttr = Fonts.getLargeText();
			TextRenderer ttrShadow = Fonts.getLargeTextAlt();

			if (selectedItem == difficultyItem) {

				int sleepLevel = GameSettings.getInstance().getDifficulty();
				
				// Level 0 shows the easy text, 2 shows the hard text, and any other value shows
				// medium.
				switch (sleepLevel) {
				
				case 0:
					str = Strings.getText("GAME_DIFFICULTY_EASY_SLEEP");
		    		break;
					
				case 2:
					str = Strings.getText("GAME_DIFFICULTY_HARD_SLEEP");
					break;
					
				default:
					str = Strings.getText("GAME_DIFFICULTY_MEDIUM_SLEEP");
					break;
				}
				
				// Difficulty text uses the small fonts; language uses the large ones.
				ttr = Fonts.getSmallText();
				ttrShadow = Fonts.getSmallTextAlt();
				
				int tw = ttr.getTextWidth(str);
	
				int x = (getCanvas().getWidth() / 2);
				int y = getCanvas().getHeight() / 3;
				
				// The shadow is drawn 1 px down and right first so the main text covers all but
				// its edge.
				ttrShadow.drawText(g, str, x + 1, y + 1, 0, Graphics.HCENTER | Graphics.VCENTER);
				ttr.drawText(g, str, x    , y    , 0, Graphics.HCENTER | Graphics.VCENTER);
	    		
				if (difficultyEnabled) {
				
					// Arrows sit 10 px beyond each end of the text, and each is shown only if the
					// level can still move that way.
					drawArrows(g,
							x - tw / 2 - 10, y,
							x + tw / 2 + 10, y,
							8, 10, sleepLevel > 0, sleepLevel < 2);
				}
			}
			else if (selectedItem == languageItem) {
				
				int index = languageIndex;
				
				// languageIndex is kept in range by loadAssets and adjustLanguage, so this lookup
				// stays within bounds.
				str = languageNames[index];
				
				int tw = ttr.getTextWidth(str);
	
				int x = (getCanvas().getWidth() / 2);
				int y = getCanvas().getHeight() / 3;
				
				ttrShadow.drawText(g, str, x + 1, y + 1, 0, Graphics.HCENTER | Graphics.VCENTER);
				ttr.drawText(g, str, x    , y    , 0, Graphics.HCENTER | Graphics.VCENTER);
	    		
				if (languageEnabled) {

					drawArrows(g,
							x - tw / 2 - 10, y,
							x + tw / 2 + 10, y,
							8, 10, index > 0, index < localeCodes.length - 1);
				}
			}
			else if (selectedItem == volumeItem) {
				
				int segments = 10;
				int value = GameSettings.getInstance().getVolumeLevel();
				
		        int sw = 8;
		        final int sh = 12;
		        int gap = 2;
				
		        // The bar is (8 + 2) * 10 = 100 px wide and centred. On a 240 px screen it starts
		        // at 120 - 50 + 1 = 71.
		        int sx = (getCanvas().getWidth() / 2) - (((sw + gap) * segments) / 2) + (gap / 2);
		        int sy = getCanvas().getHeight() / 3;
		        
		        int x = sx;
		        int y = sy;
		        
		        for (int i = 0; i < segments; i++) {
		        	
		        	// The first value segments are lit and the rest are grey.
		        	g.setColor(i < value ? 0xffffff : 0xa8a8a8);
		        	g.fillRect(x, y, sw, sh);
		        	
		        	x += sw + gap;
		        }
				
				if (volumeEnabled) {
		        	
					// The arrows sit one segment width beyond each end of the bar; the right one
					// is at sx + 100 - 2 + 8.
					drawArrows(g,
							sx - sw, sy + sh / 2,
							sx + segments * (sw + gap) - gap + sw, sy + sh / 2,
							sw, sh, value > 0, value < 10);
		        }
			}
		}
	}

	private static	void drawArrows(Graphics g, int lx, int ly, int rx, int ry, int pipW, int pipH, boolean drawLeft, boolean drawRight) {
		
		// The triangles are pipH tall and 8 px wide (twice pipinset).
		int pipSize = pipH / 2;
		int pipinset = 4;
		
        int x, y;
        g.setColor(0xffffff);
        	
        // <
        
        if (drawLeft) {
        	
        	x = lx;
        	y = ly;
        	
        	// Tip at x - 4 and base at x + 4, so this arrow points left; the right arrow mirrors
        	// it.
        	g.fillTriangle(
        			x - pipinset, y,
        			x + pipinset, y - pipSize,
        			x + pipinset, y + pipSize);
        }
        
        // >
        
        if (drawRight) {
        	
        	x = rx;
        	y = ry;
        	
        	g.fillTriangle(
        			x - pipinset, y - pipSize,
        			x + pipinset, y,
        			x - pipinset, y + pipSize);
        }
	}
	
	///////////////////////////////////////////////////////////////////////////
	
	public final
	void pointerDragged(int x, int y) {
		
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
		
		// Taps in the top half step a value up on the right side and down on the left. The item
		// changed depends only on the flags, in the order difficulty, volume, language, and not on
		// the selected item.
		boolean right = x > (getCanvas().getWidth() / 2);
		boolean isActive = y < (getCanvas().getHeight() / 2);
		
		if (isActive) {
		
			if (difficultyEnabled)
	    		adjustDifficulty(right);
			
			else if (volumeEnabled)
				adjustVolume(right);
	    	
	    	else if (languageEnabled)
	    		adjustLanguage(right);
		}
		
		super.pointerPressed(x, y);
	}
	
	///////////////////////////////////////////////////////////////////////////
	
	public final
	void releaseResources() {

		// save settings
		
		GameSettings.getInstance().save();
		
	    // Settings were saved just above, before the menu is disposed, on every call, so
	    // difficulty and volume changes made here persist.
	    if (menu != null) {
	    	menu.dispose();
	    	menu = null;
	    }
	}
	
	///////////////////////////////////////////////////////////////////////////
	// accessors used by the menu item classes
	
	static boolean isDifficultyEnabled(SettingsScreen screen) {
		return screen.difficultyEnabled;
	}
	
	static void setDifficultyEnabled(SettingsScreen screen, boolean enabled) {
		screen.difficultyEnabled = enabled;
	}
	
	static boolean isBackEnabled(SettingsScreen screen) {
		return screen.backEnabled;
	}
	
	static void setBackEnabled(SettingsScreen screen, boolean enabled) {
		screen.backEnabled = enabled;
	}
	
	static boolean isLanguageEnabled(SettingsScreen screen) {
		return screen.languageEnabled;
	}
	
	static void setLanguageEnabled(SettingsScreen screen, boolean enabled) {
		screen.languageEnabled = enabled;
	}
	
	/**
	 * Returns the class's own array, so a caller writing to it changes the codes used by this
	 * screen.
	 */
	static String[] getLocaleCodes() {
		return localeCodes;
	}
	
	/**
	 * The only way for other classes to read the language choice, since adjustLanguage writes
	 * nothing to GameSettings.
	 */
	static int getLanguageIndex(SettingsScreen screen) {
		return screen.languageIndex;
	}
	
	static MenuItem getNameItem(SettingsScreen screen) {
		return screen.nameItem;
	}
	
	static MenuItem getDifficultyItem(SettingsScreen screen) {
		return screen.difficultyItem;
	}
	
	static MenuItem getLanguageItem(SettingsScreen screen) {
		return screen.languageItem;
	}
	
	static MenuItem getBackItem(SettingsScreen screen) {
		return screen.backItem;
	}
	
	static boolean isVolumeEnabled(SettingsScreen screen) {
		return screen.volumeEnabled;
	}
	
	static void setVolumeEnabled(SettingsScreen screen, boolean enabled) {
		screen.volumeEnabled = enabled;
	}
}
