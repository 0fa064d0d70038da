/*
 * Tests for start-up, the load screen, menu navigation by keys and drags, exit, the settings
 * defaults and their persistence across runs, and pause and resume. setUp wipes the store and
 * starts the phone on the load screen. tearDown calls exit, which does nothing once the MIDlet has
 * already ended.
 */
package com.selrarel.alarmgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;


/** Jobs 1 to 4: start, main menu, exit and the settings kept in the record store. */
public class StartTest
{
    private Phone phone;

    @Before
    public void setUp()
    {
        Phone.wipe();
        phone = Phone.start();
    }

    @After
    public void tearDown()
    {
        phone.exit();
    }

    @Test
    public void loadScreenGivesWayToTheMenuAfterThreeAndAHalfSeconds()
    {
        // After 2.5 s the load screen is still showing; waitFor then allows up to 15 s for the
        // change.
        Phone.sleep(2500);
        assertEquals("LoadScreen", phone.screenName());
        phone.waitFor("MenuScreen");
    }

    @Test
    public void fireSkipsTheLoadScreen()
    {
        long start = System.currentTimeMillis();
        phone.press(Phone.FIRE);
        phone.waitFor("MenuScreen");
        // Fire reaches the menu well before the timed change would.
        assertTrue(System.currentTimeMillis() - start < 3000);
    }

    @Test
    public void menuSelectionWrapsAndFireOpensTheSelectedItem()
    {
        phone.press(Phone.FIRE);
        phone.waitFor("MenuScreen");
        Object menu = Phone.get(phone.screen(), "menu");
        // Up from item 0 wraps to 6. Two Downs wrap to 0 and then go to 1.
        phone.press(Phone.UP);
        assertEquals(6, Phone.get(menu, "selected"));
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        assertEquals(1, Phone.get(menu, "selected"));
        // Holding Down for 1 s must repeat at least twice past item 1; the Ups after it go back to
        // item 1, the instructions.
        phone.hold(Phone.DOWN, 1000);
        int held = (Integer) Phone.get(menu, "selected");
        assertTrue("a held key repeats", held >= 3);
        for (int i = held; i > 1; i--)
        {
            phone.press(Phone.UP);
        }
        phone.press(Phone.FIRE);
        phone.waitFor("InstructionsScreen");
    }

    @Test
    public void dragSelectsAnItemAndOpensTheSelectedOne()
    {
        phone.press(Phone.FIRE);
        phone.waitFor("MenuScreen");
        Object menu = Phone.get(phone.screen(), "menu");
        // the seven items stack up from the bottom, 14 px lines 3 px apart, 8 px margin
        int settingsY = phone.height() - 8 - 7 * 17 + 3 * 17 + 5;
        phone.drag(40, settingsY);
        assertEquals(3, Phone.get(menu, "selected"));
        // A drag on the item that is already selected opens it.
        phone.drag(40, settingsY);
        phone.waitFor("SettingsScreen");
    }

    @Test
    public void exitEndsTheMidletWithTheAlarmStoredOff() throws Exception
    {
        // The phone from setUp is ended because startWith starts its own.
        phone.exit();
        // an alarm stored on, twelve hours away so that it does not ring meanwhile
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 12) % 24;
        phone = Phone.startWith("alarm_activated:true", "alarm_time_hours:" + hour);
        phone.press(Phone.FIRE);
        phone.waitFor("MenuScreen");
        // Up wraps from the first item to Exit.
        phone.press(Phone.UP);
        phone.press(Phone.FIRE);
        assertTrue(phone.waitForEnd());
        Map<String, String> stored = Phone.stored();
        assertEquals("false", stored.get("alarm_activated"));
        assertEquals("" + hour, stored.get("alarm_time_hours"));
    }

    @Test
    public void newStoreGetsTheDefaults() throws Exception
    {
        // Read from the store that the start in setUp created.
        Map<String, String> stored = Phone.stored();
        assertEquals("en_GB", stored.get("locale"));
        assertEquals("PLAYER", stored.get("player_name"));
        assertEquals("1", stored.get("difficulty"));
        assertEquals("6", stored.get("volume_level"));
        assertEquals("7", stored.get("alarm_time_hours"));
        assertEquals("0", stored.get("alarm_time_minutes"));
        assertEquals("false", stored.get("alarm_activated"));
        assertEquals("0;0;0;", stored.get("highscore_training_easy"));
        assertEquals("0;0;0;", stored.get("highscore_non_training_hard"));
    }

    @Test
    public void whatOneRunSavesTheNextStartReadsBack() throws Exception
    {
        // Down, Fire, Right, Fire raises the difficulty from 1 to 2. exit ends the run so the
        // value is read back from the store.
        phone.open(3, "SettingsScreen");
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        phone.press(Phone.RIGHT);
        phone.press(Phone.FIRE);
        phone.exit();
        assertEquals("2", Phone.stored().get("difficulty"));

        phone = Phone.start().open(0, "AlarmSetScreen");
        assertEquals(2, Phone.get(phone.screen(), "difficulty"));
    }

    @Test
    public void pauseSavesAndStartResumesTheSameView() throws Exception
    {
        phone.open(0, "AlarmSetScreen");
        // Fire, Up, Fire raises the hour from 7 to 8 without leaving the screen, so only pauseApp
        // can have stored it.
        phone.press(Phone.FIRE);
        phone.press(Phone.UP);
        phone.press(Phone.FIRE);
        Object screen = phone.screen();

        phone.access.pauseApp();
        assertEquals("8", Phone.stored().get("alarm_time_hours"));
        phone.access.startApp();

        // Resuming shows the same screen object, and it still takes keys.
        assertSame(screen, phone.screen());
        phone.press(Phone.DOWN);
        Object menu = Phone.get(screen, "menu");
        assertEquals(1, Phone.get(menu, "selected"));
    }

    @Test
    public void timeSpentPausedDoesNotCountAfterTheResume() throws Exception
    {
        phone.access.pauseApp();
        // Pauses for 4 s; one second after the resume the load screen still shows, so the paused
        // time did not count towards its timeout.
        Phone.sleep(4000);
        phone.access.startApp();
        Phone.sleep(1000);
        assertEquals("LoadScreen", phone.screenName());
        phone.waitFor("MenuScreen");
    }
}
