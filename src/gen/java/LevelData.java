/*
 * Generates the level assets into DataGen's output directory: coloured-box PNGs with .pck
 * packed-image descriptors for shots, parts and ground tile sets, paperdoll binaries, the
 * t3.library.lib tile and property library, one placements map per level, and short MIDI tunes.
 * The static tables drive each step, and everything is written with DataGen.varint for numbers and
 * writeUTF for strings. write() runs the steps in a fixed order. library() fills the shared tiles
 * list from PROPS, and maps() then writes each placement's tile as an index into that list.
 * PROP_NAMES and INT_PROPS define how both the library and the maps encode properties.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// Level data: sprite sheets and paperdolls, props, tile sets, the tile library, the placement maps and the music.
class LevelData {

    static void write() throws IOException {
        sprites();
        props();
        tileSets();
        // Must run before maps(): writeMap looks tile names up in the tiles list that library()
        // fills, so earlier they would all come out as -1.
        library();
        maps();
        music();
    }

    // ---- sprites: plain images, packed images and paperdolls ----

    // image name, width, height, colour (plain PNGs the level loads by index)
    static final Object[][] IMAGES = {
        {"blue_bullet", 8, 8, 0x40A0FF}, {"missile", 16, 8, 0xC0C0C0}, {"beam_1", 16, 16, 0x80FFFF},
        {"beam_2", 16, 8, 0x40C0FF}, {"cannon_fire_1", 24, 24, 0xFFC040}, {"cannon_fire_2", 16, 24, 0xFF8020},
    };

    // packed images drawn by frame index (grid 0 is one column of n frames): name, width, height, frames, colour
    static final Object[][] STRIPS = {
        {"beam_3", 12, 12, 10, 0x80E0FF}, {"BLASTMARK", 32, 16, 4, 0x302820}, {"enemy_healthbar", 24, 4, 3, 0xE03030},
    };

    // paperdoll file, width, height, duration, then per layer: part image name, frames, first picture
    static final Object[][] DOLLS = {
        {"opt_master", 40, 56, 100, new Object[] {"optimus_master", 110, 0}},
        {"dreadbots_master", 36, 48, 100, new Object[] {"dreadbots_master", 39, 0, "dreadbots_master", 39, 39,
            "dreadbots_master", 39, 78, "dreadwind_alpha", 39, 0}},
        {"mega_master", 56, 72, 100, new Object[] {"mega_master", 68, 0}},
        {"crate", 28, 28, 100, new Object[] {"crate", 5, 0}},
        {"fence", 16, 96, 100, new Object[] {"electricity", 4, 0}},
        {"generator", 40, 48, 150, new Object[] {"generator_paperdoll", 14, 0}},
        {"girder", 64, 24, 150, new Object[] {"girder", 8, 0}},
        {"pickups", 16, 16, 100, new Object[] {"powerup", 16, 0}},
        {"explosions", 32, 32, 80, new Object[] {"EXPLOSIONS", 54, 0}},
        {"melee_hit", 24, 24, 60, new Object[] {"melee_hit", 16, 0}},
        {"cannon_explosion", 32, 32, 80, new Object[] {"cannon_explosion", 8, 0}},
        {"break_arrow", 40, 24, 100, new Object[] {"arrow", 11, 0}},
        {"arrow", 40, 24, 120, new Object[] {"arrow_break", 8, 0}},
    };

    // part images: name, width, height, pictures (grids "f0".."fN-1"), colour
    static final Object[][] PARTS = {
        {"optimus_master", 40, 56, 110, 0xC02020}, {"optimus_alpha", 40, 56, 1, 0x2040C0}, {"optimus_cannon", 24, 12, 1, 0x808080},
        {"dreadbots_master", 36, 48, 117, new int[] {0x706080, 0x807040, 0x406080}}, {"dreadwind_alpha", 36, 48, 39, 0x508050},
        {"dreadwind_shadow", 36, 8, 1, 0x202020}, {"dreadwind_electricity", 36, 48, 1, 0xFFFF60},
        {"mega_master", 56, 72, 68, 0x909090}, {"megatron_alpha", 56, 72, 1, 0x604080}, {"mega_electricity", 56, 72, 1, 0xFFFF60},
        {"crate", 28, 28, 5, 0x8B5A2B}, {"electricity", 16, 96, 4, 0xFFFF60},
        {"generator_paperdoll", 40, 48, 14, 0x606060}, {"generator_electricity", 40, 48, 1, 0xFFFF60},
        {"girder", 64, 24, 8, 0xA06020}, {"girder_electricity", 64, 24, 1, 0xFFFF60},
        {"powerup", 16, 16, 16, 0x40E0FF}, {"EXPLOSIONS", 32, 32, 54, 0xFF8000}, {"melee_hit", 24, 24, 16, 0xFFFFFF},
        {"cannon_explosion", 32, 32, 8, 0xFFA040}, {"arrow", 40, 24, 11, 0xFFD000}, {"arrow_break", 40, 24, 8, 0xFFA000},
    };

    /**
     * Plain images get only a PNG. Strips and parts get a PNG plus a .pck through DataGen.sheet.
     * Dolls get only a .paperdoll.bin that refers to part and grid names.
     */
    static void sprites() throws IOException {
        for (Object[] r : IMAGES) DataGen.png(r[0] + ".png", DataGen.box((Integer) r[1], (Integer) r[2], (Integer) r[3]));
        for (Object[] r : STRIPS) {
            int n = (Integer) r[3];
            // One unnamed grid of 1 column by n rows gives n frames side by side; beam_3 (12x12,
            // 10 frames) becomes a 120x12 PNG.
            DataGen.sheet((String) r[0], (Integer) r[1], (Integer) r[2], new String[] {""}, new int[] {1}, new int[] {n}, (Integer) r[4]);
        }
        for (Object[] r : PARTS) {
            // Each picture is its own 1x1 grid named "f0", "f1", ..., the same names doll() writes
            // as symbols, so a doll frame can pick a picture by grid name.
            int n = (Integer) r[3];
            String[] grids = new String[n];
            int[] ones = new int[n];
            for (int i = 0; i < n; i++) {
                grids[i] = "f" + i;
                ones[i] = 1;
            }
            // The colour is either one int or an int[] with one colour per block of pictures;
            // sheet paints everything in the first colour and tint repaints the other blocks.
            int[] rgb = r[4] instanceof int[] ? (int[]) r[4] : new int[] {(Integer) r[4]};
            DataGen.sheet((String) r[0], (Integer) r[1], (Integer) r[2], grids, ones, ones, rgb[0]);
            if (rgb.length > 1) tint((String) r[0], (Integer) r[1], n, rgb);
        }
        for (Object[] r : DOLLS) doll((String) r[0], (Integer) r[1], (Integer) r[2], (Integer) r[3], (Object[]) r[4]);
    }

    // redraws the sheet in equal blocks of pictures, one colour per block (one block per dreadbot kind)
    static void tint(String name, int w, int n, int[] rgb) throws IOException {
        // Reads back the PNG that DataGen.sheet has just written, so tint must only be called
        // after sheet for the same name.
        BufferedImage img = javax.imageio.ImageIO.read(new java.io.File(DataGen.out, name + ".png"));
        Graphics2D g = img.createGraphics();
        // The first block already has rgb[0], so repainting starts at n / rgb.length. For
        // dreadbots_master (117 pictures, 3 colours), f runs 39..116 and f * 3 / 117 gives colour
        // 1 for 39..77 and colour 2 for 78..116.
        for (int f = n / rgb.length; f < n; f++) {
            Color c = new Color(rgb[f * rgb.length / n]);
            // Uses the same f % 4 brightening cycle as DataGen.sheet, so neighbouring frames stay
            // distinguishable after repainting.
            for (int k = 0; k < f % 4; k++) c = c.brighter();
            // The height comes from the image because tint is not given it; each box overwrites
            // exactly one frame cell at x = f * w.
            g.drawImage(DataGen.box(w, img.getHeight(), c.getRGB() & 0xFFFFFF), f * w, 0, null);
        }
        g.dispose();
        DataGen.png(name + ".png", img);
    }

    // symbols are the part names then the grid names; every frame is one part centred in the doll
    static void doll(String name, int w, int h, int duration, Object[] layers) throws IOException {
        // Layers are triples (part name, frame count, first picture). Distinct part names come
        // first in the symbol list, in first-seen order.
        List<String> syms = new ArrayList<String>();
        int pictures = 0;
        for (int l = 0; l < layers.length; l += 3) {
            if (!syms.contains(layers[l])) syms.add((String) layers[l]);
            // pictures is the highest first + count over all layers, so there is a grid symbol for
            // every picture referenced. For dreadbots the layers end at 39, 78, 117 and 39, giving
            // 117.
            pictures = Math.max(pictures, (Integer) layers[l + 1] + (Integer) layers[l + 2]);
        }
        // Index of the symbol "f0" in the symbol list. In the dreadbots example, two part names
        // precede it, so first is 2.
        int first = syms.size();
        for (int i = 0; i < pictures; i++) syms.add("f" + i);
        DataOutputStream o = DataGen.open(name + ".paperdoll.bin");
        // Symbol table: count, then the names; the frame records below refer to symbols by their
        // position in this list.
        DataGen.varint(o, syms.size());
        for (String s : syms) o.writeUTF(s);
        DataGen.varint(o, w);
        DataGen.varint(o, h);
        DataGen.varint(o, layers.length / 3);
        for (int l = 0; l < layers.length; l += 3) {
            int n = (Integer) layers[l + 1];
            DataGen.varint(o, n);
            for (int f = 0; f < n; f++) {
                // One part per frame, as the method comment states, followed by that part's
                // symbol, its grid symbol, its position and the frame duration.
                DataGen.varint(o, 1);
                DataGen.varint(o, syms.indexOf(layers[l]));
                // The grid symbol of picture (layer start + f). For the third dreadbots layer,
                // frame 0 is 2 + 78 = 80, the symbol "f78".
                DataGen.varint(o, first + (Integer) layers[l + 2] + f);
                // The part is placed at half the doll's width and height. For opt_master (40x56)
                // that is (20, 28).
                DataGen.varint(o, w / 2);
                DataGen.varint(o, h / 2);
                DataGen.varint(o, duration);
            }
        }
        o.close();
    }

    // ---- props: the PNGs the tile library names ----

    // name, width, height, colour, collision box (x y w h) or null
    static final Object[][] PROPS = {
        {"barrier", 48, 24, 0xC0A040, "0 8 48 16"}, {"electro_fencepost", 12, 48, 0x606070, null},
        {"bg_grass", 64, 32, 0x4C8030, null}, {"building1", 96, 140, 0x7A6A5A, null}, {"building5", 80, 120, 0x6A7A8A, null},
        {"car", 64, 32, 0x3050A0, "0 12 64 20"}, {"crack_grasstuft", 24, 12, 0x506030, null}, {"crack2", 24, 12, 0x404040, null},
        {"crack3", 24, 12, 0x383838, null}, {"dirt", 32, 16, 0x6A5030, null}, {"grasstuft1", 16, 12, 0x40A030, null},
        {"grasstuft2", 16, 12, 0x38902A, null}, {"red_tank1", 64, 40, 0xA02020, "0 16 64 24"}, {"tree3", 48, 80, 0x2E6A2E, null},
        {"tree4", 48, 80, 0x2A602A, null}, {"tree1", 48, 80, 0x327032, null}, {"tree2", 48, 80, 0x306830, null},
        {"fence_horz", 64, 24, 0x8A8A8A, null}, {"fence_vert", 12, 48, 0x8A8A8A, null}, {"fg_treetile", 64, 64, 0x1E4A1E, null},
        {"sidewalk_vert", 16, 64, 0xA0A0A0, null}, {"sidewalk_horiz", 64, 16, 0xA0A0A0, null},
        {"alpha_distantsky", 240, 80, 0x101830, null}, {"mountains", 160, 60, 0x505060, null}, {"rock_d", 32, 24, 0x707070, "0 8 32 16"},
        {"sky_accent", 64, 32, 0x303860, null}, {"lander", 64, 48, 0xB0B0B0, null}, {"skytile", 64, 64, 0x080818, null},
        {"bg_ground", 64, 32, 0x505848, null}, {"bg_treesb", 96, 64, 0x285A28, null}, {"bg_treesa", 96, 64, 0x2C622C, null},
        {"front_trees", 96, 48, 0x1A421A, null}, {"cinderblock", 24, 16, 0x909090, "0 4 24 12"},
        {"building_alley", 96, 140, 0x5A4A4A, null}, {"fg_stoplight", 16, 80, 0x303030, null}, {"mg_building1", 96, 120, 0x4A5A6A, null},
        {"mg_building5", 80, 110, 0x5A5A4A, null}, {"rubble1", 40, 20, 0x6A6055, "0 6 40 14"}, {"streetlight", 12, 90, 0x404048, null},
        {"stoplight", 16, 80, 0x383838, null},
    };

    /**
     * Only PNGs are written here; the collision boxes in PROPS are used by library().
     */
    static void props() throws IOException {
        for (Object[] r : PROPS) DataGen.png(r[0] + ".png", DataGen.box((Integer) r[1], (Integer) r[2], (Integer) r[3]));
    }

    // ---- tile sets: grid 0 is the whole ground map, COLS x ROWS cells of TILE pixels ----

    static final int TILE = 32, COLS = 40, ROWS = 12, HORIZON = 128, GROUND = ROWS * TILE - HORIZON;

    // name, colours of sky, wall, ground and second ground tile
    static final Object[][] TILESETS = {
        {"dc_tiles", 0x6080B0, 0x807060, 0x909090, 0x858585}, {"moon_tiles", 0x000010, 0x303040, 0x707070, 0x686868},
        {"chicago_tiles", 0x5070A0, 0x604848, 0x505050, 0x484848}, {"chernobyl_tiles", 0x708070, 0x4A5A3A, 0x5A6A40, 0x52623A},
    };

    static void tileSets() throws IOException {
        for (Object[] r : TILESETS) {
            // Four tiles side by side: sky, wall, ground and the second ground colour, each TILE
            // pixels square.
            BufferedImage img = new BufferedImage(TILE * 4, TILE, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            for (int t = 0; t < 4; t++) {
                g.setColor(new Color((Integer) r[1 + t]));
                g.fillRect(t * TILE, 0, TILE, TILE);
                g.setColor(new Color((Integer) r[1 + t]).darker());
                // A darker line along each tile's bottom pixel row, so rows of the grid show their
                // edges.
                g.drawLine(t * TILE, TILE - 1, t * TILE + TILE - 1, TILE - 1);
            }
            g.dispose();
            DataGen.png(r[0] + ".png", img);
            DataOutputStream o = DataGen.open(r[0] + ".pck");
            // Same header layout as DataGen.sheet: a 1, the frame size, one unnamed grid COLS x
            // ROWS, then a frame count. Here there is one frame per map cell, 480 in all.
            DataGen.varint(o, 1);
            DataGen.varint(o, TILE);
            DataGen.varint(o, TILE);
            DataGen.varint(o, 1);
            o.writeUTF("");
            DataGen.varint(o, COLS);
            DataGen.varint(o, ROWS);
            DataGen.varint(o, COLS * ROWS);
            for (int row = 0; row < ROWS; row++) {
                for (int col = 0; col < COLS; col++) {
                    // With TILE 32 and HORIZON 128, rows 0..2 (tops 0..64, below 96) are sky, row
                    // 3 (top 96) is the wall, and rows 4..11 alternate the two ground tiles in a
                    // checkerboard by (row + col) & 1.
                    int t = row * TILE < HORIZON - TILE ? 0 : row * TILE < HORIZON ? 1 : 2 + ((row + col) & 1);
                    // Every cell points back into the same four-tile strip; only source x, t *
                    // TILE, differs.
                    int[] f = {0, 0, t * TILE, 0, TILE, TILE, 0, 0}; // flags, size, source x y w h, trim x y
                    for (int v : f) DataGen.varint(o, v);
                }
            }
            o.close();
        }
    }

    // ---- t3.library.lib: property definitions (0 string, 1 int, 2 bool) and tile types ----

    static final String[] PROP_NAMES = {
        "Collision Type", "Collision X", "Collision Y", "Collision Width", "Collision Height", "health", "melee_damage",
        "ranged_damage", "spawn",
        "Proxy", "Collidable", "Under Player", "parallax1", "parallax2", "parallax3", "playerspawn", "levelend",
        "checkpoint", "iscrate", "isenergon", "isdreadbot1", "isdreadbot2", "isdreadbot3", "isdreadbot4", "isdreadbot5",
        "ismegatron", "generator", "electricity", "electro_girder", "enemywall", "cinematic_trigger", "hard", "horizon",
        "fencepost", "electricity_collosion", "stealthenergon", "isspark", "isship", "energon", "levelborder",
        "boss_cinematic_1", "boss_cinematic_2", "bomb_start", "bomb_end", "profile_tutorial", "drive_tutorial",
    };
    /**
     * writeMap writes an int for property indices below this and a boolean for the rest, so moving
     * a name across the boundary changes its encoding in both the library and the maps.
     */
    static final int INT_PROPS = 9; // the first nine are ints, the rest bools

    /**
     * Tile names in library order; a map object's tile is written as its index here. Calling
     * library() twice would append the names again.
     */
    static List<String> tiles = new ArrayList<String>();

    static void library() throws IOException {
        for (Object[] r : PROPS) tiles.add((String) r[0]);
        // crate and powerup are not in PROPS, so they are appended after the props; their
        // collision boxes are set in this method instead.
        tiles.add("crate");
        tiles.add("powerup");
        DataOutputStream o = DataGen.open("t3.library.lib");
        DataGen.varint(o, PROP_NAMES.length);
        for (int i = 0; i < PROP_NAMES.length; i++) {
            o.writeUTF(PROP_NAMES[i]);
            // Type byte per property: 1 for the int properties, 2 for the bools.
            o.writeByte(i < INT_PROPS ? 1 : 2);
        }
        DataGen.varint(o, tiles.size());
        for (String t : tiles) {
            o.writeUTF(t);
            o.writeUTF("");
            String box = t.equals("crate") ? "0 0 28 28" : t.equals("powerup") ? "0 0 16 16" : null;
            // A PROPS entry overrides the default box. crate and powerup have no entry, so they
            // keep theirs, and props whose box is null end up with no properties.
            for (Object[] r : PROPS) if (r[0].equals(t)) box = (String) r[4];
            if (box == null) {
                // Zero properties for a tile without a collision box.
                DataGen.varint(o, 0);
                continue;
            }
            // "1" is prepended as Collision Type, giving five values for property indices 0..4.
            // barrier's "0 8 48 16" becomes type 1, x 0, y 8, width 48, height 16.
            String[] v = ("1 " + box).split(" ");
            DataGen.varint(o, 5);
            for (int i = 0; i < 5; i++) {
                DataGen.varint(o, i);
                // Library property values are fixed 4-byte ints, not varints.
                o.writeInt(Integer.parseInt(v[i]));
            }
        }
        o.close();
    }

    // ---- placement maps ----

    // map file, tile theme, load-time enemy kind, wave enemy kind, extras
    // (u tutorial marker, g generator + electric fence, r electro girder, t cinematic trigger, m megatron boss, e ending)
    static final Object[][] LEVELS = {
        {"cn_1", "chernobyl", 1, 1, "ug"}, {"cn_3", "chernobyl", 1, 2, "g"}, {"mn_1", "moon", 1, 4, ""},
        {"mn_2", "moon", 2, 4, "t"}, {"dc2", "dc", 1, 3, "r"}, {"dc3", "dc", 3, 2, ""},
        {"ch2", "chicago", 4, 3, "g"}, {"ch_3", "chicago", 2, 3, "r"}, {"ch_4", "chicago", 1, 4, "tm"},
        {"ending", "moon", 0, 0, "e"},
    };

    // props per theme: tile, x, y, flags (1 2 3 parallax layer, u under player, c collidable)
    static final String[][] SCENERY = {
        {"chernobyl", "bg_treesa 0 40 1", "bg_treesb 400 40 2", "tree1 160 48 -", "tree2 720 48 -", "fence_horz 480 104 -",
            "bg_grass 200 160 u", "grasstuft1 380 260 u", "crack_grasstuft 520 240 u", "dirt 660 200 u",
            "red_tank1 880 150 c", "barrier 1080 230 c", "front_trees 300 260 3"},
        {"moon", "alpha_distantsky 0 0 1", "mountains 300 60 2", "sky_accent 700 20 -", "lander 560 90 -",
            "crack2 240 220 u", "crack3 760 250 u", "rock_d 420 180 c", "rock_d 1000 240 c", "skytile 1100 0 -"},
        {"dc", "building1 0 0 1", "building5 360 8 2", "tree3 520 48 -", "sidewalk_horiz 200 132 u",
            "sidewalk_vert 640 150 u", "bg_ground 800 170 u", "crack2 300 240 u", "car 900 200 c", "tree4 1100 48 -"},
        {"chicago", "mg_building1 0 8 1", "mg_building5 400 18 2", "building_alley 700 0 -", "streetlight 180 40 -",
            "stoplight 540 48 -", "rubble1 320 230 c", "car 860 220 c", "crack3 620 260 u", "fg_stoplight 860 220 3"},
    };

    static void maps() throws IOException {
        for (Object[] lv : LEVELS) {
            List<Object[]> objs = new ArrayList<Object[]>();
            String extras = (String) lv[4];
            // a is the enemy kind placed at load time, b the kind of the wave behind the enemy
            // wall (see LEVELS).
            int a = (Integer) lv[2], b = (Integer) lv[3];
            add(objs, "playerspawn", null, 40, 200, 16, 16, -1, "playerspawn");
            add(objs, "horizon", null, 0, HORIZON, 1, 1, -1, "horizon");
            if (extras.equals("e")) {
                // The lander's index is taken before it is added, so the ending trigger links to
                // it.
                int lander = objs.size();
                add(objs, "lander", "lander", 1000, 80, 64, 48, -1, "parallax3");
                add(objs, "trigger", null, 40, HORIZON, 16, GROUND, lander, "cinematic_trigger,Collidable");
            } else {
                if (extras.contains("u")) add(objs, "tutorial", null, 120, HORIZON, 16, GROUND, -1, "profile_tutorial,Collidable");
                add(objs, "crate", "crate", 260, 230, 28, 28, -1, "iscrate,isenergon,health=30");
                add(objs, "energon", "powerup", 340, 236, 16, 16, -1, "isenergon");
                enemy(objs, a, 420, 190, 1, -1);
                enemy(objs, a, 470, 250, 1, -1);
                if (extras.contains("g")) {
                    // The generator takes index objs.size(), so fence is the electricity object
                    // right after it. The electricity links to fence + 2, the shock strip added
                    // two objects later.
                    int fence = objs.size() + 1;
                    add(objs, "generator", null, 500, 200, 40, 48, fence, "generator,health=60");
                    add(objs, "electricity", null, 560, 136, 16, 96, fence + 2, "electricity");
                    add(objs, "fencepost", "electro_fencepost", 562, 112, 12, 48, -1, "fencepost");
                    add(objs, "shock", null, 560, HORIZON, 16, GROUND, -1, "electricity_collosion");
                }
                if (extras.contains("r")) add(objs, "girder", null, 520, 150, 64, 24, -1, "electro_girder");
                add(objs, "checkpoint", null, 600, HORIZON, 16, GROUND, -1, "checkpoint,Collidable");
                // Index of the enemy wall, taken before it is added; the three wave enemies below
                // link to it.
                int wall = objs.size();
                add(objs, "enemywall", null, 800, HORIZON, 16, GROUND, -1, "enemywall,Collidable");
                enemy(objs, b, 980, 180, 2, wall);
                enemy(objs, b, 1000, 250, 2, wall);
                enemy(objs, a, 1020, 215, 3, wall);
                if (extras.contains("t")) {
                    // The next object after the trigger is the megatron for "m" levels; otherwise
                    // the levelend added below comes next, since nothing else is added in between.
                    int boss = objs.size() + 1; // the boss, else the level end: the camera's focus
                    add(objs, "trigger", null, 1100, HORIZON, 16, GROUND, boss, "cinematic_trigger");
                    if (extras.contains("m"))
                        add(objs, "megatron", null, 1160, 200, 56, 72, -1, "ismegatron,spawn=1,health=300,melee_damage=15,ranged_damage=12");
                }
            }
            if (!extras.contains("m")) // the boss's fall ends his level
                add(objs, "levelend", null, 1220, HORIZON, 44, GROUND, -1, "levelend,Collidable");
            add(objs, "border", null, 0, HORIZON, 16, GROUND, -1, "levelborder");
            // Borders at both map ends. The right one starts at 40 * 32 - 16 = 1264, 16 pixels
            // from the map's right edge.
            add(objs, "border", null, COLS * TILE - 16, HORIZON, 16, GROUND, -1, "levelborder");
            for (String[] s : SCENERY) {
                // Only the scenery list whose theme matches the level's second field is used.
                if (!s[0].equals(lv[1])) continue;
                for (int i = 1; i < s.length; i++) {
                    String[] p = s[i].split(" ");
                    String f = p[3];
                    // "-" means no flags, "u" Under Player, "c" Collidable, and a digit d the
                    // property "parallax" + d, so "1" gives parallax1.
                    String flags = f.equals("-") ? "" : f.equals("u") ? "Under Player" : f.equals("c") ? "Collidable" : "parallax" + f;
                    // Scenery objects are typed and tiled with their prop name and written with
                    // width and height 0.
                    add(objs, p[0], p[0], Integer.parseInt(p[1]), Integer.parseInt(p[2]), 0, 0, -1, flags);
                }
            }
            writeMap(lv[0] + ".placements.map", objs);
        }
    }

    static void enemy(List<Object[]> objs, int kind, int x, int y, int spawn, int link) {
        // Every enemy is 36x48 with the same health and damage values; only the kind, spawn value
        // and link vary.
        add(objs, "dreadbot" + kind, null, x, y, 36, 48, link, "isdreadbot" + kind + ",spawn=" + spawn + ",health=40,melee_damage=8,ranged_damage=6");
    }

    // type, tile name (null: none), x, y, w, h, linked object index (-1: none), comma-separated properties "name" (true) or "name=int"
    static void add(List<Object[]> objs, String type, String tile, int x, int y, int w, int h, int link, String props) {
        // Field order (type, tile, x, y, w, h, link, props) is the order writeMap reads them back
        // by index.
        objs.add(new Object[] {type, tile, x, y, w, h, link, props});
    }

    static void writeMap(String name, List<Object[]> objs) throws IOException {
        DataOutputStream o = DataGen.open(name);
        DataGen.varint(o, objs.size());
        for (Object[] ob : objs) {
            o.writeUTF((String) ob[0]);
            // A null tile, or a name not in the tiles list, is written as -1. The varint of -1
            // takes five bytes (FF FF FF FF 0F), because DataGen.varint shifts without sign.
            DataGen.varint(o, ob[1] == null ? -1 : tiles.indexOf(ob[1]));
            DataGen.varint(o, (Integer) ob[2]);
            DataGen.varint(o, (Integer) ob[3]);
            DataGen.varint(o, 0);
            DataGen.varint(o, (Integer) ob[4]);
            DataGen.varint(o, (Integer) ob[5]);
            o.writeByte(0);           // transform
            o.writeBoolean(false);    // no parent
            int link = (Integer) ob[6];
            // A flag byte precedes the link index, so unlinked objects carry no index.
            o.writeBoolean(link >= 0);
            if (link >= 0) DataGen.varint(o, link);
            // An empty string gives zero properties; splitting "" on commas would give one empty
            // name, which would not be found in PROP_NAMES.
            String[] props = ((String) ob[7]).length() == 0 ? new String[0] : ((String) ob[7]).split(",");
            DataGen.varint(o, props.length);
            for (String p : props) {
                int eq = p.indexOf('=');
                // The property name is the part before '=', or the whole entry for a bool.
                int idx = java.util.Arrays.asList(PROP_NAMES).indexOf(eq < 0 ? p : p.substring(0, eq));
                // A misspelt property aborts generation instead of writing a wrong index.
                if (idx < 0) throw new IOException("unknown property " + p);
                DataGen.varint(o, idx);
                // An int property takes the number after '='. Given without '=', eq is -1, the
                // whole entry reaches parseInt, and generation fails with a NumberFormatException.
                if (idx < INT_PROPS) o.writeInt(Integer.parseInt(p.substring(eq + 1)));
                else o.writeBoolean(true);
            }
        }
        o.close();
    }

    // ---- music: short Standard MIDI Files (format 0) ----

    // file, program, channel, notes
    static final Object[][] SONGS = {
        {"chernobyl", 30, 0, new int[] {45, 48, 52, 48, 45, 43, 45}}, {"chicago", 33, 0, new int[] {40, 43, 47, 43, 40, 38}},
        {"highway", 29, 0, new int[] {52, 55, 59, 57, 55, 52}}, {"menu_loop", 81, 0, new int[] {60, 64, 67, 72, 67, 64}},
        {"moon", 89, 0, new int[] {57, 60, 64, 62, 60, 57}}, {"washington", 61, 0, new int[] {55, 59, 62, 67, 62, 59}},
        {"explosion_large", 0, 9, new int[] {36, 49, 57, 49}},
    };

    static void music() throws IOException {
        for (Object[] s : SONGS) {
            int prog = (Integer) s[1], ch = (Integer) s[2];
            int[] notes = (int[]) s[3];
            // The track body is built in memory first because its length must be written before
            // it.
            java.io.ByteArrayOutputStream t = new java.io.ByteArrayOutputStream();
            // Delta 0, tempo meta event FF 51 with 3 bytes 0x07A120 = 500000 microseconds per
            // quarter note (120 beats per minute), then a program change on the song's channel.
            int[] head = {0, 0xFF, 0x51, 3, 0x07, 0xA1, 0x20, 0, 0xC0 | ch, prog};
            for (int v : head) t.write(v);
            for (int n : notes) {
                // Each note is a note-on at velocity 100 with delta 0, then a note-off after 0x60
                // = 96 ticks, which is one quarter note at the division written below, so notes
                // play one after another.
                int[] ev = {0, 0x90 | ch, n, 100, 0x60, 0x80 | ch, n, 0};
                for (int v : ev) t.write(v);
            }
            // End-of-track meta event, required at the end of every MIDI track.
            int[] end = {0, 0xFF, 0x2F, 0};
            for (int v : end) t.write(v);
            DataOutputStream o = DataGen.open(s[0] + ".mid");
            o.writeBytes("MThd");
            // Header chunk: length 6, format 0, one track, 96 ticks per quarter note.
            o.writeInt(6);
            o.writeShort(0);
            o.writeShort(1);
            o.writeShort(96);
            o.writeBytes("MTrk");
            // Track chunk length in bytes, taken from the buffered body.
            o.writeInt(t.size());
            t.writeTo(o);
            o.close();
        }
    }
}
