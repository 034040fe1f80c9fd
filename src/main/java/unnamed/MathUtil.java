package unnamed;

import java.io.DataInputStream;
import java.util.Random;

// The application object (GameListener of the canvas), and the game's static helpers:
// fixed-point numbers with 8 fraction bits (256 = 1 pixel) and angles of 0..255 a turn.
public final class MathUtil implements GameListener {

    private static final Random rng = new Random();

    // sin(2*pi*i/256) * 256, i = 0..64 (a quarter turn)
    private static final short[] SINE = {
        0, 6, 13, 19, 25, 31, 38, 44, 50, 56, 62, 68, 74, 80, 86, 92,
        98, 104, 109, 115, 121, 126, 132, 137, 142, 147, 152, 157, 162, 167, 172, 177,
        181, 185, 190, 194, 198, 202, 206, 209, 213, 216, 220, 223, 226, 229, 231, 234,
        237, 239, 241, 243, 245, 247, 248, 250, 251, 252, 253, 254, 255, 255, 256, 256, 256};

    // ---- fixed point: pixel -> fixed ----
    public static int scale(int pixels) { return pixels << 8; }
    public static int toFixed(int pixels) { return pixels << 8; }
    public static int toCellY(int pixels) { return pixels << 8; }
    public static int roundUp(int pixels) { return pixels << 8; }

    // ---- fixed point: fixed -> pixel ----
    public static int unscale(int fixed) { return fixed >> 8; }
    public static int scale(long fixed) { return (int) (fixed >> 8); }
    public static int fromFixed(int fixed) { return fixed >> 8; }
    public static int toCellX(int fixed) { return fixed >> 8; }
    public static int toInt(int fixed) { return fixed >> 8; }
    public static int snap(int fixed) { return fixed >> 8; }
    public static int toPixels(int fixed) { return fixed >> 8; }
    public static int toPixelCoord(int fixed) { return fixed >> 8; }
    public static int halfOf(int fixed) { return fixed >> 8; }
    public static int rescale(int fixed) { return fixed >> 8; }

    // ---- fixed point products: a * b >> 8 ----
    public static int scale(int a, int b) { return (int) ((long) a * b >> 8); }
    public static int scaleDelta(int a, int b) { return scale(a, b); }
    public static int addScaled(int a, int b) { return scale(a, b); }

    // ---- angles: 0..255 a turn ----
    public static int sinAngle(int angle) {
        angle &= 255;
        if (angle <= 64) return SINE[angle];
        if (angle <= 128) return SINE[128 - angle];
        if (angle <= 192) return -SINE[angle - 128];
        return -SINE[256 - angle];
    }
    public static int cosAngle(int angle) { return sinAngle(angle + 64); }
    public static int cellGap(int angle) { return sinAngle(angle); }
    public static int cellSpan(int angle) { return cosAngle(angle); }
    // sine of a 0..255 angle, x64
    public static int sineOf(int angle) { return sinAngle(angle) >> 2; }

    public static int sqrt(int value) {
        if (value <= 0) return 0;
        int root = 0;
        for (int bit = 1 << 30; bit > 0; bit >>= 2) {
            if (value >= root + bit) {
                value -= root + bit;
                root = (root >> 1) + bit;
            } else {
                root >>= 1;
            }
        }
        return root;
    }

    // start of the 16-pixel tile holding a coordinate
    public static int floorToTile(int pixel) { return pixel & ~15; }

    // a random number in lo..hi-1
    public static int randomInt(int lo, int hi) { return hi <= lo ? lo : lo + (rng.nextInt() & 0x7fffffff) % (hi - lo); }

    // ---- data readers ----
    public static int readInt(DataInputStream in) { return SceneManager.readVarInt(in); }
    public static int readCount(DataInputStream in) { return SceneManager.readVarInt(in); }

    // ---- resources ----
    public static int assetIndex(String name) { return Game.findResource(name); }
    public static int resolvePath(String name) { return Game.findResource(name); }
    public static ImageWrapper loadImage(int index) { return ResourceLoader.loadImage(index); }

    // clips the painter to a rectangle
    public static void applyMask(Painter painter, int x, int y, int w, int h) { painter.setClip(x, y, w, h); }
}
