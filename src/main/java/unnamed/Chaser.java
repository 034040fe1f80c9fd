package unnamed;

/**
 * Base class for chaser enemies.
 * Accelerates and steers its movement relative to a target actor.
 */
public class Chaser extends Sprite {

    // ---- Fields ----

    /** Specific enemy type identifier */
    int kind4;

    /** Distance bounds kept from the target in {@link #steerAway} */
    int targetX;
    /**
     * targetX is the lower and targetY the upper bound; steerAway passes both through toCellY
     * before comparing.
     */
    int targetY;

    /** Index passed to the sheet when drawing the current animation frame */
    int frame;

    /** Facing flip for rendering (true = mirrored sprite) */
    boolean mirrored;

    /** Animation controller for this chaser */
    Animation animator = new Animation();

    /** Definition this chaser was created from */
    LevelObject def;

    LevelObject spec;

    /** Vertical gap to the target seen on the previous steering step */
    private int lastGap;

    // ---- Constructor ----

    public Chaser() {
    }

    /**
     * Places the chaser at screen centre, with speed and acceleration from speedTable row 0.
     */
    public Chaser(Game world, LevelObject def) {
        kind = 1; // TYPE_CHASER
        kind4 = 0;
        this.world = world;
        this.def = def;

        // Initialize position from screen center
        position = new MovingPoint(world.screenWidth >> 1, world.screenHeight >> 1);

        // Speed from speed table, index [0][1]
        speed = world.speedTable[0][1];

        // Default geometry
        shape = 0; // AABB
        // 20 << 8 is 5120.
        boxW = 20 << 8;
        boxH = 20 << 8;
        offset = new MovingPoint(0, 0);

        // Acceleration from speed table
        accel = world.speedTable[0][2];

        effectIndex = -1;
    }

    // ---- Movement ----

    /**
     * Accelerates the chaser by accel.
     * Clamps to [-speed, speed].
     */
    final void accelerate() {
        // Example: speed 512, velocity 500, accel 20 gives 520, clamped back to 512. A negative
        // result is held at -speed the same way.
        velocity += accel;
        velocity = Math.max(-speed, Math.min(speed, velocity));
    }

    /**
     * Adds the velocity scaled by CodeTables.rateScale to itself.
     */
    final void applyFriction() {
        velocity += MathUtil.scale(CodeTables.rateScale, velocity);
    }

    // ---- Rendering ----

    @Override
    public void paint(Painter g, MovingPoint cam) {
        int drawX = MathUtil.toCellX(position.posX - cam.posX);
        int drawY = MathUtil.toCellX(position.posY - cam.posY);

        int flip;
        if (this.mirrored) {
            // When mirrored, face 0 uses sheet index 2, any other facing uses sheet index 0
            flip = (this.facing == 0) ? 2 : 0;
        } else {
            flip = (this.facing == 0) ? 0 : 2;
        }

        animator.data.draw(g, frame, animator.getFrame(), drawX, drawY, 3, flip);

        // Draw the attached effect, if any
        if (effectIndex >= 0) {
            // effectIndex -1 means no effect; any other value must be a valid index into
            // world.effectAnims.
            Animation fx = world.effectAnims[effectIndex];
            fx.draw(g, MathUtil.toCellX(fx.position.posX - cam.posX), MathUtil.toCellX(fx.position.posY - cam.posY));
        }
    }

    /** Draws the health bar centered on the chaser at groundY. */
    @Override
    final void drawShadow(Painter g, MovingPoint cam, int groundY) {
        int drawX = MathUtil.toCellX(position.posX - cam.posX);

        PackedImage shadowSprite = world.healthBar;

        // Bar size comes from frame 0 of the sheet. maxHealth must be nonzero for the division
        // below.
        int fullW = shadowSprite.sheetX[0];
        int fullH = shadowSprite.sheetY[0];

        // Current health width
        int barW = fullW * health / maxHealth;
        // Example: fullW 40, maxHealth 100, health 2 gives 80 / 100 = 0, so a living chaser shows
        // a 2-pixel sliver, trailing bar included.
        if (barW == 0 && health > 0) {
            barW = 2;
            barWidth = 2;
        }

        // Smooth down-tick for the trailing bar
        if (barWidth > barW) barWidth--;
        // Snap to zero at death
        if (health == 0) barWidth = 0;

        // Draw bar background
        shadowSprite.drawFrame(g, drawX, groundY, 0);

        // Draw trailing fill
        g.setClip(drawX - (fullW / 2), groundY, barWidth, fullH);
        // Both clips start half the bar width left of drawX. Frame 2 is drawn first, so only the
        // span between barW and barWidth shows it once frame 1 covers the rest.
        shadowSprite.drawFrame(g, drawX, groundY, 2);

        // Draw health fill
        g.setClip(drawX - (fullW / 2), groundY, barW, fullH);
        shadowSprite.drawFrame(g, drawX, groundY, 1);

        // Reset clip
        g.setClip(0, 0, world.screenWidth, world.screenHeight);
    }

    // ---- Collision/Response ----

    public void reset() {
        // No-op for base chaser
    }

    @Override
    public void onTouch(Sprite other) {
        // A finished chaser ignores touches, so this path counts a miss only once.
        if (isDone()) return;

        // Shake the screen on contact with kind 0 or kind 2 actors
        if (other.kind == 2 || other.kind == 0) {
            Game.shake();
        }

        // If health reaches zero, deactivate
        if (health <= 0) {
            // The other actor's target is cleared even if it pointed at a different sprite.
            deactivate();
            other.target = null;
        }
    }

    /** Deactivates this chaser and counts it as a miss. */
    @Override
    public final void deactivate() {
        // Every deactivation counts as a miss; state 3 makes isDone true.
        world.counters.misses++;
        state = 3; // DEAD
    }

    // ---- AI helpers ----

    /**
     * Moves toward the target: closes in horizontally while far away,
     * then aligns vertically. Returns true once the target overlaps.
     */
    final boolean steerToward(int approachX) {
        // Without a target nothing moves and the result is false.
        if (target == null) return false;

        int angleToTarget = Game.angleBetween(position, target.position);
        int cellDy = Math.abs((target.position.posY + target.offsetY + (target.boxH >> 1)) -
                              (position.posY + offsetY + (boxH >> 1)));

        int xDir = (target.position.posY + target.offsetY + (target.boxH >> 1) -
                    (position.posY + offsetY + (boxH >> 1))) > 0 ? 1 : -1;

        // The vertical step follows the angle first; the close branch below overrides it.
        offset.posY = MathUtil.scale(velocity, MathUtil.cellGap(angleToTarget));

        boolean moving = true;

        // The left side is the edge-to-edge gap: centre distance minus both half widths. With
        // screenWidth 240 the threshold is toCellY(15).
        if (approachX - ((boxW >> 1) + (target.boxW >> 1)) > MathUtil.toCellY(world.screenWidth >> 4)) {
            // Far from target: move horizontally toward target, vertical follows
            offset.posX = MathUtil.scale(velocity, MathUtil.cellSpan(angleToTarget));
        } else {
            // Close to target: stop horizontal, align vertical
            offset.posX = 0;
            // Offsets are zeroed before overlaps, because overlaps adds offset to the position.
            offset.posY = 0;
            facing = (position.posX < target.position.posX) ? 0 : 128;

            if (overlaps(target)) return true;

            // The vertical step is capped by the remaining gap so it never overshoots.
            offset.posY = xDir * Math.min(cellDy, velocity);

            // Check if stuck - try jiggling
            if (cellDy == lastGap) {
                // The gap has not changed since the last close step, so step away horizontally by
                // velocity and face away. moving = false keeps this facing.
                int nudge = (position.posX < target.position.posX) ? -1 : 1;
                facing = (position.posX < target.position.posX) ? 128 : 0;
                offset.posX = nudge * velocity;
                offset.posY = 0;
                moving = false;
            }
            // lastGap is refreshed only while close, so the first close step compares against the
            // last close approach, or 0 at first.
            lastGap = cellDy;
        }

        // Facing 0 means the target is to the right; 128 means left or level.
        if (moving) {
            facing = (position.posX < target.position.posX) ? 0 : 128;
        }

        return false;
    }

    /**
     * Keeps the horizontal gap to the target between targetX and targetY
     * and aligns vertically. Returns true once vertically aligned.
     */
    final boolean steerAway(int approachX) {
        if (target == null) return false;

        int angleToTarget = Game.angleBetween(position, target.position);
        int cellDy = Math.abs((target.position.posY + target.offsetY + (target.boxH >> 1)) -
                              (position.posY + offsetY + (boxH >> 1)));

        int xDir = (target.position.posY + target.offsetY + (target.boxH >> 1) -
                    (position.posY + offsetY + (boxH >> 1))) > 0 ? 1 : -1;

        offset.posY = MathUtil.scale(velocity, MathUtil.cellGap(angleToTarget));

        // Edge-to-edge horizontal gap, as in steerToward.
        int safeDistX = approachX - ((boxW >> 1) + (target.boxW >> 1));

        // Backing away negates the horizontal part of the angle step.
        if (safeDistX < MathUtil.toCellY(targetX)) {
            // Too close: back away from the target
            offset.posX = -MathUtil.scale(velocity, MathUtil.cellSpan(angleToTarget));
        } else if (safeDistX > MathUtil.toCellY(targetY)) {
            // Too far: move toward the target
            offset.posX = MathUtil.scale(velocity, MathUtil.cellSpan(angleToTarget));
        } else {
            // Safe distance achieved: stop horizontal, align vertical
            offset.posX = 0;
            offset.posY = xDir * Math.min(cellDy, velocity);

            // Aligned once the vertical centre gap is under half this box height; the vertical
            // step is then cancelled.
            if (cellDy < (boxH >> 1)) {
                offset.posY = 0;
                return true; // Vertically aligned
            }
        }
        return false;
    }

    /**
     * These delegates match Sprite's own but are final, so subclasses cannot change the unit
     * conversions.
     */
    @Override
    protected final int toCellX(int pixel) {
        return MathUtil.toCellX(pixel);
    }

    @Override
    protected final int toCellY(int pixel) {
        return MathUtil.toCellY(pixel);
    }

    @Override
    protected final int cellDelta(int dist, int span) {
        return MathUtil.scale(dist, span);
    }

    @Override
    protected final int cellGap(int angle) {
        return MathUtil.cellGap(angle);
    }

    @Override
    protected final int cellSpan(int angle) {
        return MathUtil.cellSpan(angle);
    }

}
