/*
 * Checks the fixed-point angle and distance helpers, where a full turn is 256 units.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameCoreTest {
    @Test
    public void aQuarterTurnAndARightAngleInFixedPoint() {
        // 0 points right, 64 down (the screen's y grows downwards)
        MovingPoint origin = new MovingPoint(10, 10);
        assertEquals(0, Game.angleBetween(origin, new MovingPoint(30, 10)));
        assertEquals(64, Game.angleBetween(origin, new MovingPoint(10, 30)));
        assertEquals(128, Game.angleBetween(origin, new MovingPoint(-10, 10)));
        assertEquals(192, Game.angleBetween(origin, new MovingPoint(10, -10)));
        // The offset (3, 4) makes a 3-4-5 triangle, so the distance is 5, returned scaled.
        assertEquals(MathUtil.scale(5), Game.distance(origin, new MovingPoint(13, 14)));
    }
}
