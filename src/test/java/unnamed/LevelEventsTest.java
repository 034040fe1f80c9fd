package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// What happens on the way through a level: the electric fence and its generator, the checkpoint, the enemy wave
// that holds the camera, the cinematic dialog and the boss bar.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelEventsTest {
    static MathUtil app;

    // level n started from the main menu, as the hub's rollout does
    static GameLevel start(int n) {
        app = Emulator.start();
        // With no level in play the main menu is reached first; a level in play is replaced
        // directly.
        if (app.currentLevel() == null) Emulator.toMainMenu('5');
        app.startMission(n);
        assertTrue(Emulator.waitForScene("ingame"));
        return app.currentLevel();
    }

    static void put(GameLevel l, int x, int y) {
        // Coordinates in whole units, scaled to the fixed-point position.
        l.player.position.posX = MathUtil.scale(x);
        l.player.position.posY = MathUtil.scale(y);
    }

    /**
     * The first placement with that behavior, or null if there is none.
     */
    static Actor placement(GameLevel l, int behavior) {
        for (int i = 0; i < l.levelData.levelObjects.size(); i++) {
            LevelObject o = (LevelObject) l.levelData.levelObjects.elementAt(i);
            if (o.behavior == behavior) return (Actor) o;
        }
        return null;
    }

    // level 0: the fence hurts until its generator is broken; the checkpoint passed is where Retry puts the player;
    // the enemy wall holds the camera until its waves are beaten, then the camera follows the player on
    @Test
    public void a_fenceCheckpointAndWave() {
        final GameLevel l = start(0);
        final Actor generator = placement(l, 1), shock = placement(l, 19);
        final int full = l.player.health;
        // On the fence, which must cost health before the generator is touched.
        put(l, 580, 200);
        assertTrue("the fence hurts", Emulator.waitFor(new Emulator.Check() {
            public boolean holds() {
                return l.player.health < full;
            }
        }));
        // the generator's discharge reaches the player too; it can be struck just after one
        final int hurt = l.player.health;
        // Near the generator, health must fall by at least a further generator.damage.
        put(l, 470, 200);
        assertTrue("the generator hurts", Emulator.waitFor(new Emulator.Check() {
            public boolean holds() {
                return l.player.health <= hurt - generator.damage;
            }
        }));
        // Health 1, so a single landed strike breaks it.
        generator.health = 1;
        // a discharge that hits the player first breaks off the strike: strike again
        for (int i = 0; i < 5 && generator.health > 0; i++) {
            Emulator.waitFor(new Emulator.Check() {
                public boolean holds() {
                    return l.player.scrollY == 0;
                }
            });
            l.player.facing = 0;
            put(l, 470, 200);
            Emulator.key('5');
        }
        assertTrue("the generator breaks and the fence goes off with it", Emulator.waitFor(new Emulator.Check() {
            public boolean holds() {
                return generator.isDone() && shock.isDone();
            }
        }));
        put(l, 610, 200);
        Emulator.sleep(300);
        // Passing x 610 moved the checkpoint beyond 580; Retry must put the player back at exactly
        // that x.
        final int checkpoint = l.limitPoint.posX;
        assertTrue(MathUtil.unscale(checkpoint) > 580);
        GameOverTest.dieAt(l);
        Emulator.key('5');
        assertTrue(Emulator.waitForScene("ingame"));
        assertEquals("retry starts at the checkpoint", checkpoint, l.player.position.posX);
        put(l, 790, 200);
        assertTrue("the wall starts the wave", Emulator.waitFor(new Emulator.Check() {
            public boolean holds() {
                // The wall sets retreating and brings enemies into targets.
                return l.retreating && l.targets.size() > 0;
            }
        }));
        // A second of walking right; the camera must stay short of 760.
        for (int i = 0; i < 4; i++) PlayLevelTest.hold('6', 250);
        final int held = l.camera.posX;
        assertTrue("the camera waits for the wave", MathUtil.unscale(held) < 760);
        // each enemy of the waves, worn down, is finished by the player's shot (at the enemy's depth)
        for (long end = System.currentTimeMillis() + 40000; l.retreating && System.currentTimeMillis() < end; ) {
            Sprite foe = l.targets.size() > 0 ? (Sprite) l.targets.elementAt(0) : null;
            if (foe == null) {
                Emulator.sleep(200);
                continue;
            }
            foe.health = 1;
            l.player.facing = 0;
            // 70 units to the foe's left at its depth, facing right, with '*' held for the shot.
            put(l, MathUtil.unscale(foe.position.posX) - 70, MathUtil.unscale(foe.position.posY));
            PlayLevelTest.hold('*', 700);
        }
        assertFalse("the waves are beaten", l.retreating);
        // Up to four seconds of walking, until the camera has passed the held point by 40 units.
        for (int i = 0; i < 16 && l.camera.posX <= held + MathUtil.scale(40); i++) PlayLevelTest.hold('6', 250);
        assertTrue("the camera goes on", l.camera.posX > held + MathUtil.scale(40));
    }

    // level 3: the cinematic trigger opens the dialog, 5 shows its next line (once the camera has panned), # ends it;
    // level 8: the trigger, struck at or walked into, brings Megatron and his dialog, then the boss bar shows and drains to his health
    @Test
    public void b_dialogAndBossBar() {
        final GameLevel l = start(3);
        put(l, 1040, 200);
        // Walks right until state 3 (the dialog) or ten tries.
        for (int i = 0; i < 10 && l.currentState != 3; i++) PlayLevelTest.hold('6', 250);
        assertTrue(Emulator.waitForScene("dialog"));
        // '5' shows the next line only after the pan, so a press before it would be lost.
        assertTrue(Emulator.waitFor(new Emulator.Check() {
            public boolean holds() {
                return !l.camera.moving;
            }
        }));
        assertTrue(Emulator.widget("bottom_box").visible && !Emulator.widget("top_box").visible);
        Emulator.key('5');
        // The lines alternate between the bottom and the top box.
        assertTrue("the next line", Emulator.widget("top_box").visible && !Emulator.widget("bottom_box").visible);
        Emulator.key('#');
        assertTrue(Emulator.waitForScene("ingame"));
        assertEquals(2, l.currentState);

        final GameLevel m = start(8);
        // a strike that reaches the trigger before the player steps on it leaves the trigger in place
        put(m, 1070, 200);
        m.player.facing = 0;
        Emulator.key('5');
        for (int i = 0; i < 10 && m.currentState != 3; i++) PlayLevelTest.hold('6', 250);
        assertTrue(Emulator.waitForScene("dialog"));
        final Chaser boss = m.bossSprite;
        assertTrue(boss instanceof StateActor);
        // '5' until the dialog ends, for up to ten lines.
        for (int i = 0; i < 10 && m.currentState == 3; i++) Emulator.key('5');
        assertTrue(Emulator.waitForScene("ingame"));
        final Widget bar = Emulator.widget("boss_bar"), fill = Emulator.widget("boss_fill_mask"), drain = Emulator.widget("boss_fill_drain_mask");
        assertTrue(bar.visible);
        final int width = fill.width;
        // The fill follows health exactly: 90% health gives 90% of the full width by integer
        // division, e.g. 100 pixels become 90.
        boss.health = boss.maxHealth * 9 / 10;
        assertTrue(Emulator.waitFor(new Emulator.Check() {
            public boolean holds() {
                return fill.width == width * 9 / 10;
            }
        }));
        assertTrue("the drain trails the fill", drain.width > fill.width);
        assertTrue("then catches up", Emulator.waitFor(new Emulator.Check() {
            public boolean holds() {
                return drain.width == fill.width;
            }
        }));
    }

    // level 8: Megatron's charge into the car stuns him there, where the player's strikes (5) reach him; his fall ends the
    // level (it has no level end to walk into), the score screen gives his bonus, the ending plays and the score is kept
    @Test
    public void c_megatronStunnedAtTheCarFallsToStrikes() {
        final GameLevel l = start(8);
        put(l, 1040, 200);
        for (int i = 0; i < 10 && l.currentState != 3; i++) PlayLevelTest.hold('6', 250);
        for (int i = 0; i < 10 && l.currentState == 3; i++) Emulator.key('5');
        final Chaser boss = l.bossSprite;
        // Health 1, so one strike while he is stunned ends the fight.
        boss.health = 1;
        // at the car's left, at his depth: he charges through the player into the car
        put(l, 810, MathUtil.unscale(boss.position.posY) - 32);
        // Up to a minute while the level stays in play (state 2).
        for (long end = System.currentTimeMillis() + 60000; l.currentState == 2 && System.currentTimeMillis() < end; ) {
            int dx = MathUtil.unscale(boss.position.posX) - PlayLevelTest.px(l);
            // Vertical gap between the two box centres, unscaled; beyond 5 units the player first
            // steps '8' or '2' toward him.
            int dy = MathUtil.unscale(boss.position.posY + boss.offsetY + boss.boxH / 2 - l.player.position.posY - l.player.offsetY - l.player.boxH / 2);
            if (Math.abs(dy) > 5) PlayLevelTest.hold(dy > 0 ? '8' : '2', 60);
            else if (MathUtil.unscale(boss.position.posX) > 970) Emulator.sleep(100); // not at the car (860..924) yet
            else if (Math.abs(dx) > 60) PlayLevelTest.hold(dx > 0 ? '6' : '4', 150);
            else {
                // A short step turns the player toward him when facing away; facing 0 is toward
                // greater x.
                if ((l.player.facing == 0) != (dx > 0)) PlayLevelTest.hold(dx > 0 ? '6' : '4', 40);
                Emulator.key('5');
            }
        }
        // His fall ends the level, as it has no level end to walk into.
        assertEquals(0, boss.health);
        assertTrue(Emulator.waitForScene("levelend"));
        assertEquals(MissionTest.text(24), Emulator.shown("[Boss] Bonus"));
        Emulator.key('5');
        // Two '5's pass the score screen into the ending, level 9.
        Emulator.key('5');
        // the ending: its story pans the camera to the lander, # skips it, then the main menu comes
        assertTrue(Emulator.waitForScene("dialog"));
        final GameLevel ending = app.currentLevel();
        assertEquals(9, ending.levelIndex);
        // '5' starts the story's pan, and '#' must skip it while the camera is moving.
        Emulator.key('5');
        assertTrue(Emulator.waitFor(new Emulator.Check() {
            public boolean holds() {
                return ending.camera.moving;
            }
        }));
        Emulator.key('#');
        assertTrue(Emulator.waitForScene("main_nomg"));
        assertNull(app.currentLevel());
        ProgressStore stored = new ProgressStore(app);
        assertTrue(stored.load());
        assertTrue(stored.table[8][0] > 0);
    }
}
