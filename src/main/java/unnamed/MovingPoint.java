/*
 * Holds a position that can move toward a target. setTargetWithSpeed stores the target shifted
 * left 8 bits along with a step size. Each step call then moves the position straight toward the
 * target until it arrives, keeping moving true in the meantime. The two-argument constructor and
 * setTarget convert through MathUtil.toFixed.
 */
package unnamed;

public final class MovingPoint
        implements ExtendedCodeTables
{
    public int posX;
    public int posY;
    public int targetX;
    public int targetY;
    public int lastDirection;
    public int speed;
    public int stepSpeed;
    public int mode;
    public long timeA;
    public long timeB;
    public boolean moving;

    public MovingPoint() {
        this.posY = 0;
        this.posX = 0;
    }

    public MovingPoint(int x, int y) {
        this.posX = this.targetX = MathUtil.toFixed(x);
        this.posY = this.targetY = MathUtil.toFixed(y);
    }

    /**
     * Copies only the position, converting it through fromFixed and back through toFixed.
     */
    public final MovingPoint copy() {
        return new MovingPoint(MathUtil.fromFixed(this.posX), MathUtil.fromFixed(this.posY));
    }

    /**
     * Only the position is copied; target and motion fields keep their own values.
     */
    public final void copyFrom(MovingPoint other) {
        this.posX = other.posX;
        this.posY = other.posY;
    }

    public final void setTarget(int x, int y) {
        this.targetX = MathUtil.toFixed(x);
        this.targetY = MathUtil.toFixed(y);
        this.speed = 15;
        this.moving = true;

        if (this.speed == 0) {
            this.posX = this.targetX;
            this.posY = this.targetY;
        }
        this.mode = 3;
    }

    public final void setTargetWithSpeed(int x, int y, int step) {
        this.targetX = x << 8;
        this.targetY = y << 8;
        this.stepSpeed = step;

        // A step of 0 places the point on the target at once.
        if (step == 0) {
            this.posX = this.targetX;
            this.posY = this.targetY;
        }
        this.moving = true;
        this.mode = 1;
    }

    public final void step() {
        this.moving = false;

        // dx + dy is positive here because the point is not on the target, so the division below
        // is defined.
        if (this.posX != this.targetX || this.posY != this.targetY) {
            this.moving = true;
            int dx = Math.abs(this.targetX - this.posX);
            int dy = Math.abs(this.targetY - this.posY);
            // The step is split in proportion to dx and dy: dx 300, dy 100 and stepSpeed 256 give
            // dirX 192 and dirY 64.
            int dirX = (dx << 8) / (dx + dy) * this.stepSpeed >> 8;
            int dirY = (dy << 8) / (dx + dy) * this.stepSpeed >> 8;

            if (this.targetX - this.posX > 0) {
                // Clamped so the position never passes the target.
                this.posX = Math.min(this.posX + dirX, this.targetX);
            } else {
                this.posX = Math.max(this.posX - dirX, this.targetX);
            }

            if (this.targetY - this.posY > 0) {
                this.posY = Math.min(this.posY + dirY, this.targetY);
            } else {
                this.posY = Math.max(this.posY - dirY, this.targetY);
            }

            if (this.posX == this.targetX && this.posY == this.targetY) {
                this.moving = false;
            }
        }
    }
}
