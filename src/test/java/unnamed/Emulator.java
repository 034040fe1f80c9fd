package unnamed;

import com.ea.sdk.SDKMIDlet;
import javax.microedition.lcdui.Display;
import org.junit.Assert;

// Starts the MIDlet once per test JVM in MicroEmulator's headless host, and drives it by key events.
final class Emulator {
    static GameCanvas canvas;
    static MathUtil app;

    interface Check {
        boolean holds();
    }

    /**
     * Starts the runtime only on the first call in this JVM. Later calls return the same app, so
     * all tests share one running game and each sees where the last one left it.
     */
    static MathUtil start() {
        if (app == null) {
            // With the system class loader the MIDlet's classes are the ones this code reads, so
            // SDKMIDlet.instance and the casts below reach the running game.
            org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "com.ea.sdk.SDKMIDlet",
                    "--propertiesjad", "target/t3.jad"});
            // The canvas can be current before its listener is set, and both are read below, so
            // the wait covers both.
            waitFor(new Check() {
                public boolean holds() {
                    return SDKMIDlet.instance != null && Display.getDisplay(SDKMIDlet.instance).getCurrent() instanceof GameCanvas
                            && ((GameCanvas) Display.getDisplay(SDKMIDlet.instance).getCurrent()).listener != null;
                }
            });
            canvas = (GameCanvas) Display.getDisplay(SDKMIDlet.instance).getCurrent();
            app = (MathUtil) canvas.listener;
        }
        return app;
    }

    // the main menu, reached as on a first start: English, the sound prompt answered with soundKey ('5' on, '#' off)
    static MathUtil toMainMenu(char soundKey) {
        start();
        // Launch mode 1 is the JVM's first start. Only then do the language screen and sound
        // prompt come; later calls go straight to the menu check.
        if (app.getLaunchMode() == 1) {
            Assert.assertTrue(waitForScene("language"));
            key('5');
            Assert.assertTrue(waitForScene("soundprompt"));
            key(soundKey);
        }
        Assert.assertTrue(waitForScene("main_nomg"));
        return app;
    }

    // first start, New Game, the story (told at a run's first New Game) skipped, the first mission rolled out
    static GameLevel rollOutFirstMission() {
        toMainMenu('5');
        key('5');
        Assert.assertTrue(waitFor(() -> on("story_intro") || on("hub")));
        // The story shows only at the run's first New Game, so either scene may come.
        if (on("story_intro")) key('5');
        Assert.assertTrue(waitForScene("hub"));
        key('5');
        Assert.assertTrue(waitForScene("ingame"));
        return app.currentLevel();
    }

    // a widget of the scene on top, and the text it shows
    static Widget widget(String name) {
        return (Widget) app.screen.currentScreen.widgetsByName.get(name);
    }

    static String shown(String name) {
        return String.valueOf(widget(name).text);
    }

    static boolean waitFor(Check check) {
        // Polls every 40 ms for up to 20 seconds. On timeout it returns false instead of failing,
        // so each caller asserts or goes on as it needs.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            try {
                if (check.holds()) return true;
            } catch (RuntimeException e) {
                // the game thread is changing what the check reads: look again
            }
            sleep(40);
        }
        return false;
    }

    // the scene on top, once the screens have settled
    static boolean waitForScene(final String name) {
        return waitFor(() -> on(name));
    }

    static boolean on(String name) {
        Panel p = app.screen.currentScreen;
        // Settled means the label matches, no next screen or scene load is pending, and the panel
        // is in phase 1.
        return p != null && name.equals(p.label) && app.screen.nextScreen == null && app.screen.sceneName == null && p.phase == 1;
    }

    // a phone key ('0'..'9', '*', '#') pressed and released
    static void key(char c) {
        // The pauses let the game thread act on the press, and then on the release, before the
        // next key comes.
        canvas.keyPressed(c);
        sleep(250);
        canvas.keyReleased(c);
        sleep(350);
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupt ends the test with an unchecked exception.
            throw new RuntimeException(e);
        }
    }
}
