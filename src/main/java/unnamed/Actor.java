/*
 * Implements a level object whose integer behavior code decides how it is drawn, how it animates
 * each tick, and how it reacts when a sprite hits or touches it. update builds the Animation for
 * the current behavior and sets hitW and hitH from its frame size. tick advances that animation
 * and the per-behavior timers. onHit and onTouch apply damage and call die, which goes through
 * setState. State 4 means the actor is neither painted nor ticked. State 3 plays a destruction
 * sequence, which tick later turns into state 4 or, for behavior 3, into a pickup. drawOverlay
 * draws a health bar whose trailing part shrinks one pixel per call toward the current fill.
 */
package unnamed;

final class Actor
        extends LevelObject
        implements ExtendedCodeTables {
    private Animation animation = new Animation();

    private int originX;
    private int originY;
    /**
     * Milliseconds accumulated from world.frameDelta since the behavior last reset it; behavior 1
     * changes sequence once it passes 3000.
     */
    private int stateTimer;
    /**
     * Counts finished plays of sequence 3 for behavior 1; in hard mode a second play follows the
     * first.
     */
    private int retryCount;

    public final void copyFrom(Actor other) {
        super.copyFrom(other);
        // A fresh Animation is made before copying, so the two actors never share one animation's
        // play position.
        this.animation = new Animation();
        this.animation.copyFrom(other.animation);
        this.stateTimer = other.stateTimer;
        this.originX = other.originX;
        this.originY = other.originY;
    }

    public final void copyFrom(LevelObject other) {
        super.copyFrom(other);
    }

    public final void paint(Painter painter, MovingPoint camera) {
        // Screen position relative to the camera, converted through toCellX on both axes.
        int i = toCellX(this.position.posX - camera.posX);
        int j = toCellX(this.position.posY - camera.posY);

        // State 4 actors draw nothing, neither the body nor an attached effect.
        if (this.state != 4) {
            switch (this.behavior) {

                case 1:
                case 3:
                case 4:
                case 5:
                case 7:
                case 9:
                case 13:
                case 50:
                    // These behaviors draw the current frame of their own animation at the screen
                    // point, passing 20 as the anchor value; behavior 1 also calls drawAt.
                    this.animation.data.draw(painter, 0, this.animation.getFrame(), i, j, 20, 0);
                    if (this.behavior == 1)
                    {
                        drawAt(painter, camera);
                    }
                    break;

                case 10:
                    // Same as the branch above, but passes 5 as the last draw argument.
                    this.animation.data.draw(painter, 0, this.animation.getFrame(), i, j, 20, 5);
                    break;

                // Behaviors 17 and 46 are never drawn.
                case 17:
                case 46:
                    break;

                case 31:
                    // Once done, behavior 31 draws centred on its collision box with anchor 3;
                    // while not done it falls through to the default branch and paints as a plain
                    // LevelObject.
                    if (isDone()) {
                        this.animation.data.draw(painter, 0, this.animation.getFrame(), i + toCellX(this.offsetX + this.boxW / 2), j + toCellX(this.offsetY + this.boxH / 2), 3, 0);

                        break;
                    }

                default:
                    super.paint(painter, camera);
                    break;
            }

            // effectIndex points into world.effectAnims and drops to -1 once that animation has
            // stopped, so a finished effect stops being drawn.
            if (this.effectIndex >= 0) {
                Animation animation;

                if ((animation = this.world.effectAnims[this.effectIndex]).playing) {
                    animation.data.draw(painter, 0, animation.getFrame(), toCellX(animation.position.posX - camera.posX), toCellX(animation.position.posY - camera.posY), 3, 0);
                } else {
                    this.effectIndex = -1;
                }
            }
        }
    }

    public final void tick(long elapsedMs) {
        // Skipped entirely in state 4, so a removed actor's animation and timer stay frozen.
        if (this.state == 4) {
            return;
        }

        this.animation.update(this.world.frameDelta, 0);
        // Cast back to int after adding the long frame delta.
        this.stateTimer = (int)(this.stateTimer + this.world.frameDelta);
        switch (this.behavior) {

            case 1:
                // Behavior 1 cycles: sequence 0 for 3 s, then sequence 2 looping for 3 s, then
                // sequence 3 played once; the timer resets at each switch.
                if (this.animation.seqIndex == 2 && this.stateTimer > 3000) {
                    this.stateTimer = 0;
                    this.animation.play(3, 1, 1);
                    this.retryCount = 0;
                }

                if (this.animation.seqIndex == 0 && this.stateTimer > 3000) {
                    this.stateTimer = 0;
                    this.animation.play(2, 2, -1);
                }

                // On frame 13 of sequence 3, the box widens by dischargeWidening around its centre
                // (x moves left by half the widening). The actor turns toward the player, with
                // facing 128 when the player is to the left, and Game.attack runs against the
                // wider box. Then x and the width are restored. The check runs on every tick while
                // frame 13 is showing.
                if (this.animation.seqIndex == 3 && this.animation.getFrame() == 13) {
                    int savedX = this.position.posX;
                    int savedSpanX = this.boxW;
                    this.position.posX -= ExtendedCodeTables.dischargeWidening >> 1;
                    this.boxW += ExtendedCodeTables.dischargeWidening;

                    MovingPoint camera = this.world.getCamera();
                    Sprite target = this.world.getPlayer();
                    this.facing = (target.position.posX < this.position.posX) ? 128 : 0;

                    Game.attack(this.world.levelData, target, camera);

                    this.position.posX = savedX;
                    this.boxW = savedSpanX;
                }

                if (this.animation.seqIndex == 3 && !(this.animation.playing)) {
                    this.retryCount++;
                    this.stateTimer = 0;


                    // In hard mode, sequence 3 replays until retryCount reaches 2, then goes back
                    // to sequence 0. Example: the first end gives retry 1 and a replay; the second
                    // end gives retry 2 and sequence 0.
                    if (this.hard && this.retryCount < 2) {
                        this.animation.play(3, 1, 1);
                    } else {
                        this.animation.play(0, 1, 1);
                    }
                }
                break;

            case 3:
                // When the destruction sequence ends, an extra other than -1 turns the actor into
                // a pickup of behavior extra, and extra becomes 3; -1 removes the actor with state
                // 4.
                if (this.state == 3 && !this.animation.playing) {
                    if (this.extra != -1) {
                        this.state = 0;
                        this.behavior = this.extra;
                        this.extra = 3;
                        // Takes the pickup sprite sheet and collision box from the world; only
                        // behaviors 4, 5 and 7 get a sequence started here.
                        this.animation.setFrames(CodeTables.indexRanges, this.world.pickupPaperdoll);
                        this.offsetX = this.world.pickupOffsetX;
                        this.offsetY = this.world.pickupOffsetY;
                        this.boxW = this.world.pickupWidth;
                        this.boxH = this.world.pickupHeight;

                        switch (this.behavior) {

                            case 4:
                                this.animation.play(0, 2, -1);
                                break;

                            case 5:
                                this.animation.play(4, 2, -1);
                                break;

                            case 7:
                                this.animation.play(2, 2, -1);
                                break;
                        }


                        // Shifts the position by the offset plus half the box minus half the new
                        // sprite size, so the pickup sprite is centred on its box.
                        this.position.posX += this.offsetX + (this.boxW >> 1) - toCellY(this.animation.data.width >> 1);
                        this.position.posY += this.offsetY + (this.boxH >> 1) - toCellY(this.animation.data.height >> 1);
                        this.solid = true;
                    } else {
                        setState(4);
                    }
                    return;
                }
                break;

            case 4:
            case 5:
            case 7:
                // The destruction sequences of these behaviors end in state 4.
                if (this.state == 3 && !this.animation.playing) {
                    setState(4);
                }
                break;

            case 9:
            case 10:
                // Restarts looping sequence 1 whenever the previous sequence has stopped and the
                // actor is not done.
                if (!this.animation.playing && !isDone()) {
                    this.animation.play(1, 2, -1);
                }
                // State 1, set by onTouch on damage, lasts only until the next tick.
                if (this.state == 1) {
                    this.state = 0;
                }
                break;

            case 13:
                if (this.state == 3 && !this.animation.playing) {
                    this.state = 4;
                    // When behavior 13's destruction ends, every actor along its linkedTarget
                    // chain is set to state 4 too.
                    for (LevelObject child = this.linkedTarget; child != null; child = child.linkedTarget) {
                        child.setState(4);
                    }
                }
                break;
        }
    }

    public final void onHit(Sprite sprite) {
        Sprite player = sprite;

        // The three blocks below test sprite.kind 0, 2 and 1 in turn. isDone is re-checked before
        // each one, after any earlier block may have called die or setState.
        if ((!isDone() && player.kind == 0)) {
            switch (this.behavior) {

                case 1:
                    // Behavior 1 only reacts to the player while in sequence 2 or 3.
                    if (this.animation.seqIndex == 2 || this.animation.seqIndex == 3) {
                        player.onTouch(this);
                    }
                    break;

                case 4:
                case 5:
                case 7:
                // These behaviors are removed on contact through die, which plays their
                // destruction sequence.
                case 31:
                case 33:
                    System.out.println("Hit energon!");
                    die();
                    break;

                case 9:
                case 10:
                    player.onTouch(this);
                    die();
                    break;

                case 14:
                    // Sets this actor to state 4 directly, and also every actor with the same
                    // behavior up its parent chain and along its linkedTarget chain. None of them
                    // plays a destruction sequence or adds to the destruction count.
                    setState(4);

                    LevelObject child;
                    for (child = parent; child != null; child = child.parent) {
                        if (child.behavior == this.behavior) {
                            child.setState(4);
                        }
                    }

                    for (child = linkedTarget; child != null; child = child.linkedTarget) {
                        if (child.behavior == this.behavior) {
                            child.setState(4);
                        }
                    }

                    Unit unit = (Unit)player;
                    // The player's new sequence comes from row 0 of pairTable, indexed by its
                    // form.
                    int i = CodeTables.pairTable[0][unit.form];
                    unit.animator.play(i, 2, -1);

                    // A linked object of another behavior becomes the next scroll target. It is
                    // offset by its hit box and the world frame width when both hit sizes are
                    // positive.
                    if (this.linkedTarget != null && this.linkedTarget.behavior != this.behavior) {
                        MovingPoint target = new MovingPoint(0, 0);
                        target.copyFrom(this.linkedTarget.position);

                        if (this.linkedTarget.hitW > 0 && this.linkedTarget.hitH > 0) {
                            target.posX += (this.linkedTarget.hitW >> 1) - ((this.world.frameW >> 1) - this.linkedTarget.hitW);
                            target.posY += this.linkedTarget.hitH >> 1;
                        }

                        ((GameLevel)this.world).nextScroll = target;
                    }

                    System.out.println("Spawn megatron");

                    // In level index 8, the first enemy with behavior 38 and extra 1 is spawned.
                    // Sprite set 32 is removed from spriteSets first if present, then the object
                    // moves from enemyObjects to spawnedList and the search stops.
                    if (this.world.levelIndex == 8) {
                        for (int k = 0; k < this.world.levelData.enemyObjects.size(); k++) {
                            LevelObject levelObject;

                            if ((levelObject = (LevelObject)this.world.levelData.enemyObjects.elementAt(k)).behavior == 38 && levelObject.extra == 1) {
                                Integer integer = new Integer(32);
                                if (((GameLevel)this.world).spriteSets.containsKey(integer)) {
                                    System.out.println("REMOVE DREADBOT PAPERDOLL");
                                    ((GameLevel)this.world).spriteSets.remove(integer);
                                }

                                System.out.println("Spawning enemy");

                                ((GameLevel)this.world).spawnEnemy(levelObject);
                                this.world.spawnedList.addElement(levelObject);
                                this.world.levelData.enemyObjects.removeElementAt(k);

                                System.out.println("Spawning enemy done");
                                break;
                            }
                        }
                    }

                    ((GameLevel)this.world).setAttackRange();
                    break;

                case 19:
                    player.onTouch(this);
                    break;
            }
        }

        // A kind 2 sprite counts only when its ownerKind is 0; these behaviors then take damage
        // through onTouch.
        if ((!isDone() && player.kind == 2) && ((EntityController)player).ownerKind == 0) {
            switch (this.behavior) {

                case 9:
                case 10:
                case 31:
                    onTouch(player);
                    break;
            }

        }

        // Kind 1 sprites destroy these behaviors and are touched in return.
        if (!isDone() && player.kind == 1) {
            switch (this.behavior) {

                case 9:
                case 10:
                case 31:
                case 33:
                    player.onTouch(this);
                    die();
                    break;
            }
        }
    }

    public final void onTouch(Sprite sprite) {
        // No effect when either side is already done.
        if (isDone() || sprite.isDone()) {
            return;
        }

        // While behavior 1 is outside sequence 0, touching it hurts the toucher instead, except
        // for kind 2 sprites.
        if (this.behavior == 1 && this.animation.seqIndex != 0 && sprite.kind != 2) {
            sprite.onTouch(this);
            return;
        }

        switch (sprite.kind) {
            case 0:
                this.world.registerHit();
                Unit unit = (Unit)sprite;
                // Damage is looked up by the unit's form and comboStep, since 1 + comboStep - 1
                // reduces to comboStep. Health never drops below 0: health 30 taking 50 ends at 0.
                this.health = Math.max(0, this.health - this.world.damageTable[unit.form][1 + unit.comboStep - 1]);
                this.state = 1;
                break;

            case 2:
                // A kind 2 sprite owned by kind 0 damages behaviors 9, 10 and 31, marks this actor
                // as hit, and is itself set to state 4.
                if (((EntityController)sprite).ownerKind == 0 && (this.behavior == 9 || this.behavior == 10 || this.behavior == 31)) {
                    this.health = Math.max(0, this.health - ((EntityController)sprite).damage);
                    this.state = 1;
                    sprite.state = 4;
                    break;
                }

                // Behavior 1 takes kind 2 damage without entering state 1; any other behavior
                // ignores kind 2 and returns before the death check.
                if (this.behavior == 1) {
                    this.health = Math.max(0, this.health - ((EntityController)sprite).damage);
                    break;
                }
                return;
        }

        // Kinds other than 0 and 2 arrive here with health unchanged, so for them only an already
        // empty health leads to death.
        if (this.health == 0) {
            // Behavior 3 plays its destruction sequence but keeps the sprite's target; all other
            // behaviors die and clear it.
            if (this.behavior == 3) {
                setState(3);
                return;
            }

            die();
            sprite.target = null;
        }
    }

    private void die() {
        // Behavior 1 also sends its linkedTarget into state 3.
        switch (this.behavior) {

            case 1:
                setState(3);
                if (this.linkedTarget != null) {
                    this.linkedTarget.setState(3);
                }
                break;

            case 3:
            case 9:
            case 10:
            case 31:
            case 33:
                setState(3);
                break;

            case 4:
            case 5:
            case 7:
                setState(3);
                break;

            default:
                // Behaviors not listed skip setState, so they vanish at once without a destruction
                // sequence or a destruction count.
                this.state = 4;
                break;
        }
    }

    public final void setState(int newState) {

        // State 3 starts a one-shot destruction sequence chosen per behavior and counts one
        // destruction; state 4 only stores the new state.
        switch (newState) {

            case 3:
                switch (this.behavior) {

                    case 1:
                        this.animation.play(1, 1, -1);
                        break;

                    case 3:
                        this.animation.play(1, 1, -1);
                        break;

                    case 4:
                        this.animation.play(1, 1, -1);
                        // Behaviors 4, 5 and 7 also spawn a world effect at their position.
                        this.world.spawnPickupEffect(this.position);
                        break;

                    case 5:
                        this.animation.play(5, 1, -1);
                        this.world.spawnBonusEffect(this.position);
                        break;

                    case 7:
                        this.animation.play(3, 1, -1);
                        this.world.spawnPowerEffect(this.position);
                        break;

                    case 9:
                    case 10:
                        this.animation.play(2, 1, -1);
                        break;

                    case 13:
                        this.animation.play(1, 1, -1);
                        break;

                    case 31:
                        this.animation.play(0, 1, -1);
                        break;

                    case 33:
                        this.animation.play(1, 1, -1);
                        break;
                }

                // Counted for every behavior, including ones with no sequence listed above.
                this.world.stats.destruction++;
                break;

            case 4:
                break;
        }

        this.state = newState;
    }

    public final void update() {
        // Builds a new Animation for the behavior and starts its first sequence; behavior 1 also
        // gets damage 25 and a recomputed bar width.
        switch (this.behavior) {

            case 1:
                Paperdoll paperdoll = this.world.getSpriteSet(57);
                this.animation = new Animation();
                this.animation.setFrames(ExtendedCodeTables.groupRanges, paperdoll);
                this.animation.play(2, 2, -1);
                this.damage = 25;
                computeBarWidth();
                break;

            case 3:
                paperdoll = this.world.getSpriteSet(48);
                this.animation = new Animation();
                this.animation.setFrames(CodeTables.longRanges, paperdoll);
                this.animation.play(0, 1, -1);
                break;

            case 4:
                this.animation = new Animation();
                this.animation.setFrames(CodeTables.indexRanges, this.world.pickupPaperdoll);
                this.animation.play(0, 2, -1);
                break;

            case 5:
                this.animation = new Animation();
                this.animation.setFrames(CodeTables.indexRanges, this.world.pickupPaperdoll);
                this.animation.play(4, 2, -1);
                break;

            case 7:
                this.animation = new Animation();
                this.animation.setFrames(CodeTables.indexRanges, this.world.pickupPaperdoll);
                this.animation.play(2, 2, -1);
                break;

            case 9:
            case 10:
                this.animation = new Animation();
                this.animation.copyFrom(null);
                break;

            case 13:
                paperdoll = this.world.getSpriteSet(54);
                this.animation = new Animation();
                this.animation.setFrames(CodeTables.shortRanges, paperdoll);
                this.animation.play(0, 2, -1);
                break;

            case 31:
                this.animation = new Animation();
                this.animation.copyFrom(null);
                break;

            case 50:
                paperdoll = this.world.getSpriteSet(62);
                this.animation = new Animation();
                this.animation.setSingleSequence(paperdoll);
                this.animation.play(0, 2, -1);
                break;
        }


        // The hit size follows the current sprite frame size through toCellY.
        this.hitW = toCellY(this.animation.data.width);
        this.hitH = toCellY(this.animation.data.height);
    }

    public final void drawOverlay(Painter painter, MovingPoint camera, int screenY) {
        PackedImage have;
        // The bar's x is the actor's screen x plus half the sprite width minus 7.
        int i = toCellX(this.position.posX - camera.posX) + (this.animation.data.width >> 1) - 7;
        short fullWidth = (have = this.world.healthBar).sheetX[0];
        short barHeight = have.sheetY[0];
        // Example: fullWidth 40, health 30 and maxHealth 60 give fillWidth 20.
        int fillWidth = fullWidth * this.health / this.maxHealth;
        // barWidth trails the fill by shrinking one pixel per call, so frame 2 shows as a lagging
        // segment behind frame 1.
        if (this.barWidth > fillWidth) {
            this.barWidth--;
        }

        int clipX;

        // At zero health, barWidth shrinks by two per call, once above and once here, and the bar
        // disappears when it reaches zero. Example: 5 becomes 3, then 1, then nothing is drawn.
        if (this.health == 0) {
            this.barWidth--;
            if (this.barWidth > 0) {

                have.drawFrame(painter, i, screenY, 0);

                clipX = i - fullWidth / 2;
                // Frame 0 draws the full background, frame 2 is clipped to barWidth and frame 1 to
                // fillWidth, all starting half the full width left of i.
                painter.setClip(clipX, screenY, this.barWidth, barHeight);
                have.drawFrame(painter, i, screenY, 2);
                painter.setClip(clipX, screenY, fillWidth, barHeight);
                have.drawFrame(painter, i, screenY, 1);

                painter.setClip(0, 0, this.world.screenWidth, this.world.screenHeight);
            }
        }

        else {
            clipX = i - fullWidth / 2;

            have.drawFrame(painter, i, screenY, 0);
            painter.setClip(clipX, screenY, this.barWidth, barHeight);
            have.drawFrame(painter, i, screenY, 2);
            painter.setClip(clipX, screenY, fillWidth, barHeight);
            have.drawFrame(painter, i, screenY, 1);

            // The clip is restored to the whole screen so later drawing is not cut off.
            painter.setClip(0, 0, this.world.screenWidth, this.world.screenHeight);
        }
    }
}
