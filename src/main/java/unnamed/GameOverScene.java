/*
 * Game-over screen offering retry or a return to the hub. onShow fills both labels from TextLoader
 * and focuses centerbox before the base onShow. Retry clears the level and resets its world, while
 * backtohub reloads the game.
 */
package unnamed;

public final class GameOverScene extends SoftkeyScreen implements Constants {

	public GameOverScene(SceneManager manager) {
		super(manager);
	}

	public final void onShow() {
		super.bindSoftkeys(0, 1);
		String backToHub = "backtohub";
		String retry = "retry";
		setNavTargets("retry", backToHub, backToHub);
		Widget label = (Widget) widgetsByName.get("GAME OVER");
		Text text = TextLoader.getText((int) 66, (Text) null);
		label.text = text;
		label.layout();
		label = (Widget) widgetsByName.get("Retry?");
		text = TextLoader.getText((int) 149, (Text) null);
		label.text = text;
		label.layout();
		focus = (Widget) widgetsByName.get("centerbox");
		focus.focus();
		// The base onShow runs last, after the labels and focus are set.
		super.onShow();
	}

	public final boolean handleCommand(Widget menuWidget, String command) {
		// The cast requires this scene's screen to be a GameScreen when retry arrives.
		if (command.equals("retry")) {
			((GameScreen) screen).clearLevel();
			screen.game.currentLevel().resetWorld();
			return true;
		}
		if (command.equals("backtohub")) {
			this.reloadGame();
			return true;
		}
		return super.handleCommand(menuWidget, command);
	}

	public final boolean handleButton(Coordinate event) {
		// Buttons are ignored until the screen reaches phase 1.
		if (this.phase != 1) {
			return false;
		}
		return super.handleButton(event);
	}
}
