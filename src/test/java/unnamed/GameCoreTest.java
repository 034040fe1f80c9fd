package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameCoreTest {
    @Test
    public void aQuarterTurnAndARightAngleInFixedPoint() {
        assertEquals(256, MathUtil.sinAngle(64));
        assertEquals(0, MathUtil.cosAngle(64));
        assertEquals(256, MathUtil.cosAngle(0));
        assertEquals(-256, MathUtil.sinAngle(192));
        assertEquals(-256, MathUtil.cellSpan(128));
        assertEquals(64, MathUtil.sineOf(64));
        // 0 points right, 64 down (the screen's y grows downwards)
        MovingPoint origin = new MovingPoint(10, 10);
        assertEquals(0, Game.angleBetween(origin, new MovingPoint(30, 10)));
        assertEquals(64, Game.angleBetween(origin, new MovingPoint(10, 30)));
        assertEquals(128, Game.angleBetween(origin, new MovingPoint(-10, 10)));
        assertEquals(192, Game.angleBetween(origin, new MovingPoint(10, -10)));
        assertEquals(MathUtil.scale(5), Game.distance(origin, new MovingPoint(13, 14)));
        assertEquals(5, MathUtil.sqrt(25));
    }

    @Test
    public void pixelsAndFixedPointRoundTrip() {
        assertEquals(768, MathUtil.toFixed(3));
        assertEquals(-7, MathUtil.unscale(MathUtil.scale(-7)));
        assertEquals(3, MathUtil.toPixels(MathUtil.toFixed(3) + 255));
        assertEquals(3, MathUtil.scale((long) MathUtil.toFixed(3)));
        // 2 px * 1.5 = 3 px
        assertEquals(MathUtil.toFixed(3), MathUtil.scale(MathUtil.toFixed(2), 384));
        assertEquals(12L, Game.abs(Game.abs(12)));
    }

    @Test
    public void stateGoesFromStartUpToMenusToGameAndBack() {
        final MathUtil app = Emulator.start();
        assertTrue(Emulator.waitForScene("language"));
        Emulator.key('5');
        assertTrue(Emulator.waitForScene("soundprompt"));
        assertEquals(1, app.getState());
        Emulator.key('5');
        assertTrue(Emulator.waitForScene("main_nomg"));
        assertEquals(2, app.getState());
        assertEquals(0, app.getLaunchMode());
        // a second start finds the language saved: no first-start screens
        MathUtil again = new MathUtil(Emulator.canvas);
        again.init();
        assertEquals(0, again.getLaunchMode());

        // new game: the story (skipped), the hub, roll out
        Emulator.key('5');
        assertTrue(Emulator.waitForScene("story_intro"));
        Emulator.key('*');
        assertTrue(Emulator.waitForScene("hub"));
        Emulator.key('5');
        assertTrue(Emulator.waitForScene("ingame"));
        assertEquals(3, app.getState());
        // the phone's back key pauses; quit, yes
        Emulator.canvas.keyPressed(-8);
        Emulator.canvas.keyReleased(-8);
        assertTrue(Emulator.waitForScene("pause"));
        Emulator.key('2');
        Emulator.key('5');
        Emulator.key('5');
        assertTrue(Emulator.waitForScene("main_nomg"));
        assertEquals(2, app.getState());
    }
}
