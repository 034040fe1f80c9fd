import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

// Writes the game's binary data files (scenes, fonts, packed images, paperdolls, maps, placeholder art, music)
// into the directory given as the first argument; run by the build before the jar is made.
public class DataGen {
    static File out;

    public static void main(String[] args) throws IOException {
        out = new File(args[0]);
        out.mkdirs();
        png("icon.png", box(16, 16, 0x3366CC));
        UiData.write();
        LevelData.write();
    }

    static DataOutputStream open(String name) throws IOException {
        return new DataOutputStream(new FileOutputStream(new File(out, name)));
    }

    // 7-bit groups, low first, bit 7 set on all but the last byte (SceneManager.readVarInt)
    static void varint(DataOutputStream o, int v) throws IOException {
        while ((v & ~0x7F) != 0) {
            o.writeByte((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        o.writeByte(v);
    }

    static void png(String name, BufferedImage img) throws IOException {
        ImageIO.write(img, "png", new File(out, name));
    }

    // a filled rectangle with a darker one-pixel border
    static BufferedImage box(int w, int h, int rgb) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb).darker());
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(rgb));
        g.fillRect(1, 1, Math.max(0, w - 2), Math.max(0, h - 2));
        g.dispose();
        return img;
    }

    // a packed image: frames of w x h side by side in one row, in grids of cols x rows taken in order;
    // the PNG shades each frame a little differently so frames and states can be told apart
    static void sheet(String name, int w, int h, String[] grids, int[] cols, int[] rows, int rgb) throws IOException {
        int frames = 0;
        for (int i = 0; i < grids.length; i++) frames += cols[i] * rows[i];
        BufferedImage img = new BufferedImage(w * frames, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        for (int f = 0; f < frames; f++) {
            Color c = new Color(rgb);
            for (int k = 0; k < f % 4; k++) c = c.brighter();
            g.drawImage(box(w, h, c.getRGB() & 0xFFFFFF), f * w, 0, null);
        }
        g.dispose();
        png(name + ".png", img);
        DataOutputStream o = open(name + ".pck");
        varint(o, 1);
        varint(o, w);
        varint(o, h);
        varint(o, grids.length);
        for (int i = 0; i < grids.length; i++) {
            o.writeUTF(grids[i]);
            varint(o, cols[i]);
            varint(o, rows[i]);
        }
        varint(o, frames);
        for (int f = 0; f < frames; f++) {
            varint(o, 0);      // flags: a frame of its own
            varint(o, 0);      // size index
            varint(o, f * w);  // source x, y, width, height
            varint(o, 0);
            varint(o, w);
            varint(o, h);
            varint(o, 0);      // trim x, y
            varint(o, 0);
        }
        o.close();
    }
}
