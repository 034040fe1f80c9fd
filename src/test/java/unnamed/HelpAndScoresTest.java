/*
 * Walks the help/about screen and the high-score screen from the main menu, reached after the
 * sound prompt is answered with 5. Help is scrolled both ways and toggled to about and back. The
 * scores get one known entry, are paged by level and reset, and the reset is read back from the
 * record store.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HelpAndScoresTest {
    @Test
    public void helpScrollsAndTogglesToAboutWithTheVersion() {
        MathUtil app = Emulator.toMainMenu('5');
        OptionsTest.choose(app, "helpabout_btn");
        assertTrue(Emulator.waitForScene("helpabout"));
        Widget box = Emulator.widget("textbox"), handle = Emulator.widget("fillrect");
        assertEquals(TextLoader.get(10, null).toString(), Emulator.shown("fnt_sml"));
        // The handle follows the text. Scrolling down with 8 makes the box offset negative and
        // moves the handle lower, and 2 scrolls back up.
        int top = handle.layoutY;
        Emulator.key('8');
        assertTrue(box.scrollOffset < 0);
        assertTrue(handle.layoutY > top);
        long scrolled = box.scrollOffset;
        Emulator.key('2');
        assertTrue(box.scrollOffset > scrolled);

        Emulator.key('5');
        assertEquals("ABOUT", Emulator.shown("HELP/ABOUT"));
        String about = Emulator.shown("fnt_sml");
        assertTrue(about, about.startsWith("TRANSFORMERS") && about.endsWith("Version 1.0.0"));
        Emulator.key('6');
        assertEquals("HELP", Emulator.shown("HELP/ABOUT"));
        Emulator.key('#');
        assertTrue(Emulator.waitForScene("main_nomg"));
    }

    @Test
    public void scoresShowByLevelAndAResetConfirmedWithStarEmptiesAndSavesThem() {
        MathUtil app = Emulator.toMainMenu('5');
        // A score of 4321 for level 1 gives page 2 of the table a known first entry.
        app.progress.insertScore(1, 4321);
        OptionsTest.choose(app, "highscore_btn");
        assertTrue(Emulator.waitForScene("highscores"));
        Widget group1 = Emulator.widget("Scores group 1"), group2 = Emulator.widget("Scores group 2");
        Widget leftHead = (Widget) Emulator.widget("arrow_l").properties.get("head");
        // On the first page, 4 has nowhere to go: group 1 stays shown and the left arrow head is
        // hidden.
        Emulator.key('4');
        assertTrue(group1.visible);
        assertFalse(leftHead.visible);
        Emulator.key('6');
        assertTrue(Emulator.waitFor(() -> !group1.visible && group2.visible));
        assertTrue(leftHead.visible);
        Widget name = (Widget) ((Widget) group2.properties.get("level mask")).properties.get("LEVEL NAME");
        assertEquals(TextLoader.get((int) CodeTables.offsetTable[1], null).toString(), String.valueOf(name.text));
        Widget first = (Widget) ((Widget) group2.properties.get("scores")).children.elementAt(0);
        assertEquals("1. 4321", String.valueOf(first.text));

        Emulator.key('5');
        assertTrue(Emulator.widget("reset_scores_prompt").visible);
        // # dismisses the prompt without resetting. Only the star clears the table, and a fresh
        // ProgressStore load shows the zero was saved.
        Emulator.key('#');
        assertEquals("1. 4321", String.valueOf(first.text));
        Emulator.key('*');
        Emulator.key('*');
        assertEquals("1. 0", String.valueOf(first.text));
        ProgressStore saved = new ProgressStore(app);
        assertTrue(saved.load());
        assertEquals(0, saved.table[1][0]);
        Emulator.key('#');
        assertTrue(Emulator.waitForScene("main_nomg"));
    }
}
