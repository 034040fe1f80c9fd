/*
 * Language picker that relabels its own widgets through TextLoader, moves focus to the English
 * button and uses the launch mode to decide whether backing out is allowed. Picking a language
 * sets TextLoader's language, stores the id in the saved settings and relabels the screen. It then
 * either pops back or, when exit is not allowed, moves on to the frontend scene.
 */
package unnamed;

public final class LanguageMenu extends SoftkeyScreen implements
		ExtendedCodeTables {
	/**
	 * Set in onShow and false only when launch mode is 1. It gates the back button and decides how
	 * handleCommand leaves the screen.
	 */
	private boolean canExit;

	public LanguageMenu(SceneManager screen) {
		super(screen);
		dirty = true;
	}

	public final boolean isModal() {
		return true;
	}

	public final void onShow() {
		// Unfocus the previous widget first so that only btn_english ends up focused.
		if (focus != null) focus.unfocus();
		((Widget) widgetsByName.get("English")).text =
				TextLoader.get(243, null);
		((Widget) widgetsByName.get("Fran\u00e7ais")).text =
				TextLoader.get(65, null);
		((Widget) widgetsByName.get("ITALIANO")).text =
				TextLoader.get(76, null);
		((Widget) widgetsByName.get("DEUTSCH")).text =
				TextLoader.get(67, null);
		((Widget) widgetsByName.get("Espa\u00f1ol")).text =
				TextLoader.get(62, null);
		((Widget) widgetsByName.get("LANGUAGE")).text =
				TextLoader.get(78, null);
		Widget btnEnglish = focus =
				(Widget) widgetsByName.get("btn_english");
		btnEnglish.focus();
		if (screen.game.getLaunchMode() != 1) {
			canExit = true;
			bindSoftkeys(0, 2);
		} else {
			canExit = false;
			bindSoftkeys(0, 11);
		}
		super.onShow();
	}

	public final void update(int currentTick) {
		super.update(currentTick);
	}

	public final boolean handleButton(Coordinate e) {
		if (phase != 1) return false;
		boolean handled = super.handleButton(e);
		// Button codes 64 or 524288 with y of 1 close the menu only when the base class did not
		// consume them and canExit is set.
		if (!handled && (e.x == 64 || e.x == 524288)
				&& e.y == 1 && canExit) {
			screen.popScreen();
			handled = true;
		}
		return handled;
	}

	public final boolean handleCommand(Widget w, String command) {
		if (command.startsWith("setlang")) {
			int langId = 0;
			// Any setlang command that ends in none of the four names falls back to id 0.
			if (command.endsWith("french")) langId = 1;
			else if (command.endsWith("italian")) langId = 2;
			else if (command.endsWith("german")) langId = 3;
			else if (command.endsWith("spanish")) langId = 4;
			TextLoader.setLanguage(langId);
			SaveData saveData = screen.game.settings;
			saveData.language = langId;
			saveData.save();
			// Runs onShow again after setLanguage so every label is reloaded in the new language.
			onShow();
			if (focus != null) focus.unfocus();
			if (canExit) screen.popScreen();
			else {
				screen.game.settings.save();
				screen.currentScreen = null;
				screen.requestScene("frontend");
			}
			return true;
		}
		return super.handleCommand(w, command);
	}
}
