/*
 * Runs one screen of the UI: a flat array of child widgets is advanced, painted and driven by key
 * input, with one focused widget receiving commands. update advances every child and moves phase
 * to 1 once no child reports activity, transitionIn and transitionOut set phase to 0 and 2, and
 * handleButton only fires a select command in phase 1. Key presses are mapped to command lists on
 * the focused widget and passed to screen.runCommands, while "show "/"hide " commands push and pop
 * named widgets on a focus chain linked through previousFocus. paint walks the children in
 * reverse, resolves each widget's position from its alignment bits and recurses into nested
 * children.
 */
package unnamed;

import java.util.Hashtable;

public class Panel implements ExtendedCodeTables {

    /**
     * Supplies runCommands for key handling and the full-screen size that paint uses to reset the
     * clip before each child.
     */
    public SceneManager screen;

    /**
     * Widget that receives key commands; pushWidget and popWidget keep it in step with the
     * previousFocus chain.
     */
    public Widget focus;

    public String label;

    public int width;

    public int height;

    public int screenWidth;

    public int screenHeight;

    /**
     * 0 after transitionIn, 1 once update finds no active child, 2 after transitionOut; select
     * presses are honoured only in phase 1.
     */
    public int phase;

    /**
     * Recomputed on every update call and stays true only if no child is active.
     */
    public boolean finished;

    public boolean active;

    public boolean dirty;

    /**
     * Not assigned by the constructor, so it must be set before update, paint or either transition
     * is called.
     */
    public Widget[] children;

    public Hashtable registry;

    /**
     * Name-to-widget table used by showWidget and hideWidget; entries are cast to Widget on
     * lookup.
     */
    public Hashtable widgetsByName;
    /**
     * Leaves children, focus and label unset; the two tables start empty with capacity 20.
     */
    public Panel(SceneManager screen) {
        this.screen = screen;
        this.active = false;
        this.dirty = false;
        this.widgetsByName = new Hashtable(20);
        this.registry = new Hashtable(20);
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onFocus() {
    }

    public void onBlur() {
    }

    /**
     * Every child is advanced with the same time value; a single active child keeps the panel out
     * of phase 1.
     */
    public void update(int time) {
        this.finished = true;
        for (int index = 0; index < this.children.length; ++index) {
            if (this.children[index] == null) {
                System.out.println("Null item: " + this.label);
            }
            this.children[index].advance(time);
            if (this.children[index].isActive()) {
                this.finished = false;
            }
        }
        if (this.finished) {
            this.phase = 1;
        }
    }

    /**
     * key.x is matched exactly against single bits (1 up, 2 down, 4 left, 8 right, 16 select, 32
     * and 64 soft keys), so a combined value such as 3 matches no case and returns false; nothing
     * happens unless key.y is 1 and a widget has focus.
     */
    public boolean handleButton(Coordinate key) {
        Widget current = this.focus;
        int keyBits = key.x;
        if (key.y == 1 && this.focus != null) {
            switch (keyBits) {
                case 32: {
                    return this.screen.runCommands(this, this.focus, this.focus.softkey1);
                }
                case 64: {
                    if (this.focus != null) {
                        return this.screen.runCommands(this, this.focus, this.focus.softkey2);
                    }
                    break;
                }
                case 1: {
                    return this.screen.runCommands(this, this.focus, this.focus.navUp);
                }
                case 2: {
                    return this.screen.runCommands(this, this.focus, this.focus.navDown);
                }
                case 4: {
                    return this.screen.runCommands(this, this.focus, this.focus.navLeft);
                }
                case 8: {
                    return this.screen.runCommands(this, this.focus, this.focus.navRight);
                }
                case 16: {
                    // Select waits until the focused widget's transitionState is 1 and the panel
                    // has reached phase 1; otherwise control falls out of the switch and false is
                    // returned.
                    if (this.focus.transitionState == 1 && this.phase == 1) {
                        return this.screen.runCommands(this, this.focus, this.focus.navSelect);
                    }
                }
            }
        }
        return false;
    }

    /**
     * The widget name is everything after the five-character prefix, e.g. "show menu" looks up
     * "menu"; true is returned even when no widget has that name, and any other command returns
     * false.
     */
    public boolean handleCommand(Widget source, String command) {
        if (command.startsWith("show ")) {
            this.showWidget(command.substring(5));
            return true;
        }
        if (command.startsWith("hide ")) {
            this.hideWidget(command.substring(5));
            return true;
        }
        return false;
    }

    public final void showWidget(String name) {
        Widget widget;
        if ((widget = (Widget)this.widgetsByName.get(name)) != null) {
            this.pushWidget(widget);
        }
    }

    /**
     * The old focus is stored on the new widget before focus is replaced, so popWidget can hand
     * focus back later.
     */
    public final void pushWidget(Widget widget) {
        widget.show();
        widget.focus();
        widget.previousFocus = this.focus;
        this.focus = widget;
    }

    public final void hideWidget(String name) {
        Widget widget;
        if ((widget = (Widget)this.widgetsByName.get(name)) != null) {
            this.popWidget(widget);
        }
    }

    /**
     * Focus is restored only if this widget is focused and has a previousFocus; otherwise the
     * panel's focus is left as it was and the widget is just hidden.
     */
    public final void popWidget(Widget widget) {
        if (widget.focused && widget.previousFocus != null) {
            widget.previousFocus.focus();
            this.focus = widget.previousFocus;
        }
        widget.hide();
    }

    /**
     * Only visible children get a transition, all with a zero start argument; update later moves
     * phase to 1 when they have all gone inactive.
     */
    public final void transitionIn() {
        this.phase = 0;
        for (int index = 0; index < this.children.length; ++index) {
            if (this.children[index].visible) {
                this.children[index].startTransitionIn(0L);
            }
        }
    }

    public final void transitionOut() {
        this.phase = 2;
        for (int index = 0; index < this.children.length; ++index) {
            if (this.children[index].visible) {
                this.children[index].startTransitionOut(0L);
            }
        }
    }

    public void onLoad() {
    }

    /**
     * Children are drawn from the last index down to 0, so earlier entries end on top; the clip is
     * widened to the full screen before each child because a masked widget may narrow it, and the
     * caller's clip is restored at the end.
     */
    public void paint(Painter painter, int originX, int originY, int alpha) {
        int clipX = painter.getClipX();
        int clipY = painter.getClipY();
        int clipWidth = painter.getClipWidth();
        int clipHeight = painter.getClipHeight();
        for (int index = this.children.length - 1; index >= 0; --index) {
            Widget child = this.children[index];
            painter.setClip(0, 0, this.screen.screenWidth, this.screen.screenHeight);
            if (!child.visible) continue;
            this.paintWidget(painter, child, originX, originY, alpha);
        }
        painter.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Position is origin plus offset plus layout offset; opacity multiplies down the tree, e.g.
     * parent alpha 255 and widget alpha 128 give 255*128/255 = 128, and a negative widget alpha
     * counts as 0.
     */
    private void paintWidget(Painter painter, Widget widget, int originX, int originY, int alpha) {
        try {
            int row;
            int left = widget.offsetX + originX;
            int top = widget.offsetY + originY;
            int anchor;
            int widgetAlpha = alpha * Math.max(widget.alpha, 0) / 255;
            left += widget.layoutX;
            top += widget.layoutY;
            // Text types 2 and 4 express alignment through the anchor passed to text drawing,
            // while other types keep anchor 20 and shift left/top by hand: bit 1 subtracts half
            // the width, bit 8 the full width, bit 2 half the height and 0x20 the full height.
            switch (widget.type) {
                case 2:
                case 4: {
                    anchor = 20;
                    if ((widget.alignment & 1) != 0) {
                        anchor = 17;
                    } else if ((widget.alignment & 8) != 0) {
                        anchor = 24;
                    }
                    // Vertical centring lifts text by half its total height; type 4 takes the line
                    // count from lineBreaks[0], e.g. 3 lines of height 12 lift it by 3*12/2 = 18.
                    if ((widget.alignment & 2) != 0) {
                        short lines = 1;
                        if (widget.type == 4) {
                            lines = widget.lineBreaks[0];
                        }
                        TextLoader.setFont(widget.textSource.value);
                        top -= lines * TextLoader.getLineHeight() / 2;
                        break;
                    }
                    // Bottom alignment lifts text by one line height regardless of how many lines
                    // it has.
                    if ((widget.alignment & 0x20) == 0) break;
                    TextLoader.setFont(widget.textSource.value);
                    top -= TextLoader.getLineHeight();
                    break;
                }
                default: {
                    anchor = 20;
                    if ((widget.alignment & 1) != 0) {
                        left -= widget.getWidth() / 2;
                    } else if ((widget.alignment & 8) != 0) {
                        left -= widget.getWidth();
                    }
                    if ((widget.alignment & 2) != 0) {
                        top -= widget.getHeight() / 2;
                        break;
                    }
                    if ((widget.alignment & 0x20) == 0) break;
                    top -= widget.getHeight();
                }
            }
            // Saved after positioning so each nested child starts from this widget's clip rather
            // than one narrowed by a sibling's mask.
            int clipX = painter.getClipX();
            int clipY = painter.getClipY();
            int clipWidth = painter.getClipWidth();
            int clipHeight = painter.getClipHeight();
            // Tiling repeats the shape at contentWidth/contentHeight steps until the widget size
            // is covered, e.g. width 50 with content width 20 draws at columns 0, 20 and 40.
            if (widget.drawTiled) {
                for (row = 0; row < widget.getHeight(); row += widget.contentHeight) {
                    for (int column = 0; column < widget.getWidth(); column += widget.contentWidth) {
                        this.paintShape(painter, widget, left + column, top + row, widgetAlpha, anchor);
                    }
                }
            } else {
                this.paintShape(painter, widget, left, top, widgetAlpha, anchor);
            }
            // Nested children are also drawn in reverse order; the mask is reapplied per visible
            // child because the clip is reset before each one, and the child origin moves down by
            // the scaled scrollOffset.
            if (widget.children.size() > 0) {
                for (row = widget.children.size() - 1; row >= 0; --row) {
                    Widget child = (Widget)widget.children.elementAt(row);
                    painter.setClip(clipX, clipY, clipWidth, clipHeight);
                    if (!child.visible) continue;
                    if (widget.mask) {
                        MathUtil.applyMask(painter, left, top, widget.getWidth(), widget.getHeight());
                    }
                    this.paintWidget(painter, child, (int)((long)left + MathUtil.scale(0)), (int)((long)top + MathUtil.scale(widget.scrollOffset)), widgetAlpha);
                }
                painter.setClip(clipX, clipY, clipWidth, clipHeight);
                // Scrolling widgets hand their final top to onLayout, a hook that does nothing in
                // this class.
                if (widget.scrolling) {
                    this.onLayout(widget, top);
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
            System.out.println("Rending error " + widget.name + widget.text);
        }
    }

    /**
     * Built-in shape names are checked before the widget type and win over it; each triangle's
     * apex sits on the side its name gives, e.g. right_triangle's third point is (x + width, y +
     * height/2).
     */
    private static void paintShape(Painter painter, Widget widget, int x, int y, int alpha, int anchor) {
        // only fully opaque widgets are drawn
        if (alpha < 255) {
            return;
        }
        try {
            if (widget.name.compareTo("fillrect") == 0) {
                painter.setColor(widget.color);
                painter.fillRect(x, y, widget.getWidth(), widget.getHeight());
                return;
            }
            if (widget.name.equals("right_triangle")) {
                painter.setColor(widget.color);
                painter.fillTriangle(x, y, x, y + widget.getHeight(), x + widget.getWidth(), y + widget.getHeight() / 2);
                return;
            }
            if (widget.name.equals("left_triangle")) {
                painter.setColor(widget.color);
                painter.fillTriangle(x, y + widget.getHeight() / 2, x + widget.getWidth(), y, x + widget.getWidth(), y + widget.getHeight());
                return;
            }
            if (widget.name.compareTo("up_triangle") == 0) {
                painter.setColor(widget.color);
                painter.fillTriangle(x + widget.getWidth() / 2, y, x, y + widget.getHeight(), x + widget.getWidth(), y + widget.getHeight());
                return;
            }
            if (widget.name.compareTo("down_triangle") == 0) {
                painter.setColor(widget.color);
                painter.fillTriangle(x, y, x + widget.getWidth(), y, x + widget.getWidth() / 2, y + widget.getHeight());
                return;
            }
            // Type 0 draws the whole content image with its transform, 2 and 3 single-line text, 4
            // wrapped text, and 1 and 5 an animation frame; any other type draws nothing.
            switch (widget.type) {
                case 0: {
                    painter.drawRegion(widget.content, 0, 0, widget.content.getWidth(), widget.content.getHeight(), widget.transform, x, y, anchor);
                    break;
                }
                case 2:
                case 3: {
                    TextLoader.setFont(widget.textSource.value);
                    TextLoader.drawText(widget.text, x, y, anchor);
                    break;
                }
                case 4: {
                    TextLoader.setFont(widget.textSource.value);
                    TextLoader.drawWrapped(widget.text, widget.lineBreaks, widget.lineBreaks[0], x, y, anchor);
                    break;
                }
                case 1:
                case 5: {
                    // Frame index is row-major in the animation grid, e.g. pulse 2, gridCols[0] 4
                    // and frame 1 give 2*4+1 = 9.
                    int frameIndex = widget.pulse * widget.animation.gridCols[0] + widget.frame;
                    widget.animation.drawFrameWithFlags(painter, x, y, frameIndex, anchor);
                    break;
                }
            }
        } catch (Exception error) {
            System.out.println(widget.name);
            error.printStackTrace();
        }
    }

    /**
     * Empty hook called after a scrolling widget's children are painted.
     */
    public void onLayout(Widget widget, int top) {
    }

}
