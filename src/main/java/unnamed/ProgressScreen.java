/*
 * Non-modal screen that hands the display to the game's dialog. onShow enters dialog mode,
 * installs two fonts and opens the "mnu" dialog; update ticks the dialog, paint draws it over the
 * base, and button presses with y 1 are forwarded to it. Once the dialog is inactive during phase
 * 1, the screen pops itself. onFocus leaves dialog mode and sets all five font slots back to the
 * cached small font.
 */
package unnamed;

public final class ProgressScreen extends SoftkeyScreen implements
		ExtendedCodeTables {
	public ProgressScreen(SceneManager screen) {
		super(screen);
		dirty = true;
	}

	public final boolean isModal() {
		return false;
	}

	public final void onShow() {
		screen.game.enterDialog();
		byte[] fontProps = ResourceLoader.loadBytes(248);
		ImageWrapper srcImage = null;
		srcImage = ResourceLoader.loadImage(249);
		Holder fontHolder = new Holder(TextLoader
				.createFont(srcImage, fontProps));
		srcImage = null;
		srcImage = ResourceLoader.loadImage(249, 250);
		Holder fontHolderSmall = new Holder(TextLoader
				.createFont(srcImage, fontProps));
		// Of the five font slots, only the third gets the font built from loadImage(249, 250).
		screen.game.dialog.setFonts(new Object[] { fontHolder.value, fontHolder.value,
				fontHolderSmall.value, fontHolder.value, fontHolder.value });
		screen.game.dialog.open("mnu");
	}

	public final void onFocus() {
		screen.game.leaveDialog();
		// Requires fnt_sml to be in imageCache already; otherwise e is null.
		CacheEntry e = (CacheEntry) screen.imageCache.get("fnt_sml");
		Object f = e.sprite.value;
		screen.game.dialog.setFonts(new Object[] { f, f, f, f, f });
	}

	public final boolean handleButton(Coordinate e) {
		if (phase != 1) return false;
		if (e.y == 1) screen.game.dialog.handleKey(e.x);
		return super.handleButton(e);
	}

	public final void update(int currentTick) {
		super.update(currentTick);
		if (screen.game.dialog.isActive()) {
			screen.game.dialog.tick();
			return;
		}
		// Pops only after the dialog has finished and while the screen is in phase 1.
		if (phase == 1) screen.popScreen();
	}

	public final void paint(Painter painter, int x, int y, int w) {
		super.paint(painter, x, y, w);
		if (screen.game.dialog.isActive()) screen.game.dialog.paint(painter);
	}
}
