/*
 * Tests for setting the alarm, activating it, ringing, the alarm game and its snooze, all run on
 * the emulated phone. Each test starts from a wiped record store with the alarm set screen open.
 * The clock is moved by replacing the JVM's default time zone with a fixed-offset zone, and
 * tearDown puts the old zone back. The helpers build on each other: ring calls setClock, then
 * type, then activate, then presses Fire and waits for the game screen.
 */
package com.selrarel.alarmgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Jobs 5 to 8: set the alarm, activate it, the alarm rings, the alarm game and its snooze. */
public class AlarmTest
{
    /**
     * setClock changes the default zone for the whole JVM, so the zone is kept here for tearDown
     * to restore.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Phone phone;

    @Before
    public void setUp()
    {
        // Wiping before each start gives every test the default settings, for example an alarm at
        // 7:00 and difficulty 1.
        Phone.wipe();
        phone = Phone.start().open(0, "AlarmSetScreen");
    }

    @After
    public void tearDown()
    {
        // Ends the MIDlet so that the next test's start gets a fresh one.
        phone.exit();
        TimeZone.setDefault(zone);
    }

    /**
     * Fire starts the edit, and then four digit keys enter hh and mm as character codes; 6:30
     * presses '0', '6', '3' and '0'.
     */
    private void type(int hour, int minute)
    {
        phone.press(Phone.FIRE);
        phone.press('0' + hour / 10);
        phone.press('0' + hour % 10);
        phone.press('0' + minute / 10);
        phone.press('0' + minute % 10);
    }

    private void activate()
    {
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        phone.waitFor("AlarmActiveScreen");
    }

    /** Moves the clock, through the default time zone, to five seconds past hour:minute. */
    private static void setClock(int hour, int minute)
    {
        // Works out milliseconds since UTC midnight, so that the offset below lands on the wanted
        // local time whatever the real time is.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int sinceMidnight = ((utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE)) * 60
            + utc.get(Calendar.SECOND)) * 1000 + utc.get(Calendar.MILLISECOND);
        // The offset is the target time plus 5 s minus the UTC time of day; at 10:00:00.000 UTC
        // with target 6:30 it is 23,405,000 - 36,000,000 = -12,595,000 ms, which gives 06:30:05
        // local time.
        TimeZone.setDefault(new SimpleTimeZone(((hour * 60 + minute) * 60 + 5) * 1000 - sinceMidnight, "test"));
    }

    /** Sets the alarm to the current minute and waits until it rings. */
    private void ring(int hour, int minute)
    {
        // The clock is set before the time is typed, so the alarm falls on the current minute.
        setClock(hour, minute);
        type(hour, minute);
        activate();
        phone.press(Phone.FIRE);
        // The alarm game screen showing means that the alarm has rung.
        phone.waitFor("NonTrainingScreen");
    }

    @Test
    public void padAndDigitKeysSetTheTimeWithinTheDayAndLeavingStoresIt() throws Exception
    {
        Object screen = phone.screen();
        phone.press(Phone.FIRE);
        // Down lowers the default hour from 7 to 6, and Right then moves the edit to the minutes.
        phone.press(Phone.DOWN);
        phone.press(Phone.RIGHT);
        // Fifteen Downs from minute 0 wrap around to 45.
        for (int i = 0; i < 15; i++)
        {
            phone.press(Phone.DOWN);
        }
        phone.press(Phone.FIRE);
        assertEquals(6, Phone.get(screen, "hour"));
        assertEquals(45, Phone.get(screen, "minute"));
        assertEquals(6, phone.setting("getAlarmHour"));
        assertEquals(45, phone.setting("getAlarmMinute"));

        // '5' is not taken as the hour's first digit, and '2' gives 23. The stored 21 shows that
        // '4' is rejected and '1' completes the hour; '3' and '0' then set the minutes.
        phone.press(Phone.FIRE);
        phone.press('5');
        assertEquals(6, Phone.get(screen, "hour"));
        phone.press('2');
        assertEquals(23, Phone.get(screen, "hour"));
        phone.press('4');
        phone.press('1');
        phone.press('3');
        phone.press('0');
        // After the last digit the field is expected to leave edit mode.
        assertFalse((Boolean) Phone.get(screen, "enabled"));

        // Down, Fire, Right, Fire raises the difficulty from 1 to 2. Down, Down, Fire then leaves
        // the screen, which writes the values to the store.
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        phone.press(Phone.RIGHT);
        phone.press(Phone.FIRE);
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        phone.waitFor("MenuScreen");

        Map<String, String> stored = Phone.stored();
        assertEquals("21", stored.get("alarm_time_hours"));
        assertEquals("30", stored.get("alarm_time_minutes"));
        assertEquals("2", stored.get("difficulty"));
    }

    @Test
    public void hoursWrapAndTapsAboveOrBelowStepTheTime()
    {
        Object screen = phone.screen();
        phone.press(Phone.FIRE);
        // Seventeen Ups from hour 7 reach 24, which wraps to 0.
        for (int i = 0; i < 17; i++)
        {
            phone.press(Phone.UP);
        }
        assertEquals(0, Phone.get(screen, "hour"));
        int x = phone.width() / 2;
        // A tap above the first third of the height steps the hour up. The two taps below step it
        // from 1 to 0 and then wrap it to 23.
        phone.tap(x, phone.height() / 3 - 20);
        assertEquals(1, Phone.get(screen, "hour"));
        phone.tap(x, phone.height() / 3 + 30);
        phone.tap(x, phone.height() / 3 + 30);
        assertEquals(23, Phone.get(screen, "hour"));
    }

    @Test
    public void activateShowsTheSleepScreenAndDeactivateStoresTheAlarmOff() throws Exception
    {
        // The clock reads 05:00:05 and the alarm is 06:30, so 1 h 29 min 55 s remain; the seconds
        // are not shown.
        setClock(5, 0);
        type(6, 30);
        activate();
        Object active = phone.screen();
        assertEquals("1 hours", Phone.get(active, "hoursText"));
        assertEquals("29 minutes", Phone.get(active, "minutesText"));
        phone.press(Phone.FIRE);
        phone.waitFor("SleepScreen");
        assertEquals("06:30", Phone.get(phone.screen(), "alarmTimeText"));
        assertEquals(Boolean.TRUE, phone.setting("isAlarmActivated"));

        // The left soft key turns the alarm off; the stored time stays.
        phone.press(Phone.SOFT_LEFT);
        phone.waitFor("MenuScreen");
        assertEquals(Boolean.FALSE, phone.setting("isAlarmActivated"));
        Map<String, String> stored = Phone.stored();
        assertEquals("false", stored.get("alarm_activated"));
        assertEquals("6", stored.get("alarm_time_hours"));
        assertEquals("30", stored.get("alarm_time_minutes"));
    }

    @Test
    public void alarmRingsAndAWinIsStoredAndSnoozed() throws Exception
    {
        ring(6, 30);
        phone.winGame();
        Object game = phone.screen();
        assertTrue((Boolean) Phone.get(game, "succeeded"));
        long time = (Long) Phone.get(game, "score");
        // The default difficulty 1 files the win in the medium alarm table, which is empty in a
        // new store.
        assertEquals(time + ";0;0;", Phone.stored().get("highscore_non_training_medium"));

        // The test expects two Downs to leave 5 minutes and six Ups to stop at 10.
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        assertEquals(5, Phone.get(game, "snoozeMinutes"));
        for (int i = 0; i < 6; i++)
        {
            phone.press(Phone.UP);
        }
        assertEquals(10, Phone.get(game, "snoozeMinutes"));
        // Two taps near the bottom and one at the centre are expected to bring the snooze down to
        // 9.
        phone.tap(phone.width() / 2, phone.height() - 40);
        phone.tap(phone.width() / 2, phone.height() - 40);
        phone.tap(phone.width() / 2, phone.height() / 2);
        assertEquals(9, Phone.get(game, "snoozeMinutes"));

        phone.press(Phone.SOFT_LEFT);
        phone.waitFor("SleepScreen");
        // Snooze adds 9 minutes to the ringing 06:30.
        assertEquals("06:39", Phone.get(phone.screen(), "alarmTimeText"));
    }

    @Test
    public void noAfterAWinThanksAndEnds() throws Exception
    {
        ring(6, 30);
        phone.winGame();
        // The right soft key after a win declines; the thank-you screen follows and the MIDlet
        // ends on its own.
        phone.press(Phone.SOFT_RIGHT);
        phone.waitFor("ThankYouScreen");
        assertTrue(phone.waitForEnd());
    }

    @Test
    public void gameThatRunsOutOfTimeStartsAgain() throws Exception
    {
        // Down, Fire, Right, Fire sets difficulty 2. Up moves the selection back to the time, so
        // the Fire in type edits it.
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        phone.press(Phone.RIGHT);
        phone.press(Phone.FIRE);
        phone.press(Phone.UP);
        ring(6, 30);
        Object game = phone.screen();
        // The 30 s deadline limits both waits below, so a game that never restarts fails the
        // asserts instead of hanging.
        long end = System.currentTimeMillis() + 30000;
        while ((Long) Phone.get(game, "elapsedMs") < 12000 && System.currentTimeMillis() < end)
        {
            Phone.sleep(100);
        }
        assertTrue((Long) Phone.get(game, "elapsedMs") >= 12000);
        // When the timer falls back below 12000 ms the round has restarted without finishing, and
        // the intro is shown again.
        while ((Long) Phone.get(game, "elapsedMs") >= 12000 && System.currentTimeMillis() < end)
        {
            Phone.sleep(100);
        }
        assertFalse((Boolean) Phone.get(game, "finished"));
        assertFalse((Boolean) Phone.get(game, "introDone"));
        assertEquals("NonTrainingScreen", phone.screenName());
    }

    @Test
    public void snoozeAcrossMidnightWrapsTheHour() throws Exception
    {
        ring(23, 57);
        phone.winGame();
        phone.press(Phone.SOFT_LEFT);
        phone.waitFor("SleepScreen");
        // 06:00 would be 24:03; 00:03, six minutes after 23:57, shows that the hour wraps.
        assertEquals("00:03", Phone.get(phone.screen(), "alarmTimeText"));
    }
}
