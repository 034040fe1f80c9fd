/*
 * Player-controlled unit. tick runs each frame: it blinks during invincibility, picks idle or walk
 * animations, turns held keys into a movement offset, and then advances a state machine stored in
 * scrollY. handleInput and onTouch move the unit between states: 0 free, 1 and 6 shots fired
 * through the Turret sub-units, 2 melee combo, 3 hit stun, and 4 dead. States 5 and 7 ignore input
 * and are only run down by tick. Energy gained from melee hits is spent on state 6 once it reaches
 * 40000.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

public final class PlayerUnit extends Unit {

    /**
     * Deadline, compared with tick's now, after which form 0 plays its one-shot idle sequence 1.
     */
    private long nextSpawnTime;
    private Random random;
    /**
     * Counts state 6 shots. Form 1 plays sequence 14 once this reaches 8.
     */
    private int hitCount;
    /**
     * Horizontal offset applied during the first 500 ms of state 3, set by onTouch.
     */
    private int knockbackX;
    private int idleTimer;
    /**
     * Total time spent invincible; invincibility ends once it passes 2500.
     */
    private int flashTimer;
    /**
     * Time since the last blink toggle; it flips flashOn after passing 200.
     */
    private int flashCounter;
    /**
     * Time since the last state 6 shot; hasFired clears at 100, which allows the next shot.
     */
    private int cooldownTimer;
    private int hitTimer;
    private int chargeTimer;
    private boolean flashOn;
    private boolean invincible;

    public PlayerUnit(Game game, int slot) {
        form = 0;
        world = game;
        // Starts at a quarter of the map's width and height (>> 2).
        position = new MovingPoint(game.mapWidth >> 2, game.mapHeight >> 2);
        speed = world.speedTable[form][6];
        comboStep = 0;
        hitH = ExtendedCodeTables.playerHitH;
        hitW = ExtendedCodeTables.playerHitW;
        // Centres the hit box on the mid point. For example, a mid x of 20 with hitW 10 gives
        // offsetX 15.
        offsetX = ExtendedCodeTables.playerMidX - (hitW >> 1);
        offsetY = ExtendedCodeTables.playerMidY - (hitH >> 1);
        boxW = ExtendedCodeTables.playerBoxW;
        boxH = ExtendedCodeTables.playerBoxH;
        hitBoxW = ExtendedCodeTables.playerHitBoxW;
        hitBoxPad = ExtendedCodeTables.playerHitBoxPad;
        topOffsetY = offsetY;
        offset = new MovingPoint(0, 0);
        facing = 0;
        enraged = false;
        int count = world.engine.progress.stats.countRangeFlagsA();
        subUnits = new Vector();
        // Order matters: element 0 is armed in state 1, element 1 in state 6 for form 0, and
        // element 2 in state 6 for form 1.
        subUnits.addElement(new Turret(world, this, 17, count));
        subUnits.addElement(new Turret(world, this, 5, count));
        subUnits.addElement(new Turret(world, this, 11, count));
        effectIndex = -1;
        // Selects the row of tripleTable that defines this unit's combo entries.
        meleeLevel = world.engine.progress.stats.countRangeFlagsB();
        lastDirection = 0;
        flashOn = false;
        random = new Random();
        kind = 0;
    }

    /**
     * Maps a per-form animation lookup to a sequence index. Lookup 0 is used standing, 1 moving, 2
     * on hit, 3 on death, 4 to 8 for combo tags 1 to 5, and 9 to 11 in state 1.
     */
    public final int getAnimationFor(int lookup) {
        return CodeTables.pairTable[lookup][form];
    }

    public final void paint(Painter painter, MovingPoint camera) {
        // while invincible the unit blinks by skipping every other flash phase
        if (!invincible || !flashOn) {
            // Both axes go through toCellX to turn the world offset from the camera into screen
            // units.
            int screenX = toCellX(position.posX - camera.posX);
            int screenY = toCellX(position.posY - camera.posY);
            // Sub-units are painted before the body, so the body is drawn over them.
            int i = 0;
            while (i < subUnits.size()) {
                ((Turret) subUnits.elementAt(i)).paint(painter, camera);
                i++;
            }
            // Any facing other than 0 draws with flag 2.
            final int flag = facing == 0 ? 0 : 2;
            super.paperdoll.draw(painter, 0, animator.getFrame(), screenX, screenY, 3, flag);
            if (effectIndex >= 0) {
                Animation effect = world.effectAnims[effectIndex];
                effect.data.draw(painter, 0, effect.getFrame(), toCellX(effect.position.posX - camera.posX), toCellX(effect.position.posY - camera.posY), 3, 0);
            }
        }
    }

    public final void tick(long now) {
        // Recomputed every frame, so spending energy in handleInput clears enraged on the next
        // tick.
        enraged = energy >= 40000;
        if (invincible) {
            flashTimer += world.frameDelta;
            flashCounter += world.frameDelta;
            // With frameDelta 50 the counter reaches 250 on the fifth frame, so the blink flips
            // about every 250 ms.
            if (flashCounter > 200) {
                flashOn = !flashOn;
                flashCounter = 0;
            }
            if (flashTimer > 2500) {
                // flashOn is forced off so paint draws the unit again after the blink ends.
                invincible = false;
                flashOn = false;
            }
        }
        // Idle and walk animations are only chosen in state 0. A zero offset means the unit is
        // standing.
        if (scrollY == 0) {
            if (offset.posX == 0 && offset.posY == 0) {
                if (form != 0) {
                    if (animator.seqIndex != getAnimationFor(0)) {
                        animator.play(getAnimationFor(0), 2, -1);
                    }
                } else {
                    // Form 0 loops sequence 0 and schedules its next one-shot sequence 1 for 3000
                    // to 4999 ms later.
                    if (animator.seqIndex == 1 && !animator.playing) {
                        animator.play(0, 2, -1);
                        nextSpawnTime = now + 3000L + Math.abs(random.nextInt() % 2000);
                    }
                    // Waiting for the last frame keeps the loop from being cut mid-cycle when the
                    // deadline passes.
                    if (animator.seqIndex == 0 && animator.frameIndex == animator.maxFrame && now > nextSpawnTime) {
                        animator.play(1, 1, -1);
                    }
                    // Any other sequence, such as one left over from an attack, is replaced by the
                    // idle loop with a fresh deadline.
                    if (animator.seqIndex != 0 && animator.seqIndex != 1) {
                        nextSpawnTime = now + 3000L + Math.abs(random.nextInt() % 2000);
                        animator.play(0, 2, -1);
                    }
                }
            } else if (animator.seqIndex != getAnimationFor(1)) {
                animator.play(getAnimationFor(1), 2, -1);
            }
        }
        idleTimer += world.frameDelta;
        chargeTimer += world.frameDelta;
        // idleTimer wraps to 0 after 5000 ms unless the world is in state 3.
        if (world.currentState != 3 && idleTimer > 5000) {
            idleTimer = 0;
        }
        for (int i = 0; i < subUnits.size(); i++) {
            ((Turret) subUnits.elementAt(i)).tick(now);
        }
        if (!controlLocked) {
            PlayerUnit player = this;
            // States 5 and 7 skip input entirely.
            if (player.scrollY != 5 && player.scrollY != 7) {
                // In states 1, 2, 3 and 6 the unit stands still. handleInput still runs, so
                // further attacks can be queued or restarted.
                if (player.scrollY != 0 && player.scrollY != 4) {
                    MovingPoint stopped = player.offset;
                    player.offset.posY = 0;
                    stopped.posX = 0;
                    player.handleInput();
                    // Once the state 1 animation has stopped, any of these keys plays lookup 11.
                    // tick then returns the unit to state 0 when that animation ends.
                    if (player.scrollY == 1 && !player.animator.playing && player.animator.seqIndex != player.getAnimationFor(11) && (GameCanvas.isHeld(85252) || GameCanvas.isHeld(8200) || GameCanvas.isHeld(513) || GameCanvas.isHeld(32770) || GameCanvas.wasPressed(4112))) {
                        player.animator.play(player.getAnimationFor(11), 1, 1);
                    }
                } else if (!Game.inputBlocked) {
                    PlayerUnit self = player;
                    // Bits 1 and 2 mark horizontal keys and bits 4 and 8 vertical keys. Horizontal
                    // keys are checked first, and within each axis only the first held key counts.
                    int dirMask = 0;
                    int face = 0;
                    if (GameCanvas.isHeld(18692)) {
                        self.idleTimer = 0;
                        dirMask |= 1;
                        if (self.lastDirection == 8) {
                            self.offset.posX = 0;
                        }

                        self.facing = 128;
                        self.lastDirection = 4;
                    } else if (GameCanvas.isHeld(74760)) {
                        self.idleTimer = 0;
                        dirMask |= 2;
                        if (self.lastDirection == 4) {
                            self.offset.posX = 0;
                        }

                        self.facing = 0;
                        self.lastDirection = 8;
                    } else {
                        self.offset.posX = 0;
                    }

                    if (GameCanvas.isHeld(1793)) {
                        dirMask |= 4;
                        // chargeTimer restarts only on the frame the vertical key is first
                        // pressed, not while it is held.
                        if (GameCanvas.wasPressed(1793)) {
                            self.chargeTimer = 0;
                        }

                        if (self.lastDirection == 2) {
                            self.offset.posY = 0;
                        }

                        self.lastDirection = 1;
                        self.idleTimer = 0;
                    } else if (GameCanvas.isHeld(114690)) {
                        dirMask |= 8;
                        if (GameCanvas.wasPressed(114690)) {
                            self.chargeTimer = 0;
                        }

                        if (self.lastDirection == 1) {
                            self.offset.posY = 0;
                        }

                        self.lastDirection = 2;
                        self.idleTimer = 0;
                    } else {
                        self.offset.posY = 0;
                    }

                    if (dirMask != 0) {
                        // Diagonals get their own value. For example, mask 5 (bits 1 and 4) gives
                        // 160, and mask 2 alone gives 0. The eight results are spaced 32 apart.
                        if (dirMask == 5) {
                            face = 160;
                        } else if (dirMask == 9) {
                            face = 96;
                        } else if (dirMask == 6) {
                            face = 224;
                        } else if (dirMask == 10) {
                            face = 32;
                        } else if ((dirMask & 1) != 0) {
                            face = 128;
                        } else if ((dirMask & 2) != 0) {
                            face = 0;
                        } else if ((dirMask & 4) != 0) {
                            face = 192;
                        } else if ((dirMask & 8) != 0) {
                            face = 64;
                        }

                        // cellSpan and cellGap split speed along face into x and y parts.
                        self.offset.posX = cellDelta(self.speed, cellSpan(face));
                        self.offset.posY = cellDelta(self.speed, cellGap(face));
                    } else {
                        self.offset.posX = 0;
                        self.offset.posY = 0;
                    }

                    player.handleInput();
                }
            }
        }
        // Releasing the effect slot once its animation stops keeps paint from drawing a finished
        // effect.
        if (effectIndex >= 0 && !world.effectAnims[effectIndex].playing) {
            effectIndex = -1;
        }
        switch (scrollY) {
            case 1:
                stateTimer += world.frameDelta;
                // hasFired makes the turret arm only once, even if the animation stays on that
                // frame for several ticks.
                if (animator.getFrame() == ExtendedCodeTables.primaryLimits[form] && !hasFired) {
                    ((Turret) subUnits.elementAt(0)).arm();
                    hasFired = true;
                }
                if (!animator.playing && animator.seqIndex == getAnimationFor(11)) {
                    stateTimer = 0;
                    scrollY = 0;
                    return;
                }
                // If no key triggers lookup 11 within 3000 ms of a stopped animation, it is played
                // anyway.
                if (stateTimer > 3000 && !animator.playing) {
                    animator.play(getAnimationFor(11), 1, 1);
                    return;
                }
                break;
            case 2:
                int sign;
                // comboStep was already incremented when this step started, so the current tag
                // sits at comboStep - 1. This index is at least 0 in state 2.
                short tag = CodeTables.tripleTable[form][meleeLevel][comboStep - 1];
                if (target != null && target.health <= 0) {
                    target = null;
                }
                if (form == 0) {
                    // Form 0 lunges forward during frames 57 to 61. During frames 72 to 75 it
                    // pushes the target 1280 in the facing direction, and it stops the target on
                    // frame 76.
                    if (animator.getFrame() >= 57 && animator.getFrame() <= 61 && !controlLocked) {
                        sign = facing == 0 ? 1 : -1;
                        offset.posX = speed * sign;
                    }
                    if (animator.getFrame() >= 72 && animator.getFrame() <= 75 && target != null) {
                        sign = facing == 0 ? 1 : -1;
                        if (world.currentState != 3) {
                            target.offset.posX = sign * 1280;
                        }
                    }
                    if (animator.getFrame() == 76 && target != null) {
                        target.offset.posX = 0;
                    }
                }
                // Offset of the current sequence from lookup 4's sequence. It indexes the per-form
                // frame range tables.
                int animIdx = animator.seqIndex - getAnimationFor(4);
                if (animator.getFrame() >= ExtendedCodeTables.secondaryRanges[form][animIdx] && !hasFired) {
                    int dir = facing == 0 ? 1 : -1;
                    // The form 1 tag 5 attack hits every kind 1 sprite within areaAttackRadius and
                    // gains 2000 energy per sprite, capped at 40000. hasFired is set even when
                    // nothing is in range.
                    if (form == 1 && tag == 5) {
                        for (int i = 0; i < world.spriteList.size(); i++) {
                            Sprite v = (Sprite) world.spriteList.elementAt(i);
                            if (v.kind == 1 && Game.distance(position, v.position) <= ExtendedCodeTables.areaAttackRadius) {
                                v.onTouch(this);
                                energy = Math.min(40000, energy + 2000);
                            }
                        }
                        hasFired = true;
                    } else {
                        // hasFired is only set when a target or partner is found, so the search
                        // repeats each frame until one appears. Only the target grants energy.
                        target = world.findTarget(this);
                        partner = world.findPartner(this);
                        if (target != null) {
                            target.effectIndex = world.spawnAt(position.posX + dir * boxW, position.posY);
                            target.onTouch(this);
                            hasFired = true;
                            energy = Math.min(40000, energy + 2000);
                        }
                        if (partner != null && partner.state != 3) {
                            partner.effectIndex = world.spawnAt(position.posX + dir * boxW, position.posY);
                            partner.onTouch(this);
                            hasFired = true;
                        }
                    }
                }
                // chain into the next combo step if another attack was queued
                if (!animator.playing || (attacking && animator.getFrame() == ExtendedCodeTables.primaryRanges[form][animIdx] + 1)) {
                    if (attacking && comboStep < 3) {
                        short next;
                        if ((next = CodeTables.tripleTable[form][meleeLevel][comboStep]) != 0) {
                            hasFired = false;
                            playAttackAnim(next);
                            comboStep++;
                        } else {
                            comboStep = 0;
                            scrollY = 0;
                        }
                    } else {
                        comboStep = 0;
                        scrollY = 0;
                    }
                    attacking = false;
                }
                return;
            case 3:
                hitTimer += world.frameDelta;
                if (!animator.playing) {
                    scrollY = 0;
                    return;
                }
                // Knockback holds only for the first 500 ms of the stun. After that the offset is
                // left as input handling set it.
                if (hitTimer < 500) {
                    offset.posX = knockbackX;
                    return;
                }
                break;
            case 5:
                // Steps a scripted move. On arrival the world switches to state 7.
                position.step();
                if (!position.moving) {
                    world.changeState(7);
                    return;
                }
                break;
            case 6:
                // The shot fires when the animation reaches the form's limit frame. After the 100
                // ms cooldown clears hasFired, it can fire again while the frame stays at or past
                // the limit.
                if (animator.getFrame() >= ExtendedCodeTables.secondaryLimits[form] && !hasFired) {
                    cooldownTimer = 0;
                    hitCount++;
                    switch (form) {
                        case 0:
                            ((Turret) subUnits.elementAt(1)).arm();
                            break;
                        case 1:
                            ((Turret) subUnits.elementAt(2)).arm();
                            break;
                    }
                    hasFired = true;
                }
                if (hasFired) {
                    cooldownTimer += world.frameDelta;
                    if (cooldownTimer >= 100) {
                        hasFired = false;
                    }
                }
                if (!animator.playing) {
                    // Form 1 ends with sequence 14 after at least 8 shots. Every other case
                    // returns to state 0 when the animation stops.
                    if (form == 1 && animator.seqIndex != 14) {
                        if (hitCount >= 8) {
                            animator.play(14, 1, 1);
                            return;
                        }
                        break;
                    } else {
                        scrollY = 0;
                        return;
                    }
                }
                break;
            case 7:
                if (!animator.playing) {
                    scrollY = 0;
                } else if (animator.getFrame() >= CodeTables.rateBounds[form] && animator.getFrame() <= CodeTables.bitRange[form]) {
                    break;
                }
                offset.posY = 0;
                break;
        }
    }

    /**
     * Combo tags 1 to 5 map to lookups 4 to 8. Any other tag leaves the current animation
     * unchanged.
     */
    private void playAttackAnim(int attackType) {
        switch (attackType) {
            case 1:
                animator.play(getAnimationFor(4), 1, -1);
                break;
            case 2:
                animator.play(getAnimationFor(5), 1, -1);
                break;
            case 3:
                animator.play(getAnimationFor(6), 1, -1);
                break;
            case 4:
                animator.play(getAnimationFor(7), 1, -1);
                break;
            case 5:
                animator.play(getAnimationFor(8), 1, -1);
        }
    }

    private void handleInput() {
        // Both branches act only while the world is in state 2. The held-key branch takes
        // precedence over the pressed-key branch.
        if (GameCanvas.isHeld(131104) && world.currentState == 2) {
            idleTimer = 0;
            comboStep = 0;
            attacking = false;
            if (scrollY == 6) {
                return;
            }
            // The whole 40000 threshold is spent. Form 0 plays lookup 8, and form 1 plays raw
            // sequence 12.
            if (enraged) {
                energy -= 40000;
                hasFired = false;
                scrollY = 6;
                hitCount = 0;
                if (form == 0) {
                    animator.play(getAnimationFor(8), 1, -1);
                    return;
                }
                if (form == 1) {
                    animator.play(12, 1, -1);
                    return;
                }
                return;
            }
            if (scrollY == 1) {
                if (!animator.playing) {
                    hasFired = false;
                    stateTimer = 0;
                    // Restarts state 1's follow-up animation from its first frame.
                    animator.play(getAnimationFor(10), 1, -1);
                    animator.startFrame = animator.minFrame;
                }
            } else {
                hasFired = false;
                animator.play(getAnimationFor(9), 1, -1);
                short defaultFrame = 0;
                // If lookup 10's first frame falls inside the new sequence's range, playback
                // starts at that offset. For example, a range of 20 to 30 with lookup 10 starting
                // at 25 gives startFrame 5; otherwise it is 0.
                if (animator.frameRanges[getAnimationFor(10)][0] >= animator.frameRanges[animator.seqIndex][0] && animator.frameRanges[getAnimationFor(10)][0] <= animator.frameRanges[animator.seqIndex][1]) {
                    defaultFrame = (short) (animator.frameRanges[getAnimationFor(10)][0] - animator.frameRanges[animator.seqIndex][0]);
                }
                animator.startFrame = defaultFrame;
                scrollY = 1;
            }
        } else if (GameCanvas.wasPressed(4112) && world.currentState == 2) {
            if (scrollY == 6) {
                return;
            }
            idleTimer = 0;
            if (scrollY == 2) {
                // In state 2 the press only queues the next step, and only if one exists in
                // tripleTable. tick plays it when the current step allows.
                if (!attacking && comboStep < 3 && CodeTables.tripleTable[form][meleeLevel][comboStep] != 0) {
                    hasFired = false;
                    attacking = true;
                }
                return;
            }
            hasFired = false;
            attacking = false;
            // comboStep is 0 here after the combo was ended by tick, onTouch or the held-key
            // branch.
            playAttackAnim(CodeTables.tripleTable[form][meleeLevel][comboStep]);
            scrollY = 2;
            comboStep++;
        }
    }

    public final void onHit(Sprite other) {
        if (!isDone()) {
            // Behaviours other than 39 and 40 break out here, so the object is not deactivated.
            kindSwitch:
            switch (other.kind) {
                case 4:
                    LevelObject obj = (LevelObject) other;
                    switch (obj.behavior) {
                        case 39: {
                            TargetArrow arrow = new TargetArrow(world);
                            arrow.damage = obj.rangedDamage;
                            world.spriteList.addElement(arrow);
                            break;
                        }
                        case 40:
                            for (int i = 0; i < world.spriteList.size(); i++) {
                                Sprite other2;
                                // The index steps back after a removal so the element that shifted
                                // into slot i is still checked.
                                if ((other2 = (Sprite) world.spriteList.elementAt(i)).kind == 3 && ((Turret) other2).weaponType == 13) {
                                    world.spriteList.removeElementAt(i);
                                    --i;
                                }
                            }
                            break;
                        default:
                            break kindSwitch;
                    }
                    other.deactivate();
                    break;
                default:
                    break;
            }
        }
    }

    public final void onTouch(Sprite other) {
        // Hits are ignored during stun, death and state 6.
        if (scrollY != 3 && scrollY != 4) {
            if (scrollY == 6) {
                return;
            }
            scrollY = 3;
            health = Math.max(0, health - other.damage);
            if (other.kind == 4) {
                // A kind 4 source pushes against the unit's own facing. Other sources push the way
                // they face.
                knockbackX = facing == 0 ? toCellY(-2) : toCellY(2);
            } else {
                knockbackX = other.facing == 0 ? toCellY(2) : toCellY(-2);
            }
            if (!(other.kind != 1 || ((Chaser) other).kind4 != 14)) {
                flashTimer = 0;
                invincible = true;
            }
            hitTimer = 0;
            comboStep = 0;
            attacking = false;
            // The screen shakes only for positive damage.
            if (other.damage > 0) {
                Game.shake();
            }
            // Death holds the final frame of lookup 3 and switches the world to state 8.
            if (health <= 0) {
                scrollY = 4;
                animator.play(getAnimationFor(3), 1, -1);
                animator.startFrame = animator.maxFrame;
                world.changeState(8);
                return;
            }
            animator.play(getAnimationFor(2), 1, -1);
        }
    }

    public final void setControlLockedFlag(boolean flag) {
        controlLocked = flag;
    }

    public final void update() {
        switch (form) {
            case 0:
                // Only form 0 builds its sprite set and animator here. Other forms keep the ones
                // they already have.
                super.paperdoll = world.getSpriteSet(25);
                animator = new Animation();
                animator.setFrames(ExtendedCodeTables.bandEnds, super.paperdoll);
                break;
        }
        // Uses wall-clock time, unlike tick, which compares against the now it is given.
        nextSpawnTime = System.currentTimeMillis() + 3000L + Math.abs(random.nextInt() % 2000);
        animator.play(getAnimationFor(0), 2, -1);
    }

    /**
     * Health is restored to maxHealth and energy is set from t. The camera is recentred after the
     * position is copied.
     */
    public final void placeAt(MovingPoint pos, int o, int t) {
        scrollY = 0;
        animator.play(getAnimationFor(0), 2, -1);
        invincible = false;
        flashOn = false;
        position.copyFrom(pos);
        facing = 0;
        health = maxHealth;
        energy = t;
        world.centerCamera();
        idleTimer = 0;
        effectIndex = -1;
    }
}
