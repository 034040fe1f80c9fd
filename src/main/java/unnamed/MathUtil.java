package unnamed;

import com.ea.sdk.SDKMIDlet;

import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;

// The application object (GameListener of the canvas), and the game's static helpers:
// fixed-point numbers with 8 fraction bits (256 = 1 pixel) and angles of 0..255 a turn.
public final class MathUtil implements GameListener {

    /**
     * One generator for the whole game, shared by every randomInt call.
     */
    private static final Random rng = new Random();

    // sin(2*pi*i/256) * 256, i = 0..64 (a quarter turn)
    private static final short[] SINE = {
        0, 6, 13, 19, 25, 31, 38, 44, 50, 56, 62, 68, 74, 80, 86, 92,
        98, 104, 109, 115, 121, 126, 132, 137, 142, 147, 152, 157, 162, 167, 172, 177,
        181, 185, 190, 194, 198, 202, 206, 209, 213, 216, 220, 223, 226, 229, 231, 234,
        237, 239, 241, 243, 245, 247, 248, 250, 251, 252, 253, 254, 255, 255, 256, 256, 256};

    // ---- fixed point: pixel -> fixed ----
    public static int scale(int pixels) { return pixels << 8; }
    public static int toFixed(int pixels) { return scale(pixels); }
    public static int toCellY(int pixels) { return scale(pixels); }
    public static int roundUp(int pixels) { return scale(pixels); }

    // ---- fixed point: fixed -> pixel ----
    public static int unscale(int fixed) { return fixed >> 8; }
    /**
     * For a product already held in a long: the shift comes before the cast, so only the pixel
     * part has to fit an int.
     */
    public static int scale(long fixed) { return (int) (fixed >> 8); }
    public static int fromFixed(int fixed) { return unscale(fixed); }
    public static int toCellX(int fixed) { return unscale(fixed); }
    public static int toInt(int fixed) { return unscale(fixed); }
    public static int snap(int fixed) { return unscale(fixed); }
    public static int toPixels(int fixed) { return unscale(fixed); }
    public static int toPixelCoord(int fixed) { return unscale(fixed); }
    public static int rescale(int fixed) { return unscale(fixed); }

    // ---- fixed point products: a * b >> 8 ----
    public static int scale(int a, int b) { return (int) ((long) a * b >> 8); }
    public static int scaleDelta(int a, int b) { return scale(a, b); }
    public static int addScaled(int a, int b) { return scale(a, b); }

    // ---- angles: 0..255 a turn ----
    public static int sinAngle(int angle) {
        // Any angle wraps into one turn, negatives too: -1 becomes 255, and 300 becomes 44.
        angle &= 255;
        // The table holds one quarter turn and the other three mirror it. Angle 100 reads SINE[28]
        // = 162, and angle 200 reads -SINE[56] = -251.
        if (angle <= 64) return SINE[angle];
        if (angle <= 128) return SINE[128 - angle];
        if (angle <= 192) return -SINE[angle - 128];
        return -SINE[256 - angle];
    }
    /**
     * Cosine is the sine a quarter turn ahead: cosAngle(0) reads sinAngle(64) = 256.
     */
    public static int cosAngle(int angle) { return sinAngle(angle + 64); }
    public static int cellGap(int angle) { return sinAngle(angle); }
    public static int cellSpan(int angle) { return cosAngle(angle); }
    // sine of a 0..255 angle, x64
    public static int sineOf(int angle) { return sinAngle(angle) >> 2; }

    /**
     * Floor of the square root, built two bits at a time from the highest power of four an int
     * holds. sqrt(15) = 3 and sqrt(16) = 4; zero and negatives give 0.
     */
    public static int sqrt(int value) {
        if (value <= 0) return 0;
        int root = 0;
        for (int bit = 1 << 30; bit > 0; bit >>= 2) {
            if (value >= root + bit) {
                value -= root + bit;
                root = (root >> 1) + bit;
            } else {
                root >>= 1;
            }
        }
        return root;
    }

    // start of the 16-pixel tile holding a coordinate
    public static int floorToTile(int pixel) { return pixel & ~15; }

    // a random number in lo..hi-1
    public static int randomInt(int lo, int hi) { return hi <= lo ? lo : lo + (rng.nextInt() & 0x7fffffff) % (hi - lo); }

    // ---- data readers ----
    public static int readInt(DataInputStream in) { return SceneManager.readVarInt(in); }
    public static int readCount(DataInputStream in) { return SceneManager.readVarInt(in); }

    // ---- resources ----
    public static int assetIndex(String name) { return Game.findResource(name); }
    public static int resolvePath(String name) { return Game.findResource(name); }
    public static ImageWrapper loadImage(int index) { return ResourceLoader.loadImage(index); }

    // clips the painter to a rectangle
    public static void applyMask(Painter painter, int x, int y, int w, int h) { painter.setClip(x, y, w, h); }

    // ---- the application object: menus, settings, progress, sound and the level played ----

    // music of levels 0..9 (by their area: chernobyl, moon, washington, chicago; the ending on the highway)
    private static final int[] LEVEL_MUSIC = {251, 251, 255, 255, 256, 256, 252, 252, 252, 253};

    public GameScreen screen;
    public SaveData settings;
    public ProgressStore progress;
    public PositionTracker tracker;
    public License license;
    public MoreGames dialog;
    // saved progress was found at start (a returning player): the front end shows its team art
    public boolean isHinted;
    // where the story text starts scrolling (pixels below its box's top)
    public int storyOffset;
    public int screenWidth, screenHeight;
    // length of this frame (ms) and the game clock: the time the game has run (ms)
    public int time;
    public long frameTime;

    private GameLevel level;
    // 1 first run (start-up screens), 2 menus, 3 in game
    private int state;
    private int launchMode;
    private int mode;
    private int nextState;
    // load stage of the level (3..8), 9 once loaded
    private int stage;
    /**
     * Set once the finished level is scored, so a level that stays in state 7 for many frames is
     * recorded only once.
     */
    private boolean recorded;
    // the looping tune to keep playing, -1 for none
    private int music = -1;
    /**
     * 0 after resetClock, so the next frame counts as 0 ms.
     */
    private long lastTick;
    // the loop comes back once a one-shot tune or the catalogue is over
    private boolean resume;

    public MathUtil(GameCanvas canvas) {
        screenWidth = canvas.getWidth();
        screenHeight = canvas.getHeight();
        // The story text starts a full screen below its box, so it scrolls in from out of sight.
        storyOffset = screenHeight;
    }

    // shows the language screen on a first start (no language saved), else the front end
    public void init() {
        state = 1;
        settings = new SaveData();
        // Settings load first because launchMode and the text language both come from the saved
        // language.
        settings.load();
        launchMode = settings.language < 0 ? 1 : 0;
        if (launchMode == 0) TextLoader.setLanguage(settings.language);
        progress = new ProgressStore(this);
        // A returning player needs a save that loads and at least one recorded level
        // (progress.level >= 0).
        isHinted = progress.load() && progress.level >= 0;
        tracker = new PositionTracker(this);
        license = new License();
        dialog = new MoreGames();
        screen = new GameScreen(this, screenWidth, screenHeight);
        screen.requestScene(launchMode == 1 ? "language" : "frontend");
    }

    // the host shows the game again
    public void resetState() {
        // The time the game was hidden must not arrive as one long frame.
        resetClock();
        resume = true;
        if (screen.currentScreen != null) screen.currentScreen.onFocus();
    }

    // the host hides the game (and the hub's rollout): the music stops, a level in play opens its pause menu
    public void pause() {
        tracker.ticker.stop();
        if (level != null) level.pause();
    }

    public void tick(long t) {
        // The first frame after start or resetClock lasts 0 ms.
        time = lastTick == 0 ? 0 : (int) (t - lastTick);
        lastTick = t;
        frameTime += time;
        tracker.advance(time);
        // The loop tune comes back only when nothing plays and the catalogue is closed, so neither
        // the one-shot explosion nor the catalogue is cut off.
        if (resume && tracker.ticker.current == -1 && !dialog.isActive()) {
            resume = false;
            if (music >= 0) playMusic(music);
        }
        // a requested scene comes once the current one has settled
        if (screen.sceneName != null) {
            // These two are handled at once, without waiting for canContinue. toHub requests the
            // hub, which then loads on a later frame like any other scene.
            if (screen.sceneName.equals("returnToHub") || screen.sceneName.equals("returnToShop")) {
                toHub();
            } else if (screen.canContinue()) {
                screen.loadRequestedScreen();
            }
        }
        screen.update(time);
        // One load stage a frame: stages 3..8 take six ticks, and the level music starts on the
        // frame the stage passes 8.
        if (level != null && stage <= 8) {
            level.loadStage();
            if (++stage > 8) playMusic(LEVEL_MUSIC[level.levelIndex]);
        } else if (level != null && !level.paused) {
            // The level runs on the game clock, not on this frame's length.
            level.updateFrame(frameTime);
            if (level.currentState == 7 && !recorded) {
                recorded = true;
                // Level 9 is the ending: it returns to the main menu and records no score.
                if (level.levelIndex == 9) screen.resetToMain();
                else recordLevel();
            }
        }
    }

    // the level under the screens
    public void render(Painter painter) {
        // A level still loading is not drawn; the screens are painted over black instead.
        if (level != null && stage > 8) {
            level.render(painter);
        } else {
            painter.setColor(0);
            painter.fillRect(0, 0, screenWidth, screenHeight);
        }
        screen.render(painter);
    }

    public void release() {
        flushSave();
        tracker.ticker.stop();
    }

    // keys come from the canvas just before tick(): presses also go to a loaded level, the screens get them as menu flags
    public void onKeyPressed(int key, long when) {
        // Only a loaded, unpaused level takes keys. The screens get every key, with 0 for pressed
        // and 1 for released.
        if (level != null && stage > 8 && !level.paused) level.handleKey(key, frameTime);
        screen.handleInput(new Coordinate(GameScreen.mapKeyFlag(key), 0));
    }

    public void onKeyReleased(int key, long when) {
        screen.handleInput(new Coordinate(GameScreen.mapKeyFlag(key), 1));
    }

    // ---- states ----

    public int getState() {
        return state;
    }

    // leaving the game drops the level and brings the menu music back
    public void setState(int s) {
        // Only leaving the game (state 3 to another state) drops the level and starts the menu
        // tune 254.
        if (state == 3 && s != 3) {
            level = null;
            playMusic(254);
        }
        state = s;
    }

    // 1 while a first start (no language saved) runs its start-up screens
    public int getLaunchMode() {
        // launchMode is reported only in state 1, so it reads 0 once the menus are reached.
        return state == 1 ? launchMode : 0;
    }

    // the mode the levels are played in (0 normal); a level picks its backdrop by it
    public void setMode(int m) {
        mode = m;
    }

    public int getMode() {
        return mode;
    }

    // the story is over: on to the mission hub
    public void advance() {
        screen.returnToHub();
    }

    // the mission applyState() starts (9: the ending after the last mission)
    public void setNextState(int n) {
        nextState = n;
    }

    public void applyState() {
        startMission(nextState);
    }

    // builds level n; tick() loads it in its stages 3..8, then the level shows its intro
    public void startMission(int n) {
        // A level already in play has its screens cleared first.
        if (state == 3) screen.clearLevel();
        state = 3;
        stopMusic();
        // The old level is let go before gc and before the new one is built, so the two are never
        // held together.
        level = null;
        System.gc();
        level = new GameLevel(this, n);
        // Stage 3 sets tick() to loading the new level.
        stage = 3;
        recorded = false;
    }

    public GameLevel currentLevel() {
        return level;
    }

    public int stage() {
        return stage;
    }

    // time spent loading or paused does not count as a frame
    public void resetClock() {
        lastTick = 0;
    }

    // the player quits through the pause menu (2): what was collected is kept
    public void setExitCode(int code) {
        // Only exit code 2 writes progress.
        if (code == 2) progress.save();
    }

    // the story pauses: settings and progress are written
    public void flushSave() {
        settings.save();
        progress.save();
    }

    // the level is complete: its points go to the high scores, the next mission and the upgrades unlock
    private void recordLevel() {
        PlayerUnit p = level.getPlayer();
        int n = level.levelIndex;
        // Health adds up to 500 points (50 of 100 health adds 250), and 12 kills add 120.
        // maxHealth must not be 0.
        int total = level.stats.energon + level.stats.destruction + level.stats.kills * 10
                + p.health * 500 / p.maxHealth + level.getTimeBonus() + CodeTables.sizeTable[n];
        progress.insertScore(n, total);
        // The unlocked level never goes back and stops at 8. Finishing level 3 unlocks 4, while
        // finishing 8 keeps 8.
        progress.level = Math.max(progress.level, Math.min(n + 1, 8));
        // Upgrades unlock up to 6, whatever the level.
        progress.stats.unlockUpTo(Math.min(n + 1, 6));
        progress.save();
    }

    // back to the mission hub, over the main menu
    private void toHub() {
        // setState(2) drops the level and starts the menu music. The main screen is then pushed
        // beneath, and the hub is requested over it.
        setState(2);
        screen.clearLevel();
        screen.screenStack.push(screen.loadScreen(screen.mainScreenName()));
        screen.requestScene("hub");
    }

    // ---- sound and vibration ----

    // plays a tune (257, the explosion, once; the others loop) when the sound is on
    public void playMusic(int n) {
        // 257 is not remembered, so the loop playing before the explosion is the one that comes
        // back after it.
        if (n != 257) music = n;
        if (!settings.soundOn) {
            tracker.ticker.stop();
        } else if (tracker.ticker.current != n) {
            tracker.ticker.play(n, n != 257);
            // Only the one-shot explosion sets resume; tick() then restores the remembered loop
            // once it ends.
            resume = n == 257;
        }
    }

    public void stopMusic() {
        music = -1;
        tracker.ticker.stop();
    }

    // a short buzz when vibration is on
    public void vibrate() {
        // settings.enabled is the vibration switch; the buzz lasts 100 ms.
        if (settings.enabled) Display.getDisplay(SDKMIDlet.instance).vibrate(100);
    }

    // the sound prompt was answered: the music follows it and the start-up goes on to the main menu
    public void applySettings() {
        if (settings.soundOn) playMusic(254);
        else stopMusic();
        if (state == 1) screen.resetToMain();
    }

    // the More Games catalogue takes the screen and the sound while it is open
    public void enterDialog() {
        // resume makes the loop come back once tick() sees the catalogue closed.
        tracker.ticker.stop();
        resume = true;
    }

    public void leaveDialog() {
        resume = true;
    }
}
