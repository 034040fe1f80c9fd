package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelEventsTest {
    static MathUtil app;

    static GameLevel start(int n) {
        app = Emulator.start();
        if (app.getLaunchMode() == 1) {
            Emulator.waitForScene("language");
            Emulator.key('5');
            Emulator.waitForScene("soundprompt");
            Emulator.key('5');
        }
        assertTrue(Emulator.waitForScene("main_nomg"));
        app.startMission(n);
        assertTrue(Emulator.waitForScene("ingame"));
        return app.currentLevel();
    }

    static int px(GameLevel l) { return MathUtil.unscale(l.player.position.posX); }

    static void dump(GameLevel l, String tag) {
        System.out.println("## " + tag + " px=" + px(l) + " py=" + MathUtil.unscale(l.player.position.posY) + " cam=" + MathUtil.unscale(l.camera.posX)
            + " st=" + l.currentState + " retreat=" + l.retreating + " phase=" + l.attackPhase + " targets=" + l.targets.size()
            + " sprites=" + l.spriteList.size() + " hp=" + l.player.health + " scene=" + app.screen.currentScreen.label + " limit=" + MathUtil.unscale(l.limitPoint.posX));
    }

    static Object idx() {
        try {
            java.lang.reflect.Field f = DialogScene.class.getDeclaredField("index");
            f.setAccessible(true);
            return app.screen.currentScreen instanceof DialogScene ? f.get(app.screen.currentScreen) : "-";
        } catch (Exception e) { return e; }
    }

    static void put(GameLevel l, int x, int y) {
        l.player.position.posX = MathUtil.scale(x);
        l.player.position.posY = MathUtil.scale(y);
    }

    @Test
    public void explore() {
        for (int n : new int[] {3, 8}) {
        final GameLevel l = start(n);
        dump(l, "start" + n);
        put(l, 1040, 200);
        Emulator.sleep(500);
        dump(l, "teleported");
        for (int i = 0; i < 12; i++) {
            Emulator.canvas.keyPressed('6'); Emulator.sleep(300); Emulator.canvas.keyReleased('6'); Emulator.sleep(100);
            dump(l, "walk" + i + " dialog=" + l.dialogId + " boss=" + l.bossSprite);
            if (l.currentState == 3) break;
        }
        for (int i = 0; i < 8; i++) { Emulator.key('5'); dump(l, "five" + i + " sub=" + l.subState + " camMoving=" + l.camera.moving + " idx=" + idx() + " next=" + l.nextScroll); }
        if (l.bossSprite != null) {
          for (int i = 0; i < 30; i++) { Emulator.key('5'); dump(l, "fight" + i + " boss hp=" + l.bossSprite.health + " bpos=" + MathUtil.unscale(l.bossSprite.position.posX) + " active=" + l.bossActive); }
        }
        Emulator.key('#');
        dump(l, "hash");
        Emulator.key('#');
        Emulator.waitForScene("pause");
        Emulator.key('2'); Emulator.key('5'); Emulator.key('5');
        Emulator.waitForScene("main_nomg");
        }
    }
}
