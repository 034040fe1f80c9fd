/*
 * Holds one node of a screen's widget tree and drives its sizing, placement, frame animation,
 * scrolling and slide/fade transitions. Attributes are applied first. relayout then measures the
 * tree bottom-up through layout and places each node against its panel's screen size and anchor
 * bits. On each tick, advance moves time forward, steps scrolling, frames and any running
 * transition, then recurses into the children and records whether any is still active. show and
 * hide start in and out transitions down the whole subtree through startMovement, which turns
 * screen-space start and end points into offsetX/offsetY relative to the ancestors' positions.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * UI widget tree node with layout, animation, and transition state.
 */
public final class Widget implements AttributeTarget {
	// -- Core properties --
	public String name;                        //authored name
	public Panel panel;                        //owner screen panel
	public String navUp;                       //next widget when pressing up
	public String navRight;                    //next widget when pressing right
	public String navDown;                     //next widget when pressing down
	public String navLeft;                     //next widget when pressing left
	public String navSelect;                   //next widget when pressing select
	public String softkey1;
	public String softkey2;
	public String image;                       //image resource name
	public Text text;                          //localized text
	public short[] lineBreaks;                 //line count, then the start offset of each line
	public short transform;
	/**
	 * baseX/baseY keep the authored position. layoutX/layoutY start equal to them and are then
	 * rescaled or re-anchored by relayout, while right/bottom anchors measure back from the far
	 * edge by baseX/baseY.
	 */
	public short baseX;                        //x offset
	private short baseY;                       //y offset
	public short width;                        //requested width
	public short height;                       //requested height
	public short layoutX;                      //layout x
	public short layoutY;                      //layout y
	public short offsetX;                      //animated x offset
	public short offsetY;                      //animated y offset
	/**
	 * transitionState 1 means idle, 0 an in-transition, 2 an out-transition and 3 a movement just
	 * set up by startMovement. advance runs all three the same way and returns to 1 when the
	 * duration ends, and only state 2 hides a hiding widget at that point.
	 */
	public short transitionState;
	public short transIn;
	public short transOut;
	/**
	 * loopDirection 0 steps frames forward and 1 backward; any other value leaves frame unchanged.
	 * A loopCount of -1 loops forever.
	 */
	private short loopDirection;
	public short period;
	private short loopCount;
	private short fromX;
	private short fromY;
	private short toX;
	private short toY;
	/**
	 * easing selects the distance curve in advance. overshoot is a percentage, and the default of
	 * 20 gives a bounce factor of 0.20 in easings 4 and 5.
	 */
	private short easing;
	private short overshoot;
	public short alpha;
	private short fromAlpha;
	private short toAlpha;
	public short type;
	public short frame;
	public short pulse;
	public short frameCount;
	private short anchor;
	public short alignment;
	private short textId;
	public short contentWidth;
	public short contentHeight;
	private short layoutWidth;
	private short layoutHeight;
	int color;
	/**
	 * advance compares these against pixel bounds shifted left by 8 bits, so they count in 1/256
	 * pixel.
	 */
	public long scrollSpeed;
	public long scrollOffset;
	private long time;
	private long nextFrameTime;
	private long transitionStart;
	private long transitionDelay;
	private long transInDelay;
	private long transOutDelay;
	private long transInDuration;
	private long transOutDuration;
	private long transitionDuration;
	public boolean enabled;
	public boolean visible;
	private boolean initiallyVisible;
	public boolean hiding;
	public boolean scrolling;
	public boolean allowFocus;
	public boolean focused;
	public boolean mask;
	public boolean drawTiled;
	public boolean animating;
	private boolean transitionFlag;
	/**
	 * Set when any child reported isActive at the last advance, or forced true by a descendant's
	 * startTransitionOut. It keeps hide from clearing visible while children still move.
	 */
	private boolean childrenActive;
	// -- Node hierarchy --
	public Widget previousFocus;
	public ImageWrapper content;
	public PackedImage animation;
	public Holder textSource;
	public Widget parent;
	public Vector children;
	public Hashtable properties;

	/**
	 * The defaults leave the widget idle (state 1) and opaque (alpha 255), with one frame stepped
	 * every 40 time units once animated. There are no transition codes, so show and hide act at
	 * once.
	 */
	public Widget(String name) {
		this.name = name;
		Widget self = this;
		self.children = new Vector();
		self.properties = new Hashtable(2);
		self.navSelect = "";
		self.enabled = true;
		self.visible = true;
		self.frame = 0;
		self.pulse = 0;
		self.frameCount = 1;
		self.loopDirection = 0;
		self.animating = false;
		self.loopCount = 0;
		self.period = 40;
		self.offsetX = 0;
		self.offsetY = 0;
		self.alpha = 255;
		self.time = 0L;
		self.transitionState = 1;
		self.transIn = 0;
		self.transOut = 0;
		self.type = -1;
		self.overshoot = 20;
		self.transform = 0;
	}

	/**
	 * The key is matched exactly against a fixed set of names. Unknown keys and "nav_back" are
	 * ignored. Each key reads only the value slot of its type, so an attribute built with the
	 * wrong constructor yields null, false or 0.
	 */
	public final void applyAttribute(Attribute attribute) {
		String key;
		if ((key = attribute.name).compareTo("name") == 0) {
			name = attribute.stringValue;
			return;
		}
		// The authored visibility is also kept in initiallyVisible.
		if (key.compareTo("visible") == 0) {
			initiallyVisible = attribute.boolValue;
			visible = initiallyVisible;
			return;
		}
		if (key.compareTo("enabled") == 0) {
			enabled = attribute.boolValue;
			return;
		}
		if (key.compareTo("allowFocus") == 0) {
			allowFocus = attribute.boolValue;
			return;
		}
		if (key.compareTo("mask") == 0) {
			mask = attribute.boolValue;
			return;
		}
		if (key.compareTo("type") == 0) {
			type = (short) attribute.intValue;
			return;
		}
		if (key.compareTo("text_id") == 0) {
			textId = (short) attribute.intValue;
			text = TextLoader.getText((int) textId, (Text) null);
			return;
		}
		// Setting x also resets layoutX, discarding any scaling an earlier relayout applied.
		if (key.compareTo("x") == 0) {
			baseX = (short) attribute.intValue;
			layoutX = baseX;
			return;
		}
		if (key.compareTo("y") == 0) {
			baseY = (short) attribute.intValue;
			layoutY = baseY;
			return;
		}
		if (key.compareTo("width") == 0) {
			width = (short) attribute.intValue;
			return;
		}
		if (key.compareTo("height") == 0) {
			height = (short) attribute.intValue;
			return;
		}
		if (key.compareTo("nav_up") == 0) {
			navUp = attribute.stringValue;
			return;
		}
		if (key.compareTo("nav_down") == 0) {
			navDown = attribute.stringValue;
			return;
		}
		if (key.compareTo("nav_left") == 0) {
			navLeft = attribute.stringValue;
			return;
		}
		if (key.compareTo("nav_right") == 0) {
			this.navRight = attribute.stringValue;
			return;
		}
		if (key.compareTo("nav_select") == 0) {
			navSelect = attribute.stringValue;
			return;
		}
		if (key.compareTo("nav_back") == 0) {
			return;
		}
		if (key.compareTo("softkey1") == 0) {
			softkey1 = attribute.stringValue;
			return;
		}
		if (key.compareTo("softkey2") == 0) {
			softkey2 = attribute.stringValue;
			return;
		}
		if (key.compareTo("trans_in") == 0) {
			transIn = (short) attribute.intValue;
			return;
		}
		// Delay and duration values pass through a short cast, so numbers above 32767 wrap to
		// negative.
		if (key.compareTo("trans_in_delay") == 0) {
			transInDelay = (short) attribute.intValue;
			return;
		}
		if (key.compareTo("trans_in_duration") == 0) {
			transInDuration = (short) attribute.intValue;
			return;
		}
		if (key.compareTo("trans_out") == 0) {
			transOut = (short) attribute.intValue;
			return;
		}
		if (key.compareTo("trans_out_delay") == 0) {
			transOutDelay = (short) attribute.intValue;
			return;
		}
		if (key.compareTo("trans_out_duration") == 0) {
			transOutDuration = (short) attribute.intValue;
			return;
		}
		if (key.compareTo("draw_tiled") == 0) {
			drawTiled = attribute.boolValue;
			return;
		}
		if (key.compareTo("anchor") == 0) {
			anchor = (short) attribute.intValue;
			return;
		}
		if (key.compareTo("alignment") == 0) {
			alignment = (short) attribute.intValue;
			return;
		}
		if (key.compareTo("image") == 0) {
			image = attribute.stringValue;
			return;
		}
		// Only the low 24 bits are kept; for example, 0xFF123456 becomes 0x123456.
		if (key.compareTo("color") == 0) {
			color = attribute.intValue & 0xffffff;
			return;
		}
		if (key.compareTo("scrolling") == 0) {
			scrolling = attribute.boolValue;
		}
	}

	/**
	 * Children are laid out first so that their getWidth/getHeight are current when this widget
	 * sums them.
	 */
	public final void layout() {
		for (int i = 0; i < children.size(); i++) {
			((Widget) children.elementAt(i)).layout();
		}

		this.contentWidth = 0;
		contentHeight = 0;
		// The content size sources override in order (image, then the first animation frame's
		// size, then text), so the last non-null one wins.
		if (content != null) {
			this.contentWidth = (short) content.getWidth();
			contentHeight = (short) content.getHeight();
		}

		if (animation != null) {
			this.contentWidth = (short) animation.sheetX[0];
			contentHeight = (short) animation.sheetY[0];
		}

		if (textSource != null) {
			TextLoader.setFont(textSource.value);
			contentHeight = (short) TextLoader.getLineHeight();
			// Type 4 wraps text at the parent's width, or at its own width at the root. lineBreaks
			// holds the count, then the offsets, and each line's length is the next offset minus
			// its own, so lineCount+2 entries are read.
			if (type == 4) {
				short wrapWidth = parent != null ? parent.getWidth() : getWidth();
				lineBreaks = TextLoader.lineBreaks(text, wrapWidth);
				short lineCount = lineBreaks[0];
				this.contentWidth = 0;

				for (int line = 1; line <= lineCount; ++line) {
					this.contentWidth = (short) Math.max(this.contentWidth,
							TextLoader.lineWidth(text, lineBreaks[line], lineBreaks[line + 1] - lineBreaks[line]));
				}

				// Height is one line height per wrapped line; for example, 3 lines at 12 give 36.
				contentHeight = (short) (this.contentHeight * lineCount);
			} else {
				this.contentWidth = (short) TextLoader.measureWidth(text);
			}
		}

		// An explicit width or height acts as a minimum over the measured content.
		layoutWidth = (short) Math.max(this.contentWidth, width);
		layoutHeight = (short) Math.max(contentHeight, height);
		// The first pass finds the extent of children not anchored right or bottom, using aligned
		// positions without animation offsets. The box always includes the origin because min and
		// max start at 0. For example, a child at layoutX 10, width 20, alignment bit 1 spans
		// 0..20.
		if (children.size() > 0) {
			Widget owner = this;
			int minX = 0;
			int minY = 0;
			int maxX = 0;
			int maxY = 0;

			for (int index = 0; index < owner.children.size(); ++index) {
				Widget child;
				if ((child = (Widget) owner.children.elementAt(index)).visible) {
					int childX = child.layoutX;
					int childY = child.layoutY;
					// Alignment bit 1 centres on layoutX and bit 8 right-aligns; bits 2 and 32 do
					// the same vertically.
					if ((child.alignment & 1) != 0) {
						childX -= child.getWidth() / 2;
					} else if ((child.alignment & 8) != 0) {
						childX -= child.getWidth();
					}

					if ((child.alignment & 2) != 0) {
						childY -= child.getHeight() / 2;
					} else if ((child.alignment & 32) != 0) {
						childY -= child.getHeight();
					}

					// children anchored right or bottom do not widen the content
					if ((child.anchor & 8) == 0 && (child.anchor & 32) == 0) {
						minX = Math.min(childX, minX);
						minY = Math.min(childY, minY);
						maxX = Math.max(childX + child.getWidth(), maxX);
						maxY = Math.max(childY + child.getHeight(), maxY);
					}
				}
			}

			Point contentSize = new Point(maxX - minX, maxY - minY);
			this.contentWidth = (short) Math.max(this.contentWidth, contentSize.x);
			contentHeight = (short) Math.max(contentHeight, contentSize.y);
			// The second pass must follow the first, because right- and bottom-anchored children
			// are placed at the final contentWidth/contentHeight minus their baseX/baseY. It also
			// adds animation offsets, so moving children can enlarge layoutWidth/layoutHeight.
			Widget container = this;
			int boundsMinX = 0;
			int boundsMinY = 0;
			int boundsMaxX = 0;
			int boundsMaxY = 0;

			for (int index = 0; index < container.children.size(); ++index) {
				Widget child;
				if ((child = (Widget) container.children.elementAt(index)).visible) {
					int childX = child.layoutX + child.offsetX;
					int childY = child.layoutY + child.offsetY;
					if ((child.anchor & 32) != 0) {
						childY = container.contentHeight - child.baseY;
					}

					if ((child.anchor & 8) != 0) {
						childX = container.contentWidth - child.baseX;
					}

					if ((child.alignment & 1) != 0) {
						childX -= child.getWidth() / 2;
					} else if ((child.alignment & 8) != 0) {
						childX -= child.getWidth();
					}

					if ((child.alignment & 2) != 0) {
						childY -= child.getHeight() / 2;
					} else if ((child.alignment & 32) != 0) {
						childY -= child.getHeight();
					}

					boundsMinX = Math.min(childX, boundsMinX);
					boundsMinY = Math.min(childY, boundsMinY);
					boundsMaxX = Math.max(childX + child.getWidth(), boundsMaxX);
					boundsMaxY = Math.max(childY + child.getHeight(), boundsMaxY);
				}
			}

			Point boundsSize = new Point(boundsMaxX - boundsMinX, boundsMaxY - boundsMinY);
			this.layoutWidth = (short) Math.max(boundsSize.x, layoutWidth);
			this.layoutHeight = (short) Math.max(boundsSize.y, layoutHeight);
		}
	}

	/**
	 * Zero means auto size; for example, width 0 with layoutWidth 50 returns 50.
	 */
	public final short getWidth() {
		if (width == 0) {
			return layoutWidth;
		} else {
			return width;
		}
	}

	public final short getHeight() {
		if (height == 0) {
			return layoutHeight;
		} else {
			return height;
		}
	}

	/**
	 * Unlike getHeight, this falls back to contentHeight, which leaves out the child bounds added
	 * in layout's second pass.
	 */
	public final short getFullHeight() {
		if (height == 0) {
			return contentHeight;
		} else {
			return height;
		}
	}

	/**
	 * Resets scrolling and re-measures from the parent, so that this widget's size feeds the
	 * parent's content size. It then places this widget and recurses into its children.
	 */
	public final void relayout() {
		scrollOffset = 0L;
		scrollSpeed = 0L;
		if (this.parent != null) {
			this.parent.layout();
		} else {
			layout();
		}

		if (animation != null) {
			frameCount = (short) animation.gridCols[0];
		}

		// A frame loop with loops left is restarted with its current direction and count.
		if (animating && loopCount != 0) {
			startFrameLoop(loopDirection, loopCount);
		}

		// Bit 32 without 16 pins the widget by its distance from the bottom: layoutY becomes the
		// parent's full height (or the screen height at the root) minus baseY. Bit 8 without 4
		// does the same horizontally.
		if ((anchor & 32) != 0 && (anchor & 16) == 0) {
			this.layoutY = (short) ((this.parent != null ? this.parent.getFullHeight() : panel.screenHeight) - baseY);
		}

		if ((anchor & 8) != 0 && (anchor & 4) == 0) {
			this.layoutX = (short) ((this.parent != null ? (this.parent.width == 0 ? this.parent.contentWidth
					: this.parent.width) : (short) panel.screenWidth) - baseX);
		}

		int ratio;
		// Widgets not tied to the bottom scale vertically by screenHeight/panel.height; for
		// example, layoutY 100 with a 480 screen and a 320 panel becomes 150.
		if ((anchor & 32) == 0 && (anchor & 16) == 0) {
			ratio = FixedMath.divide(FixedMath.toFixed(panel.screenHeight), FixedMath.toFixed(panel.height));
			this.layoutY = (short) FixedMath.toInt(FixedMath.multiply(FixedMath.toFixed(this.layoutY), ratio));
		}

		if ((anchor & 8) == 0 && (anchor & 4) == 0) {
			ratio = FixedMath.divide(FixedMath.toFixed(panel.screenWidth), FixedMath.toFixed(panel.width));
			this.layoutX = (short) FixedMath.toInt(FixedMath.multiply(FixedMath.toFixed(this.layoutX), ratio));
		}

		// With bits 32 and 16 and a fixed height, the widget stretches to keep its bottom margin.
		// For example, panel height 320, layoutY 20 and height 280 leave a margin of 20, so on a
		// 480 screen height becomes 440. Bits 8 and 4 do this for width.
		if ((anchor & 32) != 0 && (anchor & 16) != 0 && height != 0) {
			int bottom = this.layoutY + height;
			int margin = panel.height - bottom;
			height = (short) (panel.screenHeight - margin - this.layoutY);
		}

		if ((anchor & 8) != 0 && (anchor & 4) != 0 && width != 0) {
			int right = this.layoutX + width;
			int margin = panel.width - right;
			width = (short) (panel.screenWidth - margin - this.layoutX);
		}

		for (int i = 0; i < children.size(); ++i) {
			((Widget) children.elementAt(i)).relayout();
		}

	}

	/**
	 * A widget counts as active while a transition runs or while any child was active at the last
	 * advance.
	 */
	public final boolean isActive() {
		if (this.transitionState == 1 && !childrenActive) {
			return false;
		}
		return true;
	}

	private short getAlignedX() {
		short alignedX = this.layoutX;
		if ((alignment & 1) != 0) {
			alignedX -= getWidth() / 2;
		} else if ((alignment & 8) != 0) {
			alignedX -= getWidth();
		}

		return alignedX;
	}

	private short getAlignedY() {
		short alignedY = this.layoutY;
		if ((alignment & 2) != 0) {
			alignedY -= getHeight() / 2;
		} else if ((alignment & 32) != 0) {
			alignedY -= getHeight();
		}

		return alignedY;
	}

	/**
	 * Sums the aligned position plus offset of this widget and of every ancestor, giving a
	 * screen-space x. Callers zero offsetX first when they need the position without it.
	 */
	private short getAbsoluteX() {
		short absoluteX = (short) (getAlignedX() + offsetX);
		for (Widget widget = this.parent; widget != null; widget = widget.parent) {
			absoluteX = (short) (int) (absoluteX + (widget.getAlignedX() + widget.offsetX + FixedMath.toFixed(0L)));
		}
		return absoluteX;
	}

	/**
	 * The ancestors' scrollOffset also enters vertically, through FixedMath.toFixed.
	 */
	private short getAbsoluteY() {
		short absoluteY = (short) (getAlignedY() + offsetY);
		for (Widget widget = this.parent; widget != null; widget = widget.parent) {
			absoluteY = (short) (int) (absoluteY + (widget.getAlignedY() + widget.offsetY + FixedMath.toFixed(widget.scrollOffset)));
		}
		return absoluteY;
	}

	public final void show() {
		hiding = false;
		visible = true;
		startTransitionIn(0L);
	}

	/**
	 * The subtree's out-transitions start first, so descendants with a transOut mark this widget
	 * childrenActive. visible is cleared at once only when neither this widget nor any descendant
	 * moves; otherwise advance clears it when all finish.
	 */
	public final void hide() {
		hiding = true;
		startTransitionOut(0L);
		if (transOut == 0 && !childrenActive) {
			visible = false;
		}

	}

	/**
	 * Adds delta to the clock, then runs this widget's scrolling, frame stepping and transition
	 * movement before recursing into its children.
	 */
	public final void advance(int delta) {
		this.time += (long) delta;

		// Scrolling runs only while the content is taller than the fixed height.
		if (enabled && scrolling && contentHeight > height) {
			// Each tick moves by the speed and keeps 82% of it. Past the top (a positive offset),
			// the offset eases back by keeping 82% and snaps to 0 below 256; for example, 1000
			// becomes 820.
			scrollOffset -= scrollSpeed;
			scrollSpeed = scrollSpeed * 82L / 100L;
			if (scrollOffset > 0L) {
				scrollOffset = scrollOffset * 82L / 100L;
				if (scrollOffset < 256L) {
					scrollOffset = 0L;
				}
			}

			// limit is the furthest negative offset allowed. Beyond it, the overshoot shrinks to
			// 82% per tick.
			long limit = (long) (height - contentHeight) << 8;
			if (scrollOffset < limit) {
				scrollOffset = limit - (limit - scrollOffset) * 82L / 100L;
			}
		}

		// Steps at most once per period. A type 3 widget with a parent instead slides left one
		// pixel per step; once its right edge passes x 0, it resets offsetX to the parent's
		// layoutX plus width.
		if (animating && this.time > this.nextFrameTime) {
			this.nextFrameTime = this.time + (long) this.period;
			if (type == 3 && this.parent != null) {
				this.offsetX--;
				if (this.offsetX < -this.layoutX - getWidth()) {
					this.offsetX = (short) (this.parent.layoutX + this.parent.getWidth());
				}
			} else {
				switch (this.loopDirection) {
					case 0:
						// On passing the last frame, a finite loopCount is decremented, and at
						// zero the loop stops on the last frame. For example, frameCount 3 and
						// loopCount 2 give frames 1,2,0,1,2 and then stay on 2.
						if (++this.frame >= this.frameCount) {
							if (this.loopCount != -1 && --this.loopCount <= 0) {
								this.frame = (short) (this.frameCount - 1);
								this.animating = false;
								break;
							}

							this.frame = 0;
						}
						break;
					case 1:
						if (--this.frame < 0) {
							if (this.loopCount != -1 && --this.loopCount <= 0) {
								this.frame = 0;
								this.animating = false;
								break;
							}

							this.frame = (short) (this.frameCount - 1);
						}
						break;
					default:
						break;
				}
			}
		}

		switch (this.transitionState) {
			case 0:
			case 2:
			case 3: {
				int elapsed = (int) (this.time - this.transitionStart);
				int remaining = (int) (this.transitionDuration - elapsed);
				int duration = (int) Math.max(this.transitionDuration, 1L);
				// A positive delay holds the start position until it expires, then restarts the
				// clock at the current time and sets the delay to -1 so the wait is not repeated.
				if (this.transitionDelay > 0L) {
					if (elapsed >= this.transitionDelay) {
						this.transitionStart = this.time;
						this.transitionDelay = -1L;
					}
					break;
				}

				// Movement runs along the straight line from start to end: distance is its length
				// and angle its direction.
				Point from = new Point(this.fromX, this.fromY);
				Point to = new Point(this.toX, this.toY);
				int dx = from.x - to.x;
				int dy = from.y - to.y;
				long distance = FixedMath.sqrt(dx * dx + dy * dy);
				int absX = Math.abs(from.x - to.x);
				int absY = Math.abs(from.y - to.y);
				// direction of travel, 256 steps per full turn
				int angle;
				// Purely vertical travel uses 64 going down and 192 going up. Otherwise, the
				// first-quadrant atan of absY/absX is mirrored into the quadrant of travel, with
				// screen y growing downward.
				if (absX == 0) {
					angle = to.y > from.y ? 64 : to.y < from.y ? 192 : 0;
				} else {
					int quadrantAngle = FixedMath.atan(FixedMath.divide(absY, absX));
					if (to.x >= from.x && to.y <= from.y) {
						quadrantAngle = 256 - quadrantAngle;
					} else if (to.x < from.x && to.y <= from.y) {
						quadrantAngle += 128;
					} else if (to.x < from.x && to.y > from.y) {
						quadrantAngle = 128 - quadrantAngle;
					}
					angle = quadrantAngle & 0xff;
				}

				// progress is the elapsed fraction of the duration in fixed point, with elapsed
				// clamped to the duration. half is 0.5 and bounce is overshoot/100.
				int clampedElapsed = Math.min(elapsed, duration);
				int moved = 0;
				int progress = (int) FixedMath.divideLong(FixedMath.toFixed(clampedElapsed), FixedMath.toFixedLong(this.transitionDuration));
				int half = FixedMath.toFixed(1) / 2;
				int bounce = FixedMath.divide(FixedMath.toFixed(this.overshoot), FixedMath.toFixed(100));
				if (remaining > 0) {
					// moved is the distance covered along the line. Easing 0 is linear, 1 to 3
					// shape it by the sine of a lerped angle, and 4 and 5 split the time at 70%
					// and 30%. Any other value, such as 6, leaves moved at 0, so only alpha
					// changes.
					switch (this.easing) {
						case 0:
							moved = Interpolator.lerp(0, (int) distance, progress);
							break;
						case 1:
							moved = FixedMath.multiply((int) distance, FixedMath.multiply(half, FixedMath.sin(Interpolator.lerp(192, 64, progress))) + half);
							break;
						case 2:
							moved = FixedMath.multiply((int) distance, FixedMath.sin(Interpolator.lerp(192, 0, progress)) + FixedMath.toFixed(1));
							break;
						case 3:
							moved = FixedMath.multiply((int) distance, FixedMath.sin(Interpolator.lerp(0, 64, progress)));
							break;
						case 4: {
							// swing back first, then move to the target
							int split = FixedMath.divide(FixedMath.toFixed(70), FixedMath.toFixed(100));
							if (progress < split) {
								moved = (int) FixedMath.multiply(distance, -FixedMath.multiply(FixedMath.sin(Interpolator.lerp(0, 128, FixedMath.divide(progress, split))), bounce));
								break;
							}
							moved = Interpolator.lerp(0, (int) distance, FixedMath.divide(progress - split, FixedMath.toFixed(1) - split));
							break;
						}
						case 5: {
							// move to the target first, then overshoot and return
							int split = FixedMath.divide(FixedMath.toFixed(30), FixedMath.toFixed(100));
							if (progress < split) {
								moved = Interpolator.lerp(0, (int) distance, FixedMath.divide(progress, split));
								break;
							}
							moved = (int) (distance + FixedMath.multiply((int) distance, FixedMath.multiply(FixedMath.sin(Interpolator.lerp(0, 128, FixedMath.divide(progress - split, FixedMath.toFixed(1) - split))), bounce)));
							break;
						}
						default:
							break;
					}

					short startAlpha = this.fromAlpha;
					short endAlpha = this.toAlpha;
					this.alpha = (short) Interpolator.lerp(startAlpha, endAlpha, progress);
					// The offset is zeroed first so getAbsoluteX excludes it; the result puts the
					// widget at the start point plus moved along the angle. Only axes whose start
					// and end differ are touched.
					if (this.toX != this.fromX) {
						this.offsetX = 0;
						this.offsetX = (short) (this.fromX - this.getAbsoluteX() + FixedMath.toInt(FixedMath.multiply(moved, FixedMath.cos(angle))));
					}

					if (this.toY != this.fromY) {
						this.offsetY = 0;
						this.offsetY = (short) (this.fromY - this.getAbsoluteY() + FixedMath.toInt(FixedMath.multiply(moved, FixedMath.sin(angle))));
					}
					break;
				}

				// Once time runs out, the widget snaps to the end point and alpha, and a finished
				// out-transition of a hiding widget makes it invisible.
				this.alpha = this.toAlpha;
				if (this.toX != this.fromX) {
					this.offsetX = 0;
					this.offsetX = (short) (this.toX - this.getAbsoluteX());
				}

				if (this.toY != this.fromY) {
					this.offsetY = 0;
					this.offsetY = (short) (this.toY - this.getAbsoluteY());
				}

				if (this.hiding & this.transitionState == 2) {
					this.visible = false;
				}

				this.transitionState = 1;
				break;
			}
			default:
				break;
		}

		// Rebuilt every tick from the children after they advance, so a parent stays active until
		// the last child's transition ends.
		this.childrenActive = false;
		if (this.children.size() > 0) {
			for (int i = 0; i < this.children.size(); ++i) {
				Widget child;
				(child = (Widget) this.children.elementAt(i)).advance(delta);
				this.childrenActive |= child.isActive();
			}
		}

		// A hiding widget disappears once its own movement and its children's have ended.
		if (this.hiding && this.transitionState == 1 && !childrenActive) {
			visible = false;
		}

	}

	/**
	 * The first frame step comes one period after this call.
	 */
	public final void startFrameLoop(int direction, int count) {
		this.animating = true;
		this.loopDirection = (short) direction;
		this.loopCount = (short) count;
		this.nextFrameTime = this.time + (long) this.period;
	}

	/**
	 * Starts the in-transition on this widget and every descendant. Delays accumulate, so a child
	 * waits for the parent's transInDelay plus the delay passed here.
	 */
	public final void startTransitionIn(long delay) {
		this.scrollSpeed = 0L;
		this.hiding = false;
		if (this.transIn != 0) {
			this.offsetX = 0;
			this.offsetY = 0;
			this.fromX = this.getAbsoluteX();
			this.fromY = this.getAbsoluteY();
			this.toX = this.getAbsoluteX();
			this.toY = this.getAbsoluteY();
			// Codes 1-3 enter from the screen bottom, 4-6 from above the top, 7-9 from the right
			// edge and 10-12 from the left. Code 13 fades in from alpha 0 without moving. The
			// target is always the current position.
			switch (this.transIn) {
				case 1:
				case 2:
				case 3:
					this.toAlpha = 255;
					this.alpha = 255;
					this.fromY = (short) panel.screenHeight;
					break;
				case 4:
				case 5:
				case 6:
					this.toAlpha = 255;
					this.alpha = 255;
					this.fromY = (short) (-this.getHeight());
					break;
				case 7:
				case 8:
				case 9:
					this.toAlpha = 255;
					this.alpha = 255;
					this.fromX = (short) panel.screenWidth;
					break;
				case 10:
				case 11:
				case 12:
					this.toAlpha = 255;
					this.alpha = 255;
					this.fromX = (short) (-this.getWidth());
					break;
				case 13:
					this.alpha = 0;
					this.toAlpha = 255;
					break;
				default:
					break;
			}

			int easingType = 6;
			// Within each group of three, the first code is linear (0), the second uses easing 3
			// and the third easing 5, which overshoots. Code 13 and unknown codes get 6, which
			// moves nothing.
			switch (this.transIn) {
				case 1:
				case 4:
				case 7:
				case 10:
					easingType = 0;
					break;
				case 2:
				case 5:
				case 8:
				case 11:
					easingType = 3;
					break;
				case 3:
				case 6:
				case 9:
				case 12:
					easingType = 5;
					break;
				default:
					break;
			}

			this.startMovement(easingType, this.fromX, this.fromY, this.toX, this.toY, this.toAlpha, this.transInDelay + delay, this.transInDuration);
			this.transitionState = 0;
		}

		for (int i = 0; i < this.children.size(); ++i) {
			((Widget) this.children.elementAt(i)).startTransitionIn(this.transInDelay + delay);
		}

	}

	/**
	 * Ancestors are marked active first so that they stay visible until this widget finishes. The
	 * layout call refreshes layoutWidth/layoutHeight, which set the off-screen targets.
	 */
	public final void startTransitionOut(long delay) {
		if (this.transOut != 0) {
			for (Widget ancestor = this.parent; ancestor != null; ancestor = ancestor.parent) {
				ancestor.childrenActive = true;
			}

			this.layout();
			this.fromX = this.getAbsoluteX();
			this.fromY = this.getAbsoluteY();
			this.toX = this.fromX;
			this.toY = this.fromY;
			this.offsetX = 0;
			this.offsetY = 0;
			this.toAlpha = this.alpha;
			// Codes 1-3 leave past the top, 4-6 past the bottom, 7-9 past the left and 10-12 past
			// the right, each ending one pixel beyond. Code 13 fades to 0.
			switch (this.transOut) {
				case 1:
				case 2:
				case 3:
					this.toY = (short) (-this.layoutHeight - 1);
					break;
				case 4:
				case 5:
				case 6:
					this.toY = (short) (panel.screenHeight + 1);
					break;
				case 7:
				case 8:
				case 9:
					this.toX = (short) (-this.layoutWidth - 1);
					break;
				case 10:
				case 11:
				case 12:
					this.toX = (short) (panel.screenWidth + 1);
					break;
				case 13:
					this.toAlpha = 0;
					break;
				default:
					break;
			}

			int easingType = 6;
			// Out-transitions use easing 0, 2 and 4 per group; 4 swings back before moving. Code
			// 13 gets 6.
			switch (this.transOut) {
				case 1:
				case 4:
				case 7:
				case 10:
					easingType = 0;
					break;
				case 2:
				case 5:
				case 8:
				case 11:
					easingType = 2;
					break;
				case 3:
				case 6:
				case 9:
				case 12:
					easingType = 4;
					break;
				default:
					break;
			}

			this.startMovement(easingType, this.fromX, this.fromY, this.toX, this.toY, this.toAlpha, this.transOutDelay + delay, this.transOutDuration);
			this.transitionState = 2;
			this.scrollSpeed = 0L;
		}

		for (int i = 0; i < this.children.size(); ++i) {
			((Widget) this.children.elementAt(i)).startTransitionOut(this.transOutDelay + delay);
		}

	}

	/**
	 * If a transition is running, its current offset is folded into layoutX/layoutY so the new
	 * movement starts where the widget is now. fromAlpha comes from the current alpha so a fade
	 * continues from it, and the final offsets place the widget exactly at the start point.
	 */
	private void startMovement(int easingType, int startX, int startY, int endX, int endY, int endAlpha, long delay, long duration) {
		if (this.transitionState != 1) {
			this.layoutX += this.offsetX;
			this.layoutY += this.offsetY;
			this.offsetX = 0;
			this.offsetY = 0;
		}

		this.transitionState = 3;
		this.transitionStart = this.time;
		this.transitionDelay = delay;
		this.toAlpha = (short) endAlpha;
		this.fromAlpha = this.alpha;
		this.transitionFlag = false;
		this.easing = (short) easingType;
		this.transitionDuration = duration;
		this.fromX = (short) startX;
		this.fromY = (short) startY;
		this.toX = (short) endX;
		this.toY = (short) endY;
		this.offsetX = 0;
		this.offsetY = 0;
		this.offsetX = (short) (this.fromX - this.getAbsoluteX());
		this.offsetY = (short) (this.fromY - this.getAbsoluteY());
	}

	/**
	 * Focus spreads down only through widgets that allow it; type 5 starts its pulse.
	 */
	public final void focus() {
		if (this.allowFocus) {
			this.focused = true;
			switch (this.type) {
				case 5:
					this.pulse = 1;
					break;
				default:
					break;
			}

			int size = this.children.size();
			for (int i = 0; i < size; ++i) {
				((Widget) this.children.elementAt(i)).focus();
			}
		}
	}

	/**
	 * Unfocus clears every descendant regardless of allowFocus. A type 5 pulse is reset only when
	 * it is 1.
	 */
	public final void unfocus() {
		this.focused = false;
		switch (this.type) {
			case 5:
				if (this.pulse == 1) {
					this.pulse = 0;
				}
				break;
			default:
				break;
		}

		int size = this.children.size();
		for (int i = 0; i < size; ++i) {
			((Widget) this.children.elementAt(i)).unfocus();
		}
	}
}
