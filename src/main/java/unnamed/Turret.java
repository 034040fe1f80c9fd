package unnamed;

public class Turret extends Sprite {

    private int shotCount;

    int damage;

    Sprite owner;

    int kind3;

    protected long nextFireTime;
    public Turret(Game world, Sprite owner, int kind3, int level) {
        this.kind = 3;
        this.world = world;
        this.owner = owner;
        this.kind3 = kind3;
        this.state = 0;
        if (this.owner != null) {
            this.position = this.owner.position.copy();
        }
        switch (kind3) {
            case 4:
            case 6:
            case 7:
            case 8:
            case 9:
            case 12:
            case 14:
                this.damage = ((Chaser)this.owner).def.baseDamage;
                if (this.damage == 0) {
                    this.damage = 25;
                }
                break;
            case 15:
            case 16:
                this.damage = ((Chaser)this.owner).def.lookup("shockwave_ranged_damage");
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
                this.damage = world.specialDamage[5][6];
                break;
            case 2:
                this.damage = world.damageTable[2][level];
                break;
            case 1:
                this.damage = world.damageTable[1][level];
                break;
            case 3:
                this.damage = ((Chaser)this.owner).def.baseDamage;
                if (this.damage == 0) {
                    this.damage = 25;
                }
                break;
            case 13:
                this.damage = 0;
                break;
            case 11:
                this.damage = world.wallDamage[1][3];
                break;
            default: 
                break;
        }
    }

    public void tick(long worldTick) {
        // shockwave turrets keep their own position
        if (this.kind3 != 15 && this.kind3 != 16) {
            this.position.posX = this.owner.position.posX;
            this.position.posY = this.owner.position.posY;
        }
        switch (this.state) {
            case 2:
                this.state = 0;
                if (this.nextFireTime > worldTick) {
                    return;
                }
                this.world.playShotSound();
                int direction = this.owner.facing == 0 ? 1 : -1;
                switch (this.kind3) {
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
                    case 17: {
                        POJOItem shot = new POJOItem(this.world, (Sprite)this, (byte)12);
                        if (this.owner.kind == 0) {
                            switch (((Unit)this.owner).width) {
                                case 0: {
                                    shot.position = new point3(MathUtil.snap(this.position.posX) + direction * 45, MathUtil.snap(this.position.posY) - 8);
                                    shot.offsetX -= (this.owner.hitH >> 1) - MathUtil.scale(8);
                                    break;
                                }
                                case 1: {
                                    shot.position = new point3(MathUtil.snap(this.position.posX) + direction * 35, MathUtil.snap(this.position.posY) - 9);
                                    shot.offsetX -= (this.owner.hitH >> 1) - MathUtil.scale(9);
                                }
                            }
                            shot.position.targetY = 0;
                        }
                        shot.offset = new point3(0 + direction * 15, MathUtil.snap(this.owner.offset.posY));
                        this.world.sprites.addElement((Sprite)shot);
                        ++this.shotCount;
                        break;
                    }
                    case 4: {
                        POJOItem shot = new POJOItem(this.world, (Sprite)this, (byte)5);
                        shot.position = new point3(this.toPixel(this.position.posX) + direction * 70, this.toPixel(this.position.posY) + 5);
                        shot.offsetX -= (this.owner.hitH >> 1) + this.spread(5);
                        shot.offset = new point3(0 + direction * 25, 0);
                        shot.baseX = shot.position.posX;
                        this.world.sprites.addElement((Sprite)shot);
                        ++this.shotCount;
                        this.nextFireTime = worldTick + 5000;
                        break;
                    }
                    case 5: {
                        POJOItem shot = new POJOItem(this.world, (Sprite)this, (byte)6);
                        shot.position = new point3(this.toPixel(this.position.posX) + direction * 70, this.toPixel(this.position.posY));
                        shot.position.targetY = shot.position.targetX = 0;
                        shot.offsetX -= this.owner.hitH >> 1;
                        shot.offset = new point3(0 + direction * 25, 0);
                        if (direction == -1) {
                            shot.offsetY += MathUtil.scale(this.world.rng.next());
                        }
                        shot.baseX = shot.position.posX;
                        this.world.sprites.addElement((Sprite)shot);
                        ++this.shotCount;
                        this.nextFireTime = worldTick + 5000;
                        break;
                    }
                    case 6: {
                        POJOItem shot = new POJOItem(this.world, (Sprite)this, (byte)1);
                        shot.position = new point3(this.toPixel(this.position.posX), this.toPixel(this.position.posY) + 32);
                        shot.offset = new point3(0, this.toPixel(this.owner.offset.posY) + 5);
                        this.world.sprites.addElement((Sprite)shot);
                        ++this.shotCount;
                        break;
                    }
                    case 7: {
                        POJOItem shot = new POJOItem(this.world, (Sprite)this, (byte)7);
                        shot.position = new point3(this.toPixel(this.position.posX), this.toPixel(this.position.posY) + 32);
                        shot.offset = new point3(0, 0);
                        this.world.sprites.addElement((Sprite)shot);
                        ++this.shotCount;
                        break;
                    }
                    case 8: {
                        POJOItem leftShot = new POJOItem(this.world, (Sprite)this, (byte)8);
                        leftShot.position = new point3(this.toPixel(this.position.posX) + this.toPixel(this.owner.offsetY) - 5, this.toPixel(this.owner.position.posY));
                        leftShot.offset = new point3(0, 0);
                        this.world.sprites.addElement((Sprite)leftShot);
                        ++this.shotCount;
                        POJOItem rightShot = new POJOItem(this.world, (Sprite)this, (byte)8);
                        rightShot.position = new point3(this.toPixel(this.position.posX) + this.toPixel(this.owner.offsetY) + this.toPixel(this.owner.extent) + 5, this.toPixel(this.owner.position.posY));
                        rightShot.offset = new point3(0, 0);
                        this.world.sprites.addElement((Sprite)rightShot);
                        ++this.shotCount;
                        break;
                    }
                    case 9: {
                        POJOItem rightShot = new POJOItem(this.world, (Sprite)this, (byte)9);
                        rightShot.position = new point3(this.toPixel(this.position.posX) + 15, this.toPixel(this.position.posY) + 54);
                        rightShot.offset = new point3(0, 25);
                        this.world.sprites.addElement((Sprite)rightShot);
                        ++this.shotCount;
                        POJOItem leftShot = new POJOItem(this.world, (Sprite)this, (byte)9);
                        leftShot.position = new point3(this.toPixel(this.position.posX) - 15, this.toPixel(this.position.posY) + 54);
                        leftShot.offset = new point3(0, 25);
                        this.world.sprites.addElement((Sprite)leftShot);
                        ++this.shotCount;
                        break;
                    }
                    case 10: {
                        POJOItem shot = new POJOItem(this.world, (Sprite)this, (byte)0);
                        shot.position = new point3(this.toPixel(this.position.posX) + direction * 70, this.toPixel(this.position.posY) - 30);
                        shot.offset = new point3(0 + direction * 15, this.toPixel(this.owner.offset.posY));
                        shot.offsetX -= (this.owner.hitH >> 1) - this.spread(30);
                        this.world.sprites.addElement((Sprite)shot);
                        ++this.shotCount;
                        this.nextFireTime = worldTick + 300;
                        break;
                    }
                    case 11: {
                        POJOItem shot = new POJOItem(this.world, (Sprite)this, (byte)2);
                        // alternate the muzzle height on every other shot
                        int height = 20;
                        if ((this.shotCount & 1) != 0) {
                            height = 15;
                        }
                        shot.position = new point3(this.toPixel(this.position.posX) + direction * 15, this.toPixel(this.position.posY) - height);
                        shot.offset = new point3(0 + direction * 15, this.toPixel(this.owner.offset.posY));
                        shot.offsetX -= (this.owner.hitH >> 1) - this.spread(height);
                        this.world.sprites.addElement((Sprite)shot);
                        ++this.shotCount;
                        break;
                    }
                    case 12: {
                        POJOItem shot = new POJOItem(this.world, (Sprite)this, (byte)0);
                        shot.position = new point3(this.toPixel(this.position.posX) + direction * 45, this.toPixel(this.position.posY) - -6);
                        shot.offset = new point3(0 + direction * 15, this.toPixel(this.owner.offset.posY));
                        shot.offsetX -= (this.owner.hitH >> 1) - this.spread(-6);
                        this.world.sprites.addElement((Sprite)shot);
                        ++this.shotCount;
                        break;
                    }
                    case 14: {
                        POJOItem shot = new POJOItem(this.world, (Sprite)this, (byte)0);
                        shot.position = new point3(this.toPixel(this.position.posX) + direction * 45, this.toPixel(this.position.posY) - 30);
                        shot.offset = new point3(0 + direction * 15, this.toPixel(this.owner.offset.posY));
                        shot.offsetX -= (this.owner.hitH >> 1) - this.spread(30);
                        this.world.sprites.addElement((Sprite)shot);
                        ++this.shotCount;
                        break;
                    }
                    case 15: {
                        POJOItem shot = new POJOItem(this.world, (Sprite)this, (byte)11);
                        shot.position = new point3(this.toPixel(this.position.posX), this.toPixel(this.position.posY));
                        this.world.playHitSound();
                        shot.offset = new point3(this.toPixel(this.offset.posX), this.toPixel(this.offset.posY));
                        shot.kind2 = 5;
                        shot.offsetX += this.owner.hitH >> 1;
                        shot.baseY = 0;
                        this.world.sprites.addElement((Sprite)shot);
                        ++this.shotCount;
                        break;
                    }
                    case 16: {
                        POJOItem shot = new POJOItem(this.world, (Sprite)this, (byte)11);
                        shot.position = new point3(this.toPixel(this.position.posX), this.toPixel(this.position.posY));
                        this.world.playHitSound();
                        shot.offset = new point3(this.toPixel(this.offset.posX), this.toPixel(this.offset.posY));
                        shot.kind2 = 5;
                        shot.offsetX += this.owner.hitH >> 1;
                        shot.baseY = 0;
                        this.world.sprites.addElement((Sprite)shot);
                        ++this.shotCount;
                        POJOItem secondShot = new POJOItem(this.world, (Sprite)this, (byte)11);
                        secondShot.position = new point3(this.toPixel(this.position.posX), this.toPixel(this.position.posY));
                        this.world.playHitSound();
                        int secondX = this.jitter(this.randomX(8), this.spread(15));
                        int secondY = this.jitter(this.randomY(8), this.spread(15));
                        secondShot.offset = new point3(this.toPixel(secondX), this.toPixel(secondY));
                        secondShot.kind2 = 5;
                        secondShot.offsetX += this.owner.hitH >> 1;
                        secondShot.position.targetY = 0;
                        secondShot.baseY = 0;
                        this.world.sprites.addElement((Sprite)secondShot);
                        ++this.shotCount;
                        POJOItem thirdShot = new POJOItem(this.world, (Sprite)this, (byte)11);
                        thirdShot.position = new point3(this.toPixel(this.position.posX), this.toPixel(this.position.posY));
                        this.world.playHitSound();
                        int thirdX = this.jitter(this.randomX(248), this.spread(15));
                        int thirdY = this.jitter(this.randomY(248), this.spread(15));
                        thirdShot.offset = new point3(this.toPixel(thirdX), this.toPixel(thirdY));
                        thirdShot.kind2 = 5;
                        thirdShot.offsetX += this.owner.hitH >> 1;
                        thirdShot.baseY = 0;
                        this.world.sprites.addElement((Sprite)thirdShot);
                        ++this.shotCount;
                    }
                }
                break;
        }
    }

    public void paint(Painter painter, point3 pos) {
    }

    void arm() {
        this.state = 2;
    }

}
