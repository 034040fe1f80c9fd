package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// the first start runs first; the other tests go on from its main menu
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FirstStartTest {
    /**
     * Runs first by name. Launch mode 1 and the language screen come only on the JVM's first
     * start, so a rename that sorts another test ahead breaks this one.
     */
    @Test
    public void firstStartGoesThroughLanguageFrontEndAndSoundPromptToTheMainMenu() {
        MathUtil app = Emulator.start();
        assertTrue(Emulator.waitForScene("language"));
        assertEquals(1, app.getLaunchMode());
        // '8' moves the choice one down and '5' confirms it, picking French.
        Emulator.key('8');
        Emulator.key('5');
        assertTrue(Emulator.waitForScene("frontend"));
        assertTrue(Emulator.waitForScene("soundprompt"));
        Emulator.key('5');
        assertTrue(Emulator.waitForScene("main_nomg"));
        assertEquals(2, app.getState());
        // sound on: the menu music plays; the menu is in the language chosen (French)
        assertEquals(254, Ticker.getInstance().current);
        Widget play = (Widget) Emulator.widget("newgame_btn").children.elementAt(0);
        assertEquals("JOUER", play.text.toString());
    }

    @Test
    public void hidingTheGameStopsLoopAndMusicShowingItGoesOn() {
        final MathUtil app = Emulator.start();
        assertTrue(Emulator.waitForScene("main_nomg"));
        Emulator.canvas.hideNotify();
        // Lets a frame already under way finish before frameTime is sampled; after that it must
        // not change.
        Emulator.sleep(300);
        final long hidden = app.frameTime;
        Emulator.sleep(600);
        assertEquals(hidden, app.frameTime);
        // -1 while hidden; 254 returns after showNotify.
        assertEquals(-1, Ticker.getInstance().current);
        Emulator.canvas.showNotify();
        assertTrue(Emulator.waitFor(new Emulator.Check() {
            public boolean holds() {
                return app.frameTime > hidden;
            }
        }));
        assertEquals(254, Ticker.getInstance().current);
    }

    // what init() chooses on the next start: the saved language, and the front end instead of the language screen
    @Test
    public void secondStartOpensTheFrontEndInTheSavedLanguage() {
        Emulator.start();
        assertTrue(Emulator.waitForScene("main_nomg"));
        // Reset to 0 first, so French afterwards can only come from init() loading the saved
        // choice.
        TextLoader.setLanguage(0);
        // A second instance on the same canvas; Emulator.app stays the running one.
        MathUtil next = new MathUtil(Emulator.canvas);
        next.init();
        assertEquals(0, next.getLaunchMode());
        assertEquals("frontend", next.screen.sceneName);
        assertEquals("JOUER", TextLoader.get(125, null).toString());
    }
}
