package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayLevelTest {
    static void hold(char c, int ms) {
        Emulator.canvas.keyPressed(c);
        Emulator.sleep(ms);
        Emulator.canvas.keyReleased(c);
        Emulator.sleep(150);
    }

    static int px(GameLevel l) {
        return MathUtil.unscale(l.player.position.posX);
    }

    // walks right to a pixel column; the tutorial box on the way is dismissed with 5
    static void walkTo(GameLevel l, int x) {
        for (int i = 0; i < 40 && px(l) < x; i++) {
            if (l.tutorialPending) Emulator.key('5');
            else hold('6', 250);
        }
    }

    @Test
    public void a_playerMovesAndHitsAnEnemyThenPauseResumesAndQuits() {
        final GameLevel l = Emulator.rollOutFirstMission();
        int startX = px(l);
        walkTo(l, 380);
        assertTrue(px(l) >= 380);
        assertTrue("the camera follows", l.camera.posX > 0);
        final Sprite enemy = (Sprite) l.spriteList.elementAt(0);
        assertTrue(enemy instanceof Creature && startX < 380);
        for (int i = 0; i < 10 && enemy.health == enemy.maxHealth; i++) Emulator.key('5');
        assertTrue("an enemy took a hit", enemy.health < enemy.maxHealth);

        Emulator.key('#');
        assertTrue(Emulator.waitForScene("pause"));
        assertTrue(l.paused);
        Emulator.key('5');
        assertTrue(Emulator.waitForScene("ingame"));
        assertFalse(l.paused);
        // the phone's back key pauses too
        Emulator.canvas.keyPressed(-8);
        Emulator.canvas.keyReleased(-8);
        assertTrue(Emulator.waitForScene("pause"));
        Emulator.key('2');
        Emulator.key('5');
        assertTrue(Emulator.widget("quitprompt").visible);
        Emulator.key('5');
        assertTrue(Emulator.waitForScene("main_nomg"));
        assertEquals(2, Emulator.app.getState());
        assertEquals(null, Emulator.app.currentLevel());
    }

    // the tutorial marker holds the level until 5; the crate breaks into energon that is collected;
    // restart from the pause menu asks, then builds the level anew
    @Test
    public void b_tutorialCrateEnergonAndRestart() {
        final GameLevel l = Emulator.rollOutFirstMission();
        for (int i = 0; i < 20 && !l.tutorialPending; i++) hold('6', 250);
        assertTrue(l.tutorialPending);
        int x = px(l);
        hold('6', 400);
        assertEquals("the tutorial holds the player", x, px(l));
        Emulator.key('5');
        assertFalse(l.tutorialPending);
        Emulator.key('5');
        assertEquals("a later select is harmless", 2, l.currentState);
        assertEquals("ingame", Emulator.app.screen.currentScreen.label);

        walkTo(l, 225);
        final Actor crate = (Actor) l.levelData.levelObjects.elementAt(0);
        assertEquals(3, crate.behavior);
        for (int i = 0; i < 10 && crate.behavior == 3; i++) Emulator.key('5');
        assertTrue("the crate broke into energon", Emulator.waitFor(new Emulator.Check() {
            public boolean holds() {
                return crate.behavior == 4;
            }
        }));
        int energon = Emulator.app.progress.score;
        Emulator.waitFor(new Emulator.Check() {
            public boolean holds() {
                return l.player.scrollY == 0;
            }
        });
        walkTo(l, 290);
        assertTrue("touching it counts", Emulator.app.progress.score == energon + 1 && crate.isDone());

        Emulator.key('#');
        assertTrue(Emulator.waitForScene("pause"));
        Emulator.key('8');
        Emulator.key('5');
        assertTrue(Emulator.widget("restartprompt").visible);
        Emulator.key('5');
        assertTrue(Emulator.waitForScene("ingame"));
        assertNotSame(l, Emulator.app.currentLevel());
        assertEquals(40, px(Emulator.app.currentLevel()));
    }

    // the player walks on the ground: 8 holds him at its bottom, 2 at the horizon, both in the view; walking right
    // at the horizon's height reaches the level end
    @Test
    public void c_theGroundHoldsThePlayerAndWalkingRightAtItsTopReachesTheLevelEnd() {
        final GameLevel l = LevelEventsTest.start(0);
        hold('8', 4000);
        assertEquals(MathUtil.scale(l.mapHeight), l.player.bottomEdge());
        assertTrue(l.player.position.posY < l.camera.posY + l.frameH);
        hold('2', 5000);
        assertEquals(MathUtil.scale(l.horizon), l.player.position.posY + l.player.offsetY);
        assertTrue(l.player.position.posY > l.camera.posY);
        LevelEventsTest.put(l, 1100, MathUtil.unscale(l.player.position.posY));
        for (int i = 0; i < 20 && l.currentState == 2; i++) hold('6', 250);
        assertTrue(Emulator.waitForScene("level_outro"));
    }
}
