/*
 * Tests for the instruction pages, the settings items (difficulty, volume, language), the name
 * keyboard, the about screen and a start under a German device locale. setUp only wipes the store.
 * Each test starts the phone itself, mostly through open, because one test must set the locale
 * before the start. tearDown ends the MIDlet and restores the default Locale that the German start
 * test changes.
 */
package com.selrarel.alarmgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Locale;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Jobs 12 to 15 and the German start: instructions, settings, name input and about. */
public class SettingsTest
{
    /**
     * Kept so that tearDown can undo Locale.setDefault.
     */
    private final Locale locale = Locale.getDefault();
    private Phone phone;

    @Before
    public void setUp()
    {
        Phone.wipe();
    }

    @After
    public void tearDown()
    {
        // Every test must have assigned phone by now.
        phone.exit();
        Locale.setDefault(locale);
    }

    private void open(int item, String screen)
    {
        phone = Phone.start().open(item, screen);
    }

    private static String label(Object screen, String item)
    {
        // Reads the named item field of the screen, then that item's label field.
        return (String) Phone.get(Phone.get(screen, item), "label");
    }

    /** The lines a screen shows, joined again. */
    private static String joined(Object lines)
    {
        // Joins the lines with single spaces. This matches the source text only when wrapping
        // splits at single spaces.
        StringBuffer text = new StringBuffer();
        Vector<?> vector = (Vector<?>) lines;
        for (int i = 0; i < vector.size(); i++)
        {
            text.append(i > 0 ? " " : "").append(vector.elementAt(i));
        }
        return text.toString();
    }

    @Test
    public void firePagesThroughTheInstructionsToTheMenu() throws Exception
    {
        open(1, "InstructionsScreen");
        Object screen = phone.screen();
        String[] texts = (String[]) Phone.get(screen, "texts");
        // The small font is loaded through the MIDlet's class loader, because the screen's classes
        // live there.
        Object font = screen.getClass().getClassLoader().loadClass("unnamed.Fonts").getMethod("getSmallFont").invoke(null);
        int charWidth = (Integer) font.getClass().getMethod("charWidth", char.class).invoke(font, '0');
        // Five pages; the Fire after the fifth one returns to the menu.
        for (int page = 0; page < 5; page++)
        {
            assertEquals(page, Phone.get(screen, "pageIndex"));
            Vector<?> lines = (Vector<?>) Phone.get(screen, "wrappedLines");
            assertEquals(texts[page], joined(lines));
            for (int i = 0; i < lines.size(); i++)
            {
                String line = (String) lines.elementAt(i);
                // Measures a line as its length times the width of '0', and the line must fit the
                // screen width less 20 px.
                assertTrue(line, line.length() * charWidth <= phone.width() - 20);
            }
            phone.press(Phone.FIRE);
        }
        phone.waitFor("MenuScreen");
    }

    @Test
    public void rightSoftKeyGoesBackAPageAndFromTheFirstToTheMenu()
    {
        open(1, "InstructionsScreen");
        Object screen = phone.screen();
        // The left soft key goes forward a page and the right one goes back; on page 0 the right
        // one leaves.
        phone.press(Phone.SOFT_LEFT);
        assertEquals(1, Phone.get(screen, "pageIndex"));
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(0, Phone.get(screen, "pageIndex"));
        phone.press(Phone.SOFT_RIGHT);
        phone.waitFor("MenuScreen");
    }

    @Test
    public void difficultyAndVolumeStopAtTheirEndsAndLeavingSaves() throws Exception
    {
        open(3, "SettingsScreen");
        // Down and Right without Fire leave the default difficulty 1 alone, because only an item
        // opened with Fire takes Left and Right.
        phone.press(Phone.DOWN);
        phone.press(Phone.RIGHT);
        assertEquals(1, phone.setting("getDifficulty"));
        phone.press(Phone.FIRE);
        // Two Rights from 1 stop at 2, and three Lefts stop at 0.
        phone.press(Phone.RIGHT);
        phone.press(Phone.RIGHT);
        assertEquals(2, phone.setting("getDifficulty"));
        phone.press(Phone.LEFT);
        phone.press(Phone.LEFT);
        phone.press(Phone.LEFT);
        assertEquals(0, phone.setting("getDifficulty"));
        phone.press(Phone.FIRE);

        // Items from the top are name, difficulty, language, volume and back. Down, Down reaches
        // volume, and five Rights from 6 stop at 10.
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        for (int i = 0; i < 5; i++)
        {
            phone.press(Phone.RIGHT);
        }
        assertEquals(10, phone.setting("getVolumeLevel"));
        phone.press(Phone.FIRE);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        phone.waitFor("MenuScreen");
        // Values are checked in the store only after Back, the point at which leaving saves them.
        assertEquals("0", Phone.stored().get("difficulty"));
        assertEquals("10", Phone.stored().get("volume_level"));
    }

    @Test
    public void germanRelabelsTheItemsAndIsStored() throws Exception
    {
        open(3, "SettingsScreen");
        Object screen = phone.screen();
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        // Two Rights move the language from the default en_GB to German. The labels change at
        // once, before the screen is left.
        phone.press(Phone.RIGHT);
        phone.press(Phone.RIGHT);
        phone.press(Phone.FIRE);
        assertEquals("Sprache", label(screen, "languageItem"));
        assertEquals("Schwierigkeit", label(screen, "difficultyItem"));
        assertEquals("Zur\u00fcck", label(screen, "backItem"));
        assertEquals("de_DE", phone.setting("getLocale"));
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        phone.waitFor("MenuScreen");
        assertEquals("de_DE", Phone.stored().get("locale"));
    }

    /** Taps the key at row and column of the keyboard, 25 px cells from (12, half the height). */
    private void key(int row, int column)
    {
        // Adds 5 px and 6 px to the cell corner so the tap lands inside the key; key(3, 5) on a
        // 320 px screen taps (142, 241).
        phone.tap(12 + column * 25 + 5, phone.height() / 2 + row * 25 + 6);
    }

    @Test
    public void typedNameIsStoredOnContinueAndHasAtMostEightLetters() throws Exception
    {
        open(3, "SettingsScreen");
        phone.press(Phone.FIRE);
        phone.waitFor("NameInputScreen");
        Object screen = phone.screen();
        // Six taps of this key clear the six letters of the default PLAYER.
        for (int i = 0; i < 6; i++)
        {
            key(3, 5);
        }
        key(0, 1);
        key(2, 0);
        key(3, 6);
        key(3, 2);
        key(3, 5);
        phone.press(Phone.UP);
        phone.press(Phone.FIRE);
        phone.press(Phone.UP);
        phone.press(Phone.FIRE);
        Phone.sleep(1500);
        // Fire on a keyboard key types rather than leaving, so after 1.5 s the screen is
        // unchanged.
        assertEquals("NameInputScreen", phone.screenName());
        assertEquals("BO TM", Phone.get(screen, "nameBuffer").toString());
        // Four taps of the key add only three letters, because the name holds at most eight.
        for (int i = 0; i < 4; i++)
        {
            key(0, 0);
        }
        assertEquals("BO TMAAA", Phone.get(screen, "nameBuffer").toString());
        phone.press(Phone.SOFT_LEFT);
        phone.waitFor("SettingsScreen");
        assertEquals("BO TMAAA", phone.setting("getPlayerName"));
    }

    @Test
    public void highlightWrapsFromTheFirstColumnAndRowOntoKeys()
    {
        open(3, "SettingsScreen");
        phone.press(Phone.FIRE);
        phone.waitFor("NameInputScreen");
        // The expected PLAYERGV shows that the default name stays and that the highlight wraps to
        // two keys, which are appended.
        phone.press(Phone.LEFT);
        phone.press(Phone.FIRE);
        phone.press(Phone.UP);
        phone.press(Phone.RIGHT);
        phone.press(Phone.FIRE);
        assertEquals("PLAYERGV", Phone.get(phone.screen(), "nameBuffer").toString());
    }

    @Test
    public void backLeavesTheNameAsItWas() throws Exception
    {
        open(3, "SettingsScreen");
        phone.press(Phone.FIRE);
        phone.waitFor("NameInputScreen");
        key(3, 5);
        // The right soft key leaves without saving, so the typed key is lost.
        phone.press(Phone.SOFT_RIGHT);
        phone.waitFor("SettingsScreen");
        assertEquals("PLAYER", phone.setting("getPlayerName"));
    }

    @Test
    public void aboutShowsItsTextAndBackReturnsToTheMenu() throws Exception
    {
        open(5, "AboutScreen");
        Object screen = phone.screen();
        // The expected text is looked up with the MIDlet's own Strings class, so it follows the
        // current language.
        assertEquals(phone.text("ABOUT_LINE_A"), joined(Phone.get(screen, "lines")));
        phone.press(Phone.FIRE);
        phone.waitFor("MenuScreen");
    }

    @Test
    public void germanDeviceStartsInGerman()
    {
        // The locale is set before start, because the wiped store gives the MIDlet no saved locale
        // to read.
        Locale.setDefault(Locale.GERMANY);
        phone = Phone.start();
        phone.press(Phone.FIRE);
        phone.waitFor("MenuScreen");
        Object menu = Phone.get(phone.screen(), "menu");
        Vector<?> items = (Vector<?>) Phone.get(menu, "items");
        assertEquals("Wecker", Phone.get(items.elementAt(0), "label"));
        assertEquals("Einstellungen", Phone.get(items.elementAt(3), "label"));
        // The menu has seven items, so index 6 is the last one, Exit.
        assertEquals("Beenden", Phone.get(items.elementAt(6), "label"));
    }
}
