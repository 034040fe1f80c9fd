package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.ea.sdk.SDKMIDlet;
import java.lang.reflect.Field;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayLevelTest {
    /**
     * The 150 ms pause after the release lets the game handle it before the next key.
     */
    static void hold(char c, int ms) {
        Emulator.canvas.keyPressed(c);
        Emulator.sleep(ms);
        Emulator.canvas.keyReleased(c);
        Emulator.sleep(150);
    }

    static int px(GameLevel l) {
        // Positions are kept scaled, and unscale turns them into pixels.
        return MathUtil.unscale(l.player.position.posX);
    }

    // walks right to a pixel column; the tutorial box on the way is dismissed with 5
    static void walkTo(GameLevel l, int x) {
        // At most 40 steps are taken. A column that is never reached fails the caller's assert.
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
        // The player attacks at most ten times, stopping once the enemy's health drops.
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
        // The '2' key moves to the quit entry. The first '5' opens the prompt and the second
        // confirms it.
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
        // The player walks until the tutorial marker stops the level, giving up after 20 steps.
        for (int i = 0; i < 20 && !l.tutorialPending; i++) hold('6', 250);
        assertTrue(l.tutorialPending);
        int x = px(l);
        // While the tutorial is pending, a 400 ms walk must leave the player where he is.
        hold('6', 400);
        assertEquals("the tutorial holds the player", x, px(l));
        Emulator.key('5');
        assertFalse(l.tutorialPending);
        Emulator.key('5');
        assertEquals("a later select is harmless", 2, l.currentState);
        assertEquals("ingame", Emulator.app.screen.currentScreen.label);

        walkTo(l, 225);
        final Actor crate = (Actor) l.levelData.levelObjects.elementAt(0);
        // The crate's behavior is 3 while whole and 4 once broken into energon.
        assertEquals(3, crate.behavior);
        for (int i = 0; i < 10 && crate.behavior == 3; i++) Emulator.key('5');
        assertTrue("the crate broke into energon", Emulator.waitFor(new Emulator.Check() {
            public boolean holds() {
                return crate.behavior == 4;
            }
        }));
        int energon = Emulator.app.progress.score;
        // The test waits for scrollY to return to 0 before walking on. A timeout here is not
        // checked.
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
        // A rebuilt level puts the player back at pixel 40.
        assertEquals(40, px(Emulator.app.currentLevel()));
    }

    // the player walks on the ground: 8 holds him at its bottom, 2 at the horizon, both in the view; walking right
    // at the horizon's height reaches the level end
    @Test
    public void c_theGroundHoldsThePlayerAndWalkingRightAtItsTopReachesTheLevelEnd() {
        final GameLevel l = LevelEventsTest.start(0);
        // After four seconds of '8', the player's bottom edge must rest on the scaled map height.
        hold('8', 4000);
        assertEquals(MathUtil.scale(l.mapHeight), l.player.bottomEdge());
        assertTrue(l.player.position.posY < l.camera.posY + l.frameH);
        hold('2', 5000);
        // After '2', the player's foot line, posY plus offsetY, must sit on the scaled horizon.
        assertEquals(MathUtil.scale(l.horizon), l.player.position.posY + l.player.offsetY);
        assertTrue(l.player.position.posY > l.camera.posY);
        LevelEventsTest.put(l, 1100, MathUtil.unscale(l.player.position.posY));
        for (int i = 0; i < 20 && l.currentState == 2; i++) hold('6', 250);
        assertTrue(Emulator.waitForScene("level_outro"));
    }

    static void set(Object o, String field, Object value) throws Exception {
        // getDeclaredField finds only fields declared on the object's own class, not inherited
        // ones. setAccessible lets private fields be written.
        Field f = o.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(o, value);
    }

    // a creature of a kind at the player, aimed at him as spawnEnemy does, set into a state of its own (loop held)
    static Creature creature(GameLevel l, int kind, int state) throws Exception {
        LevelObject def = dreadbot(l);
        // Every creature here is built from the dreadbot definition, whatever its kind.
        Creature c = new Creature(l, def, 0, 0, kind);
        c.health = c.maxHealth = 40;
        c.update();
        c.position.copyFrom(l.player.position);
        c.target = l.player;
        set(c, "aiState", Integer.valueOf(state));
        return c;
    }

    static LevelObject dreadbot(GameLevel l) {
        // The loop has no bound. Without a behavior-25 object, Vector.elementAt throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; ; i++) {
            LevelObject o = (LevelObject) l.levelData.enemyObjects.elementAt(i);
            if (o.behavior == 25) return o;
        }
    }

    // strikes the player takes while a creature's attack frame lasts several ticks; he is ready again after each
    static int strikes(GameLevel l, Creature c) {
        int hits = 0;
        // Three ticks run on the same attack frame, and only one may hurt the player. Resetting
        // scrollY after each tick makes him ready again, so a second hit is not blocked by his own
        // state.
        for (int i = 0; i < 3; i++) {
            int before = l.player.health;
            c.tick(0);
            if (l.player.health < before) hits++;
            l.player.scrollY = 0;
        }
        return hits;
    }

    // an attack hits once, a standard dreadbot's and a charging one's; a dancing one steps towards its goal; the
    // charging kind felled by the player counts as an enemy beaten
    @Test
    public void d_anAttackHitsOnceADanceReachesItsGoalAFelledChargerCounts() throws Exception {
        GameLevel l = LevelEventsTest.start(0);
        // Pausing the loop means only these ticks move the creatures. A frameDelta of 1 makes each
        // tick one step.
        SDKMIDlet.instance.paused = true;
        Emulator.sleep(300);
        try {
            l.frameDelta = 1;
            Creature c = creature(l, 1, 4);
            c.animator.play(5, 1, -1);
            c.animator.frameIndex = 1;
            // Frame 34 is the attack frame the strikes are counted on.
            assertEquals(34, c.animator.getFrame());
            assertEquals(1, strikes(l, c));
            c = creature(l, 10, 4);
            c.animator.play(5, 1, -1);
            assertEquals(1, strikes(l, c));

            c = creature(l, 10, 11);
            // The goal is one screen width to the right at the same height, so a single tick must
            // move the creature's offset right.
            MovingPoint goal = new MovingPoint(0, 0);
            goal.posX = c.position.posX + l.frameW;
            goal.posY = c.position.posY;
            set(c, "wanderTarget", goal);
            c.tick(0);
            assertTrue("towards the goal", c.offset.posX > 0);

            int kills = l.stats.kills;
            c.health = 1;
            // With health 1 and comboStep 1, a single touch fells the charger.
            l.player.comboStep = 1;
            c.onTouch(l.player);
            assertEquals(0, c.health);
            assertEquals(kills + 1, l.stats.kills);
        } finally {
            SDKMIDlet.instance.paused = false;
        }
    }

    // the world ticks and hits what is within half a screen of the view across, a quarter up and down
    @Test
    public void e_nearTheScreenIsHalfAScreenBesideTheView() {
        GameLevel l = LevelEventsTest.start(0);
        SDKMIDlet.instance.paused = true;
        Sprite s = dreadbot(l);
        MovingPoint cam = new MovingPoint(0, 0);
        // Worked example with frameW 240 and hitW 20: a sprite at x 340 is near the screen, and
        // one at x 500 is not. Below the view, the limit is a quarter of frameH plus hitH.
        s.position.posY = cam.posY + (l.frameH >> 1);
        s.position.posX = cam.posX + l.frameW + (l.frameW >> 1) - s.hitW;
        assertTrue(s.nearScreen(cam));
        s.position.posX = cam.posX + 2 * l.frameW + s.hitW;
        assertFalse(s.nearScreen(cam));
        s.position.posX = cam.posX + (l.frameW >> 1);
        s.position.posY = cam.posY + l.frameH + (l.frameH >> 2) + s.hitH + 1;
        assertFalse(s.nearScreen(cam));
        SDKMIDlet.instance.paused = false;
    }
}
