/*
 * End-of-level tally. onShow computes six category scores from the level's stats, labels the rows
 * and stores the values in scores. update then drains the first non-empty category by up to 10 per
 * tick while the total row climbs toward totalScore. Commands either skip the tally by zeroing
 * scores or, once counting is over, move on to the shop prompt, the hub or, for level index 8, the
 * game's next state.
 */
package unnamed;

public final class ScoreScreen extends SoftkeyScreen implements
		ExtendedCodeTables {
	/**
	 * Points still to count for each row, in label order. Slot 6 belongs to the total: it stays 0
	 * and keeps the scan in update within bounds.
	 */
	private int[] scores;
	private int totalScore;
	/**
	 * Cleared by update once all six category slots are zero.
	 */
	private boolean counting = true;

	public ScoreScreen(SceneManager screen) {
		super(screen);
		totalScore = 0;
		scores = new int[7];
	}

	public final void onShow() {
		// The scene manager must be a GameScreen here.
		GameScreen gs = (GameScreen) screen;
		Game game = gs.game.currentLevel();
		int energonPts = game.stats.energon;
		int destructionPts = game.stats.destruction;
		int enemyPts = game.stats.kills * 10;
		// Scaled to 0..500 by integer division, for example 30 of 120 health gives 30*500/120 =
		// 125.
		int healthPts = game.getPlayer().health * 500 / game.getPlayer().maxHealth;
		int timePts = game.getTimeBonus();
		int levelIdx = screen.game.currentLevel().levelIndex;
		short bossPts = CodeTables.sizeTable[levelIdx];
		totalScore = energonPts + destructionPts + enemyPts + healthPts + timePts + bossPts;
		int[] labelIds = { 61, 70, 77, 219, 60, 21, 233 };
		Widget textCol = (Widget) widgetsByName.get("desc col");
		// Assumes the column has at most seven children, one per labelIds entry.
		for (int i = 0; i < textCol.children.size(); i++) ((Widget) textCol.children
				.elementAt(i)).text = TextLoader.get(
				labelIds[i], null);
		((Widget) widgetsByName.get("LEVEL X-X CLEAR")).text = TextLoader
				.get(86, null);
		String[] ids = { "Enemies PTS", "Health PTS", "Destruction PTS",
				"Time PTS", "Energon PTS", "Boss PTS", "Total PTS" };
		int[] scoreVals = { enemyPts, healthPts, destructionPts, timePts, energonPts,
				bossPts, 0 };
		for (int i = 0; i < 7; i++) {
			scores[i] = scoreVals[i];
			((Widget) widgetsByName.get(ids[i])).text = new Text(
					Integer.toString(scoreVals[i]));
			((Widget) widgetsByName.get(ids[i])).layout();
		}
		// Levels whose sizeTable entry is 0 hide both boss rows.
		if (bossPts == 0) {
			((Widget) widgetsByName.get("[Boss] Bonus")).visible = false;
			((Widget) widgetsByName.get("Boss PTS")).visible = false;
		} else ((Widget) widgetsByName.get("[Boss] Bonus")).text = TextLoader
				.get(new int[] { 0, 23, 0, 0, 0,
						22, 0, 23, 24 }[screen.game.currentLevel().levelIndex], null);
		bindSoftkeys(0, 11);
		setNavTargets("result_done", "none", "go_hub");
		if (widgetsByName.containsKey("shop_prompt_text")) {
			Widget promptText = (Widget) widgetsByName.get("shop_prompt_text");
			TextLoader.get(87, promptText.text);
			promptText.layout();
		}
		focus = (Widget) widgetsByName.get("centerbox");
	}

	public final boolean handleButton(Coordinate e) {
		if (phase != 1) return false;
		return super.handleButton(e);
	}

	public final boolean handleCommand(Widget w, String command) {
		if (command.equals("result_done")) {
			// While counting, this only zeroes the remaining points, so the next update ends the
			// tally.
			if (!counting)
				if (screen.game.currentLevel().levelIndex == 8) {
					dirty = true;
					screen.game.setNextState(9);
					screen.game.applyState();
				} else {
					showWidget("shopprompt");
					hideWidget("centerbox");
					bindSoftkeys(0, 1);
					setNavTargets("go_shop", "go_hub", "go_hub");
				}
			else for (int i = 0; i < scores.length; i++)
				scores[i] = 0;
		} else if (command.equals("go_shop")) {
			GameScreen g = (GameScreen) screen;
			g.sceneName = "returnToShop";
			g.transitioning = false;
		} else if (command.equals("go_hub")) {
			if (!counting) if (screen.game.currentLevel().levelIndex == 8) {
				screen.game.setNextState(9);
				screen.game.applyState();
			} else ((GameScreen) screen).resetToMain();
			else for (int i = 0; i < scores.length; i++)
				scores[i] = 0;
		}
		return super.handleCommand(w, command);
	}

	public final void update(int currentTick) {
		if (phase == 1) {
			// count the first non-empty category down by up to 10 per tick
			int i;
			// Condition order matters: scores[i] is read before i < 6 is checked, so index 6 is
			// reached and must exist.
			for (i = 0; scores[i] == 0 && i < 6; i++);
			if (i < 6) {
				// For example, 25 points drain as 10, 10, 5 over three ticks.
				int amount = Math.min(10, scores[i]);
				scores[i] -= amount;
			} else counting = false;
			ScoreScreen scoreScreen = this;
			String[] scoreLabelNames = { "Enemies PTS", "Health PTS",
					"Destruction PTS", "Time PTS", "Energon PTS", "Boss PTS" };
			int trackedTotalScore = scoreScreen.totalScore;
			for (int scoreSlotIndex = 0; scoreSlotIndex < scoreLabelNames.length; scoreSlotIndex++) {
				// The total shows totalScore minus everything still left: 250 with 30 left shows
				// 220, and it reaches totalScore when all rows are drained.
				trackedTotalScore -= scoreScreen.scores[scoreSlotIndex];
				Widget scoreLabel = (Widget) scoreScreen.widgetsByName
						.get(scoreLabelNames[scoreSlotIndex]);
				scoreLabel.text = new Text(
						String.valueOf(scoreScreen.scores[scoreSlotIndex]));
				scoreLabel.layout();
			}
			Widget totalLabel = (Widget) scoreScreen.widgetsByName
					.get("Total PTS");
			totalLabel.text = new Text(String.valueOf(trackedTotalScore));
			totalLabel.layout();
		}
		super.update(currentTick);
	}
}
