/*
 * Runs one whac-a-mole round on a 3x3 grid: loadAssets loads the images and sounds, sets the
 * timings from the stored difficulty, lays out the grid and resets the round, and then sets ready,
 * which update and render wait for. After a three-second countdown, update lights random idle
 * cells at a fixed interval, expires lit cells and hit feedback, plays a random video clip with
 * its sound whenever none is running, and ends the round when time runs out. Key presses '1'..'9'
 * and pointer taps go to onCellHit, where a lit cell counts as a hit and 20 hits end the round
 * with success. All per-cell arrays are indexed x + 3*y, with x and y from 0 to 2 starting at the
 * top-left cell. Subclasses read the result through isFinished, isSucceeded and getElapsedMs, and
 * can extend onGameOver.
 */
package unnamed;

import com.selrarel.alarmgames.AlarmGame;
import com.selrarel.alarmgames.GameSettings;
import com.selrarel.alarmgames.GameView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Gameplay of the whac-a-mole minigame.
 */
public abstract class GameplayScreen extends BaseScreen {
    // Grid layout
    private int cellWidth;
    private int cellHeight;
    private int paddingY;
    private int paddingX;
    /**
     * Y of the top row, placed by layoutGrid so that all three rows end 22 px above the bottom of
     * the canvas.
     */
    private int gridTop;

    // Cell state
    private boolean[] litCells;      // which cells are currently lit/active
    private boolean[] keyDownCells;  // which cells have their key held down
    private boolean[] hitCells;      // which cells were just hit (show hit feedback)
    /**
     * Filled by layoutGrid and read by render, which draws at these points, and by pointerPressed;
     * releaseResources sets it to null.
     */
    private Point[] cellCenters;     // center point of each cell for pointer detection
    private Point[] cellSizes;       // size of each cell for pointer detection

    // Spawn / timing control
    private long litDurationMs;     // how many ms a lit cell stays up
    /**
     * Set in loadAssets to a fortieth of the game duration, so a round has room for roughly 40
     * spawn attempts.
     */
    private long spawnIntervalMs;   // time between spawn attempts
    private long spawnTimerMs = 0;
    /**
     * Counts up from 0 while a cell is lit; render also uses it to pick the sprite frame, and it
     * returns to 0 on expiry or on a hit.
     */
    private long[] litTimersMs;     // per-cell timers while lit
    private long[] hitTimersMs;     // per-cell timers while hit feedback is shown

    // Gameplay vars
    private long gameDurationMs;         // total gameplay time (ms)
    /**
     * Advanced only after the intro has finished, so the countdown does not use up game time.
     */
    private long elapsedMs = 0;          // elapsed game time (ms)
    private int litCount = 0;            // number of cells lit so far
    /**
     * Filled in from the left of the bottom bar in render; the round succeeds at 20.
     */
    private int hitCount = 0;            // number of hits so far
    private Random rng = new Random();

    // Completion state derived from gameplay
    private boolean finished = false;
    /**
     * Set to true only by onCellHit and to false by a timeout, so it is meaningful only once
     * finished is true.
     */
    private boolean succeeded = false;

    // Intro (2 / 1 / BEGIN) state
    private boolean introDone = false;
    /**
     * Counts to just over 3000 ms and then returns to 0; render turns it into the 3 / 2 / 1 stage
     * of the countdown.
     */
    private long introElapsedMs = 0;
    private long frameTimerMs = 0;
    private Sprite countdownTwo;
    private Sprite countdownThree;
    private Sprite countdownBegin;
    /**
     * Chosen again by render on every frame and stepped by update every 333 ms, so it stays null
     * until the first render.
     */
    private Sprite currentCountdown;

    // Pause overlay
    private Image overlayImage;
    /**
     * Only created in fast mode; the tile made from it is drawn across the whole screen while
     * paused.
     */
    private int[] overlayPixels;

    // Start image
    private Image startImage;
    private int startX;
    private int startY;

    // Clip animation
    private int lastClipIndex = -1;
    /**
     * Counts only while no clip is running; a new clip starts once it passes clipIntervalMs.
     */
    private long clipTimerMs = 0;
    /**
     * Stays 0 until randomizeClipInterval sets it, and with 0 a clip starts on the first update
     * after the intro.
     */
    private long clipIntervalMs;

    private FrameAnimator clipAnimation;

    // Whether the larger clip images are used
    private boolean wideScreen = false;

    // Sounds
    private Player gameSound;
    private Player clipSound;
    private VolumeControl gameVolume;
    private VolumeControl clipVolume;
    /**
     * Set when a clip's sound starts; onCellHit skips the hit sound while this is set and the clip
     * player is STARTED.
     */
    private boolean clipStarted;

    // Image assets
    private Sprite upSprite;
    private Sprite upHitSprite;

    /**
     * Set as the last step of loadAssets; update and render return at once while it is false.
     */
    private boolean ready;

    // Preloaded number images (loaded once, reused per frame)
    private final Vector numberImages = new Vector(9);

    /**
     * Only the geometry arrays are made here, because layoutGrid needs them; the per-round arrays
     * come from resetGame.
     */
    public GameplayScreen(ScreenManager manager) {
        super(manager);

        // Initialize cells (3x3)
        int total = 9;
        this.cellCenters = new Point[total];
        this.cellSizes = new Point[total];
    }

    /**
     * Starts a new round with fresh cell arrays, zeroed counters and the intro countdown, so all
     * lit and hit cells disappear. clipAnimation must already exist, so this can only run after
     * loadAssets has created it. lastClipIndex and the random generator carry over from the
     * previous round.
     */
    protected void resetGame() {
        int total = 9;

        // use primitive arrays + timers
        litTimersMs = new long[total];
        hitTimersMs = new long[total];
        litCells = new boolean[total];
        keyDownCells = new boolean[total];
        hitCells = new boolean[total];

        // reset timers/counters
        elapsedMs = 0;
        spawnTimerMs = 0;
        litCount = 0;
        hitCount = 0;
        introDone = false;
        finished = false;
        succeeded = false;
        clipTimerMs = 0;

        // Stops any clip left running, so the new round begins by waiting for clipIntervalMs
        // before the next clip.
        clipAnimation.stop();

        // Clean up transient allocations
        System.gc();
        Thread.yield();
    }

    /**
     * Layout dimensions
     */
    private final void layoutGrid() {
        // Places the nine cells in three rows at the bottom of the screen. Each higher row gets
        // more padding and moves its outer cells toward the middle, so the rows draw closer
        // together toward the top.
        final Displayable c = getCanvas();
        int w = c.getWidth();
        int h = c.getHeight();

        int gridHeight = h;

        // Example on a 240x320 canvas: cellWidth 80, cellHeight 40, gridTop 320 - 120 - 22 = 178,
        // paddingX 20 and paddingY 10.
        cellWidth = w / 3;
        cellHeight = gridHeight / 8;

        gridTop = c.getHeight() - 3*cellHeight - 22;

        // Space between cells
        paddingY = cellHeight / 4;
        paddingX = cellWidth / 4;

        int offset = 0;
        // Rows run from the bottom row (y = 2) upward, so the bottom row gets the base padding and
        // no shift, and each row above gets more.
        for(int y=2; y>=0; y--) {
            for(int x=2; x>=0; x--) {
                int cellX = x * cellWidth + paddingX/2;
                int cellY = (y * cellHeight + gridTop) + (paddingY/2);
                int cellW = cellWidth - paddingX;
                int cellH = cellHeight - paddingY;

                int off = offset;

                // The left column shifts right by offset, the right column shifts left by the same
                // amount, and the middle column stays put. Example at 240 px wide, row y = 1:
                // offset 8 and paddingX 28, so cellX = 14, cellW = 52 and the left centre is 14 +
                // 8 + 26 = 48, against 40 in the bottom row.
                if(x == 1) {
                    off = 0;
                } else if(x > 1) {
                    off = -offset;
                }

                Point center = new Point(
                        cellX + off + (cellW / 2),
                        cellY + (cellH / 2)
                );

                cellCenters[x + y * 3] = center;
                cellSizes[x + y * 3] = new Point(cellW, cellH); // Point holds the size (width, height)
            }

            // These changes take effect for the next, higher row; paddingX and paddingY keep their
            // enlarged values once layout is done.
            offset += cellWidth / 10;

            paddingX += cellWidth / 10;
            paddingY += cellHeight / 10;
        }
    }

    /**
     * Semi-transparent tile used to dim the screen while paused.
     */
    private final void createOverlay() {
        // Outside fast mode no overlay is made, and render then draws the pause screen without
        // dimming.
        if(!AlarmGame.fastMode)
            return;

        Displayable d = getCanvas();
        int size = d.getWidth() / 6;
        int width = size;
        int height = d.getHeight() / 6;

        int length = width * height;

        overlayPixels = new int[length];
        for(int i=0; i < overlayPixels.length; i++) {
            // ARGB black with alpha 0x96 (150 of 255); createRGBImage is called with processAlpha
            // true, so the tile dims the screen without hiding it.
            overlayPixels[i] = 0x96000000;
        }

        overlayImage = Image.createRGBImage(
                overlayPixels,
                width,
                height,
                true
        );
    }

    /**
     * Loads everything the round needs and then starts it. Each asset group has its own try, so
     * one missing image only leaves its own field null, and render checks for that before drawing.
     * The order matters: the timings must be set before layoutGrid and resetGame, clipAnimation
     * must exist before resetGame, and ready comes last.
     */
    public void loadAssets() {
        final Displayable d = getCanvas();

        // BG color
        final GameView v = getCanvas();
        v.setBackgroundColor(102, 102, 10);

        // Background
        try {
            final Image i = Image.createImage(SkinAssets.graphicPath("33GameBg.png"));
            v.setSplashImage(i);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Start image
        try {
            // Select size based on screen width
            String s = "33SgtMCStart100.png";
            // Canvases 176 px wide or narrower get the smaller start image.
            if(d.getWidth() <= 176)
                s = "33SgtMCStart80.png";

            startImage = Image.createImage(SkinAssets.graphicPath(s));
            if(d.getWidth() > 176) {
                startX = getCanvas().getWidth()/2 - startImage.getWidth()/2;
                // Centred horizontally, with the bottom edge a fifth of the image height above the
                // screen centre. Example: with a 320 px screen and a 100 px image, startY = 160 -
                // 100 - 20 = 40. The clip animation is placed at the same point.
                startY = getCanvas().getHeight()/2 - startImage.getHeight() - (startImage.getHeight()/5);
            } else {
                startX = getCanvas().getWidth()/2 - startImage.getWidth()/2;
                startY = getCanvas().getHeight()/2 - startImage.getHeight() - (startImage.getHeight()/5);
            }
        } catch (IOException e) {
            // ignore
            e.printStackTrace();
        }

        // Cell sprites
        try {
            final Image spr = Image.createImage(SkinAssets.graphicPath("33GameUp.png"));
            final Image spr2 = Image.createImage(SkinAssets.graphicPath("33GameUpHit.png"));

            // The frames are stacked vertically, each as wide as the image and 25 px high; render
            // steps through them by elapsed time.
            upSprite = new Sprite(spr, spr.getWidth(), 25);
            upHitSprite = new Sprite(spr2, spr2.getWidth(), 25);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Countdown sprites
        try {
            final Image two = Image.createImage("/common/1_fade.png");
            countdownTwo = new Sprite(two, 32, 32);
            final Image three = Image.createImage("/common/2_fade.png");
            countdownThree = new Sprite(three, 32, 32);
            final Image begin = Image.createImage("/common/BEGIN_fade.png");
            countdownBegin = new Sprite(begin, 128, 32);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // preload number images once to avoid repeated createImage calls
        try {
            numberImages.addElement(Image.createImage(SkinAssets.graphicPath("33GameNumber1.png")));
            numberImages.addElement(Image.createImage(SkinAssets.graphicPath("33GameNumber2.png")));
            numberImages.addElement(Image.createImage(SkinAssets.graphicPath("33GameNumber3.png")));
            numberImages.addElement(Image.createImage(SkinAssets.graphicPath("33GameNumber4.png")));
            numberImages.addElement(Image.createImage(SkinAssets.graphicPath("33GameNumber5.png")));
            numberImages.addElement(Image.createImage(SkinAssets.graphicPath("33GameNumber6.png")));
            numberImages.addElement(Image.createImage(SkinAssets.graphicPath("33GameNumber7.png")));
            numberImages.addElement(Image.createImage(SkinAssets.graphicPath("33GameNumber8.png")));
            numberImages.addElement(Image.createImage(SkinAssets.graphicPath("33GameNumber9.png")));
        } catch (IOException e) {
            e.printStackTrace();
        }

        createOverlay();

        // Game duration by difficulty stored in the settings
        GameSettings settings = GameSettings.getInstance();
        // Difficulty 0, 1 and 2 give 32, 24 and 14 seconds; any other value falls back to 24
        // seconds.
        switch (settings.getDifficulty()) {
            case 0:  gameDurationMs = 32000; break;
            case 1: gameDurationMs = 24000; break;
            case 2:  gameDurationMs = 14000; break;
            default: gameDurationMs = 24000;
        }
        // Example at difficulty 1: 24000 / 40 = 600 ms between spawns, and a cell stays lit for
        // 1800 ms, so only a few cells are lit at once. Hit feedback uses the same 1800 ms.
        spawnIntervalMs = gameDurationMs / 40L;
        litDurationMs = spawnIntervalMs * 3L;

        layoutGrid();

        clipAnimation = new FrameAnimation(this, 12);

        // Audio
        InputStream is = Runtime.getRuntime().getClass().getResourceAsStream(SkinAssets.audioPath("33GameSound1.mp3"));
        // If the player cannot be created, gameSound stays null, and later uses either check for
        // null or sit inside a try.
        try {
            gameSound = Manager.createPlayer(is, "audio/mpeg");
        } catch (Exception e) {
            // ignore
        }

        if(gameSound != null)
        {
            try {
                gameSound.prefetch();
            } catch (Exception e) {
                // ignore
            }
            try {
                gameSound.realize();
            } catch (Exception e) {
                // ignore
            }
        }

        // Runs after prefetch, because setVolume skips players that are still UNREALIZED.
        setVolume(GameSettings.getInstance().getVolumeLevel());

        resetGame();

        ready = true;
    }

    /**
     * Converts the settings level to the VolumeControl range of 0..100 by multiplying by 10, so
     * level 7 becomes 70. It applies the level to whichever players exist and are past UNREALIZED,
     * fetching the controls again each call. It is called again after each new clip player is
     * created.
     */
    private final void setVolume(final int level) {
        // Settings level is scaled by 10 for the VolumeControl
        final int pct = level * 10;

        // Volume
        if(gameSound != null)
            if(gameSound.getState() != Player.CLOSED && gameSound.getState() != Player.UNREALIZED) {
                try {
                    gameVolume = (VolumeControl) ((Controllable) gameSound).getControl("VolumeControl");
                } catch (IllegalStateException e) {
                    // ignore
                }

                if(gameVolume != null)
                    gameVolume.setLevel(pct);
            }

        if(clipSound != null)
            if(clipSound.getState() != Player.CLOSED && clipSound.getState() != Player.UNREALIZED) {
                try {
                    clipVolume = (VolumeControl) ((Controllable) clipSound).getControl("VolumeControl");
                } catch (IllegalStateException e) {
                    // ignore
                }

                if(clipVolume != null)
                    clipVolume.setLevel(pct);
            }
    }

    /**
     * Advances the round by deltaTime ms. Nothing moves while paused or before loadAssets is done.
     * During the intro it only runs the countdown and then returns; after that it runs the clip,
     * spawning, expiry and the time limit, in that order.
     */
    public void update(long deltaTime) {
        if (isPaused() || !ready)
            return;

        // pre-game state - show 2 / 1 / BEGIN countdown
        if (!introDone) {
            introElapsedMs += deltaTime;

            // The intro ends on the first update after 3000 ms, and the game timers start counting
            // on the update after that.
            if (introElapsedMs > 3000) {
                introDone = true;
                introElapsedMs = 0;
            }

            // advance countdown sprite frames
            frameTimerMs += deltaTime;
            // Steps the countdown sprite one frame roughly every third of a second;
            // Sprite.nextFrame wraps back to the first frame after the last.
            if (frameTimerMs > 333L) {
                frameTimerMs = 0;
                if (currentCountdown != null) currentCountdown.nextFrame();
            }
            return;
        }

        // Clip animation
        if (clipAnimation != null) {
            final boolean running = clipAnimation.isRunning();

            // A clip is only chosen once the previous one has stopped running and the random
            // interval has passed since then.
            if (!running) {
                clipTimerMs += deltaTime;
                if (clipTimerMs > clipIntervalMs) {
                    clipTimerMs = 0;
                    if (!finished && !isPaused()) {
                        Image img = null;
                        String img_name = "33MClip01x100.png";
                        String aud_name = "33MClip01.mp3";

                        // Clips 4 and 5 can only be drawn when the ARTIST text matches; otherwise
                        // the pick is 1..3.
                        int clipCount = 3;
                        if (Strings.getText("ARTIST").equalsIgnoreCase("Sample Artist")) clipCount = 5;

                        // lastClipIndex starts at -1, so the first pick is accepted at once. Later
                        // picks are redrawn until they differ from the previous clip, which needs
                        // clipCount to be at least 2.
                        int next = lastClipIndex;
                        while (lastClipIndex == next) {
                            next = (1 + rng.nextInt(clipCount));
                        }
                        lastClipIndex = next;

                        wideScreen = getCanvas().getWidth() > 176;

                        // Clips 4 and 5 reuse the images of clips 2 and 3 with their own sounds;
                        // clip 1 keeps the default sound name and uses the 100 or 80 image by
                        // screen width.
                        switch (next) {
                            case 2:
                                img_name = wideScreen? "33MClip02x100.png" : "33MClip02x80.png";
                                aud_name = "33MClip02.mp3";
                                break;
                            case 3:
                                img_name = wideScreen? "33MClip03x100.png" : "33MClip03x80.png";
                                aud_name = "33MClip03.mp3";
                                break;
                            case 4:
                                img_name = wideScreen? "33MClip02x100.png" : "33MClip02x80.png";
                                aud_name = "33MClip04.mp3";
                                break;
                            case 5:
                                img_name = wideScreen? "33MClip03x100.png" : "33MClip03x80.png";
                                aud_name = "33MClip05.mp3";
                                break;
                            default:
                                img_name = wideScreen? "33MClip01x100.png" : "33MClip01x80.png";
                        }

                        try {
                            img = Image.createImage(SkinAssets.graphicPath(img_name));

                            if (img != null) {
                                // frame count is always 24 for these assets
                                final int frameCount = 24;
                                int width = img.getWidth();
                                int height = img.getHeight() / frameCount;
                                Sprite in = new Sprite(img, width, height);
                                clipAnimation.setSprite(in);
                                clipAnimation.setPosition(startX, startY);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            // ignore
                        }

                        // create MP3 clip player
                        InputStream audio = Runtime.getRuntime().getClass().getResourceAsStream(SkinAssets.audioPath(aud_name));
                        // The previous clip's player is stopped and closed before the next one
                        // replaces it, so only one clip player is held at a time.
                        if(clipSound != null) closePlayer(clipSound);

                        try {
                            clipSound = Manager.createPlayer(audio, "audio/mpeg");
                        } catch (Exception e) {
                            // ignore
                        }

                        if(clipSound != null)
                        {
                            try {
                                clipSound.prefetch();
                            } catch (Exception e) {
                                // ignore
                            }
                            try {
                                clipSound.realize();
                            } catch (Exception e) {
                                // ignore
                            }
                        }

                        setVolume(GameSettings.getInstance().getVolumeLevel());
                    }

                    // start clip
                    clipAnimation.start();

                    // stop game sound and start clip sound
                    try {
                        // The game sound stops while a clip plays. The try also covers a null
                        // gameSound, whose NullPointerException is caught here.
                        gameSound.stop();
                    } catch (Exception e) {
                        // ignore
                    }

                    if (clipSound != null) {
                        try {
                            clipSound.start();
                            clipStarted = true;
                        } catch (Exception e) {
                            // ignore
                        }
                    }

                    setVolume(GameSettings.getInstance().getVolumeLevel());
                }
            }

            // Runs every frame once the intro is over, whether the clip has just started or was
            // already running.
            clipAnimation.update(deltaTime);
        }

        // spawn logic
        spawnTimerMs += deltaTime;
        // The timer goes back to 0 rather than subtracting the interval, so the remainder is
        // dropped and each gap lasts slightly longer than spawnIntervalMs.
        if (spawnTimerMs > spawnIntervalMs) {
            spawnTimerMs = 0;
            int idx = pickIdleCell();
            if (idx != -1) {
                litCells[idx] = true;
                litCount++;
            }
        }

        // cell timeouts and hit feedback
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                int idx = x + y * 3;
                // A newly lit cell gets its first deltaTime in this same update, so its timer is
                // already above 0 when render next runs.
                if (litCells[idx]) {
                    litTimersMs[idx] += deltaTime;
                    if (litTimersMs[idx] > litDurationMs) {
                        litTimersMs[idx] = 0;
                        litCells[idx] = false;
                    }
                }
                if (hitCells[idx]) {
                    hitTimersMs[idx] += deltaTime;
                    if (hitTimersMs[idx] > litDurationMs) {
                        hitTimersMs[idx] = 0;
                        hitCells[idx] = false;
                    }
                }
            }
        }

        // Countdown game time
        elapsedMs += deltaTime;
        // Running out of time always counts as failure; success comes only from onCellHit reaching
        // 20 hits. A game already over keeps its result.
        if(!finished && elapsedMs > gameDurationMs) {
            // Once elapsedMs passes the duration, the round ends as a failure and onGameOver runs.
            finished = true;
            succeeded = false;
            onGameOver();
        }
    }

    /**
     * Draws, in this order: the numbered cells with their sprites, the clip, the time and hit
     * bars, the start image, the countdown, and then either the pause overlay or the touch pause
     * hint. Later items draw over earlier ones.
     */
    public void render(Graphics g) {
        if (!ready)
            return;

        final Displayable c = getCanvas();

        // Outside fast mode a finished round shows only a black screen.
        if (!AlarmGame.fastMode && finished)
        {
            g.setColor(0x00000000);
            g.fillRect(0, 0, c.getWidth(), c.getHeight());
            return;
        }

        // Grid - cache local variables to reduce repeated field access
        final boolean paused = this.isPaused();
        final boolean isFinished = this.finished;
        final int cellHeightLocal = this.cellHeight;
        final int cellWidthLocal = this.cellWidth;

        if(cellCenters != null && this.cellSizes != null) {
            int cell = 9;
            // Walks the cells from index 8 down to 0 while cell counts down from 9, so each cell
            // shows the number index + 1. This matches keyToCell, where key '1' maps to index 0.
            for(int y=2; y>=0; y--) {
                for(int x=2; x>=0; x--) {
                    int index = x + y*3;

                    final Point center = cellCenters[index];
                    final Point size = cellSizes[index];

                    // Leaves only the current row if its geometry is missing; the other rows are
                    // still tried.
                    if(center == null || size == null) {
                        break;
                    }

                    final boolean lit = litCells[index];
                    final boolean hit = hitCells[index];

                    // Number above the hole image, fetched from the pre-loaded list at (number - 1).
                    final int number = cell;
                    final int offset2 = cellHeightLocal / 4;
                    final int y2 = center.getY() - offset2;
                    final int x2 = center.getX();

                    // Use preloaded number image to avoid repeated loading
                    Image img = null;

                    // Skips the number when its image failed to load, so fewer than nine loaded
                    // images leave the later numbers blank.
                    if (numberImages.size() > number - 1) {
                        img = (Image) numberImages.elementAt(number - 1);
                    }

                    if (img != null) {
                        g.drawImage(img, x2, y2, Graphics.HCENTER | Graphics.VCENTER);
                    }

                    // Draw sprite animation if lit or hit and if not paused/finished
                    if (!(paused && isFinished)) {

                        // A lit cell shows the up sprite even if its hit feedback is still
                        // running; a cell that is neither lit nor hit draws no sprite.
                        final Sprite sprite = lit ? upSprite : hit ? upHitSprite : null;

                        final long timer = lit ? litTimersMs[index] : hit ? hitTimersMs[index] : 0;
                        if (sprite != null && timer > 0) {
                            // Both sprites use the up sprite's frame count. Example: four frames
                            // and a litDurationMs of 1800 give 450 ms per frame, so a timer of
                            // 1000 shows frame 2.
                            final int seqLength = (upSprite != null) ? upSprite.getFrameSequenceLength() : 1;

                            // Calculate frame index without allocation
                            int frameIndex = (int)(timer / (litDurationMs / seqLength));
                            // A timer can go past litDurationMs by up to one frame's delta before
                            // update resets it, and that step would give an index equal to
                            // seqLength, so it falls back to frame 0.
                            if (frameIndex >= seqLength) frameIndex = 0;
                            sprite.setFrame(frameIndex);

                            // Use Layer methods instead of instantiating Point
                            sprite.setPosition(x2 - (sprite.getWidth() / 2), y2 - (sprite.getHeight() / 2));
                            sprite.paint(g);
                        }
                    }

                    cell--;
                }

                paddingX += cellWidthLocal / 10;
                paddingY += cellHeightLocal / 10;
            }
        }

        // Various assets
        if(!finished) {
            if(clipAnimation != null) {
                if(clipAnimation.getSprite() != null) {
                    if(clipAnimation.isRunning()) {
                        clipAnimation.paint(g);
                    }
                }
            }

            // Elapsed progress
            int w = c.getWidth();
            int h = 6;

            int pc = 0;
            if(elapsedMs > 0) {
                // Equal to elapsedMs * 100 / gameDurationMs. Example: 6000 of 24000 ms gives 25,
                // and on a 240 px screen the bar is 240 - 60 = 180 px, so it shrinks as time runs
                // out.
                pc = (int) (100F / ((float) gameDurationMs / elapsedMs));
            }

            int timeV = w - (w * pc / 100);

            int x = 0;
            int y = c.getHeight() - 16 - h;

            g.setColor(0x00333333);
            g.fillRect(x, y, timeV, h);

            g.setColor(0x00000000);
            g.drawRect(x, y, c.getWidth(), h);

            // Hits
            int hits = (int) Math.ceil(c.getWidth() / 20D);
            h = 16;

            // Twenty segments, each ceil(width / 20) px wide: 12 px on a 240 px screen, or 9 px on
            // a 176 px screen, where the bar spans 180 px.
            int hitsW = hits * 20;
            int hitsY = c.getHeight() - h;

            g.setColor(0x0000ff00);
            // Fills one segment per hit, so the bar is full at the 20 hits needed to win.
            g.fillRect(0, hitsY, hits * hitCount, h);

            for(int i=0; i < hitsW; i += hits) {
                g.setColor(0x00000000);
                g.drawRect(i, hitsY, hits, h);
            }
        }

        // Start logo
        if(finished || (clipAnimation != null && !clipAnimation.isRunning()) || clipAnimation == null) {
            // The start image shows whenever no clip is playing; while a clip runs, it takes the
            // same position.
            if(startImage != null) {
                g.drawImage(startImage, startX, startY, Graphics.TOP | Graphics.LEFT);
            }
        }

        // Intro overlay (2 / 1 / BEGIN)
        if (!introDone) {
            // 0..999 ms gives 3, 1000..1999 gives 2 and 2000..2999 gives 1, which picks the three
            // countdown sprites in turn; at exactly 3000 the result is 0 and nothing is drawn.
            final int remaining = 3 - (int)(introElapsedMs / 1000);
            switch (remaining) {
                case 3:
                    currentCountdown = countdownThree;
                    break;
                case 2:
                    currentCountdown = countdownTwo;
                    break;
                case 1:
                    currentCountdown = countdownBegin;
                    break;
                default:
                    currentCountdown = null;
            }

            if (currentCountdown != null) {

                // Raises the sprite by its own height above the centred position.
                int off = currentCountdown.getHeight();

                currentCountdown.setPosition(
                        getCanvas().getWidth()/2 - currentCountdown.getWidth()/2,
                        getCanvas().getHeight()/2 - currentCountdown.getHeight()/2 - off
                );

                currentCountdown.paint(g);
            }
        }

        // pause overlay
        if (this.isPaused()) {
            // draw overlay image if present
            if (overlayImage != null) {
                // The tile is a sixth of the screen in each direction, so six by six copies cover
                // it, with one more column or row when the size does not divide evenly.
                int width = overlayImage.getWidth();
                int height = overlayImage.getHeight();
                int screenWidth = getCanvas().getWidth();
                int screenHeight = getCanvas().getHeight();

                // Tile the overlay over the screen
                for (int y = 0; y < screenHeight; y += height) {
                    for (int x = 0; x < screenWidth; x += width) {
                        g.drawImage(overlayImage, x, y, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }

            if(!finished) {
                Displayable dis = getCanvas();
                int smx = dis.getWidth() / 2;
                int smy = dis.getHeight() / 2;
                String str = Strings.getText("GAME_PAUSED");

                // Drawing the alternate font first, offset by 1 px, and the main font on top gives
                // the text a drop shadow.
                Fonts.getLargeTextAlt().drawText(g, str, smx + 1, smy + 1, 0, Graphics.HCENTER | Graphics.VCENTER);
                Fonts.getLargeText().drawText(g, str, smx, smy, 0, Graphics.HCENTER | Graphics.VCENTER);

                // Sets the soft-key labels on every paused frame before painting them; the
                // subtitle tap leads to the menu through onSubtitleTap.
                setTitle(Strings.getText("MENU_SOFT_CONTINUE"));
                setSubtitle(Strings.getText("MENU_SOFT_MENU"));
                paintLabels(g);
            }
        } else if(AlarmGame.touched) {
            // On touch devices an unpaused screen shows a "pause" hint in the top-right corner,
            // where pointerReleased pauses the game.
            TextRenderer r = AlarmGame.largeScreen ? Fonts.getLargeText() : Fonts.getSmallText();
            r.drawText(g, "pause", c.getWidth()-4, 0, 0, Graphics.RIGHT | Graphics.TOP);
        }
    }

    /**
     * Called when the round ends by timeout or by reaching 20 hits. Clearing the clip sprite means
     * render and the animator have no frames left to draw.
     */
    protected void onGameOver() {
        System.out.println("onGameOver (Gameplay)");
        if(clipAnimation != null) {
            clipAnimation.setSprite(null);
        }
    }

    /**
     * Draws random indices until it finds an unlit cell. At least one cell must be unlit, or this
     * loop never ends; with cells lit for three spawn intervals, only a few are lit at a time.
     * Returns -1 only before resetGame has made the arrays.
     */
    private final int pickIdleCell() {
        if(litCells == null) return -1;

        int total = litCells.length;
        // keep trying until a non-lit spot is found
        int idx;
        do {
            idx = rng.nextInt(total);
        } while (litCells[idx]);
        return idx;
    }

    /**
     * Example: KEY_NUM1 is 49 and numpad is 58, so the result is 8 - (58 - 49 - 1) = 0; KEY_NUM9
     * (57) gives 8, which is code - 49 in general. Any other code gives -1.
     */
    private static int keyToCell(int code) {
        // Java ME numeric keypad mapping: KEY_NUM1..KEY_NUM9 are '1'..'9'
        if(code > Canvas.KEY_NUM0 && code <= Canvas.KEY_NUM9) {
            int numpad = Canvas.KEY_NUM9 + 1;

            // Key '1'..'9' maps to cell 0..8, matching the drawn numbers
            int result = 8 - (numpad - code - 1);

            return result;
        }
        return -1;
    }

    /**
     * Presses on unlit cells are ignored. A hit turns the cell from lit to hit feedback, resets
     * its lit timer and counts toward the 20 needed to win.
     */
    private final void onCellHit(int cell) {
        // Only lit cells count as hits
        if(litCells[cell]) {
            // The hit sound and the 100 ms vibration are skipped while a clip's sound is playing,
            // so they do not cut into it. stop then start restarts the game sound.
            if(clipSound == null || (clipSound.getState() != Player.STARTED || !clipStarted)) {
                try {
                    gameSound.stop();
                } catch (Exception e) {
                    // ignore
                }
                try {
                    gameSound.start();
                } catch (Exception e) {
                    // ignore
                }

                setVolume(GameSettings.getInstance().getVolumeLevel());

                // Vibrate for 100ms
                Display.getDisplay(getCanvas().getMidlet()).vibrate(100);
            }

            // Clearing lit before setting hit means a second press on the same cell is ignored
            // until it is lit again.
            litCells[cell] = false;
            hitCells[cell] = true;
            litTimersMs[cell] = 0;
            hitCount++;

            // Check completion immediately so final hit counts right away
            if(hitCount >= 20) {
                // Success is set here rather than in update, so the hit that reaches 20 ends the
                // round at once, even between frames.
                finished = true;
                succeeded = true;
                onGameOver();
            }
        }
    }

    /**
     * Only '1'..'9' touch keyDownCells, since keyToCell returns -1 for other keys; every key still
     * reaches the base class once.
     */
    public void keyReleased(int code) {
        if (!isPaused()) {
            if (code > Canvas.KEY_NUM0 && code <= Canvas.KEY_NUM9) {
                int idx = keyToCell(code);
                keyDownCells[idx] = false;

                super.keyReleased(code);
                return;
            }
        }
        super.keyReleased(code);
    }

    /**
     * Toggles pause, but a round that is both paused and finished stays paused.
     */
    protected void onBack() {
        if (isPaused() && finished)
            return;

        setPaused(!isPaused());
    }

    /**
     * While paused, the tap opens the menu unless a screen change is already under way. The pause
     * state is toggled either way, so a tap while running pauses the game.
     */
    protected void onSubtitleTap() {
        if(isPaused()) {
            final ScreenManager mgr = getNavigator();
            if(!mgr.isTransitioning()) {
                final MenuScreen menu = new MenuScreen(mgr);
                mgr.showScreen(menu);
            }
        }

        setPaused(!isPaused());
    }

    /**
     * While paused, keys go only to the base class. Otherwise '1'..'9' press the matching cell,
     * and every key then reaches the base class as well.
     */
    public final void keyPressed(final int code) {
        if(isPaused()) {
            super.keyPressed(code);
            return;
        }

        if (code > Canvas.KEY_NUM0 && code <= Canvas.KEY_NUM9) {
            int idx = keyToCell(code);
            keyDownCells[idx] = true;

            onCellHit(idx);
        }

        super.keyPressed(code);
    }

    /**
     * Maps a tap to the first cell whose box contains it and presses that cell. The box is a
     * quarter of the screen wide and a tenth of it high, centred on the same point as the cell's
     * number and sprite.
     */
    public void pointerPressed(int x, int y) {
        if(isPaused()) {
            super.pointerPressed(x, y);
            return;
        }

        // check each cell rect
        final int cellW = getCanvas().getWidth() / 4;
        final int cellH = getCanvas().getHeight() / 10;
        final int cellW2 = cellW/2;
        final int cellH2 = cellH / 2;
        // render draws each cell's number and sprite cellHeight/4 above its centre, so the box is
        // raised by the same amount.
        final int offset = cellHeight/4;

        int hitIndex = -1;
        for (int i = 0; i < cellCenters.length; i++) {
            final Point c = cellCenters[i];
            int countX = c.getX() - cellW2;
            int countY = c.getY() - offset - cellH2;
            boolean result = Point.isInRect(x, y, countX, countY, cellW, cellH);
            if (result) {
                hitIndex = i;
                break;
            }
        }

        if (hitIndex != -1)
            onCellHit(hitIndex);

        super.pointerPressed(x, y);
    }

    /**
     * Pauses on a release in the top 36 px, to the right of the first quarter of the width, which
     * covers the corner where render draws the "pause" hint.
     */
    public void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);

        if(!isPaused() && x > getCanvas().getWidth() / 4 && y < 36) {
            setPaused(true);
        }
    }

    /**
     * Read-only views of the round's result for subclasses; finished and succeeded come from
     * update and onCellHit.
     */
    protected final boolean isFinished() {
        return finished;
    }

    protected final boolean isSucceeded() {
        return succeeded;
    }

    protected final long getElapsedMs() {
        return elapsedMs;
    }

    /**
     * Stops a player if it is playing and then closes it, releasing its resources; any exceptions
     * are caught and ignored.
     */
    private static void closePlayer(Player p) {
        if(p.getState() == Player.STARTED) {
            try {
                p.stop();
            } catch (MediaException e) {
                e.printStackTrace();
            } catch (Exception e) {
                // ignore
            }
        }

        if(p != null) {
            try {
                // Does deallocation
                p.close();
            } catch (Exception e) {
                // ignore
            }
        }

    }

    /**
     * Drops images and cell geometry and closes both players. After this, render and the input
     * methods still read cellCenters and the sprites, so the screen should not take input or draw
     * again.
     */
    public void releaseResources() {
        // clear fields to aid GC
        overlayPixels = null;
        overlayImage = null;
        upHitSprite = null;
        upSprite = null;
        cellCenters = null;
        cellSizes = null;
        if(clipAnimation != null) clipAnimation.clearSprite();
        if(gameSound != null) {
            closePlayer(gameSound);
            gameSound = null;
        }
        if(clipSound != null) {
            closePlayer(clipSound);
            clipSound = null;
        }

        System.gc();
        Thread.yield();
    }

    /**
     * Gives other classes in the package access to this screen's clip animator.
     */
    static FrameAnimator getClipAnimation(GameplayScreen screen) {
        return screen.clipAnimation;
    }

    /**
     * Sets clipStarted to false, so onCellHit plays the hit sound again even while a clip player
     * exists.
     */
    static void clearClipStarted(GameplayScreen screen, boolean value) {
        screen.clipStarted = false;
    }

    /**
     * Picks the wait before the next clip: 1600 ms plus 0..2499 ms, so 1600 to 4099 ms.
     */
    static void randomizeClipInterval(GameplayScreen screen) {
        screen.clipIntervalMs = 1600 + screen.rng.nextInt(2500);
    }
}
