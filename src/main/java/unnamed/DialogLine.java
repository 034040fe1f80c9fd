package unnamed;

// One line of a dialogue: who speaks (portrait), the text id and the box it shows in.
public final class DialogLine {
	public int box;		// 0 top box, 1 bottom box, else the narrator box
	public int picture;	// portrait index in the box's "pictures", -1 for none
	public int textId;
	public int extra;

	// a line of the narrator
	public DialogLine(int textId) {
		this(-1, textId, 2, 0);
	}

	public DialogLine(int picture, int textId, int box) {
		this(picture, textId, box, 0);
	}

	public DialogLine(int picture, int textId, int box, int extra) {
		this.picture = picture;
		this.textId = textId;
		this.box = box;
		this.extra = extra;
	}
}
