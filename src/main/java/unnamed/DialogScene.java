/*
 * Shows a level's scripted conversation one line at a time. onShow picks a list of DialogLine
 * entries by the current level's dialogId, shows the first one and passes it to the level through
 * showLine. Button presses and the update and fastforward commands then step through the shared
 * index; the level's advanceLine may consume a step first, and skipLine cuts a line short. Each
 * line is drawn in the top, bottom or narrator box, whose text child is refilled from TextLoader.
 */
package unnamed;

import java.util.Vector;

public final class DialogScene extends SoftkeyScreen implements Constants{

	public DialogScene(SceneManager manager) {
		super(manager);
	}

	/**
	 * Lines of the current dialog, rebuilt on every onShow.
	 */
	private Vector items;
	/**
	 * Position of the line on screen. It starts at -1 so the first showNextLine call moves it to
	 * 0, and paint reads it for dialog 8.
	 */
	private int index;
	/**
	 * The same Vector as items; the level's showLine and advanceLine receive this reference
	 * together with index.
	 */
	private Vector sequence;

	public final void onShow() {
		bindSoftkeys(4, 10);
		String fastForward = "fastforward";
		// Routes the nav targets to the update and fastforward commands handled in handleCommand.
		setNavTargets("update", fastForward, fastForward);

		this.index = -1;
		int dialogId = screen.game.currentLevel().dialogId;
		this.items = new Vector();
		// showNextLine reads element 0, so the level's dialogId must be one of the listed cases;
		// any other id, including those reaching default, leaves items empty.
		switch (dialogId) {
			case 0:
				this.items.addElement(new DialogLine(38));
				this.items.addElement(new DialogLine(3, 80, 0));
				this.items.addElement(new DialogLine(0, 113, 1));
				break;
			case 1:
				this.items.addElement(new DialogLine(0, 159, 1));
				break;
			case 2:
				this.items.addElement(new DialogLine(3, 81, 0));
				this.items.addElement(new DialogLine(0, 115, 1));
				this.items.addElement(new DialogLine(0, 116, 1));
				break;
			case 3:
				this.items.addElement(new DialogLine(39));
				break;
			case 4:
				this.items.addElement(new DialogLine(0, 117, 1));
				this.items.addElement(new DialogLine(6, 168, 0));
				break;
			default:
				break;
			case 6:
				this.items.addElement(new DialogLine(97));
				this.items.addElement(new DialogLine(0, 118, 0));
				this.items.addElement(new DialogLine(0, 119, 0));
				this.items.addElement(new DialogLine(1, 25, 1));
				break;
			case 7:
				this.items.addElement(new DialogLine(99));
				break;
			case 8:
				this.items.addElement(new DialogLine(0, 120, 1, 3));
				this.items.addElement(new DialogLine(3, 82, 0));
				this.items.addElement(new DialogLine(0, 121, 1));
				this.items.addElement(new DialogLine(98));
				this.items.addElement(new DialogLine(5, 160, 0));
				this.items.addElement(new DialogLine(0, 103, 1));
				break;
			case 9:
				this.items.addElement(new DialogLine(17));
				this.items.addElement(new DialogLine(2, 150, 0));
				this.items.addElement(new DialogLine(5, 161, 1));
				this.items.addElement(new DialogLine(2, 151, 0));
				this.items.addElement(new DialogLine(1, 25, 1));
				this.items.addElement(new DialogLine(16));
				break;
			case 10:
				this.items.addElement(new DialogLine(2, 152, 0));
				break;
			case 11:
				this.items.addElement(new DialogLine(0, 104, 1));
				this.items.addElement(new DialogLine(4, 74, 0));
				this.items.addElement(new DialogLine(18));
				this.items.addElement(new DialogLine(4, 75, 0));
				this.items.addElement(new DialogLine(0, 105, 1));
				this.items.addElement(new DialogLine(5, 162, 0));
				break;
			case 12:
				this.items.addElement(new DialogLine(57));
				this.items.addElement(new DialogLine(0, 106, 1));
				this.items.addElement(new DialogLine(3, 83, 0));
				break;
			case 13:
				this.items.addElement(new DialogLine(58));
				break;
			case 14:
				this.items.addElement(new DialogLine(59));
				break;
			case 15:
				this.items.addElement(new DialogLine(0, 107, 1));
				this.items.addElement(new DialogLine(5, 163, 0, 1));
				this.items.addElement(new DialogLine(5, 164, 0, 2));
				break;
			case 17:
				this.items.addElement(new DialogLine(42));
				this.items.addElement(new DialogLine(0, 109, 0));
				this.items.addElement(new DialogLine(2, 153, 1));
				this.items.addElement(new DialogLine(3, 84, 0));
				this.items.addElement(new DialogLine(1, 25, 1));
				break;
			case 18:
				this.items.addElement(new DialogLine(43));
				break;
			case 19:
				this.items.addElement(new DialogLine(44));
				break;
			case 20:
				this.items.addElement(new DialogLine(6, 169, 0));
				this.items.addElement(new DialogLine(0, 110, 1));
				break;
			case 23:
				this.items.addElement(new DialogLine(45));
				break;
			case 24:
				this.items.addElement(new DialogLine(0, 112, 1, 1));
				this.items.addElement(new DialogLine(5, 167, 0, 1));
				break;
			case 25:
				this.items.addElement(new DialogLine(7, 90, 0, 1));
				break;
			case 28:
				this.items.addElement(new DialogLine(0, 114, 1));
				this.items.addElement(new DialogLine(0, 122, 1, 3));
				this.items.addElement(new DialogLine(218));
		}

		this.sequence = this.items;
		this.showNextLine();
		screen.game.currentLevel().showLine(this.index, this.sequence);
	}

	public final boolean handleButton(Coordinate input) {
		// Input is ignored and reported as unhandled until the screen's finished flag is set.
		if (!finished) {
			return false;
		}

		// fast-forward keys skip the line, the other keys advance it
		if ((input.x == 32 || input.x == 16 || input.x == 64 || input.x == 524288) && input.y == 1) {
			// These two keys skip the current line through the level instead of advancing.
			if (input.x == 64 || input.x == 524288) {
				screen.game.currentLevel().skipLine(this.index);
				return true;
			}
			// When the level's advanceLine returns true it has consumed the press, and index stays
			// where it is.
			if (screen.game.currentLevel().advanceLine(this.index, this.sequence)) {
				return true;
			}
			// On the last line no further line is shown, and the press still falls through to
			// super.handleButton.
			if (this.index != this.sequence.size() - 1) {
				this.showNextLine();
			}
		}

		return super.handleButton(input);
	}

	public final boolean handleCommand(Widget widget, String commandName) {
		if (commandName.equals("update")) {
			if (screen.game.currentLevel().advanceLine(this.index, this.sequence)) {
				return true;
			}
	
			// As on the button path, the level gets the step first and the index never runs past
			// the last element.
			if (this.index < this.sequence.size() - 1) {
				this.showNextLine();
			}
		} else if (commandName.equals("fastforward")) {
			screen.game.currentLevel().skipLine(this.index);
			return true;
		}
		return super.handleCommand(widget, commandName);
	}

	/**
	 * Advances index and moves the line into its box. Box 0 uses the top box and box 1 the bottom
	 * box, each with a portrait; any other value uses the narrator box without one. The visibility
	 * checks call show or hide only on boxes whose state must change.
	 */
	private void showNextLine() {
		this.index ++;
		DialogLine line = (DialogLine)this.sequence.elementAt(this.index);
		Widget bottomBox = (Widget)widgetsByName.get("bottom_box");
		Widget topBox = (Widget)widgetsByName.get("top_box");
		Widget narratorBox = (Widget)widgetsByName.get("narrator_box");
		Widget textBox = null;
		if (line.box == 0) {
			if (!topBox.visible) {
				topBox.show();
			}
			if (bottomBox.visible) {
				bottomBox.hide();
			}
			if (narratorBox.visible) {
				narratorBox.hide();
			}
			textBox = topBox;
			selectPicture(topBox, line.picture);
		} else if (line.box == 1) {
			if (topBox.visible) {
				topBox.hide();
			}
			if (!bottomBox.visible) {
				bottomBox.show();
			}
			if (narratorBox.visible) {
				narratorBox.hide();
			}
			textBox = bottomBox;
			selectPicture(bottomBox, line.picture);
		} else {
			if (topBox.visible) {
				topBox.hide();
			}
			if (bottomBox.visible) {
				bottomBox.hide();
			}
			if (!narratorBox.visible) {
				narratorBox.show();
			}
			textBox = narratorBox;
		}
		// The text widget is reached through the child maps that SceneManager.readWidget fills by
		// name: first the box's child named text, then that child's child named fnt_sml.
		Widget text = (Widget)((Widget)textBox.properties.get("text")).properties.get("fnt_sml");
		// The returned Text replaces the old one, and layout is run afterwards so the new text is
		// laid out.
		text.text = TextLoader.getText(line.textId, (Text) null);
		text.layout();
	}

	public final void paint(Painter painter, int x, int y, int alpha) {
		// && binds tighter than ||, so dialog 11 always gets a full-screen fill in colour 0 under
		// the widgets, while dialog 8 gets it only from index 3, its fourth line, onward.
		if (screen.game.currentLevel().dialogId == 11 || screen.game.currentLevel().dialogId == 8 && index >= 3) {
			painter.setColor(0);
			painter.fillRect(0, 0, screen.screenWidth, screen.screenHeight);
		}

		super.paint(painter, x, y, alpha);
	}
	

	/**
	 * Shows only the child of the box's pictures widget whose position equals portraitIndex. With
	 * four pictures and index 2 only the third is visible, and an index outside the range hides
	 * them all. Boxes without a pictures child are left untouched.
	 */
	private static void selectPicture(Widget parentWidget, int portraitIndex) {
		if (parentWidget.properties.containsKey("pictures")) {
			Widget portraitWidget = (Widget)parentWidget.properties.get("pictures");
			Vector portraits = portraitWidget.children;
			for (int i = 0; i < portraits.size(); i++) {
				Widget w = (Widget)portraits.elementAt(i);
				w.visible = (i == portraitIndex);
			}
		}
	}

	/**
	 * When the screen is created through SceneManager.loadScreen, onBlur runs before the layout is
	 * read, so the assets are preloaded at that point.
	 */
	public final void onBlur() {
		preloadAssets();
	}
	public final void update(int keyCode) {
		super.update(keyCode);
	}
}
