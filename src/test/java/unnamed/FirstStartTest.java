package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FirstStartTest {
    @Test
    public void firstStartGoesThroughLanguageFrontEndAndSoundPromptToTheMainMenu() {
        MathUtil app = Emulator.start();
        assertTrue(Emulator.waitForScene("language"));
        assertEquals(1, app.getLaunchMode());
        Emulator.key('8');
        Emulator.key('5');
        assertTrue(Emulator.waitForScene("frontend"));
        assertTrue(Emulator.waitForScene("soundprompt"));
        Emulator.key('5');
        assertTrue(Emulator.waitForScene("main_nomg"));
        assertEquals(2, app.getState());
    }
}
