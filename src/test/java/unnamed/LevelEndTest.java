package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// The end of a level as the player reaches it: outro, score screen, high score and next mission kept in the record store.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelEndTest {
    // the player steps onto the level end
    static void reachLevelEnd(GameLevel level) {
        Vector triggers = level.levelData.triggerObjects;
        for (int i = 0; i < triggers.size(); i++) {
            LevelObject end = (LevelObject) triggers.elementAt(i);
            // The player is set 8 units inside the level end's box corner; if there are several
            // level ends, the last one wins.
            if (end.behavior == 18) {
                level.getPlayer().position.posX = end.position.posX + end.offsetX + MathUtil.scale(8);
                level.getPlayer().position.posY = end.position.posY + end.offsetY + MathUtil.scale(8);
            }
        }
        assertTrue(Emulator.waitForScene("level_outro"));
        assertEquals(MissionTest.text(53), Emulator.shown("COMPLETE!"));
        assertTrue(Emulator.waitForScene("levelend"));
    }

    @Test
    public void a_reachingTheLevelEndScoresSavesAndOpensTheNextMission() {
        final MathUtil app = Emulator.start();
        reachLevelEnd(Emulator.rollOutFirstMission());
        // what a restart of the game reads back
        final ProgressStore stored = new ProgressStore(app);
        assertTrue(stored.load());
        assertEquals(1, stored.level);
        assertTrue(stored.table[0][0] > 0);
        assertEquals(0, stored.table[1][0]);
        // the screen counts up to the total kept in the table (5 ends the count)
        final String total = String.valueOf(stored.table[0][0]);
        // The screen starts below the total and counts up; '5' ends the count at the full total.
        assertTrue(Integer.parseInt(Emulator.shown("Total PTS")) < stored.table[0][0]);
        Emulator.key('5');
        assertTrue(Emulator.waitFor(new Emulator.Check() {
            public boolean holds() {
                return Emulator.shown("Total PTS").equals(total);
            }
        }));
        // '5' brings the shop prompt, and '5' again the hub, with the level released.
        Emulator.key('5');
        assertTrue(Emulator.waitFor(new Emulator.Check() {
            public boolean holds() {
                return Emulator.widget("shopprompt").visible;
            }
        }));
        Emulator.key('5');
        assertTrue(Emulator.waitForScene("hub"));
        assertNull(app.currentLevel());
        MissionTest.assertHub(37, 50, 51);
    }
}
