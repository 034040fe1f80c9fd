/*
 * Kills the player beside an enemy twice in one run. The first Game Over is answered with 5 and
 * must restore the level in play; the second is answered with # and must leave for the hub.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The player's life runs out: Game Over, then Retry or back to the hub.
public class GameOverTest {
    // the player, nearly spent, stands before an enemy that strikes it down
    static void dieAt(GameLevel level) {
        PlayerUnit player = level.getPlayer();
        for (int i = 0; i < level.spriteList.size(); i++) {
            Sprite foe = (Sprite) level.spriteList.elementAt(i);
            // A sprite of kind 1 with health left counts as a live enemy, and only the first one
            // found is used. If none is found, the wait for the game-over scene fails.
            if (foe.kind == 1 && foe.health > 0) {
                player.health = 1;
                // Health 1 and a spot 20 scaled units left of the foe, at its height, put the
                // player where a single hit from it ends the game.
                player.position.posX = foe.position.posX - MathUtil.scale(20);
                player.position.posY = foe.position.posY;
                break;
            }
        }
        assertTrue(Emulator.waitForScene("gameover"));
        assertEquals(MissionTest.text(66), Emulator.shown("GAME OVER"));
        assertEquals(MissionTest.text(149), Emulator.shown("Retry?"));
    }

    @Test
    public void gameOverRetriesTheLevelOrGoesBackToTheHub() {
        final MathUtil app = Emulator.start();
        final GameLevel level = Emulator.rollOutFirstMission();
        final PlayerUnit player = level.getPlayer();
        final MovingPoint start = new MovingPoint(0, 0);
        start.copyFrom(player.position);
        dieAt(level);
        Emulator.key('5');
        assertTrue(Emulator.waitForScene("ingame"));
        assertEquals(2, level.currentState);
        assertEquals(player.maxHealth, player.health);
        assertEquals(start.posX, player.position.posX);
        dieAt(level);
        Emulator.key('#');
        assertTrue(Emulator.waitForScene("hub"));
        assertEquals(2, app.getState());
        assertNull(app.currentLevel());
    }
}
