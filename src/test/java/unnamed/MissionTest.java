package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// New game, story, mission hub and roll out, as a user goes from the main menu (the methods run in name order).
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MissionTest {
    static String text(int id) {
        return TextLoader.get(id, null).toString();
    }

    static void keys(String keys) {
        for (int i = 0; i < keys.length(); i++) Emulator.key(keys.charAt(i));
    }

    // the hub shows this area and mission
    static void assertHub(int area, int mission, int description) {
        assertEquals(text(area), Emulator.shown("AREA VARIABLE"));
        assertEquals(text(mission), Emulator.shown("Mission Name variable"));
        if (description > 0) assertEquals(text(description), Emulator.shown("Mission Description Variable"));
    }

    @Test
    public void a_newGameTellsTheStoryThenTheHubKeepsToTheOneMissionOpen() {
        // Passing '5' to the first-start prompt leaves sound on. The next '5' starts a new game.
        MathUtil app = Emulator.toMainMenu('5');
        Emulator.key('5');
        assertTrue(Emulator.waitForScene("story_intro"));
        final Widget box = Emulator.widget("textbox");
        final int top = box.layoutY;
        // The text box must scroll more than 30 px up before the story is skipped.
        assertTrue(Emulator.waitFor(new Emulator.Check() {
            public boolean holds() {
                return box.layoutY < top - 30;
            }
        }));
        Emulator.key('5');
        assertTrue(Emulator.waitForScene("hub"));
        assertHub(37, 46, 47);
        // no progress yet: neither the area nor the mission moves
        keys("64868");
        assertHub(37, 46, 47);
        Emulator.key('#');
        assertTrue(Emulator.waitForScene("main_nomg"));
    }

    @Test
    public void b_withProgressNewGameOpensTheHubWhereAMissionIsChosenAndRolledOut() {
        final MathUtil app = Emulator.start();
        // The level is set before '5' is pressed, so the hub opens on the furthest of missions 0
        // to 4.
        app.progress.level = 4; // missions 0..4 open, as a saved game has it
        Emulator.key('5');
        assertTrue(Emulator.waitForScene("hub"));
        assertHub(238, 240, 55);
        // 6 stops at the last open area; 4 goes back an area to its first mission; 6 on the mission row stops at its end
        keys("64");
        assertHub(96, 92, 93);
        keys("866");
        assertHub(96, 94, 95);
        Emulator.key('5');
        assertTrue(Emulator.waitForScene("level_intro"));
        GameLevel level = app.currentLevel();
        // Going back one area and then right along its missions lands on level index 3. Text 94 is
        // both the hub's mission name and the intro's level line.
        assertEquals(3, level.levelIndex);
        assertEquals(text(68), Emulator.shown("GET READY!"));
        assertEquals(text(94), Emulator.shown("LEVEL x"));
        assertTrue(Emulator.waitForScene("ingame"));
        // State 2 is the playing state. PlayLevelTest loops while it holds.
        assertEquals(2, level.currentState);
        assertNotNull(level.getPlayer());
        assertTrue(level.spriteList.contains(level.getPlayer()));
        assertEquals(level.getPlayer().maxHealth, level.getPlayer().health);
    }
}
