package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

// An InputStream over the jar resource number n ("/" + ResourceNames.resourceNames[n]);
// a missing resource reads as an empty stream. Its static loaders answer null, never throw.
public final class ResourceLoader extends InputStream {
	private InputStream in;

	public ResourceLoader(int n) {
		if (n >= 0 && n < ResourceNames.resourceNames.length) {
			this.in = ResourceLoader.class.getResourceAsStream("/" + ResourceNames.resourceNames[n]);
		}
	}

	public final int read() throws IOException {
		return this.in == null ? -1 : this.in.read();
	}

	public final int read(byte[] buffer, int offset, int length) throws IOException {
		return this.in == null ? -1 : this.in.read(buffer, offset, length);
	}

	public final long skip(long n) throws IOException {
		return this.in == null ? 0 : this.in.skip(n);
	}

	public final int available() throws IOException {
		return this.in == null ? 0 : this.in.available();
	}

	public final void close() throws IOException {
		if (this.in != null) {
			this.in.close();
		}
	}

	// the image of resource n, null when n < 0 or the resource is missing or unreadable
	public static ImageWrapper loadImage(int n) {
		ResourceLoader stream = new ResourceLoader(n);
		if (stream.in == null) {
			return null;
		}
		try {
			ImageWrapper image = new ImageWrapper();
			image.setImage(Image.createImage(stream));
			return image;
		} catch (Exception e) {
			return null;
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}

	// the glyph sheet `base` with its opaque pixels drawn in the colour of the first opaque pixel of `colour`
	public static ImageWrapper loadImage(int base, int colour) {
		ImageWrapper sheet = loadImage(base);
		ImageWrapper sample = loadImage(colour);
		if (sheet == null || sample == null) {
			return sheet;
		}
		int width = sample.getWidth();
		int height = sample.getHeight();
		int[] pixels = new int[width * height];
		sample.image.getRGB(pixels, 0, width, 0, 0, width, height);
		int rgb = 0;
		for (int i = 0; i < pixels.length; i++) {
			if ((pixels[i] >>> 24) != 0) {
				rgb = pixels[i] & 0xffffff;
				break;
			}
		}
		width = sheet.getWidth();
		height = sheet.getHeight();
		pixels = new int[width * height];
		sheet.image.getRGB(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			if ((pixels[i] >>> 24) != 0) {
				pixels[i] = (pixels[i] & 0xff000000) | rgb;
			}
		}
		ImageWrapper image = new ImageWrapper();
		image.setImage(Image.createRGBImage(pixels, width, height, true));
		return image;
	}

	// the bytes of resource n, null when it is missing
	public static byte[] loadBytes(int n) {
		ResourceLoader stream = new ResourceLoader(n);
		if (stream.in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = stream.read(buffer, 0, buffer.length)) > 0) {
				bytes.write(buffer, 0, count);
			}
			return bytes.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}
}
