/*
 * Weapon attached to an owner sprite that spawns projectile sprites into the world when armed. The
 * constructor fixes damage from weaponType, reading either the owner's definition or a row of
 * world.damageTable indexed by level. Each tick the turret follows its owner (except weapon types
 * 15 and 16), and if arm() has set state 2 it clears the state, checks the nextFireTime cooldown,
 * plays the shot sound and adds one to three EntityController instances to world.spriteList with
 * positions and offsets chosen per weaponType. A request that lands during the cooldown is dropped
 * rather than queued, so arm() must be called again for each wanted shot.
 */
package unnamed;

public class Turret extends Sprite {

    /**
     * Counts every projectile spawned; weapon type 11 uses its parity to alternate muzzle height.
     */
    private int shotCount;

    /**
     * Set once in the constructor from weaponType and level.
     */
    int damage;

    /**
     * Read on every tick for position and facing, and cast to Chaser by several constructor
     * branches, so it must be non-null for those paths.
     */
    Sprite owner;

    /**
     * Selects both the damage source in the constructor and the projectile pattern in tick.
     */
    int weaponType;

    /**
     * Earliest world tick at which another shot may fire; only types 0, 1, 2, 4, 5 and 10 set it,
     * so the rest can fire on every arming.
     */
    protected long nextFireTime;
    /**
     * level is a column of world.damageTable, e.g. weaponType 2 at level 3 uses damageTable[2][3];
     * types 10 and 11 use fixed columns 6 and 3 and ignore level, type 17 reads row 6, and
     * unlisted types keep damage 0.
     */
    public Turret(Game world, Sprite owner, int weaponType, int level) {
        this.kind = 3;
        this.world = world;
        this.owner = owner;
        this.weaponType = weaponType;
        this.state = 0;
        if (this.owner != null) {
            this.position = this.owner.position.copy();
        }
        switch (weaponType) {
            case 4:
            case 6:
            case 7:
            case 8:
            case 9:
            case 12:
            case 14:
                // Owner-defined ranged damage of 0 falls back to 25.
                this.damage = ((Chaser)this.owner).def.rangedDamage;
                if (this.damage == 0) {
                    this.damage = 25;
                }
                break;
            case 15:
            case 16:
                this.damage = ((Chaser)this.owner).def.findPropertyValue("shockwave_ranged_damage");
                break;
            case 5: 
                this.damage = world.damageTable[5][level];
                break;
            case 0: 
                this.damage = world.damageTable[0][level];
                break;
            case 17: {
                this.damage = world.damageTable[6][level];
                break;
            }
            case 10:
                this.damage = world.damageTable[5][6];
                break;
            case 2:
                this.damage = world.damageTable[2][level];
                break;
            case 1:
                this.damage = world.damageTable[1][level];
                break;
            case 3:
                this.damage = ((Chaser)this.owner).def.rangedDamage;
                if (this.damage == 0) {
                    this.damage = 25;
                }
                break;
            case 13:
                this.damage = 0;
                break;
            case 11:
                this.damage = world.damageTable[1][3];
                break;
            default: 
                break;
        }
    }

    public void tick(long worldTick) {
        // shockwave turrets keep their own position
        if (this.weaponType != 15 && this.weaponType != 16) {
            this.position.posX = this.owner.position.posX;
            this.position.posY = this.owner.position.posY;
        }
        // Only the armed state does work; in any other state tick just syncs the position.
        switch (this.state) {
            case 2:
                // State is cleared before the cooldown test, so an arming that arrives while
                // cooling down is consumed without firing.
                this.state = 0;
                if (this.nextFireTime > worldTick) {
                    return;
                }
                this.world.playShotSound();
                // Facing 0 gives +1, anything else -1; spawn x distances and offset x values are
                // multiplied by it, so a facing-1 owner spawns type 4 shots 70 to the left.
                int direction = this.owner.facing == 0 ? 1 : -1;
                switch (this.weaponType) {
                    // Types 0 to 2 only restart their cooldown here (300, 350 and 175 ticks) and
                    // spawn no projectile.
                    case 0: {
                        this.nextFireTime = worldTick + 300;
                        break;
                    }
                    case 1: {
                        this.nextFireTime = worldTick + 350;
                        break;
                    }
                    case 2: {
                        this.nextFireTime = worldTick + 175;
                        break;
                    }
                    // For a kind-0 owner the spawn point depends on its form: form 0 is 45 ahead
                    // and 8 up, form 1 is 35 ahead and 9 up, and other forms keep the position the
                    // EntityController constructor gave it.
                    case 17: {
                        EntityController shot = new EntityController(this.world, this, (byte)12);
                        if (this.owner.kind == 0) {
                            switch (((Unit)this.owner).form) {
                                case 0: {
                                    shot.position = new MovingPoint(MathUtil.snap(this.position.posX) + direction * 45, MathUtil.snap(this.position.posY) - 8);
                                    shot.offsetY -= (this.owner.hitH >> 1) - MathUtil.scale(8);
                                    break;
                                }
                                case 1: {
                                    shot.position = new MovingPoint(MathUtil.snap(this.position.posX) + direction * 35, MathUtil.snap(this.position.posY) - 9);
                                    shot.offsetY -= (this.owner.hitH >> 1) - MathUtil.scale(9);
                                }
                            }
                            // targetY is zeroed only when the owner is kind 0.
                            shot.position.targetY = 0;
                        }
                        shot.offset = new MovingPoint(0 + direction * 15, MathUtil.snap(this.owner.offset.posY));
                        this.world.spriteList.addElement((Sprite)shot);
                        ++this.shotCount;
                        break;
                    }
                    case 4: {
                        // Spawns 70 ahead and 5 below, records the spawn x in baseX and blocks
                        // further shots for 5000 ticks.
                        EntityController shot = new EntityController(this.world, this, (byte)5);
                        shot.position = new MovingPoint(this.toCellX(this.position.posX) + direction * 70, this.toCellX(this.position.posY) + 5);
                        shot.offsetY -= (this.owner.hitH >> 1) + this.toCellY(5);
                        shot.offset = new MovingPoint(0 + direction * 25, 0);
                        shot.baseX = shot.position.posX;
                        this.world.spriteList.addElement((Sprite)shot);
                        ++this.shotCount;
                        this.nextFireTime = worldTick + 5000;
                        break;
                    }
                    case 5: {
                        EntityController shot = new EntityController(this.world, this, (byte)6);
                        shot.position = new MovingPoint(this.toCellX(this.position.posX) + direction * 70, this.toCellX(this.position.posY));
                        shot.position.targetY = shot.position.targetX = 0;
                        shot.offsetY -= this.owner.hitH >> 1;
                        shot.offset = new MovingPoint(0 + direction * 25, 0);
                        if (direction == -1) {
                            // Only left-facing shots get this vertical jitter from
                            // MathUtil.randomInt(0, 2).
                            shot.offsetY += MathUtil.scale(MathUtil.randomInt(0, 2));
                        }
                        shot.baseX = shot.position.posX;
                        this.world.spriteList.addElement((Sprite)shot);
                        ++this.shotCount;
                        this.nextFireTime = worldTick + 5000;
                        break;
                    }
                    case 6: {
                        // Spawns 32 below the turret with no horizontal shift; the offset y
                        // follows the owner's offset plus 5.
                        EntityController shot = new EntityController(this.world, this, (byte)1);
                        shot.position = new MovingPoint(this.toCellX(this.position.posX), this.toCellX(this.position.posY) + 32);
                        shot.offset = new MovingPoint(0, this.toCellX(this.owner.offset.posY) + 5);
                        this.world.spriteList.addElement((Sprite)shot);
                        ++this.shotCount;
                        break;
                    }
                    case 7: {
                        // Same spawn point as type 6 but with a zero offset.
                        EntityController shot = new EntityController(this.world, this, (byte)7);
                        shot.position = new MovingPoint(this.toCellX(this.position.posX), this.toCellX(this.position.posY) + 32);
                        shot.offset = new MovingPoint(0, 0);
                        this.world.spriteList.addElement((Sprite)shot);
                        ++this.shotCount;
                        break;
                    }
                    // Two shots flank a point built from position.posX plus the owner's offsetY:
                    // one 5 before it and one 5 beyond it plus the owner's boxW.
                    case 8: {
                        EntityController leftShot = new EntityController(this.world, this, (byte)8);
                        leftShot.position = new MovingPoint(this.toCellX(this.position.posX) + this.toCellX(this.owner.offsetY) - 5, this.toCellX(this.owner.position.posY));
                        leftShot.offset = new MovingPoint(0, 0);
                        this.world.spriteList.addElement((Sprite)leftShot);
                        ++this.shotCount;
                        EntityController rightShot = new EntityController(this.world, this, (byte)8);
                        rightShot.position = new MovingPoint(this.toCellX(this.position.posX) + this.toCellX(this.owner.offsetY) + this.toCellX(this.owner.boxW) + 5, this.toCellX(this.owner.position.posY));
                        rightShot.offset = new MovingPoint(0, 0);
                        this.world.spriteList.addElement((Sprite)rightShot);
                        ++this.shotCount;
                        break;
                    }
                    case 9: {
                        // Two shots 15 either side of the turret and 54 below it, both with offset
                        // (0, 25).
                        EntityController rightShot = new EntityController(this.world, this, (byte)9);
                        rightShot.position = new MovingPoint(this.toCellX(this.position.posX) + 15, this.toCellX(this.position.posY) + 54);
                        rightShot.offset = new MovingPoint(0, 25);
                        this.world.spriteList.addElement((Sprite)rightShot);
                        ++this.shotCount;
                        EntityController leftShot = new EntityController(this.world, this, (byte)9);
                        leftShot.position = new MovingPoint(this.toCellX(this.position.posX) - 15, this.toCellX(this.position.posY) + 54);
                        leftShot.offset = new MovingPoint(0, 25);
                        this.world.spriteList.addElement((Sprite)leftShot);
                        ++this.shotCount;
                        break;
                    }
                    case 10: {
                        // Spawns 70 ahead and 30 up and then cools down for 300 ticks; offsetY is
                        // lowered by half the owner's hit height less the converted 30.
                        EntityController shot = new EntityController(this.world, this, (byte)0);
                        shot.position = new MovingPoint(this.toCellX(this.position.posX) + direction * 70, this.toCellX(this.position.posY) - 30);
                        shot.offset = new MovingPoint(0 + direction * 15, this.toCellX(this.owner.offset.posY));
                        shot.offsetY -= (this.owner.hitH >> 1) - this.toCellY(30);
                        this.world.spriteList.addElement((Sprite)shot);
                        ++this.shotCount;
                        this.nextFireTime = worldTick + 300;
                        break;
                    }
                    case 11: {
                        EntityController shot = new EntityController(this.world, this, (byte)2);
                        // alternate the muzzle height on every other shot
                        int height = 20;
                        // shotCount 0 gives height 20 and 1 gives 15; since each shot adds one,
                        // successive shots alternate 20, 15, 20.
                        if ((this.shotCount & 1) != 0) {
                            height = 15;
                        }
                        shot.position = new MovingPoint(this.toCellX(this.position.posX) + direction * 15, this.toCellX(this.position.posY) - height);
                        shot.offset = new MovingPoint(0 + direction * 15, this.toCellX(this.owner.offset.posY));
                        shot.offsetY -= (this.owner.hitH >> 1) - this.toCellY(height);
                        this.world.spriteList.addElement((Sprite)shot);
                        ++this.shotCount;
                        break;
                    }
                    case 12: {
                        EntityController shot = new EntityController(this.world, this, (byte)0);
                        // Subtracting -6 puts this spawn 6 below the turret, 45 ahead.
                        shot.position = new MovingPoint(this.toCellX(this.position.posX) + direction * 45, this.toCellX(this.position.posY) - -6);
                        shot.offset = new MovingPoint(0 + direction * 15, this.toCellX(this.owner.offset.posY));
                        shot.offsetY -= (this.owner.hitH >> 1) - this.toCellY(-6);
                        this.world.spriteList.addElement((Sprite)shot);
                        ++this.shotCount;
                        break;
                    }
                    case 14: {
                        // Same pattern as type 12 but spawned 30 above the turret.
                        EntityController shot = new EntityController(this.world, this, (byte)0);
                        shot.position = new MovingPoint(this.toCellX(this.position.posX) + direction * 45, this.toCellX(this.position.posY) - 30);
                        shot.offset = new MovingPoint(0 + direction * 15, this.toCellX(this.owner.offset.posY));
                        shot.offsetY -= (this.owner.hitH >> 1) - this.toCellY(30);
                        this.world.spriteList.addElement((Sprite)shot);
                        ++this.shotCount;
                        break;
                    }
                    case 15: {
                        // Uses the turret's own position and offset rather than the owner's, marks
                        // the shot with ownerKind 5 and also plays the hit sound.
                        EntityController shot = new EntityController(this.world, this, (byte)11);
                        shot.position = new MovingPoint(this.toCellX(this.position.posX), this.toCellX(this.position.posY));
                        this.world.playHitSound();
                        shot.offset = new MovingPoint(this.toCellX(this.offset.posX), this.toCellX(this.offset.posY));
                        shot.ownerKind = 5;
                        shot.offsetX += this.owner.hitH >> 1;
                        shot.baseY = 0;
                        this.world.spriteList.addElement((Sprite)shot);
                        ++this.shotCount;
                        break;
                    }
                    case 16: {
                        // Three variant-11 shots, each with its own hit sound: the first copies
                        // the turret offset, the second and third take offsets from cellDelta over
                        // cellSpan/cellGap of 8 and 248 with toCellY(15), and only the second has
                        // targetY zeroed.
                        EntityController shot = new EntityController(this.world, this, (byte)11);
                        shot.position = new MovingPoint(this.toCellX(this.position.posX), this.toCellX(this.position.posY));
                        this.world.playHitSound();
                        shot.offset = new MovingPoint(this.toCellX(this.offset.posX), this.toCellX(this.offset.posY));
                        shot.ownerKind = 5;
                        shot.offsetX += this.owner.hitH >> 1;
                        shot.baseY = 0;
                        this.world.spriteList.addElement((Sprite)shot);
                        ++this.shotCount;
                        EntityController secondShot = new EntityController(this.world, this, (byte)11);
                        secondShot.position = new MovingPoint(this.toCellX(this.position.posX), this.toCellX(this.position.posY));
                        this.world.playHitSound();
                        int secondX = this.cellDelta(this.cellSpan(8), this.toCellY(15));
                        int secondY = this.cellDelta(this.cellGap(8), this.toCellY(15));
                        secondShot.offset = new MovingPoint(this.toCellX(secondX), this.toCellX(secondY));
                        secondShot.ownerKind = 5;
                        secondShot.offsetX += this.owner.hitH >> 1;
                        secondShot.position.targetY = 0;
                        secondShot.baseY = 0;
                        this.world.spriteList.addElement((Sprite)secondShot);
                        ++this.shotCount;
                        EntityController thirdShot = new EntityController(this.world, this, (byte)11);
                        thirdShot.position = new MovingPoint(this.toCellX(this.position.posX), this.toCellX(this.position.posY));
                        this.world.playHitSound();
                        int thirdX = this.cellDelta(this.cellSpan(248), this.toCellY(15));
                        int thirdY = this.cellDelta(this.cellGap(248), this.toCellY(15));
                        thirdShot.offset = new MovingPoint(this.toCellX(thirdX), this.toCellX(thirdY));
                        thirdShot.ownerKind = 5;
                        thirdShot.offsetX += this.owner.hitH >> 1;
                        thirdShot.baseY = 0;
                        this.world.spriteList.addElement((Sprite)thirdShot);
                        ++this.shotCount;
                    }
                }
                break;
        }
    }

    /**
     * Draws nothing; the turret has no visuals of its own.
     */
    public void paint(Painter painter, MovingPoint pos) {
    }

    /**
     * Requests one shot on the next tick; tick consumes the request whether or not the cooldown
     * lets it fire.
     */
    void arm() {
        this.state = 2;
    }

}
