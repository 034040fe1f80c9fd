/*
 * Fills the level intro banner. The level label comes from the level's offsetTable entry, and
 * either the get-ready or the complete heading is set depending on the level's state.
 */
package unnamed;

public final class LevelIntroScreen extends SoftkeyScreen implements
		ExtendedCodeTables {
	public LevelIntroScreen(SceneManager screen) {
		super(screen);
	}

	public final void onShow() {
		short[] offsetTable = CodeTables.offsetTable;
		Game game = screen.game.currentLevel();
		Widget levelLabel = (Widget) widgetsByName.get("LEVEL x");
		// Passes the label's own text as the target and ignores the return value.
		TextLoader.get(offsetTable[game.levelIndex], levelLabel.text);
		levelLabel.layout();
		if (game.currentState == 1) ((Widget) widgetsByName.get("GET READY!")).text =
				TextLoader.get(68, null);
		else if (game.currentState == 7) ((Widget) widgetsByName.get("COMPLETE!")).text =
				TextLoader.get(53, null);
	}
}
