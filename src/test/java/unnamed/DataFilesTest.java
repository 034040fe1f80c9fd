/*
 * Checks the generated resource data by running it through the game's own readers inside one
 * emulated MIDlet, which all tests share through the static `app` and `errors`. The @BeforeClass
 * method must run first: it starts the emulator, waits for the first menu, pauses the game loop
 * and turns the sound off, so only the test thread advances frames. Each load runs with System.err
 * redirected into `errors`, and the test then requires that nothing was printed. The three tests
 * cover levels, scenes and resource files, and the scene test loads a level itself if none is
 * loaded, so it can run in any order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ea.sdk.SDKMIDlet;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

// The generated data against its readers. The game loop waits meanwhile: the test thread loads as it would.
public class DataFilesTest {
    // the placement map of levels 0..9 (GameLevel.loadStage, stage 5)
    static final int[] MAPS = {88, 89, 110, 111, 119, 120, 126, 128, 129, 112};

    // per scene, the widgets its screen class looks up without asking first:
    // "a>b" b is a child of a, "^a" a has a parent, "a[0]" a has children
    static final String[][] SCENES = {
        {"main", "exit_prompt_text", "EXIT GAME?", "newgame_btn[0]", "exitprompt"},
        {"main_nomg", "exit_prompt_text", "EXIT GAME?", "newgame_btn[0]", "exitprompt"},
        {"options", "OPTIONS", "RESET GAME", "RESET GAME?", "reset_prompt_text", "SOUND", "VIBRATION", "sound_btn"},
        {"helpabout", "^fnt_sml", "HELP/ABOUT", "arrows", "textbox", "arrow_sm_l", "arrow_sm_r", "fillrect"},
        {"pause", "btn_resume", "PAUSED", "restart_text", "RESTART?", "QUIT", "quit_text"},
        {"ingame", "life-bar-mask", "deepcover-mask[0]", "boss_fill_mask[0]", "boss_fill_drain_mask", "life-bar", "life-fill",
            "deep-fill", "eng_ones", "eng_tens", "eng_hundreds", "boss_bar", "tutorial_box", "tutorial_text", "lsk>softkeys"},
        {"dialog", "top_box>text>fnt_sml", "bottom_box>text>fnt_sml", "narrator_box>text>fnt_sml"},
        {"hub", "higher_arrows>arrow_l>base", "higher_arrows>arrow_l>head", "higher_arrows>arrow_r>base", "higher_arrows>arrow_r>head",
            "lower_arrows>arrow_l>base", "lower_arrows>arrow_l>head", "lower_arrows>arrow_r>base", "lower_arrows>arrow_r>head",
            "WHEELJACK'S", "Select a Mission and roll out.", "MISSION HUB", "AREA VARIABLE", "Mission Name variable"},
        {"levelend", "desc col[0]", "LEVEL X-X CLEAR", "Enemies PTS", "Health PTS", "Destruction PTS", "Time PTS", "Energon PTS",
            "Boss PTS", "Total PTS", "[Boss] Bonus", "centerbox"},
        {"highscores", "arrows", "HIGH SCORES", "RESET SCORES?", "arrow_l>base", "arrow_l>head", "arrow_r>base", "arrow_r>head",
            "reset_scores_prompt", "Scores group 1>level mask>LEVEL NAME", "Scores group 1>scores",
            "Scores group 2>level mask>LEVEL NAME", "Scores group 2>scores"},
        {"story_intro", "^storyintro_text", "textbox"},
        {"language", "English", "Fran\u00e7ais", "ITALIANO", "DEUTSCH", "Espa\u00f1ol", "LANGUAGE", "btn_english"},
        {"soundprompt", "soundprompt_text", "SOUND"},
        {"gameover", "GAME OVER", "Retry?", "centerbox"},
        {"level_intro", "LEVEL x", "GET READY!", "COMPLETE!"},
        {"level_outro", "LEVEL x", "GET READY!", "COMPLETE!"},
        {"frontend"},
        {"moregames"}};

    static MathUtil app;
    /**
     * Collects whatever the readers print while System.err is redirected; it is only emptied by
     * reset(), so each check resets it before loading.
     */
    static ByteArrayOutputStream errors = new ByteArrayOutputStream();

    @BeforeClass
    public static void startAndHoldTheLoop() {
        app = Emulator.start();
        // Emulator.waitFor gives up after 20 seconds, so a MIDlet that never reaches this menu
        // fails here instead of hanging.
        assertTrue(Emulator.waitForScene("language"));
        // With the loop paused, frames advance only through app.tick() in load(), so the game
        // thread cannot read or change level state while a test is loading.
        SDKMIDlet.instance.paused = true;
        Emulator.sleep(300);
        // no music: this host has no sound device to complain about
        app.settings.soundOn = false;
    }

    // level n loaded as MathUtil does it: one stage (3..8) a frame, then its first scene; what the readers print as they swallow a fault is kept
    static GameLevel load(int n) {
        PrintStream err = System.err;
        // Autoflush is on, so each print reaches the buffer at once; the finally block restores
        // the real stream even when a load throws.
        System.setErr(new PrintStream(errors, true));
        try {
            app.startMission(n);
            // and the frames the level's first scene takes to come
            for (int frames = 0; app.stage() <= 8 || app.screen.sceneName != null && frames < 50; frames++) {
                app.tick(System.currentTimeMillis());
            }
        } finally {
            System.setErr(err);
        }
        return app.currentLevel();
    }

    static void assertNothingPrinted(String what) {
        // Any printed text at all, even a single stack trace line, fails the test, and the
        // assertion message shows what was printed.
        assertEquals(what, "", errors.toString());
    }

    @Test
    public void everyLevelLoadsWithAPlayerSpawnAndOneEnd() {
        for (int n = 0; n < MAPS.length; n++) {
            // Resetting per level means a failure message names only the level that printed.
            errors.reset();
            GameLevel level = load(n);
            assertNothingPrinted("level " + n);
            assertTrue("level " + n, level.currentState != 0);
            // the placements as GameLevel reads them, before it takes the spawn out
            PlacementMap map = new PlacementMap(level, MAPS[n], new MapData(MAPS[n]));
            assertNothingPrinted("map " + MAPS[n]);
            assertTrue("playerspawn of level " + n, count(map, 8) > 0);
            // != between two booleans is an exclusive or, so exactly one of behaviours 18 and 38
            // must be present. A map with both gives true != true, which is false, and the
            // assertion fails.
            assertTrue("a levelend or a boss's fall ends level " + n, count(map, 18) > 0 != count(map, 38) > 0);
        }
    }

    static int count(PlacementMap map, int behavior) {
        // A behaviour is counted wherever it appears, in any of these four lists.
        Vector[] lists = {map.topPlacements, map.enemyObjects, map.triggerObjects, map.levelObjects};
        int found = 0;
        for (int l = 0; l < lists.length; l++) {
            for (int i = 0; i < lists[l].size(); i++) {
                if (((LevelObject) lists[l].elementAt(i)).behavior == behavior) found++;
            }
        }
        return found;
    }

    @Test
    public void everySceneHasTheWidgetsItsScreenLooksUpAndTheirImages() {
        // This makes the scene test independent of which test JUnit happens to run first.
        if (app.currentLevel() == null) load(0);
        for (int s = 0; s < SCENES.length; s++) {
            String scene = SCENES[s][0];
            errors.reset();
            PrintStream err = System.err;
            System.setErr(new PrintStream(errors, true));
            Panel panel;
            try {
                panel = app.screen.loadScreen(scene);
            } finally {
                System.setErr(err);
            }
            assertNothingPrinted(scene);
            assertNotNull(scene, panel.children);
            for (int i = 1; i < SCENES[s].length; i++) {
                String path = SCENES[s][i];
                boolean child = path.endsWith("[0]"), parent = path.startsWith("^");
                // For example, "^fnt_sml" gives parent = true and names {"fnt_sml"}; "desc col[0]"
                // gives child = true and {"desc col"}; "top_box>text>fnt_sml" gives three names.
                String[] names = path.substring(parent ? 1 : 0, path.length() - (child ? 3 : 0)).split(">");
                Widget w = (Widget) panel.widgetsByName.get(names[0]);
                // The first name comes from the panel's widgetsByName and each later one from the
                // previous widget's properties. The walk stops at the first null, and the
                // assertion then reports the whole path.
                for (int k = 1; w != null && k < names.length; k++) w = (Widget) w.properties.get(names[k]);
                assertNotNull(scene + ": " + path, w);
                assertTrue(scene + ": " + path, !parent || w.parent != null);
                assertTrue(scene + ": " + path, !child || w.children.size() > 0);
            }
            for (int i = 0; i < panel.children.length; i++) assertImages(scene, panel.children[i]);
        }
    }

    // a widget of an image has it: png (0), png + pck (1, 5), font png + rff (2..4)
    static void assertImages(String scene, Widget w) {
        String what = scene + ": " + w.name + " (" + w.image + ")";
        if (w.type == 0) assertNotNull(what, w.content);
        if (w.type == 1 || w.type == 5) {
            // findResource answers a negative number for a missing name, so both files must exist.
            assertTrue(what, Game.findResource(w.image + ".png") >= 0 && Game.findResource(w.image + ".pck") >= 0);
        }
        if (w.type >= 2 && w.type <= 4) assertNotNull(what, w.textSource.value);
        for (int i = 0; i < w.children.size(); i++) assertImages(scene, (Widget) w.children.elementAt(i));
    }

    @Test
    public void everyResourceTheCodeLoadsIsBuilt() {
        String[] names = ResourceNames.resourceNames;
        for (int i = 0; i < names.length; i++) {
            // Files ending in .ai, pals.bin and hdr are not required to load.
            boolean loaded = !names[i].endsWith(".ai") && !names[i].equals("pals.bin") && !names[i].equals("hdr");
            if (names[i].endsWith(".placements.map")) {
                loaded = false;
                // A placements map is required only when its resource index is one of MAPS; for
                // example, index 88 is required.
                for (int m = 0; m < MAPS.length; m++) loaded |= MAPS[m] == i;
            }
            // loadBytes answers null only when the resource is missing or cannot be read, so this
            // assertion names the first missing file.
            if (loaded) assertTrue(names[i], ResourceLoader.loadBytes(i) != null);
        }
    }
}
