package com.selrarel.alarmgames;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet on MicroEmulator's headless device and drives it with key and pointer events
 * through the emulator's display, the way its input method delivers them. The MIDlet runs in the
 * emulator's own class loader, so its objects are read by reflection.
 */
final class Phone
{
    /**
     * Key codes as the emulator delivers them; digit keys are passed as their characters, '0' to
     * '9'.
     */
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    /** Removes what earlier runs stored (user.home points into target/ while testing). */
    static void wipe()
    {
        delete(new File(System.getProperty("user.home"), ".microemulator"));
    }

    private static void delete(File file)
    {
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++)
        {
            delete(children[i]);
        }
        // Children go first because File.delete does not remove a non-empty directory.
        file.delete();
    }

    static Phone start()
    {
        // the emulator keeps a MIDlet per thread once it has started one there: use the newest
        MIDletBridge.setThreadMIDletContext(null);
        Headless.main(new String[] {"--rms", "file", AlarmGame.class.getName()});
        MIDletBridge.setThreadMIDletContext(null);
        Phone phone = new Phone(MIDletBridge.getMIDletAccess());
        // Callers always start from the load screen, the first screen of a fresh start.
        phone.waitFor("LoadScreen");
        return phone;
    }

    final MIDletAccess access;
    /**
     * Captured once: every later screen is read from this Displayable's currentScreen field, so
     * the MIDlet is expected to keep one view.
     */
    private final Displayable view;

    /** Starts with the given "key:value" records in the settings store that a first run made. */
    static Phone startWith(String... records) throws Exception
    {
        wipe();
        start().exit();
        // Passing false throws unless the store exists, which the start and exit above guarantee.
        RecordStore store = RecordStore.openRecordStore("AlarmGames", false);
        RecordEnumeration ids = store.enumerateRecords(null, null, false);
        while (ids.hasNextElement())
        {
            int id = ids.nextRecordId();
            // The key is the text before the first ':'; given records for keys the store lacks are
            // ignored.
            String key = new String(store.getRecord(id)).split(":")[0];
            for (int i = 0; i < records.length; i++)
            {
                if (records[i].startsWith(key + ":"))
                {
                    // The char count is passed as the byte length, so the records must be
                    // single-byte text.
                    store.setRecord(id, records[i].getBytes(), 0, records[i].length());
                }
            }
        }
        store.closeRecordStore();
        return start();
    }

    private Phone(MIDletAccess access)
    {
        this.access = access;
        view = display().getCurrent();
    }

    private DisplayAccess display()
    {
        return access.getDisplayAccess();
    }

    static void sleep(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
            throw new RuntimeException(e);
        }
    }

    void press(int keyCode)
    {
        // Each press takes 300 ms in all; hold with a longer time makes the key repeat.
        hold(keyCode, 150);
    }

    void hold(int keyCode, long millis)
    {
        display().keyPressed(keyCode);
        sleep(millis);
        display().keyReleased(keyCode);
        // The pause after release gives the game loop time to handle the key before the next
        // event.
        sleep(150);
    }

    void tap(int x, int y)
    {
        display().pointerPressed(x, y);
        sleep(30);
        display().pointerReleased(x, y);
        sleep(150);
    }

    void drag(int x, int y)
    {
        display().pointerDragged(x, y);
        sleep(150);
    }

    int width()
    {
        return view.getWidth();
    }

    int height()
    {
        return view.getHeight();
    }

    /** The screen the view shows now. */
    Object screen()
    {
        return get(view, "currentScreen");
    }

    String screenName()
    {
        Object screen = screen();
        return screen == null ? null : screen.getClass().getSimpleName();
    }

    /** Skips the load screen with Fire and opens the main menu's item, counted from 0. */
    Phone open(int item, String screen)
    {
        press(FIRE);
        waitFor("MenuScreen");
        for (int i = 0; i < item; i++)
        {
            press(DOWN);
        }
        press(FIRE);
        return waitFor(screen);
    }

    /** Waits until the named screen shows and its fade has ended. */
    Phone waitFor(String name)
    {
        // All three must hold at once: right screen, no transition, fade fully gone. Fails after
        // 15 s with the screen shown.
        long end = System.currentTimeMillis() + 15000;
        while (!(name.equals(screenName()) && !(Boolean) get(view, "transitioning")
            && (Integer) get(view, "fadeAlpha") == 0))
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("expected " + name + " but shows " + screenName());
            }
            sleep(50);
        }
        return this;
    }

    /** Whether the game loop has ended and handed the MIDlet to destroyApp. */
    boolean ended()
    {
        // The view clears its midlet field when the loop ends, so null means ended.
        return get(view, "midlet") == null;
    }

    /**
     * Waits until the MIDlet has ended; the emulator gives the game thread, which asks for the end,
     * five seconds to finish.
     */
    boolean waitForEnd()
    {
        // Ten seconds cover the emulator's five-second allowance with room to spare.
        long end = System.currentTimeMillis() + 10000;
        while (!ended() && System.currentTimeMillis() < end)
        {
            sleep(50);
        }
        return ended();
    }

    /** Stops the game loop, the way Exit does, and waits until the MIDlet has ended. */
    void exit()
    {
        // A view that has already ended is left alone, so tearDown after an ended test does
        // nothing.
        if (!ended())
        {
            try
            {
                // Called by reflection because the view's class comes from the emulator's class
                // loader.
                view.getClass().getMethod("stop").invoke(view);
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
            waitForEnd();
        }
    }

    /** Hits every lit cell with its key, 1 to 9, until the game on the screen is over. */
    void winGame()
    {
        // Gives up after 60 s without failing; the assertions that follow report a game still
        // running.
        Object game = screen();
        long end = System.currentTimeMillis() + 60000;
        while (!(Boolean) get(game, "finished") && System.currentTimeMillis() < end)
        {
            boolean[] lit = (boolean[]) get(game, "litCells");
            for (int cell = 0; cell < lit.length; cell++)
            {
                if (lit[cell])
                {
                    // Cell 0 to 8 maps to key '1' to '9'; the lit cells are read afresh every
                    // round.
                    display().keyPressed('1' + cell);
                    sleep(20);
                    display().keyReleased('1' + cell);
                }
            }
            sleep(30);
        }
    }

    /** Calls a getter of the MIDlet's GameSettings, which the MIDlet holds in memory. */
    Object setting(String getter) throws Exception
    {
        // Loaded by name through the MIDlet's loader: GameSettings.class here is the test loader's
        // own copy.
        Class<?> settings = view.getClass().getClassLoader().loadClass(GameSettings.class.getName());
        return settings.getMethod(getter).invoke(settings.getMethod("getInstance").invoke(null));
    }

    /** A text of the MIDlet's messages in its current language. */
    String text(String key) throws Exception
    {
        Class<?> strings = view.getClass().getClassLoader().loadClass("unnamed.Strings");
        return (String) strings.getMethod("getText", String.class).invoke(null, key);
    }

    /** The "key:value" records of the settings store. */
    static Map<String, String> stored() throws Exception
    {
        Map<String, String> values = new HashMap<String, String>();
        RecordStore store = RecordStore.openRecordStore("AlarmGames", false);
        RecordEnumeration records = store.enumerateRecords(null, null, false);
        while (records.hasNextElement())
        {
            String record = new String(records.nextRecord());
            // Split at the first ':', so values may contain ':'; a record without one throws
            // StringIndexOutOfBoundsException.
            int separator = record.indexOf(':');
            values.put(record.substring(0, separator), record.substring(separator + 1));
        }
        store.closeRecordStore();
        return values;
    }

    /** A field of one of the MIDlet's objects, looked up through its class and superclasses. */
    static Object get(Object target, String name)
    {
        // The nearest class declaring the name wins, so a subclass field hides a superclass one.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass())
        {
            try
            {
                Field field = c.getDeclaredField(name);
                // Needed because the fields read here are private.
                field.setAccessible(true);
                return field.get(target);
            }
            catch (NoSuchFieldException e)
            {
                // look in the superclass
            }
            catch (IllegalAccessException e)
            {
                throw new RuntimeException(e);
            }
        }
        // Reached only when no class up to Object declares the field.
        throw new IllegalArgumentException(name);
    }
}
