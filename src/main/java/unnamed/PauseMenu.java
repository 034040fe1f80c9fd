/*
 * Pause overlay whose buttons and prompts are labelled from TextLoader on each show, with softkeys
 * bound to resume by default. Commands and softkey releases resume, restart, quit, toggle sound or
 * vibration, or swap the softkey targets for the restart and quit confirmation prompts. When the
 * game is in state 3, resume and restart act on the current level through finishLevel and
 * restartLevel instead of popping back to the previous screen.
 */
package unnamed;

public final class PauseMenu extends SoftkeyScreen implements ExtendedCodeTables {
    public PauseMenu(SceneManager manager) {
        super(manager);
    }

    /**
     * Dropping focus makes the next onShow put it on btn_resume again.
     */
    public final void onHide() {
        this.focus = null;
    }

    public final void onShow() {
        Widget widget;
        Widget textWidget;
        if (this.focus == null) {
            this.focus = widget = (Widget)this.widgetsByName.get("btn_resume");
            this.focus.focus();
        }

        // Outside state 3 the panel is marked dirty, which also hides bg_scroller below.
        if (this.screen.game.getState() != 3) {
            this.dirty = true;
        }

        this.setButtonFrame("btn_resume", 148);
        this.setButtonFrame("btn_restart", 146);
        this.setButtonFrame("btn_sound", 214);
        this.setButtonFrame("btn_vibration", 235);
        this.setButtonFrame("btn_help", 72);
        this.setButtonFrame("btn_exit", 141);
        ((Widget)this.widgetsByName.get("PAUSED")).text = TextLoader.get(124, (Text)null);
        textWidget = (Widget)this.widgetsByName.get("restart_text");
        textWidget.text = TextLoader.get(147, (Text)null);
        textWidget.layout();
        ((Widget)this.widgetsByName.get("RESTART?")).text = TextLoader.get(146, (Text)null);
        ((Widget)this.widgetsByName.get("QUIT")).text = TextLoader.get(141, (Text)null);
        textWidget = (Widget)this.widgetsByName.get("quit_text");
        textWidget.text = TextLoader.get(142, (Text)null);
        textWidget.layout();
        Panel panel = this;
        if (this.widgetsByName.containsKey("bg_scroller")) {
            ((Widget)panel.widgetsByName.get("bg_scroller")).visible = !panel.dirty;
        }

        this.refreshToggleLabels();
        // Default layout: the left popup is disabled by "none", while the right popup and the
        // default softkey command are both "resume".
        this.bindSoftkeys(0, 1);
        String rightTarget = "resume";
        String leftTarget = "none";
        this.setNavTargets(leftTarget, rightTarget, rightTarget);
        super.onShow();
    }

    /**
     * Sets the label of the named button's first child; buttons that are missing are skipped.
     */
    private void setButtonFrame(String name, int textId) {
        if (this.widgetsByName.containsKey(name)) {
            ((Widget)((Widget)this.widgetsByName.get(name)).children.elementAt(0)).text = TextLoader.get(textId, (Text)null);
        }
    }

    public final boolean handleButton(Coordinate event) {
        if (this.phase != 1) {
            return false;
        } else {
            boolean handled;
            // Runs only when SoftkeyScreen did not consume the event, and only for a y of 1 (which
            // SoftkeyScreen treats as release) on flag 64 or 524288.
            if (!(handled = super.handleButton(event)) && (event.x == 64 || event.x == 524288) && event.y == 1) {
                if (this.screen.game.getState() == 3) {
                    this.screen.game.currentLevel().finishLevel();
                } else {
                    if (this.screen.game.settings.soundOn) {
                        this.screen.game.playMusic(254);
                    }

                    this.screen.popScreen();
                }

                handled = true;
            }

            return handled;
        }
    }

    /**
     * Not modal, unlike SoftkeyScreen's default of true.
     */
    public final boolean isModal() {
        return false;
    }

    public final boolean handleCommand(Widget widget, String command) {
        // Exit plays music 254 unless the game is in state 3, sets exit code 2 and returns to the
        // main screen. It returns true without passing the command to SoftkeyScreen.
        if (command.equals("exit")) {
            if (this.screen.game.getState() != 3) {
                this.screen.game.playMusic(254);
            }

            this.screen.game.setExitCode(2);
            GameScreen gameScreen;
            (gameScreen = (GameScreen)this.screen).resetToMain();
            return true;
        } else if (command.equals("resume")) {
            if (this.screen.game.getState() == 3) {
                this.screen.game.currentLevel().finishLevel();
            } else {
                this.screen.game.playMusic(254);
                this.screen.popScreen();
            }

            return true;
        } else {
            // Restart in state 3 restarts the level. Otherwise it sets GameScreen.loaded, which
            // makes StoryScreen.onShow reset its scroll to the game's storyOffset, and pops back.
            // Both paths then fall through to SoftkeyScreen.handleCommand.
            if (command.equals("restart")) {
                if (this.screen.game.getState() == 3) {
                    this.screen.game.currentLevel().restartLevel();
                } else {
                    ((GameScreen)this.screen).loaded = true;
                    this.screen.game.playMusic(254);
                    this.screen.popScreen();
                }
            } else {
                if (command.equals("toggle sound")) {
                    this.screen.game.settings.toggleSound();
                    this.screen.game.playMusic(257);
                    this.refreshToggleLabels();
                    return true;
                }

                if (command.equals("toggle vibration")) {
                    this.screen.game.settings.toggleEnabled();
                    if (this.screen.game.settings.enabled) {
                        // Vibrates once as feedback, only when vibration has just been turned on.
                        this.screen.game.vibrate();
                    }

                    this.refreshToggleLabels();
                    return true;
                }

                // The restart prompt makes the left softkey run "restart", while the right softkey
                // and the default command dismiss the prompt; the quit prompt works the same way
                // with "exit".
                if (command.equals("show restartprompt")) {
                    this.bindSoftkeys(0, 1);
                    String rightTarget = "hide restartprompt";
                    String leftTarget = "restart";
                    this.setNavTargets(leftTarget, rightTarget, rightTarget);
                } else if (command.equals("show quitprompt")) {
                    this.bindSoftkeys(0, 1);
                    String rightTarget = "hide quitprompt";
                    String leftTarget = "exit";
                    this.setNavTargets(leftTarget, rightTarget, rightTarget);
                } else if (command.equals("hide restartprompt") || command.equals("hide quitprompt")) {
                    // Hiding either prompt restores the default resume layout set in onShow.
                    this.bindSoftkeys(0, 1);
                    String rightTarget = "resume";
                    String leftTarget = "none";
                    this.setNavTargets(leftTarget, rightTarget, rightTarget);
                }
            }

            return super.handleCommand(widget, command);
        }
    }

    /**
     * Chooses text 215 or 216 for sound off or on, and 236 or 237 for vibration; labels that are
     * missing are skipped.
     */
    private void refreshToggleLabels() {
        SaveData saveData = this.screen.game.settings;
        Widget label;
        if ((label = (Widget)this.widgetsByName.get("Sound")) != null) {
            label.text = TextLoader.get(!saveData.soundOn ? 215 : 216, (Text)null);
        }

        if ((label = (Widget)this.widgetsByName.get("Vibration")) != null) {
            label.text = TextLoader.get(!saveData.enabled ? 236 : 237, (Text)null);
        }

    }

    public final void update(int delta) {
        super.update(delta);
    }
}
