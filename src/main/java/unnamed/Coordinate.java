package unnamed;

/**
 * A tiny mutable (x,y) pair used during input handling.
 * x = key bits, y = action state (1 = on).
 */
public final class Coordinate {
    /**
     * Panel.handleButton acts only when y is 1; x must then equal one single bit value.
     */
    public int x, y;

    public Coordinate(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
