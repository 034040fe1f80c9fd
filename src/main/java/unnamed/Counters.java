/*
 * Holds the game's tallies as public integers. The constructor zeroes every field except bestTime,
 * which starts at 300000, and copyFrom copies all six fields from another instance.
 */
package unnamed;

/**
 * Game counters shared by the game loop.
 */
public final class Counters {

    public int hits;
    public int misses;
    public int combo;
    public int bestTime;
    public int lives;
    public int bonus;

    public Counters() {
        hits = 0;
        misses = 0;
        combo = 0;
        bestTime = 300 * 1000;
        lives = 0;
        bonus = 0;
    }

    public final void copyFrom(Counters other) {
        hits = other.hits;
        misses = other.misses;
        combo = other.combo;
        bestTime = other.bestTime;
        lives = other.lives;
        bonus = other.bonus;
    }
}
