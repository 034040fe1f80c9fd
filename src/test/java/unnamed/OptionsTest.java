/*
 * Drives the options screens with emulated keys and checks that their choices persist. choose
 * moves focus down until the named button is focused, then selects it; both tests use it. One test
 * toggles sound and vibration and picks German, then reloads a fresh SaveData. The other fills a
 * score row, saves and reloads it, then cancels and confirms a reset.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OptionsTest {
    // moves the focus down to a button and selects it
    static void choose(MathUtil app, String button) {
        // Only key 8 is pressed, so the button must sit below the focus within six steps;
        // otherwise the assertion fails instead of looping.
        for (int i = 0; i < 6 && !button.equals(app.screen.currentScreen.focus.name); i++) Emulator.key('8');
        assertEquals(button, app.screen.currentScreen.focus.name);
        Emulator.key('5');
    }

    @Test
    public void soundVibrationAndLanguageChangedInOptionsAreSavedAndInForceAfterLoading() {
        MathUtil app = Emulator.toMainMenu('5');
        choose(app, "options_btn");
        assertTrue(Emulator.waitForScene("options"));
        assertEquals("SOUND: ON", Emulator.shown("SOUND"));
        choose(app, "sound_btn");
        assertFalse(app.settings.soundOn);
        assertEquals("SOUND: OFF", Emulator.shown("SOUND"));
        choose(app, "vibration_btn");
        assertEquals("VIBRATION: OFF", Emulator.shown("VIBRATION"));
        choose(app, "language_btn");
        assertTrue(Emulator.waitForScene("language"));
        choose(app, "btn_german");
        assertTrue(Emulator.waitForScene("options"));
        assertEquals("SPRACHE", Emulator.shown("LANGUAGE"));
        assertEquals("VIBRATION: AUS", Emulator.shown("VIBRATION"));
        Emulator.key('#');
        assertTrue(Emulator.waitForScene("main_nomg"));
        assertEquals("SPIELEN", Emulator.shown("newgame"));

        SaveData loaded = new SaveData();
        assertTrue(loaded.load());
        // The fresh load sees language 3, the German pick, and enabled false after the toggles.
        assertEquals(3, loaded.language);
        assertFalse(loaded.enabled);
    }

    @Test
    public void scoresAreKeptInOrderSavedAndReadBackAndResetGameClearsThemAfterAsking() {
        MathUtil app = Emulator.toMainMenu('5');
        ProgressStore progress = app.progress;
        // insertScore gives the rank reached in row 4, or -1: 200 goes to 0, 500 to 0 above it,
        // 300 to 1, two 100s fill five slots, and 50 fits nowhere.
        assertEquals(0, progress.insertScore(4, 200));
        assertEquals(0, progress.insertScore(4, 500));
        assertEquals(1, progress.insertScore(4, 300));
        for (int i = 0; i < 2; i++) progress.insertScore(4, 100);
        assertEquals(-1, progress.insertScore(4, 50));
        progress.level = 5;
        progress.save();
        ProgressStore loaded = new ProgressStore(app);
        assertTrue(loaded.load());
        assertEquals(5, loaded.level);
        assertEquals("[500, 300, 200, 100, 100]", java.util.Arrays.toString(loaded.table[4]));

        choose(app, "options_btn");
        assertTrue(Emulator.waitForScene("options"));
        choose(app, "reset_btn");
        assertTrue(Emulator.waitForScene("options"));
        assertEquals("resetprompt", app.screen.currentScreen.focus.name);
        // # declines the prompt, so the saved top score stays 500.
        Emulator.key('#');
        assertTrue(loaded.load());
        assertEquals(500, loaded.table[4][0]);
        choose(app, "reset_btn");
        assertEquals("resetprompt", app.screen.currentScreen.focus.name);
        // * confirms: the saved file and the live progress are both cleared, with level set back
        // to -1.
        Emulator.key('*');
        assertTrue(loaded.load());
        assertEquals(-1, loaded.level);
        assertEquals(0, loaded.table[4][0]);
        assertEquals(0, app.progress.table[4][0]);
        Emulator.key('#');
        assertTrue(Emulator.waitForScene("main_nomg"));
    }
}
