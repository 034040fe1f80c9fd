package unnamed;

// Fixed point for widget layout and transitions: 8 fraction bits (256 = 1), as MathUtil;
// angles are 0..255 a turn.
public final class FixedMath {
	private static final int SHIFT = 8;

	public static int toFixed(int value) {
		return MathUtil.scale(value);
	}

	// a long is already fixed (Widget.scrollOffset): its pixel value, as MathUtil.scale(long)
	public static int toFixed(long fixed) {
		return MathUtil.scale(fixed);
	}

	public static long toFixedLong(long value) {
		return value << SHIFT;
	}

	public static int toInt(int fixed) {
		return MathUtil.unscale(fixed);
	}

	public static int multiply(int a, int b) {
		return MathUtil.scale(a, b);
	}

	public static long multiply(long a, long b) {
		return a * b >> SHIFT;
	}

	public static int divide(int a, int b) {
		return (int) (((long) a << SHIFT) / b);
	}

	// a zero length (an instant transition) gives 0
	public static long divideLong(long a, long b) {
		return b == 0 ? 0 : (a << SHIFT) / b;
	}

	// square root of a whole number, in fixed point
	public static long sqrt(int value) {
		if (value <= 0) {
			return 0;
		}
		long n = (long) value << (2 * SHIFT);
		long root = 0;
		for (long bit = 1L << 62; bit > 0; bit >>= 2) {
			if (n >= root + bit) {
				n -= root + bit;
				root = (root >> 1) + bit;
			} else {
				root >>= 1;
			}
		}
		return root;
	}

	// angle 0..64 (a quarter turn) whose tangent is the fixed-point ratio
	public static int atan(int ratio) {
		int low = 0;
		int high = 64;
		while (low < high) {
			int mid = (low + high) >> 1;
			if (((long) sin(mid) << SHIFT) < (long) ratio * cos(mid)) {
				low = mid + 1;
			} else {
				high = mid;
			}
		}
		return low;
	}

	public static int sin(int angle) {
		return MathUtil.sinAngle(angle);
	}

	public static int cos(int angle) {
		return MathUtil.cosAngle(angle);
	}
}
