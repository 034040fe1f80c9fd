package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

// The texts by id in five languages (0 en, 1 fr, 2 it, 3 de, 4 es) from "/text.txt", the bitmap fonts
// (glyph sheet + .rff metrics) and the drawing of texts, off-screen images and painters, and the
// numbered records of the game's record store.
public final class TextLoader {
	private static final int LANGUAGES = 5;

	private static MIDlet midlet;
	private static String[][] table;	// [id][language]
	private static int language;
	private static Painter painter;		// what texts are drawn with (GameCanvas sets it every frame)
	private static BitmapFont font;		// the current font

	// a glyph sheet and its metrics (.rff): glyph i is the cell (i % columns, i / columns)
	static final class BitmapFont {
		ImageWrapper sheet;
		int cellWidth;
		int cellHeight;
		int columns;
		int firstChar;
		byte[] advances;

		final int advance(char c) {
			int glyph = c - this.firstChar;
			return glyph >= 0 && glyph < this.advances.length ? this.advances[glyph] & 0xff : 0;
		}
	}

	public static void init(MIDlet owner) {
		midlet = owner;
		loadTable();
	}

	// ---- texts ----

	// reads "/text.txt": UTF-8 lines `id<TAB>en<TAB>fr<TAB>it<TAB>de<TAB>es`, '#' starts a comment,
	// a missing column repeats English, "\n" is a line break
	private static void loadTable() {
		Vector rows = new Vector();
		int maxId = -1;
		try {
			InputStream in = TextLoader.class.getResourceAsStream("/text.txt");
			if (in != null) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int count;
				while ((count = in.read(buffer, 0, buffer.length)) > 0) {
					bytes.write(buffer, 0, count);
				}
				in.close();
				String all = new String(bytes.toByteArray(), "UTF-8");
				int start = all.length() > 0 && all.charAt(0) == '\ufeff' ? 1 : 0;
				while (start < all.length()) {
					int end = all.indexOf('\n', start);
					if (end < 0) {
						end = all.length();
					}
					String line = all.substring(start, end);
					start = end + 1;
					if (line.endsWith("\r")) {
						line = line.substring(0, line.length() - 1);
					}
					if (line.length() == 0 || line.charAt(0) == '#') {
						continue;
					}
					String[] row = new String[LANGUAGES + 1];
					int column = 0;
					int from = 0;
					while (column <= LANGUAGES) {
						int tab = line.indexOf('\t', from);
						row[column++] = unescape(line.substring(from, tab < 0 ? line.length() : tab));
						if (tab < 0) {
							break;
						}
						from = tab + 1;
					}
					try {
						int id = Integer.parseInt(row[0].trim());
						row[0] = String.valueOf(id);
						rows.addElement(row);
						maxId = Math.max(maxId, id);
					} catch (NumberFormatException e) {
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		table = new String[maxId + 1][];
		for (int i = 0; i < rows.size(); i++) {
			String[] row = (String[]) rows.elementAt(i);
			String[] texts = new String[LANGUAGES];
			for (int lang = 0; lang < LANGUAGES; lang++) {
				texts[lang] = row[lang + 1] != null && (lang == 0 || row[lang + 1].length() > 0) ? row[lang + 1] : texts[0];
			}
			table[Integer.parseInt(row[0])] = texts;
		}
	}

	private static String unescape(String text) {
		int at = text.indexOf("\\n");
		if (at < 0) {
			return text;
		}
		StringBuffer result = new StringBuffer();
		int from = 0;
		while (at >= 0) {
			result.append(text.substring(from, at)).append('\n');
			from = at + 2;
			at = text.indexOf("\\n", from);
		}
		return result.append(text.substring(from)).toString();
	}

	private static String lookup(int id) {
		if (table == null) {
			loadTable();
		}
		if (id < 0 || id >= table.length || table[id] == null || table[id][language] == null) {
			return "";
		}
		return table[id][language];
	}

	// the text of `id` in the current language, written into `reuse` when one is given
	public static Text get(int id, Text reuse) {
		if (reuse != null) {
			reuse.set(lookup(id));
			return reuse;
		}
		return new Text(lookup(id));
	}

	public static Text load(int id, Text reuse) {
		return get(id, reuse);
	}

	public static Text getText(int id, Text reuse) {
		return get(id, reuse);
	}

	public static void setLanguage(int lang) {
		if (lang >= 0 && lang < LANGUAGES) {
			language = lang;
		}
	}

	// ---- fonts ----

	// a font from a glyph sheet and its .rff metrics: u1 cellWidth, cellHeight, columns, firstChar,
	// glyphCount, then glyphCount u1 advances; null when either is missing
	public static Object createFont(ImageWrapper sheet, byte[] metrics) {
		if (sheet == null || metrics == null) {
			return null;
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(metrics));
			BitmapFont result = new BitmapFont();
			result.sheet = sheet;
			result.cellWidth = in.readUnsignedByte();
			result.cellHeight = in.readUnsignedByte();
			result.columns = in.readUnsignedByte();
			result.firstChar = in.readUnsignedByte();
			result.advances = new byte[in.readUnsignedByte()];
			in.readFully(result.advances);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void setFont(Object newFont) {
		font = (BitmapFont) newFont;
	}

	public static int getLineHeight() {
		return font == null ? 0 : font.cellHeight;
	}

	// width of the characters start..start+length-1, without line breaks and trailing spaces
	public static int lineWidth(Text text, int start, int length) {
		if (font == null || text == null) {
			return 0;
		}
		int end = Math.min(start + length, text.length);
		while (end > start && (text.chars[end - 1] == ' ' || text.chars[end - 1] == '\n')) {
			end--;
		}
		int width = 0;
		for (int i = start; i < end; i++) {
			width += font.advance(text.chars[i]);
		}
		return width;
	}

	// width of the widest line of the text
	public static int measureWidth(Text text) {
		if (text == null) {
			return 0;
		}
		int widest = 0;
		int start = 0;
		for (int i = 0; i <= text.length; i++) {
			if (i == text.length || text.chars[i] == '\n') {
				widest = Math.max(widest, lineWidth(text, start, i - start));
				start = i + 1;
			}
		}
		return widest;
	}

	// the text wrapped at word ends to `width` pixels (and at its line breaks):
	// [lineCount, start of line 1, ..., start of line n, end of the text]
	public static short[] lineBreaks(Text text, int width) {
		int length = text == null ? 0 : text.length;
		Vector starts = new Vector();
		int lineStart = 0;
		while (lineStart < length) {
			int lineWidth = 0;
			int wordBreak = -1;
			int i = lineStart;
			while (i < length) {
				char c = text.chars[i];
				if (c == '\n') {
					i++;
					break;
				}
				int advance = font == null ? 0 : font.advance(c);
				if (width > 0 && c != ' ' && i > lineStart && lineWidth + advance > width) {
					if (wordBreak > lineStart) {
						i = wordBreak;
					}
					break;
				}
				lineWidth += advance;
				i++;
				if (c == ' ') {
					wordBreak = i;
				}
			}
			starts.addElement(new Integer(lineStart));
			lineStart = i;
		}
		short[] breaks = new short[starts.size() + 2];
		breaks[0] = (short) starts.size();
		for (int line = 0; line < starts.size(); line++) {
			breaks[line + 1] = (short) ((Integer) starts.elementAt(line)).intValue();
		}
		breaks[starts.size() + 1] = (short) length;
		return breaks;
	}

	// draws the text (one line per line break) at x, y placed by a Graphics anchor
	public static void drawText(Text text, int x, int y, int anchor) {
		if (font == null || text == null) {
			return;
		}
		int lines = 1;
		for (int i = 0; i < text.length; i++) {
			if (text.chars[i] == '\n') {
				lines++;
			}
		}
		y = alignTop(y, lines, anchor);
		int start = 0;
		for (int i = 0; i <= text.length; i++) {
			if (i == text.length || text.chars[i] == '\n') {
				drawLine(text, start, i, x, y, anchor);
				y += font.cellHeight;
				start = i + 1;
			}
		}
	}

	// draws lineCount lines of a text cut by lineBreaks()
	public static void drawWrapped(Text text, short[] breaks, int lineCount, int x, int y, int anchor) {
		if (font == null || text == null) {
			return;
		}
		y = alignTop(y, lineCount, anchor);
		for (int line = 1; line <= lineCount; line++) {
			drawLine(text, breaks[line], breaks[line + 1], x, y, anchor);
			y += font.cellHeight;
		}
	}

	private static int alignTop(int y, int lines, int anchor) {
		if ((anchor & 2) != 0) {
			return y - lines * font.cellHeight / 2;
		}
		if ((anchor & 32) != 0) {
			return y - lines * font.cellHeight;
		}
		return y;
	}

	private static void drawLine(Text text, int start, int end, int x, int y, int anchor) {
		if ((anchor & 1) != 0) {
			x -= lineWidth(text, start, end - start) / 2;
		} else if ((anchor & 8) != 0) {
			x -= lineWidth(text, start, end - start);
		}
		for (int i = start; i < end && i < text.length; i++) {
			char c = text.chars[i];
			int glyph = c - font.firstChar;
			if (c != ' ' && c != '\n' && glyph >= 0 && glyph < font.advances.length) {
				painter.drawRegion(font.sheet, glyph % font.columns * font.cellWidth, glyph / font.columns * font.cellHeight,
						font.cellWidth, font.cellHeight, 0, x, y, 20);
			}
			x += font.advance(c);
		}
	}

	// ---- images and painters ----

	// a blank mutable image to draw into
	public static ImageWrapper createImage(int width, int height) {
		ImageWrapper image = new ImageWrapper();
		image.setImage(Image.createImage(width, height));
		return image;
	}

	public static Painter createPainter() {
		return new Painter();
	}

	public static void setPainter(Painter current) {
		painter = current;
	}

	// ---- records: record n is record id n + 1 of one record store ----

	private static RecordStore openStore() throws Exception {
		String name = midlet == null ? null : midlet.getAppProperty("MIDlet-Name");
		return RecordStore.openRecordStore(name == null || name.length() == 0 ? "game" : name, true);
	}

	// the bytes of record n, null when it was never written
	public static byte[] read(int n) {
		RecordStore store = null;
		try {
			store = openStore();
			if (n + 1 >= store.getNextRecordID()) {
				return null;
			}
			byte[] data = store.getRecord(n + 1);
			return data == null || data.length == 0 ? null : data;
		} catch (Exception e) {
			return null;
		} finally {
			closeStore(store);
		}
	}

	public static byte[] readRecord(int n) {
		return read(n);
	}

	public static void write(int n, byte[] data) {
		RecordStore store = null;
		try {
			store = openStore();
			while (store.getNextRecordID() <= n + 1) {
				store.addRecord(null, 0, 0);
			}
			store.setRecord(n + 1, data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeStore(store);
		}
	}

	public static void writeRecord(int n, byte[] data) {
		write(n, data);
	}

	private static void closeStore(RecordStore store) {
		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (Exception e) {
			}
		}
	}
}
