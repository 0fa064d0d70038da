/*
 * Shows the end of a non-training round. When a round is lost, onGameOver resets the game. When it
 * is won, the elapsed time becomes the score, is inserted into the high-score table for the
 * current difficulty, settings are saved if it placed, and after a one-second delay the score is
 * shown through a CounterRoller. The player sets a snooze of 5 to 10 minutes with up or down keys
 * or taps. onBack sets the alarm to now plus the snooze and opens SleepScreen, while onSubtitleTap
 * opens ThankYouScreen. setActive does nothing until a key release or pointer press has set
 * interacted.
 */
package unnamed;

import java.util.Calendar;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import com.selrarel.alarmgames.GameSettings;

public final
class NonTrainingScreen extends GameplayScreen {
	
	/**
	 * Milliseconds after the game finishes before the score display starts; warmupMillis counts up
	 * to it in update.
	 */
	private static final
	long INFO_DELAY = 1000;
	
	private long warmupMillis = 0;
	
	/**
	 * Wall-clock time of the last activation; update deactivates the screen when more than 5000 ms
	 * pass while the game is not finished.
	 */
	private long idleStartMillis;
	
	/**
	 * Set from getElapsedMs when the game ends, and used both as the displayed score and as the
	 * value inserted into the table.
	 */
	private long score;
	private CounterRoller scoreRoller;
	
	private boolean scoreReady = false;
	/**
	 * Set only after the score has gone into the table, so a repeated onGameOver does not insert
	 * it twice; resetGame clears both flags.
	 */
	private boolean scoreSaved = false;
	
	/**
	 * Kept between 5 and 10 by adjustSnooze; resetGame does not restore it.
	 */
	private
	int snoozeMinutes = 6;

	///////////////////////////////////////////////////////////////////////////
	
	public
	NonTrainingScreen(ScreenManager manager) {
		super(manager);
	}
	
	///////////////////////////////////////////////////////////////////////////

	protected final
	void resetGame() {
		
		super.resetGame();
		
		warmupMillis = 0;
		
    	scoreReady = false;
    	scoreSaved = false;
	}
	
	///////////////////////////////////////////////////////////////////////////
	
    public final
    void loadAssets() {

    	super.loadAssets();
    	
    	GameCanvas view = getCanvas();
    	
    	// Roller row is half the height minus two default-font lines: with a 320 px screen and a
    	// 16 px font that is 160 - 32 = 128.
    	scoreRoller = new CounterRoller(view.getWidth(), view.getHeight(),
    			(view.getHeight() / 2) - (Fonts.getDefaultFont().getHeight() << 1));
    	scoreRoller.restart();
    }
    
	///////////////////////////////////////////////////////////////////////////
	
    public final
    void render(Graphics g) {
    	
    	super.render(g);
    	// Nothing beyond the base rendering is drawn until a finished, won game.
    	if (!isFinished()) return;
    	if (!isSucceeded()) return;
    	
    	GameCanvas view = getCanvas();
    	
        ////////////////////////////////////////////////
        // draw display name

    	String displayName = Strings.getText("GAME_WON");
    	
    	// player name
    	
    	String name = GameSettings.getInstance().getPlayerName();
    	
    	int textX = view.getWidth() / 2;
    	// Starts one small line above a sixth of the height; when a player name exists it takes
    	// this row and pushes the won text one line down.
    	int textY = (view.getHeight() / 6) - Fonts.getSmallText().lineHeight;
    	
    	if (name != null) {
    		
    		Fonts.getSmallText().drawText(g, name, textX, textY, 0, Graphics.HCENTER | Graphics.VCENTER);
    		
    		textY += Fonts.getSmallText().lineHeight;
    	}
    	
    	if (displayName != null)
    		Fonts.getSmallText().drawText(g, displayName, textX, textY, 0, Graphics.HCENTER | Graphics.VCENTER);

        ////////////////////////////////////////////////
        // draw the score display game
        
        if (warmupMillis >= INFO_DELAY && scoreSaved) {

        	// draw the scrolling score value
        	
            if (scoreRoller != null && scoreReady)
                scoreRoller.paint(g);
        	
            else {

            	////////////////////////////////////////////////
            	// draw score
            	
        		Font scoreFont = Fonts.getDefaultFont();
        		
        		// Fallback when the roller is missing or not ready: the raw score is drawn centred
        		// with a small label above it.
        		g.setFont(scoreFont);
        		g.setColor(0x0FFFFF00);
                
                String txt = ""+score;
                int longWidth = scoreFont.stringWidth(txt);
                
                int h = scoreFont.getHeight();
                
                String str = "YOUR SCORE";
                
        		final int cx = view.getWidth() / 2;
        		final int cy = (view.getHeight() / 2);
        		
        		// The label sits half a small line plus one default-font height above the centre,
        		// clear of the number drawn beneath it.
        		Fonts.getSmallText().drawText(g, str, cx, cy - (Fonts.getSmallText().lineHeight / 2) - h, 0, Graphics.HCENTER | Graphics.VCENTER);
                
                // Draw the number
               
                g.drawString(txt, cx - (longWidth/2), (cy - (h / 2)), Graphics.LEFT | Graphics.TOP);
            }
        }
    	
        ////////////////////////////////////////////////
        // snooze question
        
    	String str = Strings.getText("GAME_NON_TRAINING_SNOOZE");

    	int sx = view.getWidth() / 2;
		// Two thirds of the height minus half a large line. pointerPressed computes the same y1 to
		// decide tap direction.
		int y = ((view.getHeight() / 3) << 1) - Fonts.getLargeText().lineHeight / 2;
		
		if (str != null) {
			
			Fonts.getLargeText().drawText(g, str, sx, y, 0, Graphics.HCENTER | Graphics.VCENTER);
			
			// The value line drops two small lines less a third: with 12 px lines, 24 - 4 = 20 px.
			y += (Fonts.getSmallText().lineHeight << 1) - (Fonts.getSmallText().lineHeight / 3);
		}

		//// value
		
        str = snoozeMinutes + " minutes?";
		Fonts.getSmallText().drawText(
				g,
				str,
				sx, y,
				0, Graphics.HCENTER | Graphics.VCENTER);
		
    	//// arrows

        int margin = 4;

        // The arrows sit half a small line plus a 4 px margin above and below the value's centre.
        int arrUpY = y - Fonts.getSmallText().lineHeight / 2 - margin;
        int arrDownY = y + Fonts.getSmallText().lineHeight / 2 + margin;
        
        // These limits match the clamp in adjustSnooze, so an arrow disappears once its direction
        // can no longer change the value.
        boolean upEnabled = snoozeMinutes < 10;
        boolean downEnabled = snoozeMinutes > 5;
        
        // Each triangle is 12 px wide and 8 px tall around its centre point.
        final int arrSm = 6;
        final int arrLg = 4;
        
        int ax = sx;
        int bx = ax;
        g.setColor(0xC5C5C5);
        
        // up
        
        if (upEnabled)
        	g.fillTriangle(
        			ax - arrSm, arrUpY + arrLg,
        			ax, arrUpY - arrLg,
        			ax + arrSm, arrUpY + arrLg);
        
        // down
        
        if (downEnabled)
        	g.fillTriangle(
        			bx - arrSm, arrDownY - arrLg,
        			bx + arrSm, arrDownY - arrLg,
        			bx, arrDownY + arrLg);
        
        ////////////////////////////////////////////////
        
        setTitle(Strings.getText("GAME_NON_TRAINING_SOFT_YES"));
        // The soft-key texts are set again on every frame before paintLabels draws them.
        setSubtitle(Strings.getText("GAME_NON_TRAINING_SOFT_NO"));
        
        paintLabels(g);
    }

	///////////////////////////////////////////////////////////////////////////
	
    public final
    void setActive(boolean active) {
    	
    	// Until a key release or pointer press, every call is dropped, including the one in
    	// onGameOver and the idle timeout in update.
    	if (!interacted) return;
    	
    	super.setActive(active);
    	if (active) {
    		// Each activation restarts the five-second idle clock.
    		idleStartMillis = System.currentTimeMillis();
    	}
    }
    
    ///////////////////////////////////////////////////////////////////////////
	
    public final
    void keyReleased(int keyCode) {
    	
    	super.keyReleased(keyCode);
    	interacted = true;
    }
	
	public final
	void pointerPressed(int x, int y) {
		
		super.pointerPressed(x, y);
		
    	// Taps in the bottom 26 px are left to the soft-key handling in the base class.
    	GameCanvas view = getCanvas();
    	
    	// taps above or below the snooze value change it; the soft key row is ignored
    	
    	if (isFinished() && isSucceeded() && y < view.getHeight() - 26) {
    		
    		// Same row position as the snooze question in render; keep the two in step.
    		int y1 = ((view.getHeight() / 3) << 1) - Fonts.getLargeText().lineHeight / 2;
    		
    		// Taps more than 8 px above the question row add a minute, and taps more than 16 px
    		// below it remove one. With a 320 px screen and a 20 px large line, y1 = 212 - 10 =
    		// 202, so a tap at 190 adds and a tap at 220 removes.
    		if (y < y1 - 8)
    			adjustSnooze(true);
    		
    		else if (y > y1 + 16)
    			adjustSnooze(false);
    	}

    	// Set on every press, even before the game finishes.
    	interacted = true;
	}
	
	///////////////////////////////////////////////////////////////////////////
	
	protected final
	void onBack() {
		
        if (isActive() && isFinished()) {
        	
        	ScreenManager manager = getNavigator();
            // The alarm becomes the current time plus the snooze. Because the snooze is at most
            // 10, at most one hour carries. At 23:58 with 6 minutes, minute 64 gives hour 0 and
            // minute 6 - (60 - 58) = 4.
            int snooze = snoozeMinutes;
            
        	GameSettings gameSettings = GameSettings.getInstance();

        	int hour, minute;
        	
    		Calendar cal = Calendar.getInstance();
    		int startHour = cal.get(Calendar.HOUR_OF_DAY);
    		int startMinute = cal.get(Calendar.MINUTE);
        	
        	hour = startHour;
        	minute = startMinute + snooze;
        	
    		if (minute >= 60) {
    			hour = (hour + 1) % 24;
    			if (minute == 60) minute = 0;
    			else minute = snooze - (60 - startMinute);
    		}
        	
        	gameSettings.setAlarmHour(hour);
        	gameSettings.setAlarmMinute(minute);
        	
            // The guard stops a second SleepScreen from being requested during a screen change.
            if (!manager.isTransitioning())
            	manager.showScreen(new SleepScreen(manager));
        }
        
        // The base handler runs in every case, even after a screen change has been requested.
        super.onBack();
	}

	protected final
	void onSubtitleTap() {

        // Declining the snooze leads to ThankYouScreen instead of setting a new alarm.
        if (isActive() && isFinished()) {
            ScreenManager manager = getNavigator();
            if (!manager.isTransitioning())
            	manager.showScreen(new ThankYouScreen(manager));
        }
		
		super.onSubtitleTap();
	}
	
	///////////////////////////////////////////////////////////////////////////
	
	private
	void adjustSnooze(boolean inc) {
		
		// Steps one minute and clamps to 5 to 10, so repeated taps at a limit leave the value
		// unchanged.
		snoozeMinutes += inc ? 1 : -1;
		
		if (snoozeMinutes > 10)
			snoozeMinutes = 10;
		
		else if (snoozeMinutes < 5)
			snoozeMinutes = 5;
	}
	
	/**
	 * Previous key state, used to detect the press edges of up and down.
	 */
	private int lastKeyStates;
	private boolean interacted;
	
	///////////////////////////////////////////////////////////////////////////
	
	public final
	void update(long deltaMillis) {

		GameCanvas view = getCanvas();
		
		super.update(deltaMillis);
        
        int keyStates = view.getKeyStates();
        
        if (isFinished()) {

        	if (isSucceeded()) {
        		
        	    // Only new presses count. Down is tested first, so pressing both at once lowers
        	    // the snooze.
        	    if ((keyStates & GameCanvas.DOWN_PRESSED) != 0 && (lastKeyStates & GameCanvas.DOWN_PRESSED) == 0)
        	    	adjustSnooze(false);

        	    else if ((keyStates & GameCanvas.UP_PRESSED) != 0 && (lastKeyStates & GameCanvas.UP_PRESSED) == 0)
        	    	adjustSnooze(true);
        	}
        	
        	////////////////////////////////////////////////
        	// wait a moment before the score display starts
        	
        	if (warmupMillis < INFO_DELAY)
        		warmupMillis += deltaMillis;
        	
        	else if (scoreSaved) {

            	// The roller advances only after the delay, once the score is saved and the roller
            	// reported ready.
            	if (scoreRoller != null) {

                    if (scoreReady)
                    	scoreRoller.update(deltaMillis);
            	}
        	}
        }
    	else {
    		
            // deactivate after five seconds
            if (isActive()) {
            	
            	// The idle check uses the system clock rather than deltaMillis, so it measures
            	// real time since activation.
            	long currentTimeMillis = System.currentTimeMillis();
            	long elapsedMillis = currentTimeMillis - idleStartMillis;
            	
            	if (elapsedMillis > 5000) {

                    setActive(false);
            	}
            }
    	}
        
        lastKeyStates = keyStates;
	}

	///////////////////////////////////////////////////////////////////////////
	
	protected final
	void onGameOver() {
		
		super.onGameOver();

		System.out.println("onGameOver (NonTraining)");
		
		// Read before the win test, so the score field also changes after a lost round.
		score = getElapsedMs();
		
        // If the game was lost, simply reset the game
        if (!isSucceeded()) {
            // A lost round records nothing and restarts the game at once.
            resetGame();
            return;
        }
        
        setActive(true);

        if (scoreSaved) return;
        
        // Lets other threads run before the settings and table work.
        Thread.yield();
        
		GameSettings gameSettings = GameSettings.getInstance();

		int difficulty = gameSettings.getDifficulty();
		HighScoreTable table = gameSettings.getScoreTable(false, difficulty);
		
        if (scoreRoller != null && table != null) {

            // Slots and the new score go in before reset, and readiness is read after reset.
            scoreRoller.setValues(table.getSlots());
            scoreRoller.setCurrentValue(score);
            
            scoreRoller.reset();
            scoreReady = scoreRoller.isReady();
            
            // Save the new score
            int pos = table.insertTime(score);
            // insertTime returns -1 when the score did not enter the table.
            boolean scoreNew = (pos != -1);
            // Settings are written only when the score entered the table; insertTime returns -1
            // otherwise.
            if (scoreNew) {
            	gameSettings.save();
            }
			
			// Set only when both the roller and the table exist. Otherwise render never shows a
			// score, and a later onGameOver tries the insert again.
			scoreSaved = true;
        }
	}

	public final
	void releaseResources() {
		
        super.releaseResources();
        
        if (scoreRoller != null)
            scoreRoller = null;
	}
}
