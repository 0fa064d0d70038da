/*
 * Tests for the training game's win and timeout, pausing, and the high score screen. Each test
 * makes its own phone, mostly with startWith seeding score records into a new store, and tearDown
 * ends it. Menu item 2 opens the training game, and item 4 opens the high scores.
 */
package com.selrarel.alarmgames;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** Jobs 9 to 11: the training game, pause and the high scores. */
public class TrainingTest
{
    private Phone phone;

    @After
    public void tearDown()
    {
        phone.exit();
    }

    @Test
    public void aWinIsStoredInTheTrainingTableAndLeftStartsANewRound() throws Exception
    {
        // The seeded 30000 is the only entry in the medium table, which the default difficulty
        // uses.
        phone = Phone.startWith("highscore_training_medium:30000;0;0;");
        phone.open(2, "TrainingResultScreen");
        Object game = phone.screen();
        phone.winGame();
        assertTrue((Boolean) Phone.get(game, "succeeded"));
        long time = (Long) Phone.get(game, "score");
        assertTrue(time < 30000);
        // The faster win goes first, and the old 30000 moves to second place.
        assertEquals(time + ";30000;0;", Phone.stored().get("highscore_training_medium"));

        // After a win, the left soft key starts a new round in pause. A second press resumes it
        // with no hits.
        phone.press(Phone.SOFT_LEFT);
        assertFalse((Boolean) Phone.get(game, "finished"));
        assertTrue(((Boolean) Phone.get(game, "paused")));
        phone.press(Phone.SOFT_LEFT);
        assertFalse(((Boolean) Phone.get(game, "paused")));
        assertEquals(0, Phone.get(game, "hitCount"));
    }

    @Test
    public void aTimeThatDoesNotRankLeavesTheTableAsItWas() throws Exception
    {
        phone = Phone.startWith("highscore_training_medium:1000;2000;3000;");
        phone.open(2, "TrainingResultScreen");
        phone.winGame();
        // Every seeded time beats the win, so the table must stay the same; the 500 ms wait leaves
        // time for any save.
        Phone.sleep(500);
        assertEquals("1000;2000;3000;", Phone.stored().get("highscore_training_medium"));
    }

    @Test
    public void aWinStaysWonAfterTheGameTimeRunsOut() throws Exception
    {
        // Difficulty 2 files wins in the hard table.
        phone = Phone.startWith("difficulty:2");
        phone.open(2, "TrainingResultScreen");
        Object game = phone.screen();
        phone.winGame();
        long end = System.currentTimeMillis() + 20000;
        // The loop waits past 15000 ms of game time, capped by a 20 s deadline, before checking
        // that the win still stands.
        while ((Long) Phone.get(game, "elapsedMs") < 15000 && System.currentTimeMillis() < end)
        {
            Phone.sleep(100);
        }
        assertTrue((Boolean) Phone.get(game, "succeeded"));
        assertEquals(Phone.get(game, "score") + ";0;0;", Phone.stored().get("highscore_training_hard"));
    }

    @Test
    public void leftSoftKeyAndTapsPauseAndMenuLeaves()
    {
        // The store is wiped here because this test uses start, not startWith.
        Phone.wipe();
        phone = Phone.start();
        phone.open(2, "TrainingResultScreen");
        Object game = phone.screen();
        phone.press(Phone.SOFT_LEFT);
        assertTrue((Boolean) Phone.get(game, "paused"));
        long elapsed = (Long) Phone.get(game, "introElapsedMs");
        Phone.sleep(300);
        // While paused, the intro timer does not move over 300 ms.
        assertEquals(elapsed, Phone.get(game, "introElapsedMs"));
        phone.press(Phone.SOFT_LEFT);
        assertFalse((Boolean) Phone.get(game, "paused"));

        // A tap near the top right corner pauses the game, and the right soft key in pause returns
        // to the menu.
        phone.tap(phone.width() - 10, 10);
        assertTrue((Boolean) Phone.get(game, "paused"));
        phone.press(Phone.SOFT_RIGHT);
        phone.waitFor("MenuScreen");
    }

    @Test
    public void highScoresShowTrainingFirstThenTheAlarmTables() throws Exception
    {
        phone = Phone.startWith("highscore_training_easy:1000;2000;0;", "highscore_training_hard:500;0;0;",
            "highscore_non_training_easy:7000;8000;9000;");
        phone.open(4, "HighScoreScreen");
        Object screen = phone.screen();
        assertTrue((Boolean) Phone.get(screen, "training"));
        // Scores show as six zero-padded digits; empty places show zeros.
        assertArrayEquals(new String[] {"001000", "002000", "000000"},
            (String[]) Phone.get(Phone.get(screen, "easyColumn"), "labels"));
        assertArrayEquals(new String[] {"000500", "000000", "000000"},
            (String[]) Phone.get(Phone.get(screen, "hardColumn"), "labels"));

        // Down and Fire switch to the alarm tables; the next Down and Fire leave the screen.
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        assertFalse((Boolean) Phone.get(screen, "training"));
        assertArrayEquals(new String[] {"007000", "008000", "009000"},
            (String[]) Phone.get(Phone.get(screen, "easyColumn"), "labels"));

        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        phone.waitFor("MenuScreen");
    }
}
