/*
 * Checks framework rules one at a time against a runtime started once for the whole class:
 * resource lookup and loading, tinted glyph sheets, frames drawn from packed grids, widget
 * fade-out, the variable-length integers of the data files, text wrapping and the record store.
 * Most tests call static helpers directly. The wrapping test pauses the game loop while it
 * installs its own font.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ea.sdk.SDKMIDlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class FrameworkRulesTest {
    @BeforeClass
    public static void startTheRuntime() {
        // Runs once before all tests of the class, so every test works against the same running
        // game and its state.
        Emulator.start();
    }

    @Test
    public void aResourceIsFoundByNameAndAMissingOneIsMinusOneOrNull() {
        // Game.findResource and MathUtil.assetIndex give the same index into
        // ResourceNames.resourceNames. For an unknown name, findResource and resolvePath both give
        // -1.
        int header = Game.findResource("header.bin");
        assertEquals("header.bin", ResourceNames.resourceNames[header]);
        assertEquals(header, MathUtil.assetIndex("header.bin"));
        assertEquals(-1, Game.findResource("no_such.png"));
        assertEquals(-1, MathUtil.resolvePath("no_such.png"));
        assertNotNull(ResourceLoader.loadBytes(header));
        assertNotNull(MathUtil.loadImage(Game.findResource("pop_01.png")));
        // named but not shipped, no resource at all, not an image
        int unshipped = Game.findResource("hdr");
        // A name can have an index but no data. Both loaders then give null, as they also do for
        // index -1 and for asking header.bin's data as an image.
        assertNull(ResourceLoader.loadBytes(unshipped));
        assertNull(ResourceLoader.loadImage(unshipped));
        assertNull(ResourceLoader.loadBytes(-1));
        assertNull(ResourceLoader.loadImage(-1));
        assertNull(ResourceLoader.loadImage(header));
        // a glyph sheet drawn in another image's colour (the green menu font); without that image, as it is
        ImageWrapper green = ResourceLoader.loadImage(Game.findResource("fnt_med.png"), Game.findResource("fnt_med_green.png"));
        int w = green.getWidth(), h = green.getHeight(), opaque = 0;
        int[] pixels = new int[w * h];
        green.image.getRGB(pixels, 0, w, 0, 0, w, h);
        // Every pixel whose alpha byte is nonzero must carry exactly the tint 0x66FF44. Counting
        // them keeps the check from passing on an image that is wholly transparent.
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] >>> 24) != 0) {
                assertEquals(0x66FF44, pixels[i] & 0xFFFFFF);
                opaque++;
            }
        }
        assertTrue(opaque > 0);
        // With -1 as the tint resource, the sheet loads in its own colours and is still not null.
        assertNotNull(ResourceLoader.loadImage(Game.findResource("fnt_med.png"), -1));
    }

    @Test
    public void aFrameDrawnByIndexIsThatFrameOfAGridOfManyColumns() {
        // the soft key icons: one grid of 11 columns by 2 rows
        PackedImage keys = new PackedImage(Game.findResource("softkeys.png"), Game.findResource("softkeys.pck"));
        // With 11 columns, frame 1 sits in row 0, column 1, so drawing it by index and drawing it
        // by column must give identical pixels.
        assertArrayEquals(drawn(keys, false), drawn(keys, true));
    }

    // frame 1 drawn centred into a 20 x 16 image by index or by column
    static int[] drawn(PackedImage image, boolean byIndex) {
        ImageWrapper target = new ImageWrapper();
        target.setImage(Image.createImage(20, 16));
        if (byIndex) image.drawFrame(target.getPainter(), 10, 0, 1);
        else image.drawFrameWithFlags(target.getPainter(), 10, 0, 1, 1);
        // getRGB copies the whole 20 x 16 target with a row stride of 20, so the two arrays
        // compare pixel for pixel.
        int[] pixels = new int[20 * 16];
        target.image.getRGB(pixels, 0, 20, 0, 0, 20, 16);
        return pixels;
    }

    @Test
    public void aFadedOutWidgetStaysVisibleWhileItsAlphaStepsDown() {
        Widget widget = new Widget("");
        // With a fade-out set, hide() starts the transition instead of hiding at once, so visible
        // is still true right after it.
        widget.applyAttribute(new Attribute("trans_out", 13));
        widget.applyAttribute(new Attribute("trans_out_duration", 400));
        widget.hide();
        assertTrue(widget.visible);
        // After 200 of the 400 ms, the widget is still drawn, with an alpha strictly between 0 and
        // 255.
        widget.advance(200);
        assertTrue(widget.visible);
        assertTrue(String.valueOf(widget.alpha), widget.alpha > 0 && widget.alpha < 255);
        // 500 ms in all passes the 400 ms duration, so the fade has ended: the widget is invisible
        // and its alpha is 0.
        widget.advance(300);
        assertFalse(widget.visible);
        assertEquals(0, widget.alpha);
    }

    @Test
    public void theVarintOfTheDataFiles() {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(
                new byte[] {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x0F, (byte) 0xAC, 0x02, 0x7F, (byte) 0x80, 0x01}));
        // Each byte gives 7 low bits, and its top bit says another byte follows. Four 0xFF bytes
        // give 28 one bits and 0x0F the last four, so 32 ones read as -1. 0xAC 0x02 is 0x2C + 2 *
        // 128 = 300; 0x7F alone is 127; 0x80 0x01 is 0 + 1 * 128 = 128. The three readers consume
        // the same stream in turn.
        assertEquals(-1, SceneManager.readVarInt(in));
        assertEquals(300, MathUtil.readInt(in));
        assertEquals(127, MathUtil.readCount(in));
        assertEquals(128, SceneManager.readVarInt(in));
    }

    @Test
    public void aLongTextWrapsAtWordEndsAndAtLineBreaks() {
        // a font of 6-pixel glyphs, 10 pixels high; the game loop (which sets its own fonts) waits meanwhile
        byte[] metrics = new byte[5 + 95];
        Arrays.fill(metrics, (byte) 6);
        // getLineHeight later reads back this 10.
        metrics[1] = 10;
        metrics[2] = 16;
        metrics[3] = 32;
        metrics[4] = 95;
        SDKMIDlet.instance.paused = true;
        // The sleep lets a frame already running finish. finally clears the pause even when an
        // assertion fails, so later tests find the loop running.
        Emulator.sleep(300);
        try {
            TextLoader.setFont(TextLoader.createFont(new ImageWrapper(), metrics));
            Text text = new Text("aaa bbb ccc\nabcdefghij");
            // 8 glyphs a line: "aaa bbb " | "ccc\n" | "abcdefgh" (a word longer than the line is cut) | "ij"
            short[] breaks = TextLoader.lineBreaks(text, 48);
            // The first entry is the line count, 4. The next five are the line starts 0, 8, 12, 20
            // and the text end 22, so line i runs from breaks[i + 1] to breaks[i + 2].
            assertArrayEquals(new short[] {4, 0, 8, 12, 20, 22}, breaks);
            // Widget measures each line without its trailing space or line break
            assertEquals(42, TextLoader.lineWidth(text, breaks[1], breaks[2] - breaks[1]));
            assertEquals(18, TextLoader.lineWidth(text, breaks[2], breaks[3] - breaks[2]));
            assertEquals(48, TextLoader.lineWidth(text, breaks[3], breaks[4] - breaks[3]));
            // 66 is 11 glyphs of 6, the length of "aaa bbb ccc", the longer of the two source
            // lines.
            assertEquals(66, TextLoader.measureWidth(text));
            assertEquals(10, TextLoader.getLineHeight());
        } finally {
            SDKMIDlet.instance.paused = false;
        }
    }

    @Test
    public void aRecordIsWrittenAndReadBack() {
        // Record 9 has not been written yet, so read gives null.
        assertNull(TextLoader.read(9));
        TextLoader.write(8, new byte[] {1, 2, 3});
        assertArrayEquals(new byte[] {1, 2, 3}, TextLoader.read(8));
        // Overwriting record 8 with one byte replaces its whole content, and readRecord returns
        // the same data that read does.
        TextLoader.write(8, new byte[] {4});
        assertArrayEquals(new byte[] {4}, TextLoader.readRecord(8));
        // records below it exist only as empty places: still absent
        assertNull(TextLoader.read(7));
        assertNull(TextLoader.read(9));
    }
}
