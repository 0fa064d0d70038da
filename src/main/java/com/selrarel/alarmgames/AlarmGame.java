/*
 * Runs as the MIDlet entry point: on a first start it picks a locale from the device, sets the
 * static fastMode and largeScreen flags, loads strings and skin assets, then puts a full-screen
 * GameView on the display and starts the view's loop on a new thread. Pause and resume go to that
 * same view without rebuilding it. Shutdown turns the stored alarm off and saves settings before
 * telling the platform the MIDlet has ended.
 */
package com.selrarel.alarmgames;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.BaseScreen;
import unnamed.LoadScreen;
import unnamed.PlatformKeys;
import unnamed.SkinAssets;
import unnamed.Strings;

public class AlarmGame extends MIDlet
{
    public static boolean fastMode = true;
    
    private static long minFreeMemory = 1000000L;
    
    public static boolean largeScreen = false;
    public static boolean touched = false;
    
    private GameView gameView;
    private Thread gameThread;
    
    private boolean paused;

    protected void startApp()
    {
        // A resume after pauseApp only wakes the existing view; everything below runs on a first
        // start.
        if (paused)
        {
            paused = false;
            gameView.setPaused(false);
            return;
        }
        
        GameSettings settings = GameSettings.getInstance();

        String locale;

        // Substring checks with English first: a locale containing "en" gives en_GB, one
        // containing "de" gives de_DE, and any other keeps the stored locale.
        if ((locale = System.getProperty("microedition.locale")).indexOf("en") != -1)
        {
            settings.setLocale("en_GB");
        }
        else if (locale.indexOf("de") != -1)
        {
            settings.setLocale("de_DE");
        }
        
        String platform = System.getProperty("microedition.platform");
        String platformName = PlatformKeys.getInstance().getPlatform();
        
        if (platformName == "nokia")
        {
            if (platform.indexOf("N82") != -1)
            {
                fastMode = true;
            }
            else if (platform.indexOf("N80") != -1)
            {
                fastMode = true;
            }
            else if (platform.indexOf("5300") != -1)
            {
                fastMode = true;
            }
        }
        else if (platformName == "SE")
        {
            fastMode = true;
        }
        
        // Free memory above minFreeMemory also sets fastMode when no platform case above set it.
        if (!fastMode)
        {
            if (Runtime.getRuntime().freeMemory() > minFreeMemory)
            {
                fastMode = true;
            }
        }

        Strings.loadLocale(settings.getLocale());
        SkinAssets.readActiveSkin();
        SkinAssets.loadMessages();

        gameView = new GameView(this);

        gameView.setFullScreenMode(true);
        Display.getDisplay(this).setCurrent(gameView);

        gameThread = new Thread(gameView);
        gameThread.start();

        // For example, a 240x320 view gives false and a 360x640 view gives true.
        largeScreen = gameView.getWidth() > 240 || gameView.getHeight() > 320;
        
        // The first call installs BaseScreen directly; the second then starts a fade to
        // LoadScreen, because showScreen fades only when a screen is already current.
        gameView.showScreen(new BaseScreen(gameView));
        gameView.showScreen(new LoadScreen(gameView));
    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException
    {       
        GameSettings settings = GameSettings.getInstance();

        // Cleared before save, so the stored state has the alarm off on the next start.
        settings.setAlarmActivated(false);

        settings.save();
        settings.close();

        this.notifyDestroyed();
    }

    protected void pauseApp()
    {
        paused = true;

        GameSettings.getInstance().save();

        gameView.setPaused(true);
    }

}
