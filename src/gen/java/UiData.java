/*
 * Generates the menu and HUD data: the header.bin table of widget property keys, one .bin scene
 * tree per screen, bitmap fonts with .rff metrics, and PNG images, many with .pck frame tables.
 * Scenes are trees of W nodes whose specs are "key=value" strings. W.write turns each pair into
 * that key's index in KEYS plus a value encoded by the index's range, so header() and every scene
 * file depend on the same KEYS order. Builders such as text, para, img, menu and prompt return W
 * nodes, and cat flattens them into root lists for scene(). All output goes through DataGen.open
 * and DataGen.png, so DataGen.out must be set before write runs.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

// Menu data: header.bin (widget properties), the 18 scenes, fonts and menu/HUD images.
class UiData {
    // header.bin order: strings, then booleans, then numbers
    static final List<String> KEYS = Arrays.asList("name", "image", "nav_up", "nav_down", "nav_left", "nav_right",
            "nav_select", "nav_back", "softkey1", "softkey2", "visible", "enabled", "allowFocus", "mask", "draw_tiled",
            "scrolling", "type", "text_id", "x", "y", "width", "height", "trans_in", "trans_out", "trans_in_delay",
            "trans_in_duration", "trans_out_delay", "trans_out_duration", "anchor", "alignment", "color");
    /**
     * Index boundaries in KEYS. Indices 0..9 (name to softkey2) hold strings, 10..15 (visible to
     * scrolling) hold booleans, and 16 onward hold numbers. header and W.write both branch on
     * these two values, so a new key must go into the right range and the constants after it must
     * shift to match.
     */
    static final int BOOLS = 10, NUMS = 16;

    /**
     * Each step opens and closes its own files, so this order only sets the sequence of writes.
     * The two 4 x 4 files are solid colour swatches with no frame table.
     */
    static void write() throws IOException {
        header();
        font("fnt_med", new Font("SansSerif", Font.BOLD, 12), 0xFFFFFF);
        font("fnt_sml", new Font("SansSerif", Font.PLAIN, 10), 0xFFFFFF);
        font("font_mg", new Font("SansSerif", Font.PLAIN, 11), 0xFFFFFF);
        DataGen.png("fnt_med_green.png", fill(4, 4, 0x66FF44));
        DataGen.png("font_mg_yellow.png", fill(4, 4, 0xFFD820));
        images();
        scenes();
    }

    static void header() throws IOException {
        DataOutputStream o = DataGen.open("header.bin");
        // Type names are written in index order, so the per-key type byte 0, 1 or 2 refers to
        // string, boolean and number in that order.
        String[] types = {"string", "boolean", "number"};
        DataGen.varint(o, types.length);
        for (String t : types) o.writeUTF(t);
        DataGen.varint(o, KEYS.size());
        for (int i = 0; i < KEYS.size(); i++) {
            o.writeUTF(KEYS.get(i));
            // Each key gets its name, its type byte and a default. The default is an empty string
            // for string keys, true for visible and enabled but false for the other booleans, and
            // 0 for numbers. For example, key 12 (allowFocus) is written with type 1 and default
            // false.
            o.writeByte(i < BOOLS ? 0 : i < NUMS ? 1 : 2);
            if (i < BOOLS) o.writeUTF("");
            else if (i < NUMS) o.writeBoolean(KEYS.get(i).equals("visible") || KEYS.get(i).equals("enabled"));
            else DataGen.varint(o, 0);
        }
        o.close();
    }

    // ---- scenes ----

    // a widget: "key=value|key=value" and its children (the first child is drawn on top)
    static class W {
        /**
         * The widget's own properties. A value cannot contain '|' because that character separates
         * pairs, but it may contain '=' because only the first one splits the key from the value.
         */
        String spec;
        /**
         * Children in the order given. The same W may appear in several trees, since write keeps
         * no state and emits the same bytes each time.
         */
        W[] kids;

        /**
         * Serialises depth-first. For each pair it writes the KEYS index and then the value, then
         * a terminator, then the child count and each child in turn.
         */
        void write(DataOutputStream o) throws IOException {
            for (String p : spec.split("\\|")) {
                int eq = p.indexOf('=');
                // An unknown key yields index -1 and is rejected two lines below, before anything
                // for that pair is written.
                int i = KEYS.indexOf(p.substring(0, eq));
                String v = p.substring(eq + 1);
                if (i < 0) throw new IllegalArgumentException(p);
                DataGen.varint(o, i);
                // The value encoding follows the index range. Text goes out with writeUTF.
                // Booleans go through Boolean.parseBoolean, so anything but "true" in any case
                // becomes false. Numbers go through Integer.decode, which accepts both "120" and
                // "0xF0A020"; a non-numeric value throws NumberFormatException. A key repeated in
                // a spec is written twice, in order.
                if (i < BOOLS) o.writeUTF(v);
                else if (i < NUMS) o.writeBoolean(Boolean.parseBoolean(v));
                else DataGen.varint(o, Integer.decode(v));
            }
            // -1 ends the property list, since no key has that index. DataGen.varint shifts
            // without sign, so -1 takes five bytes: four 0xFF bytes carrying 28 set bits, then a
            // final 0x0F with the remaining four.
            DataGen.varint(o, -1);
            DataGen.varint(o, kids.length);
            for (W k : kids) k.write(o);
        }
    }

    /**
     * With no children, kids is an empty array, so write emits a child count of zero.
     */
    static W w(String spec, W... kids) {
        W r = new W();
        r.spec = spec;
        r.kids = kids;
        return r;
    }

    /**
     * Flattens single widgets and widget arrays into one array in argument order; any other
     * argument type fails the W[] cast. Order matters because the first root is drawn on top,
     * which is why prompts come first and bg last in most scenes.
     */
    static W[] cat(Object... parts) {
        List<W> l = new ArrayList<>();
        for (Object p : parts) {
            if (p instanceof W) l.add((W) p);
            else l.addAll(Arrays.asList((W[]) p));
        }
        return l.toArray(new W[0]);
    }

    /**
     * Writes the two sizes 240 and 300, which match the 240 x 300 backgrounds drawn below, then
     * the root count and each root tree.
     */
    static void scene(String name, W... roots) throws IOException {
        DataOutputStream o = DataGen.open(name + ".bin");
        DataGen.varint(o, 240);
        DataGen.varint(o, 300);
        DataGen.varint(o, roots.length);
        for (W r : roots) r.write(o);
        o.close();
    }

    // one line of text (alignment 1 centre, 2 middle, 8 right)
    static W text(String name, String font, int id, int x, int y, int align) {
        // type=2 is a single text line. The menu passes alignment 3 for its labels, the sum of
        // centre and middle.
        return w("name=" + name + "|image=" + font + "|type=2|text_id=" + id + "|x=" + x + "|y=" + y + "|alignment=" + align);
    }

    // wrapped small text in a box of the given width, centred or left aligned
    static W para(String box, String name, int id, int x, int y, int width, boolean centred) {
        // The outer node holds position and width; the type=4 child holds the wrapped text. When
        // centred, the child's x is half the width with alignment 1, so width 180 gives x=90.
        // Otherwise the child keeps the default x of 0, the box's left edge.
        return w("name=" + box + "|x=" + x + "|y=" + y + "|width=" + width,
                w("name=" + name + "|image=fnt_sml|type=4|text_id=" + id + (centred ? "|x=" + width / 2 + "|alignment=1" : "")));
    }

    static W img(String name, String image, int x, int y, String more) {
        // type=0 is written before the extra pairs in more, so a caller passing "|type=1" produces
        // two type pairs, in that order.
        return w("name=" + name + "|image=" + image + "|type=0|x=" + x + "|y=" + y + more);
    }

    static W bg(String image) {
        // A full-screen backdrop at the origin, always named bg. Callers list it last so it is
        // drawn beneath the other roots.
        return img("bg", image, 0, 0, "");
    }

    // soft keys: lsk (left, `*`) and rsk (right, `#`), icons chosen by bindSoftkeys
    static W[] softkeys() {
        // The left key sits at x=2 and the right at x=212. With the 26-pixel pop-sk plate, the
        // right key ends at 238, inside the 240 width.
        return new W[] {sk("lsk", 2), sk("rsk", 212)};
    }

    static W sk(String name, int x) {
        // y=278 plus the 20-pixel plate ends at 298, inside the 300-pixel scene. The icon is
        // listed before the plate so it is drawn over it.
        return w("name=" + name + "|allowFocus=true|x=" + x + "|y=278",
                w("name=softkeys|image=softkeys|type=1|x=3|y=2"), w("name=pop-sk|image=pop-sk|type=1"));
    }

    // a vertical menu of buttons {name, label name, text id, nav_select}; up/down move the focus round
    static W[] menu(int y, int step, String back, String[]... items) {
        W[] r = new W[items.length];
        for (int i = 0; i < items.length; i++) {
            // Neighbours wrap round. With six items, item 0's nav_up targets item 5 and item 5's
            // nav_down targets item 0. With a single item, both point at itself.
            String up = items[(i + items.length - 1) % items.length][0], down = items[(i + 1) % items.length][0];
            // Buttons are centred at x=120 and stacked step pixels apart, so main's y=84, step=30
            // gives 84, 114 and so on up to 234. The label at 85,11 is the middle of the 170 x 22
            // main_button frame. items[i][2] must parse as an int.
            r[i] = w("name=" + items[i][0] + "|image=main_button|type=5|allowFocus=true|x=120|y=" + (y + i * step)
                    + "|alignment=1|nav_up=select " + up + "|nav_down=select " + down + "|nav_select=" + items[i][3]
                    + "|softkey1=activate|softkey2=" + back,
                    text(items[i][1], "fnt_med", Integer.parseInt(items[i][2]), 85, 11, 3));
        }
        return r;
    }

    // a hidden yes/no box: select or `*` runs yes, `#` runs no
    static W prompt(String name, String title, int titleId, String textName, int textId, String yes, String no) {
        // The text moves down from y=20 to y=36 when a title takes the top of the box. The
        // 180-wide text box at x=10 is centred in the 200-wide pop_01 panel.
        W body = para(textName + " box", textName, textId, 10, title == null ? 20 : 36, 180, true);
        W pop = img("pop", "pop_01", 0, 0, "");
        // Starts hidden, at 20,90, so the 200 x 110 panel is centred on the 240 width. Children
        // run title, text, then panel, so the panel is drawn underneath.
        return w("name=" + name + "|visible=false|allowFocus=true|x=20|y=90|nav_select=" + yes + "|softkey1=" + yes + "|softkey2=" + no,
                title == null ? new W[] {body, pop} : new W[] {text(title, "fnt_med", titleId, 100, 10, 1), body, pop});
    }

    // left/right arrows (base plate + head) as the hub and high scores use them
    static W arrows(String name, int y, String spec) {
        // spec carries the caller's navigation and is appended after allowFocus and y. Each side
        // puts its 10 x 14 head at 4,4 over an 18 x 22 base, which centres the head. The plates
        // sit at x=12 and x=210, so the right one ends at 228.
        return w("name=" + name + "|allowFocus=true|y=" + y + spec,
                w("name=arrow_l|x=12", img("head", "arrow_l_head", 4, 4, "|type=1"), img("base", "arrow_l_base", 0, 0, "|type=1")),
                w("name=arrow_r|x=210", img("head", "arrow_r_head", 4, 4, "|type=1"), img("base", "arrow_r_base", 0, 0, "|type=1")));
    }

    static W scoresGroup(String name, boolean visible) {
        W[] rows = new W[5];
        for (int i = 0; i < 5; i++) rows[i] = text("score" + (i + 1), "fnt_med", 0, 0, i * 28, 0);
        return w("name=" + name + "|visible=" + visible + "|y=50",
                w("name=level mask|mask=true|x=32|y=8|width=176|height=18|trans_in_duration=250|trans_out_duration=250",
                        text("LEVEL NAME", "fnt_med", 46, 88, 1, 1)),
                w("name=scores|x=84|y=54", rows));
    }

    // a dialog box with speaker names (the "pictures", 0..7) and the line text
    static W talkBox(String name, int y) {
        W[] names = new W[8];
        // Eight hidden speaker labels with text ids 245 to 252 share one spot. The line text gets
        // width 224, and the 240 x 70 talkbox panel comes last so it is drawn behind them.
        for (int i = 0; i < 8; i++) names[i] = w("name=speaker" + i + "|image=fnt_med|type=2|visible=false|text_id=" + (245 + i));
        return w("name=" + name + "|visible=false|y=" + y,
                w("name=pictures|x=8|y=4", names),
                w("name=text|x=8|y=21|width=224", w("name=fnt_sml|image=fnt_sml|type=4")),
                img("talkbox", "talkbox_01", 0, 0, ""));
    }

    static W[] title() {
        // Text id 244 centred at x=120, the "3" image beside it at 178,31, and the main_00
        // subtitle strip centred below it at 120,52.
        return new W[] {text("title", "fnt_med", 244, 120, 34, 1), img("three", "main_00_3", 178, 31, ""),
                img("t3subtitle", "main_00", 120, 52, "|type=1|alignment=1")};
    }

    static void scenes() throws IOException {
        // Each row is {button name, label name, text id, nav_select}, the order menu reads them
        // in.
        String[][] mainItems = {{"newgame_btn", "newgame", "125", "play"}, {"moregames_btn", "moregames", "100", "set moregames"},
                {"options_btn", "options", "123", "set options"}, {"helpabout_btn", "helpabout", "72", "set helpabout"},
                {"highscore_btn", "highscore", "73", "set highscores"}, {"exit_btn", "exit", "63", "show exitprompt"}};
        // Built once and written into both main scenes, which therefore get identical bytes for
        // it.
        W exitPrompt = prompt("exitprompt", "EXIT GAME?", 63, "exit_prompt_text", 64, "exit", "hide exitprompt");
        scene("main", cat(exitPrompt, softkeys(), title(), menu(84, 30, "show exitprompt", mainItems), bg("menu_global_1")));
        // The same buttons without moregames (row 1), with wrap-round navigation recomputed by
        // menu. Five rows from y=92 at step 32 end at 220.
        String[][] nomg = {mainItems[0], mainItems[2], mainItems[3], mainItems[4], mainItems[5]};
        scene("main_nomg", cat(exitPrompt, softkeys(), title(), menu(92, 32, "show exitprompt", nomg), bg("menu_global_1")));

        // The reset prompt's yes action is two comma-separated commands stored as one string
        // value.
        scene("options", cat(prompt("resetprompt", "RESET GAME?", 143, "reset_prompt_text", 145, "reset,hide resetprompt", "hide resetprompt"),
                softkeys(), text("OPTIONS", "fnt_med", 123, 120, 34, 1),
                menu(90, 34, "back", new String[] {"sound_btn", "SOUND", "216", "toggle sound"},
                        new String[] {"vibration_btn", "VIBRATION", "237", "toggle vibration"},
                        new String[] {"language_btn", "LANGUAGE", "78", "show language"},
                        new String[] {"reset_btn", "RESET GAME", "143", "show resetprompt"}),
                bg("menu_global_1")));

        // A 4 x 200 track at x=226, y=56 spans the same rows as the 200-high textbox. The 4 x 40
        // orange bar is listed first and sits inside a 240 x 256 mask, whose bottom edge is the
        // track's bottom at y=256.
        scene("helpabout", cat(w("name=handle clip|mask=true|width=240|height=256", w("name=fillrect|x=226|y=56|width=4|height=40|color=0xF0A020")),
                w("name=fillrect|x=226|y=56|width=4|height=200|color=0x30405A"), softkeys(),
                text("HELP/ABOUT", "fnt_med", 71, 120, 20, 1),
                w("name=arrows|allowFocus=true|y=21|nav_left=toggle helpabout|nav_right=toggle helpabout|nav_select=toggle helpabout",
                        img("arrow_sm_l", "arrow_sm_l", 16, 0, "|type=5|allowFocus=true"),
                        img("arrow_sm_r", "arrow_sm_r", 212, 0, "|type=5|allowFocus=true")),
                w("name=textbox|x=12|y=56|width=208|height=200|mask=true|scrolling=true",
                        w("name=fnt_sml|image=fnt_sml|type=4|text_id=10")),
                bg("menu_global_1")));

        // Six buttons from y=60 at step 32 end at 220, inside the 244-high pop_02 panel at 10,16.
        // The backdrop is the 32 x 32 bg_scroller tile drawn tiled over 240 x 300.
        scene("pause", cat(prompt("restartprompt", "RESTART?", 146, "restart_text", 147, "restart", "hide restartprompt"),
                prompt("quitprompt", "QUIT", 141, "quit_text", 142, "exit", "hide quitprompt"), softkeys(),
                text("PAUSED", "fnt_med", 124, 120, 28, 1),
                menu(60, 32, "resume", new String[] {"btn_resume", "resume", "148", "resume"},
                        new String[] {"btn_restart", "restart", "146", "show restartprompt"},
                        new String[] {"btn_sound", "Sound", "216", "toggle sound"},
                        new String[] {"btn_vibration", "Vibration", "237", "toggle vibration"},
                        new String[] {"btn_help", "help", "72", "set helpabout"},
                        new String[] {"btn_exit", "exit", "141", "show quitprompt"}),
                img("panel", "pop_02", 10, 16, ""),
                img("bg_scroller", "bg_scroller", 0, 0, "|draw_tiled=true|width=240|height=300")));

        // The boss fill sits at x=100, the width of its mask, with alignment 8, the value text
        // uses for right alignment. The three energon digits sit at x 18, 27 and 36, 9 pixels
        // apart, one more than the 8-pixel eng-numbers frame.
        scene("ingame", cat(
                w("name=tutorial_box|visible=false|allowFocus=true|x=10|y=186|width=220|nav_select=dismiss_tutorial|softkey1=dismiss_tutorial",
                        w("name=tutorial_pad|x=8|y=8|width=204", w("name=tutorial_text|image=fnt_sml|type=4|text_id=126")),
                        img("tutorial_bg", "pop_03", 0, 0, "")),
                w("name=boss_bar|visible=false|x=62|y=22",
                        img("boss_badge", "boss_badge", 0, 0, ""),
                        w("name=boss_fill_mask|mask=true|x=18|y=5|width=100|height=6", img("boss_fill", "boss_fill", 100, 0, "|alignment=8")),
                        w("name=boss_fill_drain_mask|mask=true|x=18|y=5|width=100|height=6", img("boss_drain", "boss_fill-drain", 0, 0, "")),
                        img("boss_frame", "boss_bar", 17, 4, "")),
                w("name=life|x=2|y=2",
                        img("life-badge", "life-badge", 0, 0, ""),
                        w("name=life-bar-mask|mask=true|x=22|y=5|width=80|height=8", img("life-fill", "life-fill", 0, 0, "|type=1")),
                        w("name=life-clip|mask=true|x=22|y=5|width=80|height=8", img("life-bar", "life-bar", 0, 0, "")),
                        w("name=fillrect|x=21|y=4|width=82|height=10|color=0x101010")),
                w("name=deepcover-mask|mask=true|alignment=32|x=4|y=87|width=8|height=62",
                        img("deep-fill", "deep-fill", 0, 62, "|type=1|alignment=32")),
                img("deep-bar", "deep-bar", 3, 24, ""),
                w("name=energon|x=180|y=4",
                        img("eng-square", "eng-square", 0, 0, "|type=1"),
                        img("eng_hundreds", "eng-numbers", 18, 1, "|type=1"),
                        img("eng_tens", "eng-numbers", 27, 1, "|type=1"),
                        img("eng_ones", "eng-numbers", 36, 1, "|type=1")),
                // the right soft key's icon is the focused button: `#` pauses
                sk("lsk", 2), w("name=rsk|allowFocus=true|x=212|y=278",
                        w("name=softkeys|image=softkeys|type=5|allowFocus=true|x=3|y=2|softkey2=pause"), w("name=pop-sk|image=pop-sk|type=1"))));

        // The two talk boxes sit at y=0 and y=206; the lower box's 70-pixel panel ends at 276,
        // just above the soft keys at 278. The narrator text is centred at x=102, half of its 204
        // width.
        scene("dialog", cat(softkeys(), talkBox("top_box", 0), talkBox("bottom_box", 206),
                w("name=narrator_box|visible=false|x=10|y=110",
                        w("name=text|x=8|y=8|width=204", w("name=fnt_sml|image=fnt_sml|type=4|x=102|alignment=1")),
                        img("narrator_bg", "pop_03", 0, 0, ""))));

        // In each arrow row, up and down both select the other row, so the two rows alternate.
        // Left and right change the area on the upper row and the level on the lower. Select and
        // the left soft key both run rollout.
        scene("hub", cat(softkeys(), text("WHEELJACK'S", "fnt_sml", 242, 120, 8, 1), text("MISSION HUB", "fnt_med", 91, 120, 22, 1),
                para("select box", "Select a Mission and roll out.", 158, 20, 44, 200, true),
                arrows("higher_arrows", 96, "|nav_left=prev_area|nav_right=next_area|nav_up=select lower_arrows|nav_down=select lower_arrows|nav_select=rollout|softkey1=rollout"),
                text("AREA VARIABLE", "fnt_med", 37, 120, 101, 1),
                arrows("lower_arrows", 140, "|nav_left=prev_level|nav_right=next_level|nav_up=select higher_arrows|nav_down=select higher_arrows|nav_select=rollout|softkey1=rollout"),
                text("Mission Name variable", "fnt_med", 46, 120, 145, 1),
                para("desc box", "Mission Description Variable", 47, 20, 178, 200, true),
                img("panel", "pop_04", 10, 86, ""), bg("menu_global_1")));

        // Result rows pair left-aligned names in one column with right-aligned points (alignment
        // 8) in a column 192 pixels further right.
        String[] desc = {"Enemies", "Health", "Destruction", "Time", "Energon", "[Boss] Bonus", "Total"};
        int[] descIds = {61, 70, 77, 219, 60, 21, 233};
        W[] names = new W[7], points = new W[7];
        for (int i = 0; i < 7; i++) {
            // Rows are 24 pixels apart, with 8 extra before the total. For example, row 5 sits at
            // 120 and row 6 at 152.
            int y = i * 24 + (i == 6 ? 8 : 0);
            names[i] = text(desc[i], i == 6 ? "fnt_med" : "fnt_sml", descIds[i], 0, y, 0);
            // Point labels use text id 0, and the total row uses fnt_med. Row 5 is named "Boss
            // PTS" rather than being built from desc.
            points[i] = text(i == 5 ? "Boss PTS" : desc[i] + " PTS", i == 6 ? "fnt_med" : "fnt_sml", 0, 0, y, 8);
        }
        // The shop prompt has no title, so its text starts at y=20 and the prompt has only two
        // children.
        scene("levelend", cat(prompt("shopprompt", null, 0, "shop_prompt_text", 87, "go_shop", "go_hub"), softkeys(),
                w("name=centerbox|allowFocus=true|x=10|y=24|nav_select=result_done|softkey1=result_done|softkey2=go_hub",
                        text("LEVEL X-X CLEAR", "fnt_med", 86, 110, 10, 1),
                        w("name=desc col|x=14|y=46", names), w("name=pts col|x=206|y=46", points),
                        img("panel", "pop_04", 0, 0, "")),
                bg("menu_global_1")));

        // The second score group starts hidden. The prompt's text node takes "RESET SCORES?" as
        // its name.
        scene("highscores", cat(prompt("reset_scores_prompt", null, 0, "RESET SCORES?", 144,
                        "confirm_reset_scores,hide reset_scores_prompt", "hide reset_scores_prompt"), softkeys(),
                text("HIGH SCORES", "fnt_med", 73, 120, 24, 1),
                arrows("arrows", 54, "|nav_left=prev_level|nav_right=next_level"),
                scoresGroup("Scores group 1", true), scoresGroup("Scores group 2", false),
                img("panel", "pop_04", 10, 46, ""), bg("menu_global_1")));

        // The text box sits at y=300, the scene height, so it begins below the visible area. Its
        // text is centred at x=104, half of 208.
        scene("story_intro", cat(softkeys(),
                w("name=textbox|x=16|y=300|width=208", w("name=storyintro_text|image=fnt_med|type=4|text_id=156|x=104|alignment=1")),
                bg("menu_global_2")));

        // Passing "" as back gives every button an empty softkey2 value rather than leaving the
        // key out.
        scene("language", cat(softkeys(), text("LANGUAGE", "fnt_med", 78, 120, 34, 1),
                menu(80, 34, "", new String[] {"btn_english", "English", "243", "setlang english"},
                        new String[] {"btn_french", "Fran\u00e7ais", "65", "setlang french"},
                        new String[] {"btn_italian", "ITALIANO", "76", "setlang italian"},
                        new String[] {"btn_german", "DEUTSCH", "67", "setlang german"},
                        new String[] {"btn_spanish", "Espa\u00f1ol", "62", "setlang spanish"}),
                bg("menu_global_1")));

        // The same layout as prompt, but always visible and without focus or key actions.
        scene("soundprompt", cat(softkeys(),
                w("name=box|x=20|y=90", text("SOUND", "fnt_med", 214, 100, 10, 1),
                        para("sound box", "soundprompt_text", 217, 10, 36, 180, true), img("pop", "pop_01", 0, 0, "")),
                bg("menu_global_1")));

        scene("gameover", cat(softkeys(),
                w("name=centerbox|allowFocus=true|x=20|y=90|nav_select=retry|softkey1=retry|softkey2=backtohub",
                        text("GAME OVER", "fnt_med", 66, 100, 22, 1), text("Retry?", "fnt_med", 149, 100, 62, 1),
                        img("pop", "pop_01", 0, 0, ""))));

        for (String s : new String[] {"level_intro", "level_outro"}) {
            // Intro and outro get identical trees holding both the GET READY and COMPLETE lines.
            // The single root is passed directly, without cat.
            scene(s, w("name=band|y=120", text("LEVEL x", "fnt_med", 46, 120, 10, 1),
                    text("GET READY!", "fnt_med", 0, 120, 34, 1), text("COMPLETE!", "fnt_med", 0, 120, 34, 1),
                    w("name=fillrect|width=240|height=60|color=0x142033")));
        }

        // bg_intro and the three other quarters sit at offsets 120 and 150, half of 240 and 300,
        // so four 120 x 150 images cover the screen. The logos are listed before them so they are
        // drawn on top.
        scene("frontend", cat(title(), img("logo_ea", "logo_ea", 52, 236, ""), img("logo_hasbro", "logo_hasbro", 110, 244, "|type=1"),
                bg("bg_intro"), img("bg", "bg_intro_tr", 120, 0, ""), img("bg", "bg_intro_bl", 0, 150, ""),
                img("bg", "bg_intro_br", 120, 150, "")));

        // Uses scene's varargs directly with two roots.
        scene("moregames", text("moregames_title", "fnt_sml", 100, 120, 30, 1), bg("menu_global_1"));
    }

    // ---- fonts: glyph sheet of chars 32..255 (16 columns) and .rff metrics ----

    static void font(String name, Font f, int rgb) throws IOException {
        // A throwaway 1 x 1 image supplies a Graphics2D only so FontMetrics can be obtained.
        Graphics2D pg = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        FontMetrics fm = pg.getFontMetrics(f);
        // Advance per character 32..255, where 0 means no glyph: the controls 127..159 and
        // anything the font cannot display. The space keeps its width even though it is never
        // drawn.
        int[] adv = new int[224];
        // cw starts at 1 so the sheet is never zero-wide. Each cell is the widest advance across
        // by ascent plus descent down.
        int cw = 1, ch = fm.getAscent() + fm.getDescent();
        for (int i = 0; i < 224; i++) {
            char c = (char) (32 + i);
            adv[i] = c == ' ' || (f.canDisplay(c) && !Character.isISOControl(c)) ? fm.charWidth(c) : 0;
            cw = Math.max(cw, adv[i]);
        }
        // 16 columns by 14 rows gives exactly 224 cells.
        BufferedImage img = new BufferedImage(16 * cw, 14 * ch, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        // With antialiasing off, every glyph pixel is either the full font colour or transparent.
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setFont(f);
        g.setColor(new Color(rgb));
        // Starts at 1 because cell 0 is the space, which has nothing to draw. Glyph i goes to
        // column i % 16, row i / 16: 'A' (65) is i=33, so column 1, row 2, drawn at x=cw, y=2*ch.
        for (int i = 1; i < 224; i++) {
            if (adv[i] == 0) continue;
            int x = i % 16 * cw, y = i / 16 * ch;
            // The clip stops any part of a glyph that reaches past its cell from spilling into
            // neighbouring cells.
            g.setClip(x, y, cw, ch);
            g.drawString(String.valueOf((char) (32 + i)), x, y + fm.getAscent());
        }
        g.dispose();
        DataGen.png(name + ".png", img);
        DataOutputStream o = DataGen.open(name + ".rff");
        // The metrics header is cell width, cell height, columns (16), first character (32) and
        // count (224), followed by one advance per character. writeByte keeps only the low 8 bits,
        // so cw, ch and every advance must stay below 256.
        o.writeByte(cw);
        o.writeByte(ch);
        o.writeByte(16);
        o.writeByte(32);
        o.writeByte(224);
        for (int a : adv) o.writeByte(a);
        o.close();
    }

    // ---- images ----

    static BufferedImage fill(int w, int h, int rgb) {
        // A solid rectangle with no border, unlike DataGen.box.
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, w, h);
        g.dispose();
        return img;
    }

    static Graphics2D pen(BufferedImage img) {
        // Shape and text antialiasing are on. Callers dispose the returned Graphics2D.
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        return g;
    }

    // a rounded panel: dark steel with a light rim and an orange line at the top
    static BufferedImage panel(int w, int h, int body, int rim) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        // The rim fills the whole rounded rectangle. The body, inset 2 pixels, shades from a
        // brighter body colour at the top to the body colour at the bottom. The orange line runs
        // at y=3 and stops 8 pixels short of each side.
        Graphics2D g = pen(img);
        g.setColor(new Color(rim));
        g.fillRoundRect(0, 0, w, h, 12, 12);
        g.setPaint(new GradientPaint(0, 0, new Color(body).brighter(), 0, h, new Color(body)));
        g.fillRoundRect(2, 2, w - 4, h - 4, 10, 10);
        g.setColor(new Color(0xF07818));
        g.fillRect(8, 3, w - 16, 2);
        g.dispose();
        return img;
    }

    static void label(Graphics2D g, String s, Font f, int rgb, int cx, int cy) {
        g.setFont(f);
        g.setColor(new Color(rgb));
        FontMetrics fm = g.getFontMetrics();
        // Centres s on cx,cy. x backs off half the string width, and the baseline drops by half of
        // ascent minus descent, so ascent 11 with descent 3 puts the baseline 4 below cy.
        g.drawString(s, cx - fm.stringWidth(s) / 2, cy + (fm.getAscent() - fm.getDescent()) / 2);
    }

    // frames of one size side by side, one grid of cols x rows (frame = row * cols + col)
    static void strip(String name, BufferedImage[] frames, int cols, int rows) throws IOException {
        // Every frame must have frames[0]'s size, and an empty array fails on frames[0]. cols x
        // rows is not checked against frames.length; each call here passes a product equal to the
        // frame count.
        int w = frames[0].getWidth(), h = frames[0].getHeight();
        BufferedImage img = new BufferedImage(w * frames.length, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        for (int f = 0; f < frames.length; f++) g.drawImage(frames[f], f * w, 0, null);
        g.dispose();
        DataGen.png(name + ".png", img);
        DataOutputStream o = DataGen.open(name + ".pck");
        // The same layout as DataGen.sheet: the leading 1, frame width and height, and a grid
        // count of 1, followed by the grid's empty name and its cols and rows.
        int[] head = {1, w, h, 1};
        for (int v : head) DataGen.varint(o, v);
        o.writeUTF("");
        DataGen.varint(o, cols);
        DataGen.varint(o, rows);
        DataGen.varint(o, frames.length);
        for (int f = 0; f < frames.length; f++) {
            // Per frame, as in DataGen.sheet: flags and size index 0, a source rectangle at x =
            // f*w in the single row, and no trim offset.
            int[] fr = {0, 0, f * w, 0, w, h, 0, 0};
            for (int v : fr) DataGen.varint(o, v);
        }
        o.close();
    }

    interface Painter {
        /**
         * Receives a Graphics2D that is already antialiased, plus the frame number. The lambdas
         * below branch on the frame number to pick per-state colours.
         */
        void paint(Graphics2D g, int frame);
    }

    // n frames of w x h drawn by p
    static BufferedImage[] frames(int n, int w, int h, Painter p) {
        // Each frame gets a fresh transparent image and its own pen, which is disposed after
        // painting, so hints or clips set while painting one frame do not carry over to the next.
        BufferedImage[] r = new BufferedImage[n];
        for (int i = 0; i < n; i++) {
            r[i] = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = pen(r[i]);
            p.paint(g, i);
            g.dispose();
        }
        return r;
    }

    static void images() throws IOException {
        Font bold = new Font("SansSerif", Font.BOLD, 12);
        // menu button: unfocused steel, focused orange
        strip("main_button", frames(2, 170, 22, (g, f) -> {
            // Frame 0 is the unfocused steel and frame 1 the focused orange. Declared as 1 column
            // by 2 rows, so the focused look is row 1.
            g.setColor(new Color(f == 0 ? 0x8CA0C0 : 0xFFE080));
            g.fillRoundRect(0, 0, 170, 22, 10, 10);
            g.setPaint(new GradientPaint(0, 0, new Color(f == 0 ? 0x3A5478 : 0xF08020), 0, 22, new Color(f == 0 ? 0x1C2A40 : 0xA03010)));
            g.fillRoundRect(2, 2, 166, 18, 8, 8);
        }), 1, 2);
        // soft key icons 0 ok, 1 no, 2 back, 3 exit, 4 next, 5 -, 6 special, 7 pause, 8 reset, 9 menu, 10 skip; row 1 pressed
        strip("softkeys", frames(22, 20, 16, (g, f) -> {
            // k selects the icon, and f < 11 picks white for row 0 and yellow for the pressed row
            // 1. Frame 13, for example, is the pressed back icon. Icon 5 falls to the default
            // small dot.
            int k = f % 11;
            g.setColor(new Color(f < 11 ? 0xFFFFFF : 0xFFD820));
            g.setStroke(new BasicStroke(2.2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            switch (k) {
                case 0: g.drawPolyline(new int[] {4, 8, 16}, new int[] {8, 12, 3}, 3); break;
                case 1: g.drawLine(5, 3, 15, 13); g.drawLine(15, 3, 5, 13); break;
                case 2: g.drawLine(4, 8, 16, 8); g.drawPolyline(new int[] {8, 4, 8}, new int[] {4, 8, 12}, 3); break;
                case 3: g.drawArc(4, 3, 12, 12, 120, 300); g.drawLine(10, 1, 10, 8); break;
                case 4: g.fillPolygon(new int[] {6, 15, 6}, new int[] {3, 8, 13}, 3); break;
                case 6: g.fillPolygon(new int[] {11, 5, 10, 8, 15, 10}, new int[] {1, 9, 9, 15, 6, 6}, 6); break;
                case 7: g.fillRect(6, 3, 3, 10); g.fillRect(12, 3, 3, 10); break;
                case 8: g.drawArc(4, 3, 11, 11, 90, 270); g.fillPolygon(new int[] {8, 13, 8}, new int[] {0, 3, 6}, 3); break;
                case 9: g.drawLine(4, 4, 16, 4); g.drawLine(4, 8, 16, 8); g.drawLine(4, 12, 16, 12); break;
                case 10: g.fillPolygon(new int[] {3, 10, 3}, new int[] {3, 8, 13}, 3); g.fillPolygon(new int[] {10, 17, 10}, new int[] {3, 8, 13}, 3); break;
                default: g.fillOval(8, 6, 4, 4);
            }
        }), 11, 2);
        strip("pop-sk", frames(3, 26, 20, (g, f) -> {
            // Frame 2 is left fully transparent; frames 0 and 1 differ only in their inner colour.
            if (f == 2) return;
            g.setColor(new Color(0x8CA0C0));
            g.fillRoundRect(0, 0, 26, 20, 8, 8);
            g.setColor(new Color(f == 0 ? 0x1C2A40 : 0xA03010));
            g.fillRoundRect(2, 2, 22, 16, 6, 6);
        }), 1, 3);
        // hub / high score arrows: base plate and head, rows 0 idle, 1 focused, 2 pressed
        for (int d = 0; d < 2; d++) {
            // A final copy of d is needed because the lambdas cannot capture the changing loop
            // variable. dir 0 draws left-pointing shapes and 1 right-pointing ones.
            final int dir = d;
            String s = d == 0 ? "l" : "r";
            strip("arrow_" + s + "_base", frames(3, 18, 22, (g, f) -> {
                // Base colour indexed by frame: idle, focused, pressed.
                g.setColor(new Color(new int[] {0x2A3A55, 0x3A5478, 0xF08020}[f]));
                g.fillRoundRect(0, 0, 18, 22, 8, 8);
                g.setColor(new Color(0x8CA0C0));
                g.drawRoundRect(0, 0, 17, 21, 8, 8);
            }), 1, 3);
            strip("arrow_" + s + "_head", frames(3, 10, 14, (g, f) -> {
                g.setColor(new Color(f == 0 ? 0x8CA0C0 : 0xFFFFFF));
                g.fillPolygon(dir == 0 ? new int[] {9, 1, 9} : new int[] {1, 9, 1}, new int[] {1, 7, 13}, 3);
            }), 1, 3);
            strip("arrow_sm_" + s, frames(2, 12, 12, (g, f) -> {
                g.setColor(new Color(f == 0 ? 0xF08020 : 0xFFE080));
                g.fillPolygon(dir == 0 ? new int[] {10, 1, 10} : new int[] {1, 10, 1}, new int[] {1, 6, 11}, 3);
            }), 1, 2);
        }
        // Each frame copies a 60 x 20 panel, dark for frame 0 and red for frame 1.
        strip("pop_mid_btn", frames(2, 60, 20, (g, f) -> g.drawImage(panel(60, 20, f == 0 ? 0x1C2A40 : 0xA03010, 0x8CA0C0), 0, 0, null)), 1, 2);
        strip("pop_mid_btnicon", frames(2, 16, 16, (g, f) -> {
            g.setColor(new Color(f == 0 ? 0x8CA0C0 : 0xFFE080));
            g.fillOval(2, 2, 12, 12);
        }), 1, 2);

        // HUD
        strip("eng-numbers", frames(11, 8, 11, (g, f) -> {
            // Frame f shows f % 10, so frames 0 and 10 both show 0: frame 0 in the dim colour and
            // frame 10 bright. Each digit is centred at 4,5 in its 8 x 11 frame.
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            label(g, String.valueOf(f % 10), new Font("SansSerif", Font.BOLD, 11), f == 0 ? 0x3A6A80 : 0x60E8FF, 4, 5);
        }), 11, 1);
        strip("eng-square", frames(2, 14, 14, (g, f) -> {
            g.setColor(new Color(f == 0 ? 0x20B0E0 : 0xC0FFFF));
            // The diamond is filled and then outlined with the same four points; frame 1 is the
            // bright state.
            g.fillPolygon(new int[] {7, 13, 7, 1}, new int[] {1, 7, 13, 7}, 4);
            g.setColor(new Color(0x0A4060));
            g.drawPolygon(new int[] {7, 13, 7, 1}, new int[] {1, 7, 13, 7}, 4);
        }), 2, 1);
        strip("life-fill", frames(2, 80, 8, (g, f) -> {
            g.setPaint(new GradientPaint(0, 0, new Color(f == 0 ? 0x80FF60 : 0xFFFFA0), 0, 8, new Color(f == 0 ? 0x209010 : 0xE0C020)));
            g.fillRect(0, 0, 80, 8);
        }), 2, 1);
        strip("deep-fill", frames(4, 8, 62, (g, f) -> {
            // Even frames shade in blue and odd frames from white to light blue.
            g.setPaint(new GradientPaint(0, 0, new Color(f % 2 == 0 ? 0x60C8FF : 0xFFFFFF), 0, 62, new Color(f % 2 == 0 ? 0x1050C0 : 0x80C0FF)));
            g.fillRect(0, 0, 8, 62);
        }), 4, 1);
        strip("life-spark", frames(2, 6, 10, (g, f) -> {
            g.setColor(new Color(f == 0 ? 0xFFFFA0 : 0xFFFFFF));
            g.fillOval(0, 2, 6, 6);
        }), 2, 1);
        strip("eng-bar", frames(2, 40, 6, (g, f) -> {
            g.setColor(new Color(f == 0 ? 0x20B0E0 : 0xC0FFFF));
            g.fillRect(0, 0, 40, 6);
        }), 2, 1);
        // Single images with no .pck table. The bars and fills are plain colour; deep-bar and
        // boss_bar are small panels.
        DataGen.png("life-bar.png", fill(80, 8, 0xC02018));
        DataGen.png("life-fill_red.png", fill(80, 8, 0xFF3020));
        DataGen.png("deep-bar.png", panel(10, 64, 0x101010, 0x8CA0C0));
        DataGen.png("boss_bar.png", panel(104, 10, 0x101010, 0x8CA0C0));
        DataGen.png("boss_fill.png", fill(100, 6, 0xB040E0));
        DataGen.png("boss_fill-drain.png", fill(100, 6, 0xFFFFFF));
        BufferedImage badge = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = pen(badge);
        g.setColor(new Color(0xC02018));
        g.fillPolygon(new int[] {1, 19, 17, 10, 3}, new int[] {2, 2, 12, 19, 12}, 5);
        g.setColor(new Color(0xE0E0E0));
        g.fillPolygon(new int[] {6, 14, 10}, new int[] {6, 6, 14}, 3);
        g.dispose();
        DataGen.png("life-badge.png", badge);
        BufferedImage bossBadge = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        g = pen(bossBadge);
        g.setColor(new Color(0x8030B0));
        g.fillPolygon(new int[] {0, 16, 13, 8, 3}, new int[] {1, 1, 10, 15, 10}, 5);
        g.dispose();
        DataGen.png("boss_badge.png", bossBadge);
        String[] bits = {"eng-bits2", "life-bits5", "life-bits", "deep-bits", "sk_r-over-opti", "sk_r-under-opti", "sk_l-over-opti",
                "sk_l-under-opti", "life-bits1-opti", "life-bits2-opti", "life-bits3-opti", "life-bits4-opti", "eng-bits1-opti"};
        // Names starting with sk_ become 30 x 22 panels, lighter when the name contains "over".
        // The rest are 6 x 8 boxes: blue for eng, dark blue for deep, green otherwise.
        for (String b : bits) DataGen.png(b + ".png", b.startsWith("sk_") ? panel(30, 22, b.contains("over") ? 0x3A5478 : 0x1C2A40, 0x8CA0C0)
                : DataGen.box(6, 8, b.startsWith("eng") ? 0x20B0E0 : b.startsWith("deep") ? 0x1050C0 : 0x40C030));

        // panels and backgrounds
        DataGen.png("pop_01.png", panel(200, 110, 0x1C2A40, 0x8CA0C0));
        // Panel sizes match where the scenes place them: pop_02 behind the pause menu, pop_03 for
        // the tutorial and narrator, pop_04 for the hub, results and scores.
        DataGen.png("pop_02.png", panel(220, 244, 0x1C2A40, 0x8CA0C0));
        DataGen.png("pop_03.png", panel(220, 80, 0x1C2A40, 0x8CA0C0));
        DataGen.png("pop_04.png", panel(220, 230, 0x1C2A40, 0x8CA0C0));
        DataGen.png("talkbox_01.png", panel(240, 70, 0x18223A, 0xC0CCE0));
        // Writes six identical 60 x 20 panels, pop_mid_01 to pop_mid_06.
        for (int i = 1; i <= 6; i++) DataGen.png("pop_mid_0" + i + ".png", panel(60, 20, 0x1C2A40, 0x8CA0C0));
        DataGen.png("pop_boxfill.png", fill(8, 8, 0x1C2A40));
        BufferedImage tile = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
        g = tile.createGraphics();
        g.setColor(new Color(0x101828));
        g.fillRect(0, 0, 32, 32);
        g.setColor(new Color(0x1A2A40));
        // Diagonals every 8 pixels. 8 divides 32, so the lines meet across the edges when the tile
        // is repeated.
        for (int i = -32; i < 32; i += 8) g.drawLine(i, 32, i + 32, 0);
        g.dispose();
        DataGen.png("bg_scroller.png", tile);
        BufferedImage menu = new BufferedImage(240, 300, BufferedImage.TYPE_INT_ARGB);
        g = pen(menu);
        // A dark top-to-bottom gradient with diagonals every 24 pixels, a 3-pixel orange top bar
        // and a 2-pixel line at y=272, just above the soft keys at 278.
        g.setPaint(new GradientPaint(0, 0, new Color(0x24344E), 0, 300, new Color(0x06080E)));
        g.fillRect(0, 0, 240, 300);
        g.setColor(new Color(0x2C3E5C));
        for (int i = -300; i < 240; i += 24) g.drawLine(i, 300, i + 300, 0);
        g.setColor(new Color(0xF07818));
        g.fillRect(0, 0, 240, 3);
        g.fillRect(0, 272, 240, 2);
        g.dispose();
        DataGen.png("menu_global_1.png", menu);
        BufferedImage stars = fill(240, 300, 0x04060C);
        Random rnd = new Random(7);
        // The fixed seed 7 makes every build draw the same 160 stars. Each grey level is 0x50 plus
        // up to 0xAF, multiplied by 0x010101 to copy it into all three channels, so 0x80 becomes
        // 0xFF808080 once the alpha byte is set.
        for (int i = 0; i < 160; i++) stars.setRGB(rnd.nextInt(240), rnd.nextInt(300), 0xFF000000 | (0x50 + rnd.nextInt(0xB0)) * 0x010101);
        DataGen.png("menu_global_2.png", stars);
        // Plain 16 x 16 boxes for menu_global_3 to menu_global_6.
        for (int i = 3; i <= 6; i++) DataGen.png("menu_global_" + i + ".png", DataGen.box(16, 16, 0x2C3E5C));
        // title screen quarter (mirrored into the four corners by IntroScreen): night sky and a quarter of the moon
        BufferedImage intro = new BufferedImage(120, 150, BufferedImage.TYPE_INT_ARGB);
        g = pen(intro);
        g.setPaint(new GradientPaint(0, 0, new Color(0x02040A), 0, 150, new Color(0x1A2A48)));
        g.fillRect(0, 0, 120, 150);
        // Seed 3 fixes the 40 stars, which all fall in the top 100 rows, above the moon.
        rnd = new Random(3);
        for (int i = 0; i < 40; i++) intro.setRGB(rnd.nextInt(120), rnd.nextInt(100), 0xFFC0C8D8);
        g.setColor(new Color(0xB8BCC8));
        // The 120-wide disc is centred on the image's bottom-right corner (120,150), so only its
        // upper-left quarter lands in the image, with two darker spots on it.
        g.fillOval(60, 90, 120, 120);
        g.setColor(new Color(0x989CA8));
        g.fillOval(80, 112, 18, 14);
        g.fillOval(100, 100, 10, 8);
        g.dispose();
        DataGen.png("bg_intro.png", intro);
        BufferedImage ea = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
        g = pen(ea);
        g.setColor(new Color(0xE0E0E0));
        g.fillOval(0, 0, 40, 40);
        label(g, "EA", new Font("SansSerif", Font.BOLD, 18), 0x101010, 20, 20);
        g.dispose();
        DataGen.png("logo_ea.png", ea);
        // A one-frame strip, so it gets a .pck table. frames supplies an antialiased pen, so label
        // draws smoothed text.
        strip("logo_hasbro", frames(1, 76, 26, (gr, f) -> {
            gr.setColor(new Color(0x1060C0));
            gr.fillRoundRect(0, 0, 76, 26, 10, 10);
            label(gr, "HASBRO", bold, 0xFFFFFF, 38, 13);
        }), 1, 1);
        // localised subtitle, row = language + 1 (German and Italian show "3" after the title instead)
        String[] sub = {"DARK OF THE MOON", "DARK OF THE MOON", "LA FACE CACH\u00c9E DE LA LUNE", "", "", "EL LADO OSCURO DE LA LUNA"};
        // Six 200 x 16 rows, each with its subtitle centred at 100,8. Rows 0 and 1 share the
        // English text, and rows 3 and 4 are blank.
        strip("main_00", frames(6, 200, 16, (gr, f) -> label(gr, sub[f], new Font("SansSerif", Font.BOLD, 11), 0xF0A020, 100, 8)), 1, 6);
        BufferedImage three = new BufferedImage(14, 18, BufferedImage.TYPE_INT_ARGB);
        g = pen(three);
        // A 14 x 18 image with the "3" centred in it by label.
        label(g, "3", new Font("SansSerif", Font.BOLD, 16), 0xF0A020, 7, 9);
        g.dispose();
        DataGen.png("main_00_3.png", three);
        DataGen.png("main_01.png", panel(240, 40, 0x1C2A40, 0x8CA0C0));
        // Plain 16 x 16 boxes for main_03 to main_05.
        for (int i = 3; i <= 5; i++) DataGen.png("main_0" + i + ".png", DataGen.box(16, 16, 0x3A5478));
    }
}
