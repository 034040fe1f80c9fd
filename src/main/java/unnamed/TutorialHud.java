/*
 * In-game HUD that draws the life, deep-cover and boss bars and a three-digit counter, and shows
 * tutorial boxes over them. onShow reads each bar's full size once from its mask widget and
 * registers itself as the level's hud. After that, update polls the current level each frame,
 * moves the bars toward their targets, and restarts blink animations. The life fill is hidden
 * whenever life drops, and addCharge shows it again 250 ms later. startTutorial and endTutorial
 * push and pop the tutorial box and swap the softkeys and centre command together with the static
 * tutorialActive flag.
 */
package unnamed;

public final class TutorialHud extends SoftkeyScreen implements ExtendedCodeTables {
    /**
     * The level active when the HUD was built; onShow sets its hud field to this HUD.
     */
    private Game gameState;
    /**
     * The full sizes in pixels of the life, deep-cover and boss masks, taken from the layout at
     * first show and used to scale the values into bar sizes.
     */
    private int lifeMax;
    private int deepCoverMax;
    private int bossMax;
    /**
     * The life width computed on the previous updateLifeBar call. A drop below it restarts the
     * charge timer, and addCharge snaps the mask to it.
     */
    private int lastLifeWidth;
    /**
     * Milliseconds since life last dropped; the life fill is visible only once this reaches 250.
     */
    private int chargeTimer;
    private Widget engBar;
    private Widget engSquare;
    private Widget lifeFill;
    private Widget lifeSpark;
    private Widget deepFill;
    /**
     * Makes onShow do its setup only once, even if the HUD is shown again.
     */
    private boolean initialized = false;
    static {
        Game.setLimit(40);
    }

    public static boolean tutorialActive = false;

    /**
     * The scene manager must be a GameScreen, or the cast fails.
     */
    public TutorialHud(SceneManager sceneManager) {
        super(sceneManager);
        this.gameState = ((GameScreen) sceneManager).game.currentLevel();
    }

    public final void onShow() {
        if (initialized) return;

        // While a tutorial is pending, every top-level widget except the tutorial box and the boss
        // bar, together with its children, gets a transition-in of 0.
        if (super.screen.game.currentLevel().tutorialPending) {
            Widget[] widgets = children;

            for (int i = 0; i < widgets.length; i++) {
                Widget w = widgets[i];

                if (!w.name.equals("tutorial_box") && !w.name.equals("boss_bar"))
                    resetTransitions(w);
            }
        }

        chargeTimer = 250;
        lifeMax = ((Widget) widgetsByName.get("life-bar-mask")).width;
        deepCoverMax = ((Widget) widgetsByName.get("deepcover-mask")).height;
        bossMax = ((Widget) widgetsByName.get("boss_fill_mask")).width;
        gameState.hud = this;

        engBar = (Widget) widgetsByName.get("eng-bar");
        engSquare = (Widget) widgetsByName.get("eng-square");

        lifeFill = (Widget) widgetsByName.get("life-fill");
        lifeSpark = (Widget) widgetsByName.get("life-spark");

        deepFill = (Widget) widgetsByName.get("deep-fill");

        bindSoftkeys(6, 7);

        if (widgetsByName.containsKey("warning_arrow_left"))
            ((Widget) widgetsByName.get("warning_arrow_left")).transform = 2;

        super.navTarget = "pause";
        updateDeepCover();
        updateLifeBar();
        ((Widget) widgetsByName.get("life-fill")).visible = false;
        addCharge(1000);
        initialized = true;
        super.onShow();
    }

    public final void onFocus() {
        Game.flush();
    }

    public final boolean handleCommand(Widget widget, String command) {
        // Both the advance and the dismiss commands skip the tutorial on the current level.
        if (command.equals("advance_tutorial")) {
            super.screen.game.currentLevel().skipTutorial();
        } else if (command.equals("dismiss_tutorial")) {
            super.screen.game.currentLevel().skipTutorial();
        } else if (command.equals("pause")) {
            Game.flush();
            super.screen.game.currentLevel().pause();
        }

        return super.handleCommand(widget, command);
    }

    public final void update(int deltaTime) {
        TutorialHud hud = this;
        Game level = ((GameScreen) super.screen).game.currentLevel();
        // Energy is scaled so that 40000 fills the bar; e.g. a height of 60 and energy of 20000
        // give 30.
        int deepCover = hud.deepCoverMax * level.getPlayer().energy / 40000;

        // While deep cover is full, the fill blinks and the left softkey's pulse follows half of
        // the fill's frame.
        if (deepCover == hud.deepCoverMax) {
            if (!hud.deepFill.animating && hud.deepFill.frame == 0)
                startBlink(hud.deepFill);

            ((Widget) ((Widget) hud.widgetsByName.get("lsk")).properties.get("softkeys")).pulse = (short) (hud.deepFill.frame / 2);
        }

        Panel panel = this;

        int engineCount = panel.screen.game.progress.score;

        Widget eng0 = (Widget) panel.widgetsByName.get("eng_ones");
        Widget eng1 = (Widget) panel.widgetsByName.get("eng_tens");
        Widget eng2 = (Widget) panel.widgetsByName.get("eng_hundreds");

        // Splits the count into decimal digits; e.g. 1205 gives frames 5, 0 and 2, and the middle
        // 0 becomes frame 10. A count of 7 leaves frame 0 in both higher places.
        eng0.frame = (short) (engineCount % 10);
        eng1.frame = (short) (engineCount / 10 % 10);
        eng2.frame = (short) (engineCount / 100 % 10);

        // Frame 10 shows a zero digit that has higher digits in front of it
        if (eng0.frame == 0 && engineCount >= 10)
            eng0.frame = 10;

        if (eng1.frame == 0 && engineCount >= 100)
            eng1.frame = 10;

        if (eng2.frame == 0 && engineCount >= 1000)
            eng2.frame = 10;

        updateLifeBar();
        updateDeepCover();
        Game current = ((GameScreen) super.screen).game.currentLevel();
        current.refresh();
        GameLevel gameLevel = (GameLevel) current;

        if (phase == 1) {
            Widget bar = (Widget) widgetsByName.get("boss_bar");

            // The boss bar is shown or hidden only when the level's bossActive state differs from
            // what is on screen, and only in phase 1.
            if (!bar.visible && gameLevel.bossActive)
                bar.show();
            else if (bar.visible && !gameLevel.bossActive)
                bar.hide();

            if (gameLevel.bossActive) {
                Widget mask = (Widget) widgetsByName.get("boss_fill_mask");
                Widget drain = (Widget) widgetsByName.get("boss_fill_drain_mask");
                Widget fill = (Widget) mask.children.elementAt(0);
                // Boss health is scaled to the mask width; e.g. a width of 80 and health of 30 out
                // of 120 give 20.
                int val = bossMax * gameLevel.bossSprite.health / gameLevel.bossSprite.maxHealth;

                // A living boss whose width rounds down to 0 still gets 2 pixels, and its drain
                // width snaps to match.
                if ((gameLevel.bossSprite.health > 0) && (val == 0)) {
                    val = 2;
                    gameLevel.bossSprite.barWidth = val;
                }

                drain.visible = val > 0;
                fill.visible = val > 0;
                mask.width = (short) val;

                // The drain width drops by one pixel per update toward the new width but jumps up
                // at once, so lost health lingers for a while as a shrinking strip.
                if (gameLevel.bossSprite.barWidth > val)
                    gameLevel.bossSprite.barWidth--;
                else
                    gameLevel.bossSprite.barWidth = val;

                drain.width = (short) gameLevel.bossSprite.barWidth;
                fill.layoutX = (short) val;
            }
        }

        addCharge(deltaTime);
        finishBlink(engBar);
        finishBlink(engSquare);
        finishBlink(lifeFill);
        finishBlink(lifeSpark);
        finishBlink(deepFill);
        super.update(deltaTime);
    }

    private void updateLifeBar() {
        Game level = ((GameScreen) super.screen).game.currentLevel();
        Widget mask = (Widget) widgetsByName.get("life-bar-mask");
        // The bar slides by the current life share; e.g. lifeMax 50 at half life gives off 26,
        // which puts the bar at baseX - 24.
        int off = lifeMax * level.currentLife() / level.maxLife() + 1;
        Widget bar = (Widget) widgetsByName.get("life-bar");
        bar.layoutX = (short) (bar.baseX - lifeMax + off);
        int width = lifeMax * level.getPlayer().health / level.maxLife();

        // Visibility follows the width from the previous call, so the mask shows one update after
        // life becomes nonzero.
        mask.visible = lastLifeWidth > 0;

        // The mask grows one pixel per call. A drop below the last width does not shrink it here;
        // the hidden fill and addCharge set it after 250 ms.
        if (width > mask.width)
            mask.width++;
        else if (width < lastLifeWidth) {
            Panel panel = this;

            chargeTimer = 0;
            ((Widget) panel.widgetsByName.get("life-fill")).visible = false;
        }

        lastLifeWidth = width;
        mask.layout();
    }

    /**
     * Sets the mask straight to the player's health share, without the gradual growth of
     * updateLifeBar.
     */
    public final void refreshLifeMask() {
        Game level = ((GameScreen) super.screen).game.currentLevel();
        ((Widget) widgetsByName.get("life-bar-mask")).width = (short) (lifeMax
                * level.getPlayer().health / level.maxLife());
    }

    private void updateDeepCover() {
        Game level = ((GameScreen) super.screen).game.currentLevel();
        Widget deep = (Widget) widgetsByName.get("deepcover-mask");
        int val = deepCoverMax * level.getPlayer().energy / 40000;

        // Visibility is decided before the 4-pixel minimum is applied, so zero energy hides the
        // bar even though its height stays 4.
        deep.visible = val > 0;

        if (val < 4)
            val = 4;

        // The height rises one pixel per call but falls at once, and the first child is then
        // placed at the new height.
        if (val > deep.height)
            deep.height++;
        else
            deep.height = (short) val;

        ((Widget) deep.children.elementAt(0)).layoutY = deep.height;
    }

    public final boolean handleButton(Coordinate event) {
        return super.handleButton(event);
    }

    private static void startBlink(Widget widget) {
        if (widget != null) {
            // Sets the frame period to 100 and starts the loop only if the widget is not already
            // animating, so repeated calls do not restart it.
            widget.period = 100;

            if (!widget.animating) widget.startFrameLoop(0, 1);
        }
    }

    private static void finishBlink(Widget widget) {
        // Runs each update; once a widget has stopped on its last frame, its loop is started again
        // with arguments 1 and 1.
        if (widget != null && !widget.animating && widget.frame == widget.frameCount - 1) widget.startFrameLoop(
                1, 1);
    }

    public final void paint(Painter painter, int x, int y, int opacity) {
        // Nothing is drawn while the level's drawBlocked is nonzero.
        if (super.screen.game.currentLevel().drawBlocked != 0) return;

        super.paint(painter, x, y, opacity);
    }

    public final void showLifeBars() {
        startBlink(lifeFill);
        startBlink(lifeSpark);
    }

    public final void showDeepBars() {
        startBlink(deepFill);
    }

    public final void showEngBars() {
        startBlink(engBar);
        startBlink(engSquare);
    }

    /**
     * The phase must be between 0 and 5, since it indexes the six tutorial text ids.
     */
    public final void startTutorial(int phase) {
        tutorialActive = true;

        Game.flush();
        int[] str = {126, 130, 131, 134, 137, 138};
        Widget tutorialBox = (Widget) widgetsByName.get("tutorial_box");
        Widget tutorialText = (Widget) widgetsByName.get("tutorial_text");
        tutorialText.text = TextLoader.load(str[phase], (Text) null);
        tutorialText.layout();
        // While the box is pushed, the centre command dismisses the tutorial instead of pausing,
        // and endTutorial restores the pause command.
        pushWidget(tutorialBox);
        bindSoftkeys(4, 11);

        super.navTarget = "dismiss_tutorial";
    }

    public final void endTutorial() {
        tutorialActive = false;
        popWidget((Widget) widgetsByName.get("tutorial_box"));
        bindSoftkeys(6, 7);

        super.navTarget = "pause";
    }

    public final void onBlur() {
        preloadAssets();
    }

    public final void hideWarnings() {
        // The four warning parts are looked up only when the layout has a "warning_sign" widget.
        if (widgetsByName.containsKey("warning_sign")) {
            Widget arrowLeft = (Widget) widgetsByName.get("warning_arrow_left");
            Widget arrowRight = (Widget) widgetsByName.get("warning_arrow_right");
            Widget exclaim = (Widget) widgetsByName.get("warning_exclaim");
            Widget backer = (Widget) widgetsByName.get("warning_backer");

            arrowLeft.visible = false;
            arrowRight.visible = false;
            exclaim.visible = false;
            backer.visible = false;
        }
    }

    private void resetTransitions(Widget widget) {
        // Only transIn is cleared, on the widget and then on all of its children in turn.
        widget.transIn = 0;

        for (int i = 0; i < widget.children.size(); i++)
            resetTransitions((Widget) widget.children.elementAt(i));
    }

    private void addCharge(int delta) {
        Widget fill;

        chargeTimer += delta;
        fill = (Widget) widgetsByName.get("life-fill");

        // Both branches set visibility from the 250 ms threshold, but only the change from hidden
        // to visible snaps the mask to the last life width.
        if (!fill.visible) {
            fill.visible = chargeTimer >= 250;

            if (fill.visible)
                ((Widget) widgetsByName.get("life-bar-mask")).width = (short) lastLifeWidth;
        } else
            fill.visible = chargeTimer >= 250;
    }

    /**
     * Only the centre command is kept as the nav target; the other two arguments are ignored on
     * this screen.
     */
    final void setNavTargets(String lskCmd, String rskCmd, String cskCmd) {
        super.navTarget = cskCmd;
    }
}
