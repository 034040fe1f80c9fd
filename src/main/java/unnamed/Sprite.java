package unnamed;

/**
 * Base class for game actors.
 * Provides position, velocity, hitbox geometry,
 * health bar rendering, overlap and visibility predicates,
 * state management, and lifecycle hooks (tick, update, onTouch).
 */
public abstract class Sprite implements ExtendedCodeTables {

    protected Game world;

    public MovingPoint position;

    public Sprite target;

    public int state;

    // Velocity/acceleration
    public int velocity;
    public int accel;

    // Hitbox geometry
    public int hitH, hitW;
    public int offsetX, offsetY;
    public int boxW, boxH;
    public int hitBoxW;
    public int hitBoxPad;
    public int topOffsetY;
    public int shape;

    // Health bar
    public int maxHealth, health;
    public int barWidth;

    // Rendering
    public int facing;
    public int effectIndex;

    // AI behavior flags
    public boolean active;
    public boolean visible;

    // Basic stats
    public int kind;

    // Movement speed
    public int speed;

    /**
     * overlaps adds this to the position when placing both boxes.
     */
    public MovingPoint offset = new MovingPoint();
    // Combat
    public int damage;

    public abstract void paint(Painter g, MovingPoint cam);

    // ---- Collision detection ----

    /**
     * Tests collision between this actor's attack box and another actor's hitbox.
     * Shape 0 is a box, shape 1 a circle.
     */
    public final boolean overlaps(Sprite other) {
        // A target behind this actor only counts if it is a chaser of kind 14
        int dx = other.position.posX - position.posX;
        // Facing 128 is left and 0 is right. A dx of 0 never counts as behind.
        if (dx > 0 && facing == 128 || dx < 0 && facing == 0) {
            if (other.kind != 1 /* TYPE_CHASER */) {
                return false;
            }
            if (((Chaser) other).kind4 != 14) {
                return false;
            }
        }

        // Compute both hitboxes
        int w1 = hitBoxW;
        // The attack box is hitBoxW wide and hitBoxPad taller than boxH, with the extra height
        // added above.
        int h1 = boxH + hitBoxPad;
        int w2 = other.boxW;
        int h2 = other.boxH;

        int x1;
        x1 = position.posX + offset.posX + offsetX;
        // Facing left shifts the attack box half its width to the left.
        if (facing == 128) {
            x1 -= hitBoxW >> 1;
        }
        int y1 = position.posY + offset.posY + topOffsetY - hitBoxPad;
        int x2 = other.position.posX + other.offset.posX + other.offsetX;
        int y2 = other.position.posY + other.offset.posY + other.offsetY;

        switch (shape) {
            case 0: // This is rect shape
                switch (other.shape) {
                    case 0:
                        return x1 < x2 + w2 && x1 + w1 > x2 && y1 < y2 + h2 && y1 + h1 > y2;
                    case 1:
                        // For a circle, boxW is the radius. Against a box, the test uses its
                        // bounding square rather than the true circle.
                        return x2 + w2 > x1 && x2 - w2 < x1 + w1 && y2 + w2 > y1 && y2 - w2 < y1 + h1;
                }
                break;

            case 1: // This is circle
                switch (other.shape) {
                    case 0: // circle vs other rect
                        return x1 + boxW > x2 && x1 - boxW < x2 + w2
                                && y1 + boxW > y2 && y1 - boxW < y2 + h2;
                    case 1: // circle vs circle
                        // Circles overlap when the centre distance is under the sum of the radii.
                        return Game.distance(x1, y1, x2, y2) < boxW + other.boxW;
                }
                break;
        }
        // Unknown shape values never overlap.
        return false;
    }

    public void setState(int s) {
        state = s;
    }

    // ---- Bottom edge query ----

    /** Returns the y-coordinate of the actor's bottom edge. */
    public int bottomEdge() {
        return position.posY + offsetY + boxH;
    }

    // ---- Screen visibility predicates ----

    /**
     * Tests if this actor's visible bounding box is on-screen.
     * Converts world position to screen position by subtracting the camera.
     * Width/height are half-hitbox.
     */
    public boolean onScreen(MovingPoint cam) {
        int screenX = position.posX - cam.posX;
        int screenY = position.posY - cam.posY;
        // onScreen uses half of hitW and hitH; nearScreen below uses the full sizes.
        int halfW = hitW >> 1;
        int halfH = hitH >> 1;

        return screenX + halfW >= 0 &&
                screenX - halfW <= world.frameW &&
                screenY + halfH >= 0 &&
                screenY - halfH <= world.frameH;
    }

    /**
     * Tests if this actor is near the camera bounds, with a margin of half
     * a screen width and a quarter screen height.
     */
    public boolean nearScreen(MovingPoint cam) {
        // Example: frameW 240, frameH 160 accept camera-relative x from -120 - hitW to 360 + hitW,
        // and y from -40 - hitH to 200 + hitH.
        int halfMarginX = world.frameW >> 1;
        int quarterMarginY = world.frameH >> 2;

        int screenX = position.posX - (cam.posX - halfMarginX);
        int screenY = position.posY - (cam.posY - quarterMarginY);

        return screenX + hitW >= 0 &&
                screenX - hitW <= world.frameW + (halfMarginX << 1) &&
                screenY + hitH >= 0 &&
                screenY - hitH <= world.frameH + (quarterMarginY << 1);
    }

    // ---- Overridable lifecycle methods ----

    /** Per-tick update. */
    public void tick(long ticker) {
    }

    /** Called when this actor runs into another one. */
    public void onHit(Sprite attacker) {
    }

    public void onTouch(Sprite other) {

    }

    /** Deactivates: sets state to 4. */
    public void deactivate() {
        // State 4 is one of the two values isDone accepts; Chaser uses 3 instead.
        state = 4;
    }

    /** Returns whether this actor has been deactivated or destroyed. */
    public final boolean isDone() {
        return state == 4 || state == 3 /* DEAD */;
    }

    public void update() {
    }

    protected int toCellX(int pixel) {
        return MathUtil.toCellX(pixel);
    }

    protected int toCellY(int pixel) {
        return MathUtil.toCellY(pixel);
    }

    protected int cellDelta(int dist, int span) {
        return MathUtil.scale(dist, span);
    }

    protected int cellGap(int angle) {
        return MathUtil.cellGap(angle);
    }

    protected int cellSpan(int angle) {
        return MathUtil.cellSpan(angle);
    }

    final void computeBarWidth() {
        int baseWidth = world.healthBar.sheetX[0];
        // maxHealth must be nonzero. Example: health 30 of 60 with a 40-pixel sheet gives 20.
        barWidth = health * baseWidth / maxHealth;
    }

    void drawShadow(Painter g, MovingPoint cam, int worldY) {
        // no shadow for most
    }

    /** Draws the health bar at the screen position of the bottom edge. */
    final void drawAt(Painter g, MovingPoint cam) {
        // Same value as bottomEdge. It is shifted to screen space and passed to drawShadow as the
        // bar's y.
        int wy = position.posY + offsetY + boxH;
        int sy = wy - cam.posY;
        int csy = toCellX(sy);

        drawShadow(g, cam, csy);
    }

}
