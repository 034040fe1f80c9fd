package unnamed;

// Linear interpolation in FixedMath's fixed point.
public final class Interpolator {
	// a + (b - a) * t, t a fixed-point fraction (FixedMath.toFixed(1) = whole way)
	public static int lerp(int a, int b, int t) {
		return a + FixedMath.multiply(b - a, t);
	}
}
