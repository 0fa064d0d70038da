/*
 * Drives the game as a full-screen canvas with its own frame loop on a thread: each pass checks
 * the alarm time, advances any screen fade, and updates and draws the current screen. Screens
 * change only through showScreen, which either installs the first screen at once or queues the
 * next one. A queued screen is reached by fading the display to black, swapping screens at full
 * black, and fading back in. Key and pointer events go to the current screen, and when stop ends
 * the loop the view releases the screen and destroys the MIDlet.
 */
package com.selrarel.alarmgames;

import java.util.Calendar;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.BaseScreen;
import unnamed.NonTrainingScreen;
import unnamed.PlatformKeys;
import unnamed.ScreenManager;
import unnamed.SleepScreen;

public final class GameView extends GameCanvas implements ScreenManager, Runnable
{
    private AlarmGame midlet;

    private final boolean hasPointerEvents;
    private final boolean hasPointerMotionEvents;
    private final boolean hasRepeatEvents;

    private long lastTime;
    private long elapsed;

    private boolean running;
    /**
     * Written by setPaused from the MIDlet's thread and read by the loop; volatile makes the
     * change visible to the loop, which skips all work while it is true.
     */
    private volatile boolean inactive;

    private int backgroundColor = 0;

    private Image splashImage;
    
    /**
     * Holds one ARGB value per pixel of fadeImage and is refilled with the current alpha on each
     * fading frame.
     */
    private int[] pixelBuffer;
    private Image fadeImage;
    private boolean fading;
    /**
     * True while the overlay goes from opaque to clear as the new screen appears, false while it
     * darkens toward black.
     */
    private boolean fadingOut;
    private boolean transitioning;
    private int fadeAlpha;

    private BaseScreen nextScreen;
    private BaseScreen currentScreen;

    public GameView(AlarmGame midlet)
    {
        super(false);

        this.midlet = midlet;
        
        PlatformKeys.getInstance().setCanvas(this);

        this.hasPointerEvents = hasPointerEvents();
        this.hasPointerMotionEvents = hasPointerMotionEvents();
        this.hasRepeatEvents = hasRepeatEvents();
    }

    public final void run()
    {
        // The overlay is one sixth of the screen in each direction and is tiled when drawn, so
        // only a small pixel array is rebuilt per frame; for example, 240x320 gives a 40x53 tile.
        this.fadeImage = Image.createImage(this.getWidth() / 6, this.getHeight() / 6);
        pixelBuffer = new int[fadeImage.getWidth() * fadeImage.getHeight()];

        this.lastTime = System.currentTimeMillis();
        this.running = true;

        Graphics screenGraphics;
        GameSettings settings = GameSettings.getInstance();
        BaseScreen screenToBeRepainted = null;
        int waitingForAlarm = 0;
        int alpha;
        int i;

        while (this.running)
        {
            if (this.inactive)
            {
                continue;
            }

            synchronized (this)
            {
                waitingForAlarm = 0;

                // while the sleep screen waits for an active alarm, the loop runs slowly
                if ((screenToBeRepainted = currentScreen) != null && screenToBeRepainted instanceof SleepScreen)
                {
                    if (settings.isAlarmActivated() && !transitioning)
                    {
                        waitingForAlarm = 1;
                    }
                }

                long time = System.currentTimeMillis();
                // Time between the start of the previous frame and this one; it drives both the
                // screen update and the fade step.
                elapsed = time - lastTime;

                if (settings.isAlarmActivated())
                {
                    int hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    int minutes = Calendar.getInstance().get(Calendar.MINUTE);

                    int alarmHour = settings.getAlarmHour();
                    int alarmMinute = settings.getAlarmMinute();

                    // Checked on every frame, so any frame within the alarm minute with no fade
                    // running calls showScreen.
                    if (hours == alarmHour)
                    {
                        if (minutes == alarmMinute)
                        {
                            if (!transitioning)
                            {
                                this.showScreen(new NonTrainingScreen(this));
                            }
                        }
                    }
                }

                if (fading)
                {
                    // Step of about half an alpha unit per millisecond: an elapsed of 33 gives
                    // 1024*33/2 = 16896, then /1024 = 16, so a full fade takes about 16 frames.
                    alpha = (int) (1024 * elapsed / 2) / 1024;

                    fadeAlpha += fadingOut ? -alpha : alpha;

                    if (fadeAlpha > 255)
                    {
                        fadeAlpha = 255;
                    }
                    else if (fadeAlpha < 0)
                    {
                        fadeAlpha = 0;
                    }

                    // Reaching 0 or 255 ends this half of the fade.
                    fading = fadeAlpha > 0 && fadeAlpha < 255;

                    if (fading)
                    {
                        for (i = 0; i < pixelBuffer.length; i++)
                        {
                            // Black pixels with the alpha in the top byte; createRGBImage with
                            // processAlpha true keeps that alpha.
                            pixelBuffer[i] = 0 + ((fadeAlpha) << 24);
                        }

                        fadeImage = Image.createRGBImage(pixelBuffer, fadeImage.getWidth(), fadeImage.getHeight(), true);                        
                    }
                    else
                    {
                        // Captured before the flags are reset: a finished darkening (fadingOut
                        // false) with a queued screen swaps screens and starts the fade back in,
                        // while a finished fade-in only clears transitioning.
                        boolean fadedOut = fadingOut;

                        this.transitioning = false;
                        this.fading = false;

                        if (nextScreen != null && !fadedOut)
                        {
                            // The old screen frees its resources before the new one loads its
                            // assets, and garbage collection is then requested.
                            currentScreen.releaseResources();
                            currentScreen = nextScreen;
                            nextScreen = null;

                            this.currentScreen.setCanvas(this);
                            this.currentScreen.loadAssets();

                            this.startFade(true);
                            
                            System.gc();
                            Thread.yield();
                        }
                    }
                }

                screenGraphics = this.getGraphics();

                screenGraphics.setColor(this.backgroundColor);
                screenGraphics.fillRect(0, 0, this.getWidth(), this.getHeight());

                if (splashImage != null)
                {
                    screenGraphics.drawImage(splashImage, this.getWidth() / 2, this.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                }

                if (screenToBeRepainted != null)
                {
                    screenToBeRepainted.update(elapsed);
                    screenToBeRepainted.render(screenGraphics);
                }

                Image image;
                if (fading)
                {
                    // tile the fade overlay over the whole screen
                    if ((image = this.fadeImage) != null)
                    {                    
                        int width = image.getWidth();
                        int height = image.getHeight();

                        // Tiles until the whole screen is covered; a 240x320 screen with a 40x53
                        // tile draws 6 columns and 7 rows, with the last row clipped.
                        for (int y = 0; y < this.getHeight(); y += height)
                        {
                            for (int x = 0; x < this.getWidth(); x += width)
                            {
                                screenGraphics.drawImage(this.fadeImage, x, y, Graphics.TOP | Graphics.LEFT);
                            }
                        }
                    }
                }

                this.flushGraphics();

                try
                {
                    // Aims at one frame per 33 ms: lastTime still holds the start of the previous
                    // frame, so 25 ms since then gives an 8 ms sleep, and anything over 33 gives
                    // none.
                    long sleepTime = 33 - (System.currentTimeMillis() - this.lastTime);

                    // While the sleep screen waits for an active alarm, a fixed 7500 ms sleep
                    // replaces frame timing, so the alarm minute is still checked 60000 / 7500 = 8
                    // times.
                    if (waitingForAlarm != 0)
                    {
                        sleepTime = 7500;
                    }

                    if (sleepTime > 0L)
                    {
                        Thread.sleep(sleepTime);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                lastTime = time;
            }
        }

        // Runs after stop: releases the last drawn screen, drops images and screens, then destroys
        // the MIDlet, which saves settings with the alarm off.
        if (screenToBeRepainted != null)
        {
            screenToBeRepainted.releaseResources();
        }
        
        pixelBuffer = null;

        fadeImage = null;
        splashImage = null;

        currentScreen = null;
        nextScreen = null;

        try
        {
            midlet.destroyApp(false);
            midlet = null;
        }
        catch (MIDletStateChangeException e)
        {
            e.printStackTrace();
        }
    }

    protected final void keyRepeated(int keyCode)
    {
        // do nothing
    }

    protected final void keyReleased(int keyCode)
    {
        BaseScreen screen;
        if ((screen = this.currentScreen) != null)
        {
            screen.keyReleased(keyCode);
        }
    }

    protected final void keyPressed(int keyCode)
    {
        BaseScreen screen;
        if ((screen = this.currentScreen) != null)
        {
            screen.keyPressed(keyCode);
        }
    }

    protected final void pointerPressed(int x, int y)
    {
        // Set on any press, even when the device reports no pointer events.
        AlarmGame.touched = true;
        
        if (this.hasPointerEvents)
        {
            BaseScreen screen;
            if ((screen = this.currentScreen) != null)
            {
                screen.pointerPressed(x, y);
            }
        }
    }

    protected final void pointerDragged(int x, int y)
    {
        if (this.hasPointerMotionEvents)
        {
            BaseScreen screen;
            if ((screen = this.currentScreen) != null)
            {
                screen.pointerDragged(x, y);
            }
        }
    }

    protected final void pointerReleased(int x, int y)
    {
        if (this.hasPointerEvents)
        {
            BaseScreen screen;
            if ((screen = this.currentScreen) != null)
            {
                screen.pointerReleased(x, y);
            }
        }
    }

    public final void stop()
    {
        this.running = false;
    }

    public final void setPaused(boolean paused)
    {
        // Resetting lastTime when resuming keeps the next frame from seeing the paused time as
        // elapsed.
        if ((this.inactive != paused) && this.inactive)
        {
            this.lastTime = System.currentTimeMillis();
        }

        this.inactive = paused;
    }

    public final void setSplashImage(Image image)
    {
        if (splashImage != null)
        {
            splashImage = null;
        }

        splashImage = image;
    }

    public final void setBackground(int color)
    {
        this.backgroundColor = 0;
    }

    public final void setBackgroundColor(int r, int g, int b)
    {
        // Packs the channels as 0xRRGGBB, so 255, 128, 0 gives 0xFF8000; each value is expected in
        // 0 to 255, since a larger one spills into the next channel.
        this.backgroundColor = (r << 16) + (g << 8) + b;
    }
    
    public final MIDlet getMidlet()
    {
        return midlet;
    }

    /**
     * fadeOut true starts opaque and clears, while false starts clear and darkens; both mark a
     * transition, which blocks showScreen until the fade ends.
     */
    private void startFade(boolean fadeOut)
    {
        this.transitioning = true;
        this.fading = true;
        this.fadingOut = fadeOut;
        this.fadeAlpha = fadeOut ? 255 : 0;
    }

    // ScreenManager interface

    public final void showScreen(BaseScreen screen)
    {
        // ikke muligt at skifte under en transition
        if (!transitioning)
        {
            // With a current screen, the new one is queued and a fade starts; with none, as on the
            // first call, it is installed and loaded at once without a fade.
            if (currentScreen != null && nextScreen == null)
            {
                nextScreen = screen;
                startFade(false);
            }
            else if (currentScreen == null && nextScreen == null)
            {
                currentScreen = screen;
                
                currentScreen.setCanvas(this);
                
                currentScreen.loadAssets();
            }
        }
    }

    // Accessors

    public final boolean isTransitioning()
    {
        return transitioning;
    }
}
