/*
 * Builds one placed level object from a binary stream, turning its named properties into a numeric
 * behaviour code plus flags, and then draws it and reacts when another sprite touches it. read
 * fills the object, replaces it with an Actor copy when any property marked it interactive, and
 * then takes its collision box from the tile its frame indexes in the tile set. paint skips
 * objects that are hidden or off camera, then draws the image once, tiled across the hit area, or
 * through a transform, and afterwards draws any effect animation attached to it. onHit chooses its
 * reaction from behavior, and every branch requires the touching sprite to be of kind 0.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

class LevelObject extends Sprite {
    MapData level;
    /**
     * Index into level.tiles; -1 means no image, so paint draws nothing, bottomEdge returns 0 and
     * read uses the hit size as the collision box.
     */
    int frame;
    String typeName;
    /**
     * Behaviour code chosen by read from the properties; -1 when no behaviour property applied.
     */
    short behavior;
    boolean collidable;
    boolean underPlayer;
    /**
     * -1 for none, otherwise 0, 1 or 2 for the parallax1, parallax2 or parallax3 property.
     */
    byte parallaxLayer;
    boolean interactive;
    boolean tiled;
    /**
     * parentIndex and linkedIndex are -1 unless the stream supplied them.
     */
    short parentIndex;
    short linkedIndex;
    boolean solid;
    /**
     * Second value beside behavior: the earlier code when a crate or pickup property arrives after
     * another behaviour, or the raw value of the spawn property; -1 by default.
     */
    short extra;
    boolean hard;
    short rangedDamage;
    short meleeDamage;
    /**
     * 0 draws the image directly; any other value is passed to drawRegion as its transform.
     */
    private short blendMode;
    LevelObject parent;
    LevelObject linkedTarget;
    /**
     * Raw property values; each entry's propertyIndex points into level.properties for its name.
     */
    PropertyValue[] properties;
    // size the placement is drawn at (fixed point); the image is smaller than the placement
    int drawWidth, drawHeight;
    boolean oversized;

    /**
     * Requires frame >= 0; a frame of -1 would fail the array lookup.
     */
    private TileType getFrame() {
        return level.tiles[frame];
    }

    /**
     * State 4 always counts as off screen. Otherwise the hit area must overlap the frame: with dx
     * = -10 and hitW = 10, dx + hitW is 0, so an object just touching the left edge still counts
     * as visible.
     */
    public final boolean onScreen(MovingPoint camera) {
        if (this.state != 4) {
            int dx = this.position.posX - camera.posX;
            int dy = this.position.posY - camera.posY;
            if (dx + this.hitW >= 0 && dx <= this.world.frameW && dy + this.hitH >= 0 && dy <= this.world.frameH) {
                return true;
            }
        }

        return false;
    }

    public void paint(Painter g, MovingPoint camera) {
        // Hidden objects and objects without a frame draw nothing, and their effect animation is
        // not advanced either.
        if (this.frame == -1 || this.state == 4) return;

        ImageWrapper image = this.getFrame().image;
        if (!this.onScreen(camera)) return;

        // Both axes use toCellX to turn the camera-relative world offset into screen units.
        int screenX = this.toCellX(this.position.posX - camera.posX);
        int screenY = this.toCellX(this.position.posY - camera.posY);
        if (this.tiled) {
            MovingPoint worldCamera = this.world.getCamera();
            // The clip is measured from the world's own camera rather than the camera passed in,
            // so tiles never spill outside the object's hit area.
            g.setClip(this.toCellX(this.position.posX - worldCamera.posX), this.toCellX(this.position.posY - worldCamera.posY), this.toCellX(this.hitW), this.toCellX(this.hitH));
            // When the area starts left of the screen, the remainder keeps the tile grid in phase:
            // screenX -70 with a 32-wide image gives -6, which is where the third tile from -70
            // would fall anyway.
            int tileX = screenX >= 0 ? screenX : screenX % image.getWidth();
            int startY = screenY >= 0 ? screenY : screenY % image.getHeight();
            // Tiling stops at the end of the hit area or at the screen edge, whichever comes
            // first, so tiles past the screen are not drawn.
            int endX = Math.min(screenX + this.toCellX(this.hitW), this.world.screenWidth);
            int endY = Math.min(screenY + this.toCellX(this.hitH), this.world.screenHeight);

            while (tileX < endX) {
                for (int tileY = startY; tileY < endY; tileY += image.getHeight()) {
                    g.drawImage(image, tileX, tileY, 20);
                }

                tileX += image.getWidth();
            }
        } else if (this.blendMode == 0) {
            g.drawImage(image, screenX, screenY, 20);
        } else {
            g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), this.blendMode, screenX, screenY, 20);
        }

        // Restores the full-screen clip that the tiled branch narrowed; the effect below relies on
        // it.
        g.setClip(0, 0, this.world.screenWidth, this.world.screenHeight);
        // effectIndex points into world.effectAnims. Once the animation stops playing, the index
        // is cleared so later paints skip it.
        if (this.effectIndex >= 0) {
            Animation effect = this.world.effectAnims[this.effectIndex];
            if (effect.playing) {
                effect.data.draw(g, 0, effect.getFrame(), this.toCellX(effect.position.posX - camera.posX), this.toCellX(effect.position.posY - camera.posY), 3, 0);
            } else {
                this.effectIndex = -1;
            }
        }

    }

    /**
     * Bottom of the collision box in world units, for example posY 100 + offsetY 5 + boxH 20 =
     * 125; 0 for an object without a frame.
     */
    public final int bottomEdge() {
        return this.frame != -1 ? this.position.posY + this.offsetY + this.boxH : 0;
    }

    public final boolean nearScreen(MovingPoint camera) {
        // Behaviour 20 (levelborder) always counts as near, whatever the camera position.
        return this.behavior == 20 || super.nearScreen(camera);
    }

    /**
     * Copies field by field, which read uses to turn a plain object into an Actor. position and
     * properties are shared references, and any field not listed keeps the target's own value.
     */
    public void copyFrom(LevelObject source) {
        this.world = source.world;
        this.kind = source.kind;
        this.level = source.level;
        this.typeName = source.typeName;
        this.frame = source.frame;
        this.position = source.position;
        this.parentIndex = source.parentIndex;
        this.linkedIndex = source.linkedIndex;
        this.properties = source.properties;
        this.behavior = source.behavior;
        this.collidable = source.collidable;
        this.underPlayer = source.underPlayer;
        this.parallaxLayer = source.parallaxLayer;
        this.interactive = source.interactive;
        this.extra = source.extra;
        this.maxHealth = source.maxHealth;
        this.health = source.health;
        this.solid = source.solid;
        this.meleeDamage = source.meleeDamage;
        this.rangedDamage = source.rangedDamage;
        this.hard = source.hard;
        this.blendMode = source.blendMode;
        this.offsetY = source.offsetY;
        this.offsetX = source.offsetX;
        this.boxW = source.boxW;
        this.boxH = source.boxH;
        this.damage = source.damage;
        this.effectIndex = source.effectIndex;
    }

    public void onHit(Sprite other) {
        // Behaviour 14 (cinematic_trigger): when a linked target exists, its position becomes the
        // level's next scroll goal before the world switches to state 3.
        if (this.behavior == 14 && other.kind == 0) {
            if (this.linkedTarget != null) {
                ((GameLevel)this.world).nextScroll = this.linkedTarget.position;
            }

            this.world.changeState(3);
        } else if (this.behavior == 18 && other.kind == 0 && this.world.currentState == 2) {
            if (this.extra != 47) {
                if (this.world.levelIndex == -4) {
                    this.world.pendingState = 11;
                    this.world.changeState(3);
                } else {
                    this.world.changeState(7);
                    this.world.finishLevel();
                    PlayerUnit player = this.world.getPlayer();
                    player.animator.play(player.getAnimationFor(0), 2, -1);
                }
            } else {
                this.setState(4);
            }
        } else if (this.behavior == 21 && other.kind == 0) {
            // Checkpoint: the touching sprite's position is stored, and the object hides itself so
            // it fires once.
            this.world.setCheckpoint(other.position);
            this.setState(4);
        } else if (this.behavior == 26 && other.kind == 0 && this.state != 4) {
            ((GameLevel)this.world).setTarget(this);
            this.setState(4);
        } else if (this.behavior == 32 && other.kind == 0 && !this.isDone()) {
            this.setState(3);
        } else if (this.behavior == 43 && other.kind == 0) {
            this.world.startTutorial();
            this.deactivate();
        }

    }

    /**
     * Linear scan that returns the first property with an equal name. A missing name also returns
     * 0, so it cannot be told apart from a stored 0. properties must be non-null, which read
     * ensures.
     */
    final int findPropertyValue(String name) {
        for (int i = 0; i < this.properties.length; ++i) {
            if (this.level.properties[this.properties[i].propertyIndex].name.compareTo(name) == 0) {
                return this.properties[i].value;
            }
        }

        return 0;
    }

    public void setState(int newState) {
        this.state = newState;
    }

    public void tick(long time) {
    }

    public void drawOverlay(Painter g, MovingPoint camera, int layer) {
    }

    /**
     * Stream layout: type name, frame, x, y, one skipped int, hit width and height, blend byte,
     * optional parent and linked indices, then the property list.
     */
    static LevelObject read(DataInputStream in, PlacementMap placement) {
        LevelObject obj = new LevelObject();
        obj.world = placement.level;
        obj.kind = 4;
        obj.level = placement.tileSet;
        obj.effectIndex = -1;

        try {
            // Interning makes equal type names share a single String instance.
            obj.typeName = in.readUTF().intern();
            obj.frame = MathUtil.readInt(in);
            int x = MathUtil.readInt(in);
            int y = MathUtil.readInt(in);
            // This int is read only to keep the stream aligned; its value is discarded.
            MathUtil.readInt(in);
            // Hit sizes are converted to fixed point here, while x and y go into the MovingPoint
            // unconverted.
            obj.hitW = MathUtil.toFixed(MathUtil.readInt(in));
            obj.hitH = MathUtil.toFixed(MathUtil.readInt(in));
            obj.blendMode = (short)in.readUnsignedByte();
            // Without a tile there is nothing to take a collision box from, so the box equals the
            // hit area.
            if (obj.frame == -1) {
                obj.boxW = obj.hitW;
                obj.boxH = obj.hitH;
            }

            obj.position = new MovingPoint(x, y);
            obj.linkedIndex = -1;
            obj.parentIndex = -1;
            // Each optional index is preceded by a boolean presence flag.
            if (in.readBoolean()) {
                obj.parentIndex = (short)MathUtil.readInt(in);
            }

            if (in.readBoolean()) {
                obj.linkedIndex = (short)MathUtil.readInt(in);
            }

            int propertyCount = MathUtil.readInt(in);
            obj.properties = new PropertyValue[propertyCount];
            // These defaults must be set before the loop because several branches test or keep the
            // current behavior. Property order therefore matters: most flags only overwrite
            // behavior when true and otherwise keep whatever an earlier property set.
            obj.behavior = -1;
            obj.extra = -1;
            obj.parallaxLayer = -1;

            for (int i = 0; i < propertyCount; ++i) {
                obj.properties[i] = PropertyValue.read(in, placement.tileSet.properties);
                String propertyName = placement.tileSet.properties[obj.properties[i].propertyIndex].name;
                if (propertyName.compareTo("Collidable") == 0) {
                    obj.collidable = obj.properties[i].boolValue;
                } else if (propertyName.compareTo("parallax1") == 0) {
                    if (obj.properties[i].boolValue) {
                        obj.parallaxLayer = 0;
                        // parallax1 and parallax2 scale x by the current level's frameSizes entry
                        // (columns 0 and 1); parallax3 only records the layer.
                        obj.position.posX = MathUtil.scale(obj.position.posX, CodeTables.frameSizes[obj.world.levelIndex][0]);
                    }
                } else if (propertyName.compareTo("parallax2") == 0) {
                    if (obj.properties[i].boolValue) {
                        obj.position.posX = MathUtil.scale(obj.position.posX, CodeTables.frameSizes[obj.world.levelIndex][1]);
                        obj.parallaxLayer = 1;
                    }
                } else if (propertyName.compareTo("parallax3") == 0) {
                    if (obj.properties[i].boolValue) {
                        obj.parallaxLayer = 2;
                    }
                } else if (propertyName.compareTo("Under Player") == 0) {
                    obj.underPlayer = obj.properties[i].boolValue;
                } else if (propertyName.compareTo("health") == 0) {
                    // Sets current and maximum health to the same value.
                    obj.maxHealth = obj.health = obj.properties[i].value;
                } else if (propertyName.compareTo("electricity_collosion") == 0) {
                    // When false, behavior falls back to kind, which read has set to 4.
                    obj.behavior = obj.properties[i].boolValue ? 19 : (short)obj.kind;
                    obj.interactive = true;
                    obj.damage = 25;
                } else if (propertyName.compareTo("fencepost") == 0) {
                    obj.behavior = obj.properties[i].boolValue ? (short)0 : (short)obj.kind;
                } else if (propertyName.compareTo("generator") == 0) {
                    obj.behavior = obj.properties[i].boolValue ? (short)1 : obj.behavior;
                    obj.interactive = true;
                } else if (propertyName.compareTo("iscrate") == 0) {
                    // A crate read after another behaviour keeps that earlier code in extra and
                    // clears solid. For example, isenergon then iscrate gives behavior 3 and extra
                    // 4.
                    if (obj.behavior != -1) {
                        obj.extra = obj.behavior;
                        obj.solid = false;
                    }

                    obj.behavior = obj.properties[i].boolValue ? (short)3 : obj.behavior;
                    // The level records this frame as its crate frame, so the last crate read sets
                    // it.
                    placement.level.crateFrame = obj.frame;
                    obj.interactive = true;
                } else if (propertyName.compareTo("isenergon") == 0 || propertyName.compareTo("energon") == 0) {
                    // The first behaviour property takes the main slot and makes the object solid;
                    // if a behaviour already exists, the pickup code goes into extra instead.
                    short pickupBehavior = obj.properties[i].boolValue ? (short)4 : obj.behavior;
                    if (obj.behavior == -1) {
                        obj.behavior = pickupBehavior;
                        obj.solid = true;
                    } else {
                        obj.extra = pickupBehavior;
                    }

                    obj.interactive = true;
                } else if (propertyName.compareTo("stealthenergon") == 0) {
                    obj.behavior = obj.properties[i].boolValue ? (short)5 : obj.behavior;
                    obj.interactive = true;
                    obj.solid = true;
                } else if (propertyName.compareTo("isship") == 0) {
                    obj.behavior = obj.properties[i].boolValue ? (short)6 : obj.behavior;
                } else if (propertyName.compareTo("isdreadbot1") == 0) {
                    obj.behavior = obj.properties[i].boolValue ? (short)25 : obj.behavior;
                } else if (propertyName.compareTo("isdreadbot2") == 0) {
                    obj.behavior = obj.properties[i].boolValue ? (short)30 : obj.behavior;
                } else if (propertyName.compareTo("isdreadbot3") == 0) {
                    obj.behavior = obj.properties[i].boolValue ? (short)36 : obj.behavior;
                } else if (propertyName.compareTo("isdreadbot4") == 0) {
                    obj.behavior = obj.properties[i].boolValue ? (short)35 : obj.behavior;
                } else if (propertyName.compareTo("isdreadbot5") == 0) {
                    obj.behavior = obj.properties[i].boolValue ? (short)37 : obj.behavior;
                } else if (propertyName.compareTo("isspark") == 0) {
                    short pickupBehavior = obj.properties[i].boolValue ? (short)7 : obj.behavior;
                    if (obj.behavior == -1) {
                        obj.behavior = pickupBehavior;
                        obj.solid = true;
                    } else {
                        obj.extra = pickupBehavior;
                    }

                    obj.interactive = true;
                } else if (propertyName.compareTo("playerspawn") == 0) {
                    obj.behavior = obj.properties[i].boolValue ? (short)8 : obj.behavior;
                } else if (propertyName.compareTo("ismegatron") == 0) {
                    obj.behavior = obj.properties[i].boolValue ? (short)38 : obj.behavior;
                } else if (propertyName.compareTo("electricity") == 0) {
                    obj.behavior = obj.properties[i].boolValue ? (short)13 : obj.behavior;
                    obj.interactive = true;
                } else if (propertyName.compareTo("cinematic_trigger") == 0) {
                    obj.interactive = true;
                    obj.behavior = obj.properties[i].boolValue ? (short)14 : obj.behavior;
                } else if (propertyName.compareTo("boss_cinematic_1") == 0) {
                    obj.behavior = obj.properties[i].boolValue ? (short)16 : obj.behavior;
                } else if (propertyName.compareTo("boss_cinematic_2") == 0) {
                    obj.behavior = obj.properties[i].boolValue ? (short)15 : obj.behavior;
                } else if (propertyName.compareTo("levelend") == 0) {
                    obj.behavior = obj.properties[i].boolValue ? (short)18 : obj.behavior;
                    obj.solid = true;
                } else if (propertyName.compareTo("levelborder") == 0) {
                    obj.behavior = obj.properties[i].boolValue ? (short)20 : obj.behavior;
                    obj.interactive = true;
                    obj.solid = true;
                } else if (propertyName.compareTo("checkpoint") == 0) {
                    obj.behavior = obj.properties[i].boolValue ? (short)21 : obj.behavior;
                    obj.solid = true;
                } else if (propertyName.compareTo("enemywall") == 0) {
                    obj.solid = true;
                    // Shifts x left by half the difference between frame width and
                    // REFERENCE_WIDTH; for example, a frameW of 240 against 176 moves it by 120 -
                    // 88 = 32.
                    obj.position.posX -= (obj.world.frameW >> 1) - (ExtendedCodeTables.REFERENCE_WIDTH >> 1);
                    obj.behavior = obj.properties[i].boolValue ? (short)26 : obj.behavior;
                } else if (propertyName.compareTo("spawn") == 0) {
                    // Overwrites extra with the spawn value, including any code a crate or pickup
                    // property placed there earlier.
                    obj.extra = obj.properties[i].value;
                } else if (propertyName.compareTo("bomb_start") == 0) {
                    obj.behavior = obj.properties[i].boolValue ? (short)39 : obj.behavior;
                    obj.solid = true;
                } else if (propertyName.compareTo("bomb_end") == 0) {
                    obj.behavior = obj.properties[i].boolValue ? (short)40 : obj.behavior;
                    obj.solid = true;
                } else if (propertyName.compareTo("hard") == 0) {
                    obj.hard = obj.properties[i].boolValue;
                } else if (propertyName.compareTo("profile_tutorial") == 0 || propertyName.compareTo("drive_tutorial") == 0) {
                    obj.behavior = obj.properties[i].boolValue ? (short)43 : obj.behavior;
                    obj.solid = true;
                } else if (propertyName.compareTo("melee_damage") == 0) {
                    obj.meleeDamage = obj.properties[i].value;
                } else if (propertyName.compareTo("ranged_damage") == 0) {
                    obj.rangedDamage = obj.properties[i].value;
                } else if (propertyName.compareTo("electro_girder") == 0) {
                    obj.behavior = obj.properties[i].boolValue ? (short)50 : obj.behavior;
                    obj.interactive = true;
                } else if (propertyName.compareTo("horizon") == 0) {
                    // The horizon object gives the level its horizon: its y converted out of fixed
                    // point.
                    placement.level.horizon = MathUtil.fromFixed(obj.position.posY);
                }
            }

            // Interactive objects are replaced by an Actor copy. From here on, every write goes to
            // the copy, which is also the object returned.
            if (obj.interactive) {
                Actor actor = new Actor();
                actor.copyFrom(obj);
                obj = actor;
            }

            // Copies the tile's collision shape and box into the object in fixed point, and marks
            // the tile as not removable.
            if (obj.frame >= 0) {
                TileType tile = obj.getFrame();
                tile.removable = false;
                obj.shape = tile.collisionType;
                obj.offsetX = MathUtil.toFixed(tile.collisionX);
                obj.offsetY = MathUtil.toFixed(tile.collisionY);
                obj.boxW = MathUtil.toFixed(tile.collisionWidth);
                obj.boxH = MathUtil.toFixed(tile.collisionHeight);
                // Pickups (behaviours 4, 5 and 7) publish their box to the world as the shared
                // pickup box, so the last pickup read wins.
                if (obj.behavior == 5 || obj.behavior == 4 || obj.behavior == 7) {
                    obj.world.pickupOffsetX = obj.offsetX;
                    obj.world.pickupOffsetY = obj.offsetY;
                    obj.world.pickupWidth = obj.boxW;
                    obj.world.pickupHeight = obj.boxH;
                }
            }
        } catch (IOException e) {
            // On a read error the partly filled object is still returned.
            e.printStackTrace();
        }

        return obj;
    }
}
