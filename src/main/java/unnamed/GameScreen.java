/*
 * Scene manager for the game's screens. createScreen turns a scene name into a new Panel, and
 * render tiles a background behind the active screen before the base class draws it. The static
 * helpers build transformed copies of an image and translate raw key codes. Navigation uses shared
 * SceneManager state: clearLevel empties screenStack and currentScreen before a new scene is
 * requested.
 */
package unnamed;

public final class GameScreen extends SceneManager implements ExtendedCodeTables {

	public boolean loaded;
	long elapsedTime;

	/**
	 * Returns a new image the same size as bg, filled by one drawRegion pass with transform code
	 * 2; bg itself is left as it was.
	 */
	public static ImageWrapper mirrorImage(ImageWrapper bg) {
		ImageWrapper reverseBg = TextLoader.createImage(bg.getWidth(), bg.getHeight());
		reverseBg.getPainter().drawRegion(bg, 0, 0, bg.getWidth(), bg.getHeight(), 2, 0, 0, 20);
		return reverseBg;
	}

	/**
	 * The first pass draws into an image with width and height swapped. The second pass draws that
	 * result back into an image of bg's original size.
	 */
	public static ImageWrapper transformImage(ImageWrapper bg) {
		ImageWrapper rotated = TextLoader.createImage(bg.getHeight(), bg.getWidth());
		rotated.getPainter().drawRegion(bg, 0, 0, bg.getWidth(), bg.getHeight(), 5, 0, 0, 20);
		ImageWrapper flipped = TextLoader.createImage(bg.getWidth(), bg.getHeight());
		flipped.getPainter().drawRegion(rotated, 0, 0, rotated.getWidth(), rotated.getHeight(), 4, 0, 0, 20);
		return flipped;
	}

	public GameScreen(MathUtil game, int screenWidth, int screenHeight) {
		super(game, screenWidth, screenHeight);
		loaded = false;
		new StartupLauncher();
		elapsedTime = 0L;
		backgroundTile = ResourceLoader.loadImage(235);
		loadStatus = MathUtil.randomInt(1, 40);
	}

	/**
	 * The caller's clip is saved and restored, so the full-screen clip set here does not carry
	 * into later drawing. Tiles go down before super.render, so the screen's own content covers
	 * them.
	 */
	public final void render(Painter g) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();

		g.setClip(0, 0, screenWidth, screenHeight);
		if (currentScreen != null && currentScreen.dirty) {
			// tile the shared background image over the whole screen
			for (int y = MathUtil.floorToTile(viewHeight); y < screenHeight; y += backgroundTile.getHeight()) {
				for (int x = MathUtil.floorToTile(viewWidth); x < screenWidth; x += backgroundTile.getWidth()) {
					g.drawImage(backgroundTile, x, y, 20);
				}
			}
		}
		super.render(g);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	/**
	 * main and main_nomg share MainMenu, and level_intro and level_outro share LevelIntroScreen.
	 * shop, and any unmatched name, get a plain Panel. A null name throws at the first compareTo.
	 */
	public final Panel createScreen(String name) {
		if (name.compareTo("main") == 0 || name.compareTo("main_nomg") == 0) {
			return new MainMenu(this);
		}
		if (name.compareTo("ingame") == 0) {
			return new TutorialHud(this);
		}
		if (name.equals("frontend")) {
			return new IntroScreen(this);
		}
		if (name.equals("hub")) {
			return new MissionSelectScreen(this);
		}
		if (name.equals("helpabout")) {
			return new HelpScreen(this);
		}
		if (name.equals("levelend")) {
			return new ScoreScreen(this);
		}
		if (name.equals("pause")) {
			return new PauseMenu(this);
		}
		if (name.equals("gameover")) {
			return new GameOverScene(this);
		}
		if (name.equals("dialog")) {
			return new DialogScene(this);
		}
		if (name.equals("options")) {
			return new OptionsMenu(this);
		}
		if (name.equals("level_intro") || name.equals("level_outro")) {
			return new LevelIntroScreen(this);
		}
		if (name.equals("shop")) {
			return new Panel(this);
		}
		if (name.equals("moregames")) {
			return new ProgressScreen(this);
		}
		if (name.equals("soundprompt")) {
			return new SoundPrompt(this);
		}
		if (name.equals("highscores")) {
			return new ScoresScreen(this);
		}
		if (name.equals("story_intro")) {
			return new StoryScreen(this);
		}
		if (name.equals("language")) {
			return new LanguageMenu(this);
		}
		return new Panel(this);
	}

	// maps a raw key code to its menu action flag; unknown codes pass through
	public static int mapKeyFlag(int keycode) {
		// For example, 8192 returns 8 and 524288 returns itself. An unlisted 4 comes back as 4,
		// the same value that 2048 yields.
		switch (keycode) {
			case 512:
				return 1;
			case 2048:
				return 4;
			case 4096:
				return 16;
			case 8192:
				return 8;
			case 32768:
				return 2;
			case 131072:
				return 32;
			case 262144:
				return 64;
			case 524288:
				return 524288;
			default:
				return keycode;
		}
	}

	public final boolean canContinue() {
		return currentScreen == null || currentScreen.phase == 1;
	}

	public final void resetToMain() {
		game.setState(2);
		clearLevel();
		requestScene(mainScreenName());
	}

	public final void returnToHub() {
		sceneName = "returnToHub";
		transitioning = false;
	}

	/**
	 * Afterwards canContinue returns true because currentScreen is null.
	 */
	public final void clearLevel() {
		screenStack.removeAllElements();
		currentScreen = null;
		System.gc();
	}

	public final String mainScreenName() {
		return game.license.isLicensed() ? "main" : "main_nomg";
	}
}
