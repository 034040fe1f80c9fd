/*
 * Drives the app from a main menu reached once for the class (language chosen with 5). It checks
 * that the unlicensed menu is main_nomg with no moregames button, and that the moregames scene,
 * requested directly, runs as an active dialog and goes back to that menu on 5.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class MoreGamesTest {
    static MathUtil app;

    // first start in English with sound on
    @BeforeClass
    public static void toTheMainMenu() {
        app = Emulator.toMainMenu('5');
    }

    @Test
    public void licenceRefusesSoTheMenuHasNoMoreGames() {
        assertFalse(app.license.isLicensed());
        assertEquals("main_nomg", app.screen.mainScreenName());
        assertFalse(app.screen.currentScreen.widgetsByName.containsKey("moregames_btn"));
    }

    // behind the licence: the moregames scene opened directly
    @Test
    public void catalogueOpensOverTheMenuTakesKeysAndClosesBackToIt() {
        app.screen.requestScene("moregames");
        assertTrue(Emulator.waitForScene("moregames"));
        assertTrue(app.dialog.isActive());
        // While the catalogue is open the ticker reads -1; after closing, the test polls until it
        // reads 254 rather than checking once.
        assertEquals(-1, Ticker.getInstance().current);
        Emulator.key('5');
        assertTrue(Emulator.waitForScene("main_nomg"));
        assertFalse(app.dialog.isActive());
        assertTrue(Emulator.waitFor(new Emulator.Check() {
            public boolean holds() {
                return Ticker.getInstance().current == 254;
            }
        }));
    }
}
