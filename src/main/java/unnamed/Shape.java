package unnamed;

// A rectangular area of a given size (base of Banner).
abstract class Shape {
	int width;
	int height;

	Shape(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
