package unnamed;

// Stand-in for the More Games catalogue service (the publisher's catalogue the moregames screen opens):
// a small fixed local list with a title and a cursor; select or a soft key closes it.
public final class MoreGames {

    private static final String[] ENTRIES = {"Game 1", "Game 2", "Game 3"};

    // title, entry, selected entry (slots 3 and 4 are not drawn by this stand-in)
    private Object[] fonts = new Object[5];
    private boolean active;
    private int selected;
    private int ticks;
    private Text title;
    private Text[] entries;

    public final void setFonts(Object[] fonts) {
        this.fonts = fonts;
    }

    public final void open(String section) {
        title = TextLoader.get(100, null);
        entries = new Text[ENTRIES.length];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = new Text(ENTRIES[i]);
        }
        selected = 0;
        ticks = 0;
        active = true;
    }

    public final boolean isActive() {
        return active;
    }

    // menu flags: 1 up, 2 down, 16 select, 32/64/524288 soft keys
    public final void handleKey(int key) {
        if (!active) return;
        if (key == 1) {
            selected = (selected + entries.length - 1) % entries.length;
        } else if (key == 2) {
            selected = (selected + 1) % entries.length;
        } else if (key == 16 || key == 32 || key == 64 || key == 524288) {
            active = false;
        }
    }

    public final void tick() {
        ticks++;
    }

    public final void paint(Painter painter) {
        int w = painter.getClipWidth();
        int h = painter.getClipHeight();
        painter.setColor(0);
        painter.fillRect(0, 0, w, h);
        TextLoader.setFont(fonts[0]);
        int y = TextLoader.getLineHeight();
        TextLoader.drawText(title, w / 2, y, 17);
        y += TextLoader.getLineHeight() * 2;
        for (int i = 0; i < entries.length; i++) {
            // the selected entry blinks in its own font
            boolean lit = i == selected && (ticks & 4) == 0;
            TextLoader.setFont(fonts[lit ? 2 : 1]);
            TextLoader.drawText(entries[i], w / 2, y, 17);
            y += TextLoader.getLineHeight() * 3 / 2;
        }
    }
}
