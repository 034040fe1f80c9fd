/*
 * Shows a scrollable text page that switches between two texts, and draws a scroll handle that
 * follows the scroll position. handleButton starts and stops a scroll direction from arrow events
 * and nudges the text on short taps. update moves the textbox's scrollOffset by that direction
 * each frame and clamps it. onLayout turns the same offset into the handle's position and height.
 * The helpMode, scrollDir and scrollTimer fields carry the state between these calls.
 */
package unnamed;

import com.ea.sdk.SDKMIDlet;

public final class HelpScreen extends SoftkeyScreen implements ExtendedCodeTables {
    /**
     * Either 0 or 1, flipped by the toggle command; it picks which text and title ids are loaded.
     */
    private int helpMode;
    /**
     * Either -1, 0 or 1; update and the short-tap nudge in handleButton multiply it into the
     * offset change, so 0 stops all scrolling.
     */
    private int scrollDir;
    /**
     * Milliseconds since the current direction began; update adds each frame's delta, and
     * handleButton compares it with 500 to tell a tap from a hold.
     */
    private long scrollTimer;


    public HelpScreen(SceneManager sceneManager) {
        super(sceneManager);
    }

    public final void onShow() {
        phase = 0;
        scrollDir = 0;

        Widget textBox = (Widget) widgetsByName.get("fnt_sml");
        textBox.text = TextLoader.load(10, (Text) null);
        ((Widget) widgetsByName.get("HELP/ABOUT")).text = TextLoader.load(
                71, (Text) null);
        // The parent is laid out again so that the text's full height matches the new text before
        // update clamps the offset against it.
        textBox.parent.layout();
        dirty = true;
        // The focused "arrows" widget is the one the inherited button handling works on.
        focus = (Widget) widgetsByName.get("arrows");
        focus.focus();
        bindSoftkeys(11, 2);

        String navTarget = "back";
        setNavTargets("", navTarget, navTarget);
        super.onShow();
    }

    /**
     * Defers to whichever screen is on top of the screen stack, and is false when the stack is
     * empty.
     */
    public final boolean isModal() {
        if (super.screen.screenStack.peek() != null)
            return ((SoftkeyScreen) super.screen.screenStack.peek()).isModal();

        return false;
    }

    public final void onLoad() {
        scrollDir = 0;
    }

    public final boolean handleButton(Coordinate event) {
        // Input is ignored outside phase 1, so no scroll or pop starts during a transition.
        if (phase != 1) return false;
        else if ((event.x == 64 || event.x == 524288) && event.y == 1) {
            super.screen.popScreen();
            return true;
        }

        // A y of 0 on arrow codes 1 or 2 starts a hold in that direction and restarts the timer; a
        // y of 1 ends it.
        if (event.x == 1 && event.y == 0) {
            scrollDir = 1;
            scrollTimer = 0L;
        } else if (event.x == 2 && event.y == 0) {
            scrollDir = -1;
            scrollTimer = 0L;
        } else if ((event.x == 1 || event.x == 2)
                && event.y == 1) {
            // A release within 500 ms counts as a tap and moves the offset by 5 fixed units, e.g.
            // code 1 gives scrollDir 1, so the offset rises by 5 toward the top.
            if (scrollTimer < 500L)
                ((Widget) widgetsByName.get("textbox")).scrollOffset += scrollDir * 5;

            scrollDir = 0;
        }

        Coordinate key = event;
        Panel panel = this;
        Widget rArrow = (Widget) widgetsByName.get("arrow_sm_r");
        Widget lArrow = (Widget) panel.widgetsByName.get("arrow_sm_l");

        if (key.x == 8 && key.y == 0)
            rArrow.unfocus();
        else if (key.x == 4 && key.y == 0)
            lArrow.unfocus();
        else if (key.x == 8 && key.y == 1)
            rArrow.focus();
        else if (key.x == 4 && key.y == 1)
            lArrow.focus();

        return super.handleButton(event);
    }

    public final void update(int deltaTime) {
        Widget box = (Widget) widgetsByName.get("textbox");
        Widget text = (Widget) widgetsByName.get("fnt_sml");
        scrollTimer += deltaTime;

        // The offset only moves while it is still inside its range, from -(fullHeight - boxHeight)
        // pixels up to 0; e.g. deltaTime 50 gives (50 / 10) << 8 = 1280 fixed units times
        // scrollDir.
        if ((Game.fixedToPixels(box.scrollOffset)
                >= (box.height - text.getFullHeight()))
                && (box.scrollOffset <= 0L))
            box.scrollOffset +=
                    scrollDir * ((deltaTime / 10) << 8);

        // Clamps at the top: the offset never goes positive.
        if (box.scrollOffset > 0L) box.scrollOffset = 0L;

        // Clamps at the bottom, only when the text is taller than the box; e.g. box 100 and text
        // 300 pin the offset at -pixelsToFixed(200).
        if (text.getFullHeight() > box.height
                && (Game.fixedToPixels(box.scrollOffset)
                < (box.height - text.getFullHeight())))
            box.scrollOffset = -Game.pixelsToFixed(text.getFullHeight() - box.height);

        super.update(deltaTime);
    }

    public final boolean handleCommand(Widget widget, String command) {
        if (command.equals("toggle helpabout")) {
            HelpScreen help = this;
            help.helpMode = help.helpMode == 0 ? 1 : 0;

            Widget text = (Widget) help.widgetsByName.get("fnt_sml");
            Widget title = (Widget) help.widgetsByName.get("HELP/ABOUT");
            text.text = null;
            // The old text is dropped and collected before the other text is loaded, so the two
            // are not held in memory together.
            System.gc();
            text.text = TextLoader.load(help.helpMode == 0 ?
                                                10 : 5,
                                        (Text) null);
            title.text = TextLoader.load(help.helpMode == 0 ?
                                                 71 : 11,
                                         (Text) null);

            if (help.helpMode == 1) {
                // Only the second mode shows the version, which is read from the MIDlet-Version
                // application property.
                String version = SDKMIDlet.getProperty("MIDlet-Version");
                text.text = text.text.append(new Text(version));
            }

            Widget box = (Widget) help.widgetsByName.get("textbox");
            // A new text starts at the top; relaying out the box refreshes the handle through
            // onLayout.
            box.scrollOffset = 0L;
            box.layout();
            return true;
        }

        return super.handleCommand(widget, command);
    }

    public final void onLayout(Widget widget, int layoutY) {
        // layoutY cancels out, so boxHeight is simply the widget's visible height.
        int boxHeight = layoutY + widget.getHeight() - layoutY;
        // The handle is sized by the visible share of the content; e.g. height 100 and content 400
        // give a 25-pixel handle.
        int handleHeight = widget.getHeight() * boxHeight
                / widget.contentHeight;
        int usableHeight = widget.contentHeight - widget.getHeight();
        // Maps scroll progress onto the track; with the numbers above and an offset of -150
        // pixels, 75 * 150 / 300 = 37 pixels down. Math.max keeps the divisor at least 1 when the
        // content fits.
        layoutY +=
                (boxHeight - handleHeight)
                        * -(int) Game.fixedToPixels(widget.scrollOffset)
                        / Math.max(usableHeight, 1);

        Widget handle = (Widget) widgetsByName.get("fillrect");

        // The handle's position changes only while the screen is in phase 1; its height is set in
        // every phase.
        if (phase == 1) handle.layoutY = (short) layoutY;

        handle.height = (short) handleHeight;
    }
}
