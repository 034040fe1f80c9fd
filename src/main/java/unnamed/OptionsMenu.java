/*
 * Options screen with sound and vibration toggles, a language entry and a reset-progress prompt.
 * Each toggle updates the saved settings, takes effect at once (music on or off, or a vibration)
 * and relabels itself through updateToggleLabels. The reset prompt swaps the softkey and nav
 * bindings while it is open, and confirming it wipes progress.
 */
package unnamed;

public final class OptionsMenu extends SoftkeyScreen implements
		ExtendedCodeTables {
	public OptionsMenu(SceneManager screen) {
		super(screen);
	}

	public final void onShow() {
		((Widget) widgetsByName.get("OPTIONS")).text = TextLoader.get(123, null);
		updateToggleLabels();
		((Widget) widgetsByName.get("RESET GAME")).text = TextLoader.get(143,
				null);
		((Widget) widgetsByName.get("RESET GAME?")).text = TextLoader.get(143,
				null);
		((Widget) widgetsByName.get("reset_prompt_text")).text = TextLoader.get(145, null);
		((Widget) widgetsByName.get("reset_prompt_text")).layout();
		Widget languageLabel;
		// The LANGUAGE label is optional in this layout, so it is filled only when present.
		if ((languageLabel = (Widget) widgetsByName.get("LANGUAGE")) != null) languageLabel.text = TextLoader
				.get(78, null);
		bindSoftkeys(0, 2);
		setNavTargets("none", "back", "back");
		if (focus == null) {
			focus = (Widget) widgetsByName.get("sound_btn");
			focus.focus();
		}
		dirty = true;
		super.onShow();
	}

	public final void update(int currentTick) {
		super.update(currentTick);
	}

	public final boolean handleButton(Coordinate e) {
		if (phase != 1) return false;
		boolean handled = false;
		handled |= super.handleButton(e);
		// An unconsumed button 64 with y 1 leaves the screen.
		if (!handled && e.x == 64 && e.y == 1) {
			screen.popScreen();
			handled = true;
		}
		return handled;
	}

	public final boolean handleCommand(Widget w, String command) {
		if (command.equals("toggle sound")) {
			screen.game.settings.toggleSound();
			// Music follows the new sound flag right away.
			if (screen.game.settings.soundOn) screen.game.playMusic(254);
			else screen.game.stopMusic();
			updateToggleLabels();
			// The toggles return here, so the base class never sees them, unlike the commands
			// below.
			return true;
		}
		if (command.equals("toggle vibration")) {
			screen.game.settings.toggleEnabled();
			if (screen.game.settings.enabled) screen.game.vibrate();
			updateToggleLabels();
			return true;
		}
		if (command.equals("show language")) screen.requestScene("language");
		else if (command.equals("show resetprompt")) {
			bindSoftkeys(0, 1);
			// The confirm target is a comma-joined pair that names both reset and hide
			// resetprompt.
			setNavTargets("reset,hide resetprompt", "hide resetprompt",
					"hide resetprompt");
		} else if (command.equals("hide resetprompt")) {
			bindSoftkeys(0, 2);
			setNavTargets("none", "back", "back");
		} else if (command.equals("reset")) {
			screen.game.progress.reset();
			screen.game.progress.clearTable();
			screen.game.progress.save();
			// Reset forces vibration back on but leaves the sound flag unchanged, then sets music
			// to match that flag.
			screen.game.settings.enabled = true;
			screen.game.settings.save();
			if (screen.game.settings.soundOn) screen.game.playMusic(254);
			else screen.game.stopMusic();
			updateToggleLabels();
			setNavTargets("none", "back", "back");
		}
		return super.handleCommand(w, command);
	}

	private void updateToggleLabels() {
		SaveData sd = screen.game.settings;
		((Widget) widgetsByName.get("SOUND")).text = TextLoader.get(
				sd.soundOn ? 216 : 215, null);
		((Widget) widgetsByName.get("VIBRATION")).text = TextLoader.get(
				sd.enabled ? 237 : 236, null);
	}
}
