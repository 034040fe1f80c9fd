/*
 * Runs one playable level on top of Game. loadStage is called once for each engine load stage from
 * 3 to 8, and each stage builds one slice of the level: images, the player, the map and enemy
 * placements, sprite sets, and finally the starting camera. Later stages rely on what earlier ones
 * created. During play, updateFrame moves the camera according to currentState and subState,
 * advances the camera's own scroll mode, clamps it to the map and shifts the parallax layers.
 * setTarget and spawnWave run a fight tied to one spawn: the camera is held between leftBound and
 * rightBound while waves keyed by each placement's extra value are spawned and pruned until none
 * remain. changeState, setPhase, placeCamera, setAttackRange and beginAttack coordinate dialogs,
 * boss movement and camera pans through the shared dialogId, subState and camera fields.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

// Level logic: staged loading, camera scrolling, enemy waves and boss attacks.
public final class GameLevel extends Game {
    
    /**
     * Cache of built paperdolls keyed by Integer asset index; created in initialize and filled
     * only by getSpriteSet.
     */
    public Hashtable spriteSets;    
    
    /**
     * Spawn whose linked waves are being fought; set by setTarget and compared with each
     * placement's linkedTarget in spawnWave.
     */
    private LevelObject target;
    ///scroll limits are the left, right bounds used while a wave is being fought
    private int rightBound, leftBound, _scrollOrigin;
    ///camera focus point used when scrolling over to a boss or trigger target
    public MovingPoint nextScroll;
    /**
     * Copy of the player start point captured in load stage 6; commitView copies it into
     * limitPoint.
     */
    private MovingPoint preScroll;
   
    ///copy of the missile actor found in the level data
    private Actor chained;
    
    
    public GameLevel(MathUtil env, int computedHealth) {
        super(env, computedHealth);
    }
    
    /**
     * Creates the sprite-set cache, sprite lists and camera points.
     */
    public final void initialize() {
        super.initialize();
        this.spriteSets = new Hashtable(20);
        this.spriteList = new Vector();
        this.targets = new Vector();
        // Camera and limitPoint start at the origin; load stage 7 positions the camera once the
        // player exists.
        this.camera = new MovingPoint(0,0);
        this.limitPoint = new MovingPoint(0,0);
    }
    
    public final void resume() {
        super.resume();
    }

    public final void reset() {
    }
    
    /**
     * Loads the part of the level that belongs to the engine's current load stage.
     */
    public final void loadStage() {
        // Garbage is collected before each stage so the free-memory figures logged below are less
        // skewed by garbage left from earlier stages.
        System.gc();
        super.loadStage();
        
        // Stages must run in increasing order: stage 5 creates the player, stage 6 sets its
        // position and stage 7 centers the camera on it.
        switch (engine.stage()) {
            case 3 : {
                System.out.println("Starting load state 3. Free memory: "+Runtime.getRuntime().freeMemory());
                ImageWrapper val = null;
                // imageE is loaded first and is also used as the backdrop when the input mode is
                // not 1, 2 or 3.
                this.imageE = (ResourceLoader.loadImage(14));
                
                // backdrop depends on the current input mode
                switch (engine.getMode()) {
                    case 1: {
                        val = MathUtil.loadImage(3);
                    }; break;
                    case 2: {
                        val = MathUtil.loadImage(5);
                    }; break;
                    case 3: {
                        val = MathUtil.loadImage(4);
                    }; break;
                    default: {
                        val = (ResourceLoader.loadImage(14));
                    }; break;
                }
                this.backdrop = (val);
                this.imageC = (ResourceLoader.loadImage(20));
                this.imageD = (ResourceLoader.loadImage(21));
                System.out.println("Starting load state 3.5 Free memory: "+Runtime.getRuntime().freeMemory());
                Paperdoll doll;
                // The cannon explosion is a one-part paperdoll played as a single sequence.
                PackedImage impact = new PackedImage(22, 23);
                (doll = new Paperdoll(24)).addPart("cannon_explosion", impact);
                this.fireAnimator = new Animation();
                this.fireAnimator.setSingleSequence(doll);
            }; break;
            case 4 : {
                System.out.println("Starting load state 4. Free memory: "+Runtime.getRuntime().freeMemory());
                Paperdoll doll;
                (doll = new Paperdoll(75)).addPart("arrow", new PackedImage(76, 77));
                this.arrowAnim = new Animation();
                // arrowAnim and breakAnim use frame range tables from CodeTables; breakAnim is
                // played by spawnWave when a fight ends.
                this.arrowAnim.setFrames(CodeTables.stateRanges, doll);
                System.out.println("Starting load state 4.5 Free memory: "+Runtime.getRuntime().freeMemory());
                (doll = new Paperdoll(78)).addPart("arrow_break", new PackedImage(79, 80));
                this.breakAnim = new Animation();
                this.breakAnim.setFrames(CodeTables.pairRanges, doll);
            }; break;
            case 5 : {
                System.out.println("Starting load state 5. Free memory: "+Runtime.getRuntime().freeMemory());
                this.player = new PlayerUnit(this, 0);
                System.out.println("Starting load state 5.1 Free memory: "+Runtime.getRuntime().freeMemory());
                // Health and maxHealth both take computeHealth(), so the player starts at full
                // health.
                this.player.health = this.player.maxHealth = computeHealth();
                this.player.update();
                System.gc();
                System.out.println("Starting load state 5.5 Free memory: "+Runtime.getRuntime().freeMemory());
                // Each level index 0 to 9 loads one map asset; any other index loads no map here.
                switch (this.levelIndex) {
                    case 0 : {
                        this.loadMap(88);
                    }; break;
                    case 1 : {
                        this.loadMap(89);
                    }; break;
                    case 2 : {
                        this.loadMap(110);
                    }; break;
                    case 3 : {
                        this.loadMap(111);
                    }; break;
                    case 4 : {
                        this.loadMap(119);
                    }; break;
                    case 5 : {
                        this.loadMap(120);
                    }; break;
                    case 6 : {
                        this.loadMap(126);
                    }; break;
                    case 7 : {
                        this.loadMap(128);
                    }; break;
                    case 8 : {
                        this.loadMap(129);
                    }; break;
                    case 9 : {
                        this.loadMap(112);
                    }; break;
                    default : break;
                }
            }; break;
            
            case 6 : {
                System.out.println("Starting load state 6. Free memory: "+Runtime.getRuntime().freeMemory());
                // Behavior-42 placements with extra 1 are spawned now and removed; the in-- keeps
                // the loop from skipping the element that shifts into the removed slot.
                for (int in = 0; in < this.levelData.levelObjects.size(); in++) {
                    LevelObject inst = (LevelObject)this.levelData.levelObjects.elementAt(in);
                    switch (inst.behavior) {
                        case 42 : {
                            if (inst.extra == 1) {
                                this.spawnEnemy(inst); spawnedList.addElement(inst);
                                this.levelData.levelObjects.removeElementAt(in--);
                            }
                        }; break;
                        default: break;
                    }
                    // Pickups of behaviors 4, 5 and 7 are cast to Actor, so those placements must
                    // be Actor instances; only the first object of each kind becomes the pickup
                    // template.
                    if (inst.interactive) {
                        inst.update();
                        switch (inst.behavior) {
                            case 4 : {
                                if (this.energonPickup == null) {
                                    this.energonPickup = (Actor)inst;
                                }
                            }; break;
                            case 5 : {
                                if (this.stealthEnergonPickup == null) {
                                    this.stealthEnergonPickup = (Actor)inst;
                                }
                            }; break;
                            case 7 : {
                                if (this.sparkPickup == null) {
                                    this.sparkPickup = (Actor)inst;
                                }
                                this.chained = new Actor();
                                Actor def = (Actor)inst;
                                this.chained.copyFrom(def);
                            }; break;
                            default: break;
                        }
                    }
                }
                
                System.out.println("Starting load state 6.5 Free memory: "+Runtime.getRuntime().freeMemory());
                // Placements with extra 1 are units present from the start; other extra values
                // stay in enemyObjects for spawnWave to create as later waves.
                for (int in = 0; in < this.levelData.enemyObjects.size(); in++) {
                    LevelObject inst = (LevelObject)this.levelData.enemyObjects.elementAt(in);
                    switch (inst.behavior) {
                        case 6 :
                        case 12 :
                        case 25 :
                        case 30 :
                        case 35 :
                        case 36 :
                        case 37 :
                        case 42 : {
                            if (inst.extra == 1) {
                                System.out.println("Spawning enemy");
                                this.spawnEnemy(inst); spawnedList.addElement(inst);
                                this.levelData.enemyObjects.removeElementAt(in--);
                                System.out.println("Spawning enemy done");
                            }
                        }; break;
                        case 8 : {
                            // player start point
                            this.player.position = new MovingPoint(0,0);
                            this.preScroll = new MovingPoint(0,0);
                            this.preScroll.posX = this.player.position.posX = (inst.position.posX + (inst.drawWidth >> 1));
                            this.preScroll.posY = this.player.position.posY = (inst.position.posY + (inst.drawHeight >> 1));
                            this.levelData.enemyObjects.removeElementAt(in--);
                        }; break;
                        default: break;
                    }
                    if (inst.interactive) {
                        inst.update();
                    }
                    // maxScrollY grows to cover each enemy placement: it becomes the scroll at
                    // which that placement's y sits at the bottom edge of the view.
                    this.maxScrollY = Math.max(this.maxScrollY, inst.position.posY - MathUtil.scale(this.viewHeight));
                }
            }; break;
            
            case 7 : {
                System.out.println("Starting load state 7. Free memory: "+Runtime.getRuntime().freeMemory());
                // Each group of levels shares one sprite set pair.
                switch (this.levelIndex) {
                    case 0 :
                    case 1 : {
                        this.loadSpriteSet(12, 13);
                    }; break;
                    case 2 :
                    case 3 :
                    case 9 : {
                        this.loadSpriteSet(8, 9);
                    }; break;
                    case 4 :
                    case 5 : {
                        this.loadSpriteSet(6, 7);
                    }; break;
                    case 6 :
                    case 7 :
                    case 8 : {
                        this.loadSpriteSet(10, 11);
                    }; break;
                    default : break;
                }
                // Level 9 puts no player in the sprite list; its camera is placed from a trigger
                // in stage 8 instead.
                if (this.levelIndex != 9) {
                    this.spriteList.addElement(this.player);
                    // The camera is centered on the player, then clamped to 0..maxScroll. For
                    // example, a player x below half the scaled view width gives a negative value,
                    // which becomes 0.
                    this.camera.posX = Math.min(this.maxScrollX, Math.max(0, this.player.position.posX - MathUtil.scale(this.viewWidth >> 1)));
                    this.camera.posY = Math.min(this.maxScrollY, Math.max(0, this.player.position.posY - MathUtil.scale(this.viewHeight >> 1)));
                }
                // every parallax layer starts at the camera position
                this.parallaxPoints = new MovingPoint[3];
                for (int on = 0; on < this.parallaxPoints.length; on++) {
                    this.parallaxPoints[on] = new MovingPoint(0,0);
                    this.parallaxPoints[on].posX = this.camera.posX;
                    this.parallaxPoints[on].posY = this.camera.posY;
                }
            }; break;
            case 8 : {
                System.out.println("Starting load state 8. Free memory: "+Runtime.getRuntime().freeMemory());
                if (this.levelIndex != 9) {
                    // Normal levels center on the player and enter state 1.
                    this.centerOn(this.player.position);
                    this.changeState(1);
                }
                else {
                    // On level 9, each trigger with behavior 14 centers the camera on itself and
                    // sets nextScroll from its linkedTarget, shifted by the level's third parallax
                    // factor. If there are several such triggers, the last one wins.
                    for (int li = 0; li < this.levelData.triggerObjects.size(); li++) {
                        LevelObject inst = (LevelObject)this.levelData.triggerObjects.elementAt(li);
                        if (inst.behavior == 14) {
                            MovingPoint point = new MovingPoint(MathUtil.unscale(inst.position.posX + (inst.hitW >> 1)), 
                                                                    MathUtil.unscale(inst.position.posY + (inst.hitH >> 1)));
                            this.camera.posX = Math.min(this.maxScrollX, Math.max(0, point.posX - MathUtil.scale(this.viewWidth >> 1)));
                            this.camera.posY = Math.min(this.maxScrollY, Math.max(0, point.posY - MathUtil.scale(this.viewHeight >> 1)));
                            this.nextScroll = new MovingPoint(MathUtil.unscale(MathUtil.addScaled(inst.linkedTarget.position.posX, CodeTables.frameSizes[this.levelIndex][2]) 
                                                                                    - (this.frameW >> 1) 
                                                                                    - MathUtil.scaleDelta(CodeTables.frameSizes[this.levelIndex][2], (this.frameW >> 1))),
                                                                            MathUtil.unscale(inst.linkedTarget.position.posY + (inst.hitH >> 1)));
                        }
                    }
                    // Dialog 28 is queued with pendingState 7. State 2 is entered before state 3,
                    // and the scene name is cleared before changeState(3) requests the dialog
                    // scene.
                    this.dialogId = 28;
                    this.pendingState = 7;
                    this.changeState(2);
                    engine.screen.sceneName = null;
                    this.changeState(3);
                }
                
                System.gc();
                // log the memory used by the whole load
                long mem = Runtime.getRuntime().freeMemory();
                // diff is the memory consumed since the figure last stored in lastFreeMemory; the
                // new figure is stored afterwards for the next load.
                long diff = super.lastFreeMemory - mem;
                System.out.println("End Load. Free memory: "+mem);
                System.out.println("GameEngine used "+diff+" bytes to load.");
                super.lastFreeMemory = mem;
                engine.resetClock();
            }; break;
            
            default: break;
        }
    }

    /**
     * Switches the game state; entering state 3 locks the player and opens the dialog screen.
     */
    public final void changeState(int updateState) {
        // Re-entering the current state does nothing, so the dialog setup and the stateTimer reset
        // run only on real changes.
        if (updateState == this.currentState) {
            return;
        }
        // Leaving state 3 scrolls the camera back to the player through setPhase(3), except after
        // dialogs 20, 4 and 8, the ids setAttackRange uses for levels 7, 1 and 3.
        switch (this.currentState) {
            case 3 :
            if (this.dialogId != 20 && this.dialogId != 4 && this.dialogId != 8) {
                this.setPhase(3);
            }
            break;
            default :
            break;
        }
        switch (updateState) {
            case 3 :
                // Entering state 3 clears dialogShown and pendingTarget, locks player input, wakes
                // the boss if there is one, then asks the screen for the dialog scene.
                this.dialogShown = false;
                this.pendingTarget = false;
                this.player.setControlLockedFlag(true);
                if (this.bossSprite != null) {
                    this.bossSprite.active  = true;
                }
            this.engine.screen.requestScene("dialog");
            break;
            default :
            break;
        }
        // The parent runs after the local hooks, and stateTimer is zeroed last so it counts from
        // the new state.
        super.changeState(updateState);
        this.stateTimer = 0;
        
    }
    
    /**
     * Standard update: animates the player and effects, scrolls the camera
     * and the parallax layers, then runs the parent frame-update.
     */
    public final void updateFrame(long frameTime) {
        MovingPoint tempForCamera = null;
        int previousX = 0, previousY = 0;
        // Player animation freezes in states 11, 6, 7 and 9.
        if (this.currentState != 11 && this.currentState != 6 && this.currentState != 7
                    && this.currentState != 9) {
            this.player.animator.update(this.engine.time, 0);
        }
        // While the screen cannot continue, only the view is refreshed; effects, camera motion and
        // the parent update are skipped.
        if (!this.engine.screen.canContinue()) {
            this.updateView();
            return;
        }
        // Camera position before this frame's changes; used below to detect a stalled scroll and
        // to shift the parallax layers.
        previousX = this.camera.posX;
        previousY = this.camera.posY;
        for (int index = 0; index < 5; index++) {
            this.effectAnims[index].update(this.engine.time, 0);
        }
        switch (this.currentState) {
            case 2 : {
                // subState 3 is the pan back started by setPhase(3); phase 0 resumes once the
                // camera stops.
                if (this.subState == 3) {
                    if (this.camera.moving == false) {
                        this.setPhase(0);
                    }
                }
                else if (this.retreating == false && this.recovering == false) {
                    if (this.player.scrollY != 5) {
                        // After a pan, input stays locked until the camera's scroll ends.
                        if (this.player.controlLocked) {
                            if (this.camera.moving == false) {
                                this.player.setControlLockedFlag(false);
                            }
                        }
                        else {
                            // The camera follows the player but never goes left of _scrollOrigin,
                            // which moves right whenever the camera is more than half a frame past
                            // it. With frameW 100, a player at 300 puts the camera at 250 and the
                            // origin at 200. Walking back to 180 leaves the camera at 200, so the
                            // player can backtrack at most half a frame.
                            this.camera.posX = Math.max(this.player.position.posX - (this.frameW >> 1), this._scrollOrigin);
                            this.camera.posY = this.player.position.posY - (this.frameH >> 1);
                            if (this.camera.posX > (this._scrollOrigin + (this.frameW >> 1))) {
                                this._scrollOrigin = this.camera.posX - (this.frameW >> 1);
                            }
                            // The player is clamped inside the visible area after the camera
                            // moves.
                            this.player.position.posX = Math.max(Math.min(this.player.position.posX, this.camera.posX + MathUtil.scale(this.viewWidth)), this.camera.posX);
                            this.player.position.posY = Math.max(Math.min(this.player.position.posY, this.camera.posY + MathUtil.scale(this.viewHeight)), this.camera.posY);
                        }
                    }
                }
                else {
                    // During a fight started by setTarget, an empty target list triggers the next
                    // wave. Otherwise, units in state 3 or 4 are dropped, with an-- compensating
                    // for each removal.
                    if (this.retreating) {
                        if (this.targets.size() == 0) {
                            this.spawnWave();
                        }
                        else {
                            Sprite enemy;
                            for (int an = 0; an < this.targets.size(); an++) {
                                enemy = ((Sprite)this.targets.elementAt(an));
                                if (enemy.state == 3 || enemy.state == 4) {
                                    this.targets.removeElementAt(an--);
                                }
                            }
                        }
                    }
                    if (this.player.scrollY != 5) {
                        // In a fight the camera follows the player within leftBound..rightBound.
                        // During a recovery with a boss whose kind4 is 13, the camera is left
                        // where it is; this relies on bossSprite existing whenever recovering is
                        // set.
                        if (this.recovering == false || bossSprite.kind4 != 13) {
                            this.camera.posX = Math.min(Math.max(this.player.position.posX - (this.frameW >> 1), this.leftBound), this.rightBound);
                            this.camera.posY = this.player.position.posY - (this.frameH >> 1);
                        }
                        this.player.position.posX = Math.max(Math.min(this.player.position.posX, this.camera.posX + MathUtil.scale(this.viewWidth)), this.camera.posX);
                        this.player.position.posY = Math.max(Math.min(this.player.position.posY, this.camera.posY + MathUtil.scale(this.viewHeight)), this.camera.posY);
                    }
                }
            }; break;
            case 3 : {
                switch (this.subState) {
                    case 1 : {
                        // subState 1 is the pan started by placeCamera; phase 0 resumes when it
                        // ends.
                        if (this.camera.moving == false) {
                            this.setPhase(0);
                        }
                    }; break;
                    case 2 : {
                        // follow the boss while it moves, then pan back to the player
                        boolean wasMoving = this.bossSprite.position.moving;
                        this.bossSprite.position.step();
                        this.bossSprite.animator.update(this.engine.time, 0);
                        if (this.bossSprite.position.moving) {
                            this.camera.posX = this.bossSprite.position.posX - MathUtil.scale(this.viewWidth >> 1);
                            this.camera.posY = this.bossSprite.position.posY - MathUtil.scale(this.viewHeight >> 1);
                        }
                        else if (wasMoving) {
                            this.bossSprite.animator.play(0, 2, -1);
                            this.camera.setTarget(MathUtil.unscale(this.player.position.posX - MathUtil.scale(this.viewWidth >> 1)), 
                                                    MathUtil.unscale(this.player.position.posY - MathUtil.scale(this.viewHeight >> 1)));
                        }
                    }; break;
                    default : break;
                }
            }; break;
            default : break;
        }
        // Advances the camera's active scroll; mode is the one chosen by whichever setter started
        // the scroll.
        if (this.camera.moving) {
            MovingPoint var = this.camera;
            long in = this.engine.frameTime;
            switch (var.mode) {
                // Mode 0 counts lastDirection down and covers 1/n of the remaining distance each
                // frame, giving a linear pan. With 150 units to go and 15 steps, the first frame
                // moves 150/14 = 10, the next moves 140/13 = 10, and the last frame snaps to the
                // target.
                case 0 : {
                    tempForCamera = var;
                    if (tempForCamera.lastDirection > 0) {
                        tempForCamera.lastDirection--;
                        if (tempForCamera.lastDirection > 0) {
                            tempForCamera.posX += (tempForCamera.targetX - tempForCamera.posX) / tempForCamera.lastDirection;
                            tempForCamera.posY += (tempForCamera.targetY - tempForCamera.posY) / tempForCamera.lastDirection;
                        }
                        else {
                            tempForCamera.moving = false;
                            tempForCamera.posX = tempForCamera.targetX;
                            tempForCamera.posY = tempForCamera.targetY;
                        }
                    }
                }; break;
                case 1 : {
                    var.step();
                }; break;
                // Mode 2 moves by the share of the remaining time that elapsed since timeA, then
                // sets timeA to now so the next frame divides what is left. The long cast keeps
                // distance times elapsed time from overflowing int. For example, with 100 units
                // left and 20 of the remaining 100 ms elapsed, it moves 20.
                case 2 : {
                    tempForCamera = var;
                    int delta = (int)(in - tempForCamera.timeA);
                    if (in < tempForCamera.timeB) {
                        tempForCamera.posX += (int)((long)(tempForCamera.targetX - tempForCamera.posX) * delta / (tempForCamera.timeB - tempForCamera.timeA));
                        tempForCamera.posY += (int)((long)(tempForCamera.targetY - tempForCamera.posY) * delta / (tempForCamera.timeB - tempForCamera.timeA));
                    }
                    else {
                        tempForCamera.posX = tempForCamera.targetX;
                        tempForCamera.posY = tempForCamera.targetY;
                        tempForCamera.moving = false;
                    }
                    tempForCamera.timeA = in;
                }; break;
                // Mode 3 eases out: each frame covers 1/speed of the remaining distance. Once both
                // axes are within one unscaled unit, the divisor halves. A zero step on both axes,
                // or a divisor of 1 or less, snaps to the target.
                case 3 : {
                    tempForCamera = var;
                    if (tempForCamera.speed > 0) {
                        int xa = (tempForCamera.targetX - tempForCamera.posX) / tempForCamera.speed;
                        int ya = (tempForCamera.targetY - tempForCamera.posY) / tempForCamera.speed;
                        if (xa == 0 && ya == 0) {
                            tempForCamera.posX = tempForCamera.targetX;
                            tempForCamera.posY = tempForCamera.targetY;
                            tempForCamera.speed = 0;
                            tempForCamera.moving = false;
                        }
                        else {
                            tempForCamera.posX += xa;
                            tempForCamera.posY += ya;
                        }
                        // halve the divisor once within a pixel of the target
                        if (Math.abs((MathUtil.unscale(tempForCamera.targetX)) - (MathUtil.unscale(tempForCamera.posX))) <= 1) {
                            if (Math.abs((MathUtil.unscale(tempForCamera.targetY)) - (MathUtil.unscale(tempForCamera.posY))) <= 1) {
                                tempForCamera.speed >>= 1;
                            }
                        }
                        if (tempForCamera.speed <= 1) {
                            tempForCamera.posX = tempForCamera.targetX;
                            tempForCamera.posY = tempForCamera.targetY;
                            tempForCamera.speed = 0;
                            tempForCamera.moving = false;
                        }
                    }
                    else {
                        tempForCamera.moving = false;
                    }
                }; break;
                // Mode 4 maps the elapsed part of the timeA..timeB interval onto 0..64 and sets
                // the position to the target scaled by sineOf of that value, shifted right by 6.
                // It lands on the target once timeB passes.
                case 4 : {
                    tempForCamera = var;
                    if (tempForCamera.timeA == 0L) {
                        tempForCamera.timeA = in;
                        tempForCamera.timeB = in;
                    }
                    int delta = (int)(in - tempForCamera.timeA);
                    int cyc = (int)(delta * 64 / (tempForCamera.timeB - tempForCamera.timeA));
                    if (in >= tempForCamera.timeB) {
                        tempForCamera.posX = tempForCamera.targetX;
                        tempForCamera.posY = tempForCamera.targetY;
                    }
                    else {
                        tempForCamera.posX = 0+(MathUtil.scale((MathUtil.sineOf(cyc) * MathUtil.unscale(tempForCamera.targetX)) >> 6));
                        tempForCamera.posY = 0+(MathUtil.scale((MathUtil.sineOf(cyc) * MathUtil.unscale(tempForCamera.targetY)) >> 6));
                    }
                }; break;
                default : break;
            }
        }
        // Whatever mode ran, the camera is clamped to 0..maxScroll on both axes.
        this.camera.posX = Math.min(this.maxScrollX, Math.max(0, this.camera.posX));
        this.camera.posY = Math.min(this.maxScrollY, Math.max(0, this.camera.posY));
        // a camera that did not move this frame has finished its scroll
        if (this.camera.moving && this.camera.posX == previousX && this.camera.posY == previousY) {
            this.camera.moving = false;
        }
        // Parallax layers move by the clamped horizontal delta, scaled by each layer's factor from
        // frameSizes for this level; vertically they stay locked to the camera.
        int changeIndex = this.camera.posX - previousX;
        for (int an = 0; an < this.parallaxPoints.length; an++) {
            int factor = CodeTables.frameSizes[this.levelIndex][an];
            this.parallaxPoints[an].posX += MathUtil.scaleDelta(changeIndex, factor);
            this.parallaxPoints[an].posY = this.camera.posY;
        }
        // The parent update and updateView run after all camera changes, so they see the final
        // position for this frame.
        super.updateFrame(frameTime);
        this.updateView();
    }

    /**
     * Draws the tile map and sprites, plus an edge arrow for every wave target that is off screen.
     */
    public final void render(Painter painter) {
        // Tiles are drawn row by row from the first visible cell, advancing tileSize pixels per
        // cell and resetting x at the start of each row.
        int drawX = this.tileDrawX;
        int drawY = this.tileDrawY;
        for (int row = this.tileScrollY / this.tileSize; row < this.tileRowEnd; row++) {
            for (int col = this.tileScrollX / this.tileSize; col < this.tileColEnd; col++) {
                this.tileMap.drawCell(painter, drawX, drawY, 0, row, col, 20, 0);
                drawX += this.tileSize;
            }
            drawX = this.tileDrawX;
            drawY += this.tileSize;
        }
        // The clip is reset to the full screen before sprites and markers are drawn.
        painter.setClip(0, 0, this.engine.screenWidth, this.engine.screenHeight);
        this.drawSprites(painter);
        // For each wave target off screen, its screen position is clamped into the view to place
        // an edge marker.
        for (int index = 0; index < this.targets.size(); index++) {
            Sprite enemy = (Sprite)this.targets.elementAt(index);
            if (!enemy.onScreen(this.camera)) {
                int markerX = Math.max(0, Math.min(MathUtil.unscale(enemy.position.posX - this.camera.posX), this.viewWidth));
                int markerY = Math.max(0, Math.min(MathUtil.unscale(enemy.position.posY - this.camera.posY), this.viewHeight));
                painter.setColor(16711680);
                // At the left edge (x clamped to 0) the triangle's tip points left with its base
                // 10 pixels inward; anywhere else it points right. Each marker is drawn twice,
                // first in color 0 and then in 16711680 inset by one pixel, leaving a one-pixel
                // border.
                if (markerX == 0) {
                    painter.setColor(0);
                    painter.fillTriangle(markerX, markerY, markerX + 10, markerY - 5, markerX + 10, markerY + 5);
                    painter.setColor(16711680);
                    painter.fillTriangle(markerX + 1, markerY, markerX + 10 - 1, markerY - 5 + 1, markerX + 10 - 1, markerY + 5 - 1);
                }
                else {
                    painter.setColor(0);
                    painter.fillTriangle(markerX, markerY, markerX - 10, markerY - 5, markerX - 10, markerY + 5);
                    painter.setColor(16711680);
                    painter.fillTriangle(markerX - 1, markerY, markerX - 10 + 1, markerY - 5 + 1, markerX - 10 + 1, markerY + 5 - 1);
                }
            }
        }
        // The parent renders last, so its drawing lies over the level.
        super.render(painter);
    }

    public final void pause() {
        super.pause();
    }

    public final void handleKey(int keyCode, long time) {
        super.handleKey(keyCode, time);
    }
    
    /**This level, specifically */
    public final boolean canPause() {
        // Pause requests are always refused for this level.
        return false;
    }
    
    ///Returns the first enemy placement with the given behavior, or null.
    private LevelObject findSpawnOfType(int kind) {
        // Linear scan returning the first match; placements removed during loading (the start
        // point and extra-1 units) are never found.
        for (int index = 0; index < this.levelData.enemyObjects.size(); index++) {
            LevelObject cand = (LevelObject)this.levelData.enemyObjects.elementAt(index);
            if (cand.behavior == kind) {
                return cand;
            }
        }
        return null;
    }
    
    /**
     * Creates the enemy for a placement, adds it to the sprite list and aims it at the player.
     */
    public final Chaser spawnEnemy(LevelObject position) {
        if (position == null) {
            System.out.println("Placement null!");
        }
        // The spawn point is the center of the placement's hit box, unscaled before it is passed
        // to the constructors.
        int xPos = MathUtil.unscale(position.position.posX + (position.hitW >> 1)), yPos = MathUtil.unscale(position.position.posY + (position.hitH >> 1));
        Chaser agent;
        // Behaviors 25, 30, 35 and 36 map to Creature variants, and 38 makes a StateActor that
        // becomes bossSprite. Any other behavior, including 6, 12, 37 and 42 that loading and
        // spawnWave pass in, logs a message and becomes a variant-1 Creature.
        switch (position.behavior) {
            case 25 : {
                agent = new Creature(this, position, xPos, yPos, 1);
            }; break;
            case 30 : {
                agent = new Creature(this, position, xPos, yPos, 10);
            }; break;
            case 35 : {
                agent = new Creature(this, position, xPos, yPos, 2);
            }; break;
            case 36 : {
                agent = new Creature(this, position, xPos, yPos, 11);
            }; break;
            case 38 : {
                agent = new StateActor(this, position, xPos, yPos);
                System.out.println("Megatron placement read");
                this.bossSprite = agent;
            }; break;
            default : {
                System.out.println("Unknown enemy spawn: "+Integer.toString(position.behavior));
                agent = new Creature(this, position, xPos, yPos, 1);
            }; break;
        }
        // Health comes from the placement. Every enemy targets the player and is added to
        // spriteList, where spawnWave's first phase later looks for kind-1 sprites.
        agent.health = agent.maxHealth = position.health;
        agent.update();
        this.spriteList.addElement(agent);
        agent.target = this.player;
        return agent;
    }
    
    ///Builds (and caches) the paperdoll for a requested asset index; null for unknown indexes.
    public final Paperdoll getSpriteSet(int index) {
        // Cache lookup comes first. Only the seven known indexes build a paperdoll and store it;
        // any other index returns null each time without being cached.
        Integer key = new Integer(index);
        if (this.spriteSets.containsKey(key)) {
            return (Paperdoll)this.spriteSets.get(key);
        }
        Paperdoll doll = null;
        switch (index) {
            case 25 : { 
                doll = new Paperdoll(25);
                PackedImage master = new PackedImage(26, 27);
                PackedImage alpha = new PackedImage(28, 29);
                PackedImage cannon = new PackedImage(30, 31);
                doll.addPart("optimus_master", master);
                doll.addPart("optimus_alpha", alpha);
                doll.addPart("optimus_cannon", cannon);
                this.spriteSets.put(key, doll);
            }; break;
            case 32 : {
                doll = new Paperdoll(32);
                PackedImage master = new PackedImage(33, 34);
                PackedImage shadow = new PackedImage(37, 38);
                doll.addPart("dreadbots_master", master);
                doll.addPart("dreadwind_shadow", shadow);
                PackedImage alpha = new PackedImage(35, 36);
                PackedImage electricity = new PackedImage(39, 40);
                doll.addPart("dreadwind_alpha", alpha);
                doll.addPart("dreadwind_electricity", electricity);
                this.spriteSets.put(key, doll);
            }; break;
            case 41 : {
                doll = new Paperdoll(41);
                PackedImage master = new PackedImage(42, 43);
                PackedImage alpha = new PackedImage(44, 45);
                PackedImage electricity = new PackedImage(46, 47);
                doll.addPart("mega_master", master);
                doll.addPart("megatron_alpha", alpha);
                doll.addPart("mega_electricity", electricity);
                this.spriteSets.put(key, doll);
            }; break;
            case 48 : {
                (doll = new Paperdoll(48)).addPart("crate", new PackedImage(49, 50));
                this.spriteSets.put(key, doll);
            }; break;
            case 54 : {
                (doll = new Paperdoll(54)).addPart("electricity", new PackedImage(55, 56));
                this.spriteSets.put(key, doll);
            }; break;
            case 57 : {
                doll = new Paperdoll(57);
                PackedImage generator = new PackedImage(58, 59);
                PackedImage electricity = new PackedImage(60, 61);
                doll.addPart("generator_paperdoll", generator);
                doll.addPart("generator_electricity", electricity);
                this.spriteSets.put(key, doll);
            }; break;
            case 62 : {
                doll = new Paperdoll(62);
                PackedImage girder = new PackedImage(63, 64);
                PackedImage electricity = new PackedImage(65, 66);
                doll.addPart("girder", girder);
                doll.addPart("girder_electricity", electricity);
                this.spriteSets.put(key, doll);
            }; break;
            default: break;
        }
        return doll;
    }
    
    /**
     * True when the object lies to the right of the limit point.
     */
    protected final boolean isPastBoundary(LevelObject sprite) {
        // The comparison is strict: an object exactly at limitPoint x is not past it.
        if (sprite.position.posX > this.limitPoint.posX) {
            return true;
        }
        return false;
    }
    
    /**
     * Starts the waves linked to the given spawn, locking scrolling to a band around the current camera.
     */
    public final void setTarget(LevelObject spawn) {
        // The band is frameW/3 on either side of the camera when the fight starts. For example,
        // camera 600 with frameW 300 gives bounds 500 to 700.
        this.rightBound = this.camera.posX + (this.frameW / 3);
        this.leftBound = this.camera.posX - (this.frameW / 3);
        this.retreating = true;
        this.pendingTarget = false;
        // attackPhase 1 makes spawnWave first gather units that are already alive.
        this.attackPhase = 1;
        this.target = spawn;
        this.spawnWave();
    }
    
    /**
     * Collects the next wave for the current target: the first phase gathers already spawned units,
     * later phases spawn the matching placements. With no wave left the camera is released.
     */
    private void spawnWave() {
        try {
        // Each call replaces the wave list.
        this.targets.removeAllElements();
        if (this.attackPhase == 1) {
            // Phase 1 adopts live kind-1 sprites whose placement links to the current target, such
            // as units spawned during loading with extra 1.
            for (int on = 0; on < this.spriteList.size(); on++) {
                Sprite sprite = (Sprite)this.spriteList.elementAt(on);
                if (sprite.kind == 1) {
                    Chaser troop = ((Chaser)sprite);
                    if (troop.def != null) {
                        if (troop.def.linkedTarget == this.target) {
                            troop.spec = this.target;
                            this.targets.addElement(troop);
                        }
                    }
                }
            }
            // If nothing is adopted, the method recurses once into phase 2, so an empty first
            // phase goes straight to spawning.
            this.attackPhase++;
            if (this.targets.size() == 0) {
	        this.spawnWave();
            }
        }
        else {
	    LevelObject l0;
            // Later phases spawn each placement whose extra equals the phase and whose
            // linkedTarget is the target. Placements stay in enemyObjects, but the phase number
            // only rises. For example, placements with extra 2 and 3 give two waves; phase 4 then
            // finds none and ends the fight.
            for (int in = 0; in < this.levelData.enemyObjects.size(); in++) {
	        l0 = ((LevelObject)this.levelData.enemyObjects.elementAt(in));
	        switch (l0.behavior) {
                    case 6 :
                    case 12 :
                    case 25 :
                    case 30 :
                    case 35 :
                    case 36 :
                    case 37 :
                    case 38 :
                    case 42 : {
                        if (l0.extra == this.attackPhase) {
                            if (l0.linkedTarget == this.target) {
                                Chaser attacker = this.spawnEnemy(l0);
                                attacker.spec = this.target;
                                attacker.reset();
                                this.targets.addElement(attacker);
                            }
                        }
                    }; break;
                    default: break;
                }
            }
            // With no wave left, scrolling is released. The camera pans to the player at speed
            // scale(30) if the player-centered x lies right of leftBound; otherwise _scrollOrigin
            // is set to the current camera x.
            if (this.targets.size() == 0) {
                this.retreating = false;
                if (this.player.position.posX - MathUtil.scale(this.viewWidth >> 1) > this.leftBound) {
                    this.camera.setTargetWithSpeed(MathUtil.unscale(this.player.position.posX - MathUtil.scale(this.viewWidth >> 1)),
                                            MathUtil.unscale(this.player.position.posY - MathUtil.scale(this.viewHeight >> 1)),
                                            MathUtil.scale(30));
                }
                else {
                    this._scrollOrigin = this.camera.posX;
                }
                // Input is locked until updateFrame sees the camera stop. pendingTarget is raised,
                // and breakAnim plays at the view's right edge, a fifth of the way down.
                this.player.setControlLockedFlag(true);
                this.player.offset.posX = 0;
                this.player.offset.posY = 0;
                this.pendingTarget = true;
                this.breakAnim.position = new MovingPoint(this.viewWidth, this.viewHeight / 5);
                this.breakAnim.play(0, 1, 1);
            }
            this.attackPhase++;
        }
        }
        catch (Exception e) {
            // a failed wave setup is ignored
        }
    }

    ///Centers the camera on the player and resets the scroll origin.
    public final void centerCamera() {
        // Uses the same clamp as load stage 7. Placing the origin half a frame left of the camera
        // lets the player back up half a frame.
        this.camera.posX = Math.min(this.maxScrollX, Math.max(0, this.player.position.posX - MathUtil.scale(this.viewWidth >> 1)));
        this.camera.posY = Math.min(this.maxScrollY, Math.max(0, this.player.position.posY - MathUtil.scale(this.viewHeight >> 1)));
        this._scrollOrigin = this.camera.posX - (this.frameW >> 1);
    }
    
    /**
     * Set the correct attack sequence for this level.
     */
    public final void setAttackRange() {
        // Levels 3, 5 and 8 open their dialog at once through state 3. Levels 1 and 7 only set the
        // dialog id, and other levels change nothing.
        if (this.levelIndex == 3) {
            this.dialogId = 8;
            this.changeState(3);
        }
        else if (this.levelIndex == 1) {
            this.dialogId = 4;
        }
        else if (this.levelIndex == 5) {
            this.dialogId = 15;
            this.changeState(3);
        }
        else if (this.levelIndex == 7) {
            this.dialogId = 20;
        }
        else if (this.levelIndex == 8) {
	    // On level 8, a boss whose kind4 is 5 gets dialog 24 and any other gets 25; bossSprite
	    // must exist here.
	    if (this.bossSprite.kind4 == 5) {
                this.dialogId = 24;
                this.changeState(3);
	    }
            else {
	        this.dialogId = 25;
                this.changeState(3);
	    }
        }
    }

    /**
     * Stores the previous player start as the limit point and refreshes the HUD.
     */
    public final void commitView() {
        // limitPoint becomes the player start from load stage 6, the point isPastBoundary compares
        // against.
        this.limitPoint.copyFrom(this.preScroll);
        this.refreshHud();
    }

    ///Pans the camera to the player (0, 1) or to the level's focus point, then enters phase 1.
    public final void placeCamera(int first) {
        // Arguments 0 and 1 pan to the player. Other values pan to level 5's behavior-15
        // placement, to nextScroll at speed scale(10) on level 9, or to nextScroll elsewhere,
        // which must already be set.
        switch (first) {
            case 0:
            case 1: {
                this.camera.setTarget(MathUtil.unscale(this.player.position.posX - MathUtil.scale(this.viewWidth >> 1)),
                                        MathUtil.unscale(this.player.position.posY - MathUtil.scale(this.viewHeight >> 1)));
            }; break;
            default : {
                if (this.levelIndex == 5) {
                    LevelObject spawn = this.findSpawnOfType(15);
                    this.camera.setTarget(MathUtil.unscale(spawn.position.posX - MathUtil.scale(this.viewWidth >> 1)), 
                                    MathUtil.unscale(spawn.position.posY - MathUtil.scale(this.viewHeight >> 1)));
                }
                else if (this.levelIndex == 9) {
                    this.camera.setTargetWithSpeed(MathUtil.unscale(this.nextScroll.posX - MathUtil.scale(this.viewWidth >> 1)),
                                        MathUtil.unscale(this.nextScroll.posY - MathUtil.scale(this.viewHeight >> 1)), MathUtil.scale(10));
                }
                else {
                    this.camera.setTarget(MathUtil.unscale(this.nextScroll.posX - MathUtil.scale(this.viewWidth >> 1)),
                                            MathUtil.unscale(this.nextScroll.posY - MathUtil.scale(this.viewHeight >> 1)));
                }
            }; break;
        }
        // subState 1 makes updateFrame drop back to phase 0 once the pan stops.
        this.setPhase(1);
    }
    
    public final void beginAttack(int index) {
        // Dialogs 4, 15, 20, 24 and 25 start a recovery: a frameW/3 camera band around the
        // player-centered x, input unlocked, scrollY zeroed, the boss deactivated, and a kind4-12
        // boss put into phase 1. Dialog 19 reaches this case but the inner check skips it.
        switch (this.dialogId) {
            case 4 :
            case 15 :
            case 19 :
            case 20 :
            case 24 :
        	case 25 : {
        	if (this.dialogId != 19) {
                    this.recovering = true;
                    this.rightBound = this.player.position.posX - (this.frameW >> 1) + (this.frameW / 3);
                    this.leftBound = this.player.position.posX - (this.frameW >> 1) - (this.frameW / 3);
                    this.player.setControlLockedFlag(false);
                    this.player.scrollY = 0;
                    this.bossSprite.active = false;
                    if (this.bossSprite.kind4 == 12) {
                        ((StateActor)this.bossSprite).enterPhase(1);
                    }
                }
        	}; break;
            default : break;
        }
        // Wave targets are cleared except after dialogs 21 and 28; dialog 28 is the one load stage
        // 8 opens on level 9.
        if (this.dialogId != 21 && this.dialogId != 28) {
            this.clearTargets();
        }
        super.beginAttack(index);
    }
    
    /**
     *  Enters a sub-phase: phase 2 sends the boss to its target on level 5,
     *  phase 3 scrolls the camera back to the player.
     */
    public final void setPhase(int phase) {
        // Every phase change unlocks input first; phase 3 locks it again.
        this.player.setControlLockedFlag(false);
        switch (phase) {
            case 2: {
                // Only level 5 moves the boss: it plays animation 1 and heads for the behavior-16
                // placement at speed scale(5), and updateFrame's subState 2 branch follows it.
                if (this.levelIndex == 5) {
                    LevelObject spawn = this.findSpawnOfType(16);
                    this.bossSprite.animator.play(1, 2, -1);
                    this.bossSprite.position.setTargetWithSpeed(MathUtil.unscale(spawn.position.posX), MathUtil.unscale(spawn.position.posY), MathUtil.scale(5));
                }
            }; break;
            case 3: {
                // 15-step linear scroll back to the player
                MovingPoint cam = this.camera;
                // The target is the player-centered camera position passed through unscale and
                // back through scale, like the setTarget pans; mode 0 then covers it as traced in
                // updateFrame.
                int x = MathUtil.unscale(this.player.position.posX - MathUtil.scale(this.viewWidth >> 1));
                int y = MathUtil.unscale(this.player.position.posY - MathUtil.scale(this.viewHeight >> 1));
                cam.targetX = MathUtil.scale(x);
                cam.targetY = MathUtil.scale(y);
                cam.lastDirection = 15;
                cam.moving = true;
                cam.mode = 0;
                this.player.setControlLockedFlag(true);
            }; break;
            default: break;
        }
        // subState is stored last, so updateFrame sees the new phase on its next call.
        this.subState = phase;
    }
}
