/*
 * Shows the outcome of a training game when the gameplay ends. When the game ends, onGameOver
 * takes the elapsed milliseconds as the score; after a win it feeds the high-score table for the
 * current difficulty into a CounterRoller, then inserts the score and saves settings if the table
 * took it. For the first second after the finish, update only counts time; after that, render
 * shows the roller, or plain score text if the roller isn't ready, below the win/lose header. A
 * play-again prompt and soft-key labels are drawn as well. resetGame and onBack clear the per-game
 * flags so the next finish is processed again.
 */
package unnamed;

import com.selrarel.alarmgames.GameSettings;
import com.selrarel.alarmgames.GameView;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

//######################################################################
public final class TrainingResultScreen extends GameplayScreen
{
//######################################################################

	private long elapsed = 0;
	/**
	 * Elapsed milliseconds of the finished game, taken on every game over.
	 */
	private long score;
	private CounterRoller scoreRoller;
	/**
	 * True when the roller reported ready after being loaded; otherwise render shows the plain
	 * score text instead.
	 */
	private boolean scoreReady = false;
	/**
	 * Marks that the table was handled for this game; after the delay, nothing about the score is
	 * drawn until it is set.
	 */
	private boolean scoreSaved = false;
    
    public TrainingResultScreen(final ScreenManager screenManager)
    {
        super(screenManager);
    }
    
    @Override
    protected final void resetGame()
    {
        super.resetGame();
        // Clearing these lets the next finished game wait its delay and record its score again.
        elapsed = 0;
		scoreSaved = false;
		scoreReady = false;
    }
    
    @Override
    public final void loadAssets()
    {
        super.loadAssets();
        
		final GameView gameView = getCanvas();
		// The roller spans the screen; its third argument is half the height minus one
		// default-font line.
		scoreRoller = new CounterRoller(gameView.getWidth(), gameView.getHeight(), gameView.getHeight() / 2 - Fonts.getDefaultFont().getHeight());
		scoreRoller.restart();
    }

    @Override
    public final void update(final long delta)
    {
        super.update(delta);

        if (isFinished()) {
			// For the first 1000 ms after the finish, only the delay advances and the roller stays
			// still.
			if (elapsed < 1000) {
				elapsed += delta;
				return;
			} else
			if (scoreSaved && scoreRoller != null && scoreReady) {
				scoreRoller.update(delta);
			}
			
        } 
    }

    @Override
    public final void render(Graphics graphics)
    {
        super.render(graphics);
        if (isFinished())
        {
			final boolean success = isSucceeded();
			if (success) {
				drawResult(graphics, true);

				// After the delay the score shows, animated by the roller when ready or as plain
				// text otherwise.
				if (elapsed >= 1000 && scoreSaved) {

					if (scoreRoller != null && scoreReady) {
						scoreRoller.paint(graphics);
					} else {
						GameView renderer = getCanvas();
						Font textFont = Fonts.getDefaultFont();
						graphics.setFont(textFont);
						graphics.setColor(0x0FFFFF00);
				
						String message = "" + score;
						int textWidth = textFont.stringWidth(message);
						int textHeight = textFont.getHeight();

						final int x = renderer.getWidth() / 2;
						final int y = renderer.getHeight() / 2;
        
						final TextRenderer info = Fonts.getSmallText();
						info.drawText(graphics, "YOUR SCORE", x, y - info.lineHeight / 2 - textHeight, 0, Graphics.HCENTER | Graphics.VCENTER);
						graphics.drawString(message, x - textWidth / 2, y - textHeight / 2, Graphics.TOP | Graphics.LEFT);

					}
				}
			} else {
				drawResult(graphics, false);
			}
			
            {
				final GameView gameView = getCanvas();

				final String playAgainText = Strings.getText("GAME_TRAINING_PLAY_AGAIN");
				final int x = gameView.getWidth() / 2;
				final TextRenderer textRenderer = Fonts.getLargeText();
				final int thirdScreenHeight = gameView.getHeight() / 3;
				// Two thirds down the screen plus one large line.
				final int y = (thirdScreenHeight << 1) + textRenderer.lineHeight;
				if (playAgainText != null) {
					Fonts.getLargeText().drawText(graphics, playAgainText, x, y, 0, Graphics.HCENTER | Graphics.VCENTER);
				}
				// Soft-key labels are set again on every render while the game is finished.
				setTitle(Strings.getText("GAME_TRAINING_SOFT_YES"));
				setSubtitle(Strings.getText("GAME_TRAINING_SOFT_NO"));
				paintLabels(graphics);
			}

        }
    }

	private void drawResult(final Graphics graphics, final boolean success) {
		GameView renderer = getCanvas();
		String result = success ? Strings.getText("GAME_WON") : Strings.getText("GAME_LOST");

		final GameSettings settings = GameSettings.getInstance();
		final String playerName = settings.getPlayerName();
        
		final int x = renderer.getWidth() / 2;
		// The name, if any, goes one small line above a sixth of the height, and the result line
		// moves down below it.
		int y = renderer.getHeight() / 6 - Fonts.getSmallText().lineHeight;
		if(playerName != null) {
			Fonts.getSmallText().drawText(graphics, playerName, x, y, 0, Graphics.HCENTER | Graphics.VCENTER);
			y += Fonts.getSmallText().lineHeight;
		}
		if(result != null) {
			Fonts.getSmallText().drawText(graphics, result, x, y, 0, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	@Override
	protected final void onGameOver() {
	    super.onGameOver();

	    score = getElapsedMs();
        setActive(true);

        // Only a win reaches the high-score table.
        if (!isSucceeded()) return;

		// check for highscore and display updated result
		{
			if(!scoreSaved)
			{
				Thread.yield();
				final GameSettings settings = GameSettings.getInstance();
				final HighScoreTable table = settings.getScoreTable(true, settings.getDifficulty());
				if (scoreRoller != null && table != null) {
					// The roller is loaded with the table and this score before insertTime runs.
					scoreRoller.setValues(table.getSlots());
					scoreRoller.setCurrentValue(score);
					scoreRoller.reset();
					scoreReady = scoreRoller.isReady();

					// -1 means the score didn't enter the table, so settings are saved only when
					// it did.
					final int index = table.insertTime(score);
					final boolean updated = index != -1;

					if (updated) {
						settings.save();
					}
					// Set only when both roller and table exist; otherwise a later game over tries
					// again.
					scoreSaved = true;
				}
			}
		}
	}
    
    @Override
    protected final void onBack()
    {
		// reset a finished game once its result is shown
		if (isActive() && isFinished()) {
			resetGame();
		}
		super.onBack();
    }

	@Override
	public final void releaseResources() {
		super.releaseResources();
		if (scoreRoller != null) {
			scoreRoller = null;
		}    
	}
}
