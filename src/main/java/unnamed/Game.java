package unnamed;

import java.util.Random;
import java.util.Vector;

// The level/world base: GameLevel is its only subclass; sprites reach it through Sprite.world.
public abstract class Game {

    // the application object (MathUtil): screens, clock, input, progress
    public MathUtil engine;
    // the level played (0..9): chooses map, tile set and tables
    public int levelIndex;
    // sprites ticked, hit-tested and drawn every frame (player, enemies, shots)
    public Vector spriteList;
    // five one-shot effect animations (hit sparks); Sprite.effectIndex indexes them
    public Animation[] effectAnims;
    // the level's placements (PlacementMap vectors) and its tile set
    public PlacementMap levelData;
    // camera (fixed point, top-left of the view); parallax cameras for layers 0..2
    public MovingPoint camera;
    /**
     * Drawn from the last entry (farthest) to entry 0 (nearest).
     */
    public MovingPoint[] parallaxPoints;
    // the checkpoint the player restarts from (fixed point)
    public MovingPoint limitPoint;
    public PlayerUnit player;
    // screen size in pixels; the view the level is drawn in, in pixels (viewWidth) and in fixed point (frameW)
    public int screenWidth, screenHeight;
    public int viewWidth, viewHeight;
    public int frameW, frameH;
    // map size in pixels (the tile grid) and the camera limits in fixed point
    public int mapWidth, mapHeight;
    public int maxScrollX, maxScrollY;
    // tile grid of the ground: tile size and the visible window (pixels, rows/columns)
    public PackedImage tileMap;
    public int tileSize, tileScrollX, tileScrollY, tileDrawX, tileDrawY, tileRowEnd, tileColEnd;
    // the frame delta in ms (what clock.delta, ticker.delta and tracker.ticker mean) and the level's play time
    public int frameDelta;
    public int levelTime;
    // level state: 0 loading, 1 intro, 2 playing, 3 dialog, 7 complete, 8 player dead, 9 result screens;
    // time in it (ms); cinematic sub-phase
    public int currentState;
    public int stateTimer;
    public int subState;
    // state entered when the current dialog ends (0: back to play)
    public int pendingState;
    // the dialog DialogScene shows in state 3
    public int dialogId;
    public boolean dialogShown;
    // the pause menu is open
    public boolean paused;
    // a tutorial box waits for the player; the HUD is hidden while drawBlocked != 0
    public boolean tutorialPending;
    public int tutorialStep;
    public int drawBlocked;
    // the in-game HUD (set by TutorialHud when shown)
    public TutorialHud hud;
    // enemies of the current wave, enemies spawned from placements
    public Vector targets;
    public Vector spawnedList;
    // wave fight: index of the next wave, the camera is locked on a wave, waves done and the GO arrow waits
    public int attackPhase;
    public boolean retreating, recovering, pendingTarget;
    // the boss (once spawned) and whether its health bar shows
    public Chaser bossSprite;
    public boolean bossActive;
    // first energon, stealth energon and spark pickups of the map (templates for dropped pickups)
    public Actor energonPickup, stealthEnergonPickup, sparkPickup;
    // collision box of the pickups (fixed point), frame of crates, horizon (pixels)
    public int pickupOffsetX, pickupOffsetY, pickupWidth, pickupHeight;
    public int crateFrame;
    public int horizon;
    // shot images: bullet, cannon fire (head, links); the weapon image of the input mode
    public ImageWrapper imageE, imageC, imageD, backdrop;
    // cannon explosion (fireAnimator), wave-cleared break and GO arrow animations
    public Animation fireAnimator, arrowAnim, breakAnim;
    public Stats stats;
    public Counters counters;
    public long lastFreeMemory;

    // level points shown by the score screen
    public static final class Stats {
        public int energon, destruction, kills;
    }

    // time the input stays blocked after flush() (ms), time left; screen shake time left (ms)
    private static int limit;
    private static int blockTime;
    public static boolean inputBlocked;
    private static int shakeTime;

    public static final int BASE_HEALTH = 500, HEALTH_STEP = 100;

    // builds the level and calls initialize(); the engine then runs loadStage() for its stages 3..8
    // and, once loaded, updateFrame()/render() every frame
    public Game(MathUtil engine, int levelIndex) {
        this.engine = engine;
        this.levelIndex = levelIndex;
        this.screenWidth = engine.screenWidth;
        this.screenHeight = engine.screenHeight;
        this.viewWidth = this.screenWidth;
        this.viewHeight = this.screenHeight;
        this.frameW = MathUtil.scale(this.viewWidth);
        this.frameH = MathUtil.scale(this.viewHeight);
        this.lastFreeMemory = Runtime.getRuntime().freeMemory();
        // Game's own field initializers (the tables and the images at the end of the class) have
        // run by now. A subclass's initializers have not yet run when initialize() is called here.
        initialize();
    }

    public MovingPoint getCamera() {
        return this.camera;
    }

    public PlayerUnit getPlayer() {
        return this.player;
    }

    public abstract Paperdoll getSpriteSet(int index);

    public abstract Chaser spawnEnemy(LevelObject placement);

    public abstract void placeCamera(int first);

    public abstract void setPhase(int phase);

    public abstract void commitView();

    public abstract void centerCamera();

    // plays a hit effect at a point (fixed point) in a free effect slot; returns the slot or -1
    public int spawnAt(int x, int y) {
        // With all five effects playing, the hit shows nothing and the caller gets -1.
        for (int i = 0; i < this.effectAnims.length; i++) {
            Animation effect = this.effectAnims[i];
            if (!effect.playing) {
                effect.position.posX = x;
                effect.position.posY = y;
                effect.play(0, 1, 1);
                return i;
            }
        }
        return -1;
    }

    public void initialize() {
        this.effectAnims = new Animation[5];
        for (int i = 0; i < this.effectAnims.length; i++) {
            this.effectAnims[i] = new Animation();
        }
        this.spawnedList = new Vector();
        this.stats = new Stats();
        this.counters = new Counters();
        this.currentState = 0;
        this.levelTime = 0;
    }

    public void resume() {
        engine.resetClock();
        flush();
    }

    // loads what every level shares: the hit effects (stage 4)
    public void loadStage() {
        if (engine.stage() == 4) {
            // All five effect slots share this one doll.
            Paperdoll doll = new Paperdoll(51);
            doll.addPart("melee_hit", new PackedImage(52, 53));
            for (int i = 0; i < this.effectAnims.length; i++) {
                this.effectAnims[i].setSingleSequence(doll);
            }
        }
    }

    // reads the map and its tile set (resource of the placements)
    public void loadMap(int n) {
        this.levelData = new PlacementMap(this, n, new MapData(n));
    }

    // loads the ground tile grid (png, pck): grid 0 is the map, one cell per tile
    public void loadSpriteSet(int png, int pck) {
        this.tileMap = new PackedImage(png, pck);
        this.tileSize = this.tileMap.sheetX[0];
        this.mapWidth = this.tileMap.gridCols[0] * this.tileSize;
        this.mapHeight = this.tileMap.gridRows[0] * this.tileSize;
        // The camera can move mapWidth - viewWidth pixels across; that is 0 when the map is no
        // wider than the view.
        this.maxScrollX = Math.max(0, MathUtil.scale(this.mapWidth) - this.frameW);
        // Unlike maxScrollX, this is never lowered below a value it already holds.
        this.maxScrollY = Math.max(this.maxScrollY, MathUtil.scale(this.mapHeight) - this.frameH);
    }

    // player's health for this level: grows with the missions unlocked
    public int computeHealth() {
        // This is 500 plus 100 per unlocked flag, so 3 flags give 800. maxLife() takes 5 flags as
        // the most, 1000.
        return BASE_HEALTH + HEALTH_STEP * engine.progress.stats.countBasicFlags();
    }

    public int currentLife() {
        return this.player.maxHealth;
    }

    // health of a fully grown player (the length of the HUD's life bar)
    public int maxLife() {
        return BASE_HEALTH + HEALTH_STEP * 5;
    }

    // seconds left of the time limit (Counters.bestTime)
    public int getTimeBonus() {
        // Both values are ms. With a limit of 90000 and a time of 61500, this gives 28500 / 1000 =
        // 28 s; past the limit it gives 0.
        return Math.max(0, this.counters.bestTime - this.levelTime) / 1000;
    }

    // puts the camera so that a point (fixed point) is in the middle of the view
    public void centerOn(MovingPoint point) {
        // The camera is clamped to 0..maxScroll, so near the map edges the point is off centre.
        this.camera.posX = Math.min(this.maxScrollX, Math.max(0, point.posX - (this.frameW >> 1)));
        this.camera.posY = Math.min(this.maxScrollY, Math.max(0, point.posY - (this.frameH >> 1)));
        updateView();
    }

    // the visible window of the tile grid for the camera
    public void updateView() {
        this.tileScrollX = MathUtil.unscale(this.camera.posX);
        this.tileScrollY = MathUtil.unscale(this.camera.posY);
        // This is the pixel offset of the first tile column: scrolled 70 with 32-pixel tiles,
        // drawing starts at -6.
        this.tileDrawX = -(this.tileScrollX % this.tileSize);
        this.tileDrawY = -(this.tileScrollY % this.tileSize);
        // The end is exclusive and clamped to the grid. Scrolled 70 with a 240-wide view, it is
        // min(cols, 310 / 32 + 1) = 10.
        this.tileColEnd = Math.min(this.tileMap.gridCols[0], (this.tileScrollX + this.viewWidth) / this.tileSize + 1);
        this.tileRowEnd = Math.min(this.tileMap.gridRows[0], (this.tileScrollY + this.viewHeight) / this.tileSize + 1);
    }

    public void changeState(int state) {
        this.currentState = state;
        this.stateTimer = 0;
        // The HUD is hidden only in the dialog state.
        this.drawBlocked = state == 3 ? 1 : 0;
        if (state == 1) {
            engine.screen.requestScene("level_intro");
        }
        else if (state == 7) {
            engine.screen.requestScene("level_outro");
        }
        // Input is taken only while playing, with no tutorial box and no flush() block running.
        inputBlocked = blockTime > 0 || this.tutorialPending || state != 2;
    }

    // the wave and the cinematic of the dialog are over: back to play (or the state the dialog was for)
    public void beginAttack(int index) {
        // pendingState is used once and then cleared; without one, play goes on.
        int next = this.pendingState != 0 ? this.pendingState : 2;
        this.pendingState = 0;
        changeState(next);
    }

    public void updateFrame(long frameTime) {
        // All timers count by the engine's frame delta, not by frameTime. They may go below 0, and
        // the checks only test > 0.
        this.frameDelta = (int) engine.time;
        this.stateTimer += this.frameDelta;
        if (shakeTime > 0) {
            shakeTime -= this.frameDelta;
        }
        if (blockTime > 0) {
            blockTime -= this.frameDelta;
        }
        inputBlocked = blockTime > 0 || this.tutorialPending || this.currentState != 2;
        this.breakAnim.update(this.frameDelta, 0);
        // Once the break animation ends while a wave is pending, the GO arrow loops at the same
        // position object, which is shared, not copied.
        if (this.pendingTarget && !this.breakAnim.playing) {
            if (!this.arrowAnim.playing) {
                this.arrowAnim.position = this.breakAnim.position;
                this.arrowAnim.play(0, 2, -1);
            }
            this.arrowAnim.update(this.frameDelta, 0);
        }
        else {
            this.arrowAnim.playing = false;
        }
        // Intro and complete wait 2000 ms and death waits 2500 ms before the next scene. handleKey
        // shortens only the first two.
        switch (this.currentState) {
            case 1:
                if (this.stateTimer > 2000) {
                    engine.screen.clearLevel();
                    engine.screen.requestScene("ingame");
                    changeState(2);
                    commitView();
                }
                break;
            case 2:
                if (!this.tutorialPending) {
                    // Play time and the world stop while a tutorial box waits.
                    this.levelTime += this.frameDelta;
                    updateWorld(frameTime);
                }
                break;
            case 7:
                if (this.stateTimer > 2000) {
                    engine.screen.clearLevel();
                    engine.screen.requestScene("levelend");
                    changeState(9);
                }
                break;
            case 8:
                if (this.stateTimer > 2500) {
                    engine.screen.clearLevel();
                    engine.screen.requestScene("gameover");
                    changeState(9);
                }
                break;
            default:
                break;
        }
    }

    // ticks the sprites and the interactive placements near the view, runs the contacts, drops finished sprites
    private void updateWorld(long frameTime) {
        // Order of a frame: tick sprites, tick placements, contacts, then apply the moves.
        // Contacts see the positions each sprite is about to move to.
        for (int i = 0; i < this.spriteList.size(); i++) {
            ((Sprite) this.spriteList.elementAt(i)).tick(frameTime);
        }
        Vector objects = this.levelData.levelObjects;
        for (int i = 0; i < objects.size(); i++) {
            LevelObject obj = (LevelObject) objects.elementAt(i);
            // Placements in state 4 and those away from the view are not ticked.
            if (obj.state != 4 && obj.nearScreen(this.camera)) {
                obj.tick(frameTime);
            }
        }
        for (int i = 0; i < this.spriteList.size(); i++) {
            Sprite a = (Sprite) this.spriteList.elementAt(i);
            if (a.isDone()) {
                continue;
            }
            // Each pair is tested once (j > i), and both sides get onHit.
            for (int j = i + 1; j < this.spriteList.size(); j++) {
                Sprite b = (Sprite) this.spriteList.elementAt(j);
                if (!b.isDone() && touching(a, b)) {
                    a.onHit(b);
                    b.onHit(a);
                }
            }
            contact(this.levelData.triggerObjects, a, false);
            contact(this.levelData.levelObjects, a, true);
        }
        // The move is applied only after the contacts, so a border that zeroed offset.posX has
        // already stopped it.
        for (int i = 0; i < this.spriteList.size(); i++) {
            Sprite s = (Sprite) this.spriteList.elementAt(i);
            // a sprite's offset is its move of this frame
            s.position.posX += s.offset.posX;
            s.position.posY += s.offset.posY;
            if (s.kind < 2) {
                // the player and the foes walk on the ground: their feet stay between the horizon and its bottom
                s.position.posY = Math.max(MathUtil.scale(this.horizon) - s.offsetY, Math.min(s.position.posY, MathUtil.scale(this.mapHeight) - s.offsetY - s.boxH));
            }
            // Finished sprites leave the list, but the player always stays. The i-- keeps the next
            // element from being skipped.
            if (s.state == 4 && s != this.player) {
                this.spriteList.removeElementAt(i--);
            }
        }
    }

    // contacts of a sprite with the placements near the view (skipCollidable: those were done with the triggers)
    private void contact(Vector objects, Sprite s, boolean skipCollidable) {
        for (int k = 0; k < objects.size(); k++) {
            LevelObject obj = (LevelObject) objects.elementAt(k);
            if (obj.isDone() || (skipCollidable && obj.collidable) || !obj.nearScreen(this.camera)) {
                continue;
            }
            if (touching(s, obj)) {
                s.onHit(obj);
                obj.onHit(s);
                // a level border holds back what walks into it
                if (obj.behavior == 20 && s.kind < 2 && s.offset.posX > 0 == obj.position.posX > s.position.posX) {
                    s.offset.posX = 0;
                }
            }
        }
    }

    // the collision boxes (position + offsetX/offsetY, boxW x boxH) of two sprites overlap;
    // a shot never touches the kind that fired it
    static boolean touching(Sprite a, Sprite b) {
        // A box of zero or negative size never touches anything.
        if (a.boxW <= 0 || a.boxH <= 0 || b.boxW <= 0 || b.boxH <= 0) {
            return false;
        }
        // Every kind-2 sprite must be an EntityController, or this cast fails.
        if (a.kind == 2 && ((EntityController) a).ownerKind == b.kind || b.kind == 2 && ((EntityController) b).ownerKind == a.kind) {
            return false;
        }
        int ax = a.position.posX + a.offsetX, ay = a.position.posY + a.offsetY;
        int bx = b.position.posX + b.offsetX, by = b.position.posY + b.offsetY;
        // The test uses the position after this frame's move, where a sprite has an offset.
        if (a.offset != null) {
            ax += a.offset.posX;
            ay += a.offset.posY;
        }
        if (b.offset != null) {
            bx += b.offset.posX;
            by += b.offset.posY;
        }
        // The comparisons are strict, so boxes that only share an edge do not touch.
        return ax < bx + b.boxW && ax + a.boxW > bx && ay < by + b.boxH && ay + a.boxH > by;
    }

    // GameLevel draws the tiles and the sprites first; this adds the wave arrows on top
    public void render(Painter painter) {
        // The break animation takes the place of the arrow while it plays.
        if (this.breakAnim.playing) {
            this.breakAnim.draw(painter, MathUtil.unscale(this.breakAnim.position.posX), MathUtil.unscale(this.breakAnim.position.posY));
        }
        else if (this.arrowAnim.playing) {
            this.arrowAnim.draw(painter, MathUtil.unscale(this.arrowAnim.position.posX), MathUtil.unscale(this.arrowAnim.position.posY));
        }
    }

    // parallax layers (far to near), the placements under the player, then placements and sprites by their bottom edge
    public void drawSprites(Painter painter) {
        MovingPoint view = this.camera;
        // The shake moves a copy of the camera by a few pixels only for drawing, so game logic
        // still sees the real camera. Parallax layers do not shake.
        if (shakeTime > 0) {
            view = new MovingPoint();
            view.posX = this.camera.posX + MathUtil.scale(MathUtil.randomInt(-3, 4));
            view.posY = this.camera.posY + MathUtil.scale(MathUtil.randomInt(-3, 4));
        }
        for (int layer = this.parallaxPoints.length - 1; layer >= 0; layer--) {
            drawLayer(painter, this.levelData.topPlacements, layer, this.parallaxPoints[layer]);
            drawLayer(painter, this.levelData.enemyObjects, layer, this.parallaxPoints[layer]);
        }
        // Placements with parallax layer -1 in topPlacements are the ones under the player, drawn
        // before all ground objects.
        drawLayer(painter, this.levelData.topPlacements, -1, view);
        Vector order = new Vector();
        // Ground placements go in before the sprites, so at the same bottom edge the placement is
        // drawn first, behind the sprite.
        addByBottom(order, this.levelData.enemyObjects, true);
        addByBottom(order, this.spriteList, false);
        for (int i = 0; i < order.size(); i++) {
            Sprite s = (Sprite) order.elementAt(i);
            s.paint(painter, view);
            if (s instanceof Actor && s.maxHealth > 0 && s.health < s.maxHealth) {
                ((LevelObject) s).drawOverlay(painter, view, MathUtil.unscale(s.position.posY - view.posY));
            }
        }
        // Restores the full-screen clip for whatever draws next.
        painter.setClip(0, 0, this.screenWidth, this.screenHeight);
    }

    private static void drawLayer(Painter painter, Vector objects, int layer, MovingPoint view) {
        for (int i = 0; i < objects.size(); i++) {
            LevelObject obj = (LevelObject) objects.elementAt(i);
            if (obj.parallaxLayer == layer) {
                obj.paint(painter, view);
            }
        }
    }

    private static void addByBottom(Vector order, Vector sprites, boolean groundOnly) {
        for (int i = 0; i < sprites.size(); i++) {
            Sprite s = (Sprite) sprites.elementAt(i);
            // Placements on a parallax layer were already drawn with their layer.
            if (groundOnly && ((LevelObject) s).parallaxLayer != -1) {
                continue;
            }
            int bottom = s.bottomEdge();
            int at = order.size();
            // This is an insertion sort by bottom edge, ascending, and stable for equal edges.
            // Objects lower on the screen are drawn later, in front.
            while (at > 0 && ((Sprite) order.elementAt(at - 1)).bottomEdge() > bottom) {
                at--;
            }
            order.insertElementAt(s, at);
        }
    }

    public void pause() {
        // Pausing is possible only while playing, and only once.
        if (!this.paused && this.currentState == 2) {
            this.paused = true;
            engine.screen.requestScene("pause");
        }
    }

    // leaves the pause menu and plays on
    public void finishLevel() {
        if (this.paused) {
            this.paused = false;
            engine.screen.popScreen();
        }
        // Resets the clock so the paused time does not arrive as one long frame delta, and drops
        // the keys held.
        resume();
    }

    // plays the level again from its start
    public void restartLevel() {
        this.paused = false;
        engine.startMission(this.levelIndex);
    }

    // the player comes back at the checkpoint with full health (Game Over's retry)
    public void resetWorld() {
        this.paused = false;
        this.tutorialPending = false;
        // The player keeps its energy.
        this.player.placeAt(this.limitPoint, this.player.maxHealth, this.player.energy);
        engine.screen.requestScene("ingame");
        changeState(2);
        refreshHud();
    }

    // a key of the level: skips the intro and the end waits
    public void handleKey(int keyCode, long time) {
        if (this.currentState == 1 || this.currentState == 7) {
            // updateFrame adds at least one frame's delta before testing > 2000, so the wait ends
            // on the next frame.
            this.stateTimer = Math.max(this.stateTimer, 2000);
        }
    }

    public void setCheckpoint(MovingPoint position) {
        this.limitPoint.copyFrom(position);
    }

    public void refreshHud() {
        if (this.hud != null) {
            this.hud.refreshLifeMask();
        }
    }

    // HUD status: the boss bar shows while the boss fights
    public void refresh() {
        this.bossActive = this.bossSprite != null && !this.bossSprite.active && !this.bossSprite.isDone();
    }

    // a tutorial trigger: the HUD shows the next tutorial text and the level waits for the player
    public void startTutorial() {
        // At most six tutorial boxes, steps 0..5, are shown; later triggers do nothing.
        if (this.hud != null && this.tutorialStep < 6) {
            this.tutorialPending = true;
            this.hud.startTutorial(this.tutorialStep++);
            flush();
        }
    }

    public void skipTutorial() {
        if (this.tutorialPending) {
            this.tutorialPending = false;
            this.hud.endTutorial();
            flush();
        }
    }

    // a dialog line is shown: it may move the camera (extra 1: to the player, 2: the boss walks in, 3: to the focus)
    public void showLine(int index, Vector lines) {
        DialogLine line = (DialogLine) lines.elementAt(index);
        if (line.extra == 2) {
            setPhase(2);
        }
        else if (line.extra > 0) {
            placeCamera(line.extra);
        }
    }

    // the player asks for the next line: true when the dialog handled it (the camera still moves, or the dialog ended)
    public boolean advanceLine(int index, Vector lines) {
        // During a cinematic sub-phase, the key is swallowed while the camera or the boss still
        // moves.
        if (this.subState != 0 && (this.camera.moving || this.bossSprite != null && this.bossSprite.position.moving)) {
            return true;
        }
        // On the last line, the key ends the dialog.
        if (index >= lines.size() - 1) {
            skipLine(index);
            return true;
        }
        showLine(index + 1, lines);
        return false;
    }

    // ends the dialog at once
    public void skipLine(int index) {
        // This only ends a dialog while in the dialog state, so a second call does nothing.
        if (this.currentState != 3) {
            return;
        }
        this.dialogShown = true;
        engine.screen.popScreen();
        beginAttack(index);
    }

    public void clearTargets() {
        this.targets.removeAllElements();
    }

    // ---- statics ----

    // index of a resource name in ResourceNames.resourceNames, -1 when absent
    public static int findResource(String name) {
        String[] names = ResourceNames.resourceNames;
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    // distance of two points (fixed point)
    public static int distance(MovingPoint a, MovingPoint b) {
        return distance(a.posX, a.posY, b.posX, b.posY);
    }

    public static int distance(int x1, int y1, int x2, int y2) {
        // The math is done in double, since squared fixed-point differences overflow an int:
        // 100000 squared is already 1e10.
        double dx = x2 - x1, dy = y2 - y1;
        return (int) Math.sqrt(dx * dx + dy * dy);
    }

    // direction from one point to another, 0..255 a turn (0 right, 64 down), as MathUtil.cosAngle/sinAngle take it
    public static int angleBetween(MovingPoint from, MovingPoint to) {
        // The direction is computed in pixels; two points on the same pixel give no angle with dot
        // > 0, so the result is 0.
        int dx = MathUtil.unscale(to.posX - from.posX), dy = MathUtil.unscale(to.posY - from.posY);
        int best = 0;
        // All 256 angles are tried. dot > 0 rules out the opposite direction, which has the same
        // cross product. The products are long to keep them from overflowing.
        long bestCross = Long.MAX_VALUE;
        for (int a = 0; a < 256; a++) {
            // the direction ahead (dot > 0) least off the line (cross): the sine table is flat near its peaks
            long dot = (long) MathUtil.cosAngle(a) * dx + (long) MathUtil.sinAngle(a) * dy;
            long cross = Math.abs((long) MathUtil.cosAngle(a) * dy - (long) MathUtil.sinAngle(a) * dx);
            if (dot > 0 && cross < bestCross) {
                bestCross = cross;
                best = a;
            }
        }
        return best;
    }

    // a number in 0..range-1 drawn from a seed
    public static int random(int range, int seed) {
        if (range <= 0) {
            return 0;
        }
        // Random with a fixed seed always gives the same value, so the same seed gives the same
        // result. The >>> 1 makes the value non-negative before the %.
        return (new Random(seed).nextInt() >>> 1) % range;
    }

    // a scroll command's step in pixels as a widget scroll speed (fixed point)
    public static long scrollStep(int pixels) {
        return pixelsToFixed(pixels);
    }

    // fixed point -> pixels (a widget's scroll offset)
    public static long fixedToPixels(long fixed) {
        // Fixed point here has 8 fraction bits: 640 is 2 pixels.
        return fixed >> 8;
    }

    // pixels -> fixed point
    public static long pixelsToFixed(int pixels) {
        // Shifts as long, so large pixel values do not overflow an int.
        return (long) pixels << 8;
    }

    // drops the keys pressed so far; the game ignores the player's input for the limit time
    public static void flush() {
        GameCanvas.reset();
        // limit is 0 until setLimit is called, and then the block ends on the next frame.
        blockTime = limit;
        inputBlocked = true;
    }

    public static void setLimit(int ms) {
        limit = ms;
    }

    // shakes the view for a moment
    public static void shake() {
        shakeTime = 300;
    }

    // an attack of a placement reaches the sprites it touches: every placement near the view is tested against the target
    public static void attack(PlacementMap data, Sprite target, MovingPoint camera) {
        Vector objects = data.levelObjects;
        for (int i = 0; i < objects.size(); i++) {
            LevelObject obj = (LevelObject) objects.elementAt(i);
            // Only the placement's onHit runs; the target's does not.
            if (!obj.isDone() && obj.nearScreen(camera) && touching(obj, target)) {
                obj.onHit(target);
            }
        }
    }

    // damage dealt: rows 0/1 the player's melee by form and combo step (1..3); the weapons of Turret by
    // their row and level (ProgressData.countRangeFlagsA, 0..3): 1/2 guns, 5 the special, 6 the cannon
    public short[][] damageTable = {
        {0, 10, 15, 25, 0, 0, 0},
        {0, 10, 15, 25, 0, 0, 0},
        {6, 8, 10, 12, 0, 0, 0},
        {0, 0, 0, 0, 0, 0, 0},
        {0, 0, 0, 0, 0, 0, 0},
        {40, 50, 60, 70, 0, 0, 40},
        {10, 12, 15, 20, 0, 0, 0}};
    // movement by kind (Chaser.kind4; row 0 the player and the plain chaser), fixed point per frame:
    // [1] top speed, [2] acceleration; [0][6] the player's walking speed
    public int[][] speedTable = {
        {0, 768, 64, 0, 0, 0, 1280},
        {0, 768, 96},
        {0, 512, 64},
        {0, 768, 96},
        {0, 768, 96},
        {0, 768, 96},
        {0, 768, 96},
        {0, 768, 96},
        {0, 768, 96},
        {0, 768, 96},
        {0, 768, 96},
        {0, 640, 64},
        {0, 768, 128}};
    // beam images of EntityController modes 5 and 9 (head, links); enemy health bar (frames: back, fill, trail);
    // hit counter digits; the pickups (energon, spark, stealth energon, bomb hint), sequences CodeTables.indexRanges
    public ImageWrapper imageA = MathUtil.loadImage(16), imageB = MathUtil.loadImage(17);
    public PackedImage healthBar = new PackedImage(137, 138);
    public PackedImage digits = new PackedImage(167, 168);
    public Paperdoll pickupPaperdoll = new Paperdoll(67);
    {
        // Instance initializers run in source order, so this block must come after the
        // pickupPaperdoll field.
        this.pickupPaperdoll.addPart("powerup", new PackedImage(68, 69));
    }

    // the sprite of the other side (the player for enemies, enemies for the player) that the attacker's
    // attack box reaches (the nearest one), or null
    public Sprite findTarget(Sprite attacker) {
        Sprite found = null;
        for (int i = 0; i < this.spriteList.size(); i++) {
            Sprite s = (Sprite) this.spriteList.elementAt(i);
            // The player (kind 0) looks for kind 1; any other kind looks for the player. Of the
            // sprites the attack box reaches, the nearest wins.
            if (s != attacker && !s.isDone() && s.health > 0 && (attacker.kind == 0 ? s.kind == 1 : s.kind == 0)
                    && attacker.overlaps(s) && (found == null || distance(attacker.position, s.position) < distance(attacker.position, found.position))) {
                found = s;
            }
        }
        return found;
    }

    // the breakable placement (crate, generator, ...: one with health) near the view that the attacker's attack box reaches, or null
    public Actor findPartner(Sprite attacker) {
        Vector objects = this.levelData.levelObjects;
        // Unlike findTarget, this returns the first match in list order, not the nearest one.
        for (int i = 0; i < objects.size(); i++) {
            LevelObject obj = (LevelObject) objects.elementAt(i);
            if (obj instanceof Actor && !obj.isDone() && obj.health > 0 && obj.nearScreen(this.camera) && attacker.overlaps(obj)) {
                return (Actor) obj;
            }
        }
        return null;
    }

    // the player's strike landed on a placement
    public void registerHit() {
        this.counters.hits++;
    }

    public void onEnemyDefeated() {
        this.stats.kills++;
    }

    // pickups collected: energon (one for the HUD count, 10 points), stealth energon (5 and 50), spark (a quarter
    // of the special attack's energy)
    public void spawnPickupEffect(MovingPoint at) {
        this.engine.progress.score++;
        this.stats.energon += 10;
    }

    public void spawnBonusEffect(MovingPoint at) {
        this.engine.progress.score += 5;
        this.stats.energon += 50;
    }

    public void spawnPowerEffect(MovingPoint at) {
        this.player.energy = Math.min(40000, this.player.energy + 10000);
    }

    // the sound of a shot and of a shockwave: the device has music only, so they are felt (vibration setting)
    public void playShotSound() {
        this.engine.vibrate();
    }

    public void playHitSound() {
        this.engine.vibrate();
    }
}
