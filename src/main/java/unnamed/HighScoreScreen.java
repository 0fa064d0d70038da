package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import com.selrarel.alarmgames.GameSettings;
import com.selrarel.alarmgames.GameView;

public final class HighScoreScreen extends BaseScreen
{
    private Menu menu;

    private int prevKeyStates;

    private boolean training;

    private CounterRoller easyColumn;
    private CounterRoller mediumColumn;
    private CounterRoller hardColumn;

    private HighScoreTable easyScores;
    private HighScoreTable mediumScores;
    private HighScoreTable hardScores;

    /**
     * Initializes a new instance of the HighScoreScreen class.
     *
     * @param screenManager The parent screen manager.
     */
    public HighScoreScreen(final ScreenManager screenManager)
    {
        super(screenManager);
    }

    /**
     * Refreshes the displayed scores.
     */
    private final void refreshScores()
    {
        // Rollers are reset before taking new values so a switch between training and non-training
        // starts their animation again.
        easyColumn.reset();
        mediumColumn.reset();
        hardColumn.reset();

        easyColumn.setValues(this.easyScores.getSlots());
        mediumColumn.setValues(this.mediumScores.getSlots());
        hardColumn.setValues(this.hardScores.getSlots());
    }

    /**
     * Initializes the high score screen and it's associated resources.
     */
    /* (non-Javadoc)
     * @see unnamed.BaseScreen#loadAssets()
     */
    public final void loadAssets()
    {
        final GameView window = getCanvas();

        // clear the screen background
        window.setBackgroundColor(0, 0, 0);

        // load the background image
        try
        {
            // If the background fails to load, only the trace is printed and the screen still
            // works without a splash image.
            window.setSplashImage(Image.createImage(SkinAssets.graphicPath("5DHighScoreBg.png")));
        }
        catch (final IOException e)
        {
            e.printStackTrace();
        }

        // create the counter rollers
        final int colWidth = window.getWidth() / 3;
        // Columns sit one small-text line above the vertical middle, which leaves room for the
        // difficulty label that render draws two small-text lines above each column.
        final int colY = (window.getHeight() / 2) - Fonts.getSmallText().lineHeight;
        easyColumn = new CounterRoller(window.getWidth(), window.getHeight(), colY);
        mediumColumn = new CounterRoller(window.getWidth(), window.getHeight(), colY);
        hardColumn = new CounterRoller(window.getWidth(), window.getHeight(), colY);

        easyColumn.restart();
        mediumColumn.restart();
        hardColumn.restart();

        // The width is split into three equal columns and each roller is centred in its third;
        // with a width of 240 the centres are 40, 120 and 200.
        easyColumn.setCenterX((colWidth / 2));
        mediumColumn.setCenterX(((colWidth / 2) + colWidth));
        hardColumn.setCenterX(((colWidth / 2) + (colWidth * 2)));

        // get the top high scores
        final GameSettings settings = GameSettings.getInstance();

        // Training results are shown first, and render picks the title from this flag.
        training = true;

        // Difficulty indices 0, 1 and 2 map to easy, medium and hard.
        easyScores = settings.getScoreTable(training, 0);
        mediumScores = settings.getScoreTable(training, 1);
        hardScores = settings.getScoreTable(training, 2);

        // This has to run after the three tables are fetched, because it reads them.
        refreshScores();

        // create the menu
        menu = new Menu(window.getHeight(), window.getWidth());

        menu.addItem(new ShowTrainingScoresAction(this, Strings.getText("MENU_HIGHSCORES_TRAINING")));
        menu.addItem(new ShowNonTrainingScoresAction(this, Strings.getText("MENU_HIGHSCORES_NON_TRAINING")));
        menu.addItem(new BackAction(this, Strings.getText("MENU_BACK")));
    }

    /* (non-Javadoc)
     * @see unnamed.BaseScreen#update(long)
     */
    public final void update(final long dt)
    {
        final int keyStates = getCanvas().getKeyStates();

        // run the selected menu entry when fire is released
        if (((keyStates & GameCanvas.FIRE_PRESSED) == 0) && ((prevKeyStates & GameCanvas.FIRE_PRESSED) != 0))
        {
            // While the manager is busy no entry runs, and that release is consumed because
            // prevKeyStates is still updated below.
            if (!getNavigator().isTransitioning() && menu != null)
                menu.getSelected().activate();
        }

        if (menu != null)
        {
            menu.setKeyState(keyStates);
            menu.update(dt);
        }

        if (easyColumn != null)
            easyColumn.update(dt);

        if (mediumColumn != null)
            mediumColumn.update(dt);

        if (hardColumn != null)
            hardColumn.update(dt);

        // This must stay the last step so the next frame compares against this frame's keys.
        prevKeyStates = keyStates;
    }

    /**
     * Paints the high score screen.
     *
     * @param g The graphics used to paint with.
     */
    /* (non-Javadoc)
     * @see unnamed.BaseScreen#render(javax.microedition.lcdui.Graphics)
     */
    public final void render(Graphics g)
    {
        if (menu != null)
            menu.paint(g);

        final String title = ((training) ? Strings.getText("GAME_TRAINING") : Strings.getText("GAME_NON_TRAINING"));
        final int x = getCanvas().getWidth() / 2;
        final int y = getCanvas().getHeight() / 8;

        // The last two arguments are passed straight to the renderer; the same values are used for
        // every label on this screen.
        Fonts.getLargeText().drawText(g, title, x, y, 0, Graphics.HCENTER | Graphics.VCENTER);

        // Labels sit two small-text line heights above each column's y.
        final int labelOffset = (Fonts.getSmallText().lineHeight << 1);

        if (easyColumn != null)
        {
            Fonts.getSmallText().drawText(g, Strings.getText("GAME_DIFFICULTY_EASY"), easyColumn.getCenterX(), easyColumn.getFirstRowY() - labelOffset, 0, Graphics.HCENTER | Graphics.VCENTER);

            easyColumn.paint(g);
        }

        if (mediumColumn != null)
        {
            Fonts.getSmallText().drawText(g, Strings.getText("GAME_DIFFICULTY_MEDIUM"), mediumColumn.getCenterX(), mediumColumn.getFirstRowY() - labelOffset, 0, Graphics.HCENTER | Graphics.VCENTER);

            mediumColumn.paint(g);
        }

        if (hardColumn != null)
        {
            Fonts.getSmallText().drawText(g, Strings.getText("GAME_DIFFICULTY_HARD"), hardColumn.getCenterX(), hardColumn.getFirstRowY() - labelOffset, 0, Graphics.HCENTER | Graphics.VCENTER);

            hardColumn.paint(g);
        }
    }

    /**
     * Called by the {@link com.selrarel.alarmgames.GameView} when a pointer (i.e. a stylus or finger) is pressed.
     *
     * @param x An integer equal to or greater than zero and less than width, indicating the x position at which the key was pressed.
     * @param y An integer equal to or greater than zero and less than height, indicating the y position at which the key was pressed.
     */
    /* (non-Javadoc)
     * @see unnamed.BaseScreen#pointerPressed(int, int)
     */
    public final void pointerPressed(final int x, final int y)
    {
        if (menu != null)
            menu.onPointer(x, y);

        super.pointerPressed(x, y);
    }

    /**
     * Called by the GameView when a pointer (i.e. a stylus or finger) is dragged across the window.
     *
     * @param x An integer equal to or greater than zero and less than width, indicating the x position for the pointer.
     * @param y An integer equal to or greater than zero and less than height, indicating the y position for the pointer.
     */
    /* (non-Javadoc)
     * @see unnamed.BaseScreen#pointerDragged(int, int)
     */
    public final void pointerDragged(final int x, final int y)
    {
        super.pointerDragged(x, y);
    }

    /**
     * Called by the GameView when a pointer (i.e. a stylus or finger) is released after being pressed on the window.
     *
     * @param x An integer equal to or greater than zero and less than width, indicating the x position for the pointer.
     * @param y An integer equal to or greater than zero and less than height, indicating the y position for the pointer.
     */
    /* (non-Javadoc)
     * @see unnamed.BaseScreen#pointerReleased(int, int)
     */
    public final void pointerReleased(final int x, final int y)
    {
        super.pointerReleased(x, y);
    }

    /**
     * Stops the screen and deinitializes any resources created during initialization.
     * <p>Called just before removing the screen from the visible screen list.</p>
     */
    /* (non-Javadoc)
     * @see unnamed.BaseScreen#releaseResources()
     */
    public final void releaseResources()
    {
        if (menu != null)
        {
            menu.dispose();
            menu = null;
        }

        // The rollers are dropped here, and the null checks in update and render keep a later frame
        // from using them.
        easyColumn = null;
        mediumColumn = null;
        hardColumn = null;

        easyScores = null;
        mediumScores = null;
        hardScores = null;
    }

    /**
     * Sets the table of easy high scores.
     *
     * @param scores The scores to set.
     */
    static void setEasyScores(final HighScoreScreen self, final HighScoreTable scores)
    {
        self.easyScores = scores;
    }

    /**
     * Sets the table of medium high scores.
     *
     * @param scores The scores to set.
     */
    static void setMediumScores(final HighScoreScreen self, final HighScoreTable scores)
    {
        self.mediumScores = scores;
    }

    /**
     * Sets the table of hard high scores.
     *
     * @param scores The scores to set.
     */
    static void setHardScores(final HighScoreScreen self, final HighScoreTable scores)
    {
        self.hardScores = scores;
    }

    /**
     * Refreshes the score counter columns.
     */
    static void refreshScoresOf(final HighScoreScreen self)
    {
        self.refreshScores();
    }

    /**
     * Sets whether or not the high score screen shows training or non-training game results.
     *
     * @param training True to show training results; otherwise, false to display non-training results.
     */
    static void setTraining(final HighScoreScreen self, final boolean training)
    {
        self.training = training;
    }
}
