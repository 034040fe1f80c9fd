/*
 * Exercises the main menu reached with sound off: a command list run straight through the screen
 * manager, focus moving with 8 and 2 between the buttons, each button's screen, and the exit
 * prompt whose left soft key ends the MIDlet. All tests share the static app set once before them.
 * The first two tests return to main_nomg before they end.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ea.sdk.SDKMIDlet;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

// the exit test ends the MIDlet, so it runs last
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest {
    static MathUtil app;

    // first start in English, the sound prompt answered "off" with the right soft key
    @BeforeClass
    public static void toTheMainMenuWithSoundOff() {
        app = Emulator.toMainMenu('#');
    }

    /**
     * Gives the name of the widget holding focus on the panel now shown.
     */
    static String focus() {
        return app.screen.currentScreen.focus.name;
    }

    // a set command after another in a command list opens the scene it names, not one cut from the widget's select
    @Test
    public void aSetCommandAfterAnotherInAListOpensItsScene() {
        Panel menu = app.screen.currentScreen;
        // The game loop is paused while runCommands is called from the test thread. It is
        // restarted in finally even if the call throws.
        SDKMIDlet.instance.paused = true;
        Emulator.sleep(300);
        try {
            app.screen.runCommands(menu, menu.focus, "hide exitprompt,set helpabout");
        } finally {
            SDKMIDlet.instance.paused = false;
        }
        assertTrue(Emulator.waitForScene("helpabout"));
        Emulator.key('#');
        assertTrue(Emulator.waitForScene("main_nomg"));
    }

    @Test
    public void menuKeysOpenEachScreenAndTheRightSoftKeyComesBack() {
        // With sound off, no track is playing, which the ticker shows as -1.
        assertFalse(app.settings.soundOn);
        assertEquals(-1, Ticker.getInstance().current);
        String[][] items = {{"options_btn", "options"}, {"helpabout_btn", "helpabout"}, {"highscore_btn", "highscores"}};
        for (int i = 0; i < items.length; i++) {
            // Each 8 moves focus one button down from where it was. After #, the menu gives focus
            // back to that same button.
            Emulator.key('8');
            assertEquals(items[i][0], focus());
            Emulator.key('5');
            assertTrue(items[i][1], Emulator.waitForScene(items[i][1]));
            Emulator.key('#');
            assertTrue(Emulator.waitForScene("main_nomg"));
            assertEquals(items[i][0], focus());
        }
        // From the high-score button, 2 moves focus back up to help/about.
        Emulator.key('2');
        assertEquals("helpabout_btn", focus());
    }

    @Test
    public void rightSoftKeyShowsExitPromptWhichRightSoftKeyHidesAndLeftSoftKeyEndsTheMidlet() {
        Widget prompt = Emulator.widget("exitprompt");
        String button = focus();
        // # shows the prompt and moves focus to it. # again starts the prompt's hide and returns
        // focus to the button held before.
        Emulator.key('#');
        assertTrue(prompt.visible && !prompt.hiding);
        assertEquals("exitprompt", focus());
        Emulator.key('#');
        assertTrue(prompt.hiding);
        assertEquals(button, focus());
        assertTrue(Emulator.waitForScene("main_nomg"));
        Emulator.key('#');
        assertTrue(prompt.visible && !prompt.hiding);
        Emulator.key('*');
        assertTrue(Emulator.waitFor(new Emulator.Check() {
            public boolean holds() {
                return MIDletBridge.getMIDletContext(SDKMIDlet.instance) == null;
            }
        }));
        // Once the MIDlet has ended, the frame counter no longer moves.
        long frames = app.frameTime;
        Emulator.sleep(300);
        assertEquals(frames, app.frameTime);
    }
}
