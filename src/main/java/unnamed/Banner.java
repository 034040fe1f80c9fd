/*
 * Declares a shape of the given size whose banner painting draws nothing.
 */
package unnamed;

final class Banner extends Shape {

	Banner(int width, int height) {
		super(width, height);
	}

	protected final void paintBanner(Painter g) {
	}
}
