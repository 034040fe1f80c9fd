/*
 * Holds a loaded image and, for font-backed widgets, the Holder built from it.
 */
package unnamed;

public final class CacheEntry implements Constants{

	public CacheEntry(ImageWrapper image) {
		this.image = image;
	}

	public CacheEntry(Holder sprite, ImageWrapper image) {
		this.sprite = sprite;
		this.image = image;
	}

	public ImageWrapper image;
	public Holder sprite;
}
