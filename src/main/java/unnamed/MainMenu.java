/*
 * Front menu that loads localized captions into its buttons and exit prompt, sets focus and the
 * softkey and nav bindings, and shows or hides language-dependent title extras. Pressing button 64
 * or issuing "show exitprompt" switches the bindings to the exit prompt, and "hide exitprompt"
 * restores them. The "play" command goes to the hub, or to the story intro for a save whose level
 * is negative. onBlur caches a font under fnt_med_green.
 */
package unnamed;

import com.ea.sdk.SDKMIDlet;

public final class MainMenu extends SoftkeyScreen implements ExtendedCodeTables {
	public MainMenu(SceneManager screen) {
		super(screen);
	}

	public final void onShow() {
		setButtonImage("newgame_btn", 125);
		setButtonImage("moregames_btn", 100);
		setButtonImage("options_btn", 123);
		setButtonImage("helpabout_btn", 72);
		setButtonImage("highscore_btn", 73);
		setButtonImage("exit_btn", 63);
		((Widget) widgetsByName.get("exit_prompt_text")).text = TextLoader.get(64, null);
		((Widget) widgetsByName.get("exit_prompt_text")).layout();
		((Widget) widgetsByName.get("EXIT GAME?")).text = TextLoader.get(63, null);
		dirty = true;
		bindSoftkeys(0, 3);
		setNavTargets("play", "show exitprompt", "show exitprompt");
		if (widgetsByName.containsKey("title")) {
			Widget title = (Widget) widgetsByName.get("title");
			title.text = TextLoader.get(244, null);
			title.layout();
		}
		if (focus == null) {
			focus = (Widget) widgetsByName.get("newgame_btn");
			focus.focus();
		}
		// pulse gets language + 1, so it runs from 1 for id 0 up to 5 for id 4.
		if (widgetsByName.containsKey("t3subtitle")) ((Widget) widgetsByName
				.get("t3subtitle")).pulse = (short) (screen.game.settings.language + 1);
		if (widgetsByName.containsKey("three")) {
			Widget w = (Widget) widgetsByName.get("three");
			int language = screen.game.settings.language;
			// Shown only for ids 2 and 3, which LanguageMenu assigns to Italian and German.
			w.visible = language != 0 && language != 1 && language != 4;
		}
		super.onShow();
	}

	public final void update(int currentTick) {
		super.update(currentTick);
	}

	public final boolean handleButton(Coordinate e) {
		if (phase != 1) return false;
		boolean handled = false;
		handled |= super.handleButton(e);
		// When the base class ignores button 64 with y 1, the exit prompt is opened once. The
		// press counts as handled even if the prompt is already visible.
		if (e.x == 64 && e.y == 1 && !handled) {
			Widget exitPrompt = (Widget) widgetsByName.get("exitprompt");
			if (!exitPrompt.visible) {
				pushWidget(exitPrompt);
				bindSoftkeys(0, 1);
				setNavTargets("exit", "hide exitprompt", "hide exitprompt");
			}
			handled = true;
		}
		return handled;
	}

	public final boolean handleCommand(Widget w, String command) {
		// The inner else pairs with the level test: a level of 0 or more goes to the hub, while a
		// negative level is set to 0 and starts the story intro. The later else-if belongs to the
		// play test.
		if (command.equals("play")) if (screen.game.progress.level >= 0)
			screen.requestScene("hub");
		else {
			screen.game.progress.level = 0;
			screen.requestScene("story_intro");
		}
		else if (command.equals("exit")) SDKMIDlet.stopLoop();
		else if (command.equals("show exitprompt")) {
			bindSoftkeys(0, 1);
			setNavTargets("exit", "hide exitprompt", "hide exitprompt");
		} else if (command.equals("hide exitprompt")) {
			bindSoftkeys(0, 3);
			setNavTargets("play", "show exitprompt", "show exitprompt");
		}
		// Every command, including the ones handled above, is also passed to the base class.
		return super.handleCommand(w, command);
	}

	public final void onBlur() {
		// The font is built only on the first blur; later blurs reuse the cached entry.
		if (!screen.imageCache.containsKey("fnt_med_green")) {
			byte[] fontProps = ResourceLoader.loadBytes(243);
			ImageWrapper srcImage = ResourceLoader.loadImage(244, 245);
			Holder imageHolder = new Holder(TextLoader
					.createFont(srcImage, fontProps));
			screen.imageCache.put("fnt_med_green", new CacheEntry(
					imageHolder, srcImage));
		}
	}

	private void setButtonImage(String buttonName, int textId) {
		// Sets the caption of the button's first child. A button missing from the layout is
		// skipped.
		if (widgetsByName.containsKey(buttonName)) ((Widget) ((Widget) widgetsByName
				.get(buttonName)).children.elementAt(0)).text = TextLoader
				.get(textId, null);
	}
}
