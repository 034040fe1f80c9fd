/*
 * Shows the stored high scores one level at a time, for levels 0 to 8, and handles a confirm
 * prompt that clears the score table. Two score groups take turns by level parity:
 * refreshScoreGroups fills the group for the new level and shows it while hiding the other. Before
 * that, setLevelMask sets the transition on both groups' masks according to the direction of
 * travel. The reset commands and the 32/16 buttons swap the softkey bindings and the centre
 * command between normal browsing and the prompt.
 */
package unnamed;

import java.util.Vector;

public final class ScoresScreen extends SoftkeyScreen implements ExtendedCodeTables {
    /**
     * The level whose scores are shown, from 0 to 8; it indexes both offsetTable and the progress
     * score table.
     */
    private int levelIndex;

    public ScoresScreen(SceneManager sceneManager) {
        super(sceneManager);
        dirty = true;
        levelIndex = 0;
    }

    public final boolean handleCommand(Widget widget, String command) {
        if (command.equals("next_level")) {
            ScoresScreen scoresScreen = this;
            boolean hasNextLevel = false;

            // Stays at 8 at the end; the arrows are still reset even when the level does not
            // change.
            if (levelIndex < 8) {
                scoresScreen.levelIndex++;
                hasNextLevel = true;
            } else
                hasNextLevel = false;

            if (hasNextLevel) {
                // The two directions use different transition codes (7 going forward, 10 going
                // back) for the masks that are about to hide and show.
                setLevelMask(7);
                refreshScoreGroups();
            }

            updateArrows();
        } else if (command.equals("prev_level")) {
            ScoresScreen scoresScreen = this;
            boolean hasPrevLevel = false;

            if (levelIndex > 0) {
                scoresScreen.levelIndex--;
                hasPrevLevel = true;
            } else
                hasPrevLevel = false;

            if (hasPrevLevel) {
                setLevelMask(10);
                refreshScoreGroups();
            }

            updateArrows();
        } else if (command.equals("confirm_reset_scores")) {
            // The cleared table is saved right away, and then whichever group is showing is
            // refilled so that the empty scores appear at once.
            screen.game.progress.clearTable();
            screen.game.progress.save();

            Widget group1 = (Widget) widgetsByName.get("Scores group 1");
            Widget group2 = (Widget) widgetsByName.get("Scores group 2");

            if (group1.visible) fillScores(group1);
            else fillScores(group2);

            bindSoftkeys(8, 2);
        } else if (command.equals("hide reset_scores_prompt")) {
            bindSoftkeys(8, 2);

            String navTarget = "back";
            String cskCmd = "show reset_scores_prompt";
            // Restores the browsing bindings: the centre command opens the prompt, and the back
            // command leaves the screen.
            setNavTargets("show reset_scores_prompt", navTarget, navTarget);
        } else if (command.equals("show reset_scores_prompt")) {
            bindSoftkeys(0, 1);

            String navTarget = "hide reset_scores_prompt";
            String cskCmd = "confirm_reset_scores,hide reset_scores_prompt";
            // Inside the prompt, the centre command confirms and then hides the prompt, given as
            // one comma-joined string; back only hides it.
            setNavTargets("confirm_reset_scores,hide reset_scores_prompt",
                          navTarget, navTarget);
        }

        return super.handleCommand(widget, command);
    }

    public final void onShow() {
        bindSoftkeys(8, 2);

        String navTarget = "back";
        String cskCmd = "show reset_scores_prompt";
        setNavTargets("show reset_scores_prompt", navTarget, navTarget);
        focus = (Widget) widgetsByName.get("arrows");
        focus.focus();
        ((Widget) widgetsByName.get("HIGH SCORES")).text = TextLoader.load(
                73, (Text) null);

        Widget prompt = (Widget) widgetsByName.get("RESET SCORES?");
        prompt.text = TextLoader.load(144, (Text) null);
        prompt.layout();

        Widget group1 = (Widget) widgetsByName.get("Scores group 1");
        // The first view always uses group 1, which matches level 0 under the parity rule in
        // refreshScoreGroups.
        fillScores(group1);
        updateArrows();
        super.onShow();
    }

    public final boolean handleButton(Coordinate event) {
        if (phase != 1) return false;

        Widget arrow_l = (Widget) widgetsByName.get("arrow_l");
        Widget arrow_r = (Widget) widgetsByName.get("arrow_r");

        // An arrow shows frame 1 while its code has a y of 0 and frame 0 on a y of 1, whatever the
        // inherited handler does next.
        if (event.x == 4)
            setBaseFrame(arrow_l, event.y == 0 ? 1 : 0);

        if (event.x == 8)
            setBaseFrame(arrow_r, event.y == 0 ? 1 : 0);

        // Inherited handling takes priority, so the pop and prompt checks run only for events it
        // did not take.
        if (super.handleButton(event)) return true;

        if (event.x == 64 && event.y == 1) {
            screen.popScreen();
            return true;
        } else if ((event.x == 32 || event.x == 16)
                && event.y == 1) {
            Widget prompt = (Widget) widgetsByName.get("reset_scores_prompt");

            // The prompt opens only if it does not already have focus, so a repeated press does
            // not rebind the keys.
            if (prompt != focus) {
                showWidget("reset_scores_prompt");
                bindSoftkeys(0, 1);

                String navTarget = "hide reset_scores_prompt";
                String cskCmd = "confirm_reset_scores,hide reset_scores_prompt";
                setNavTargets("confirm_reset_scores,hide reset_scores_prompt",
                              navTarget, navTarget);
                return true;
            }
        }

        return false;
    }

    private void fillScores(Widget group) {
        Widget levelName;

        // The name label sits either under the group's "level mask" or directly on the group.
        if (group.properties.containsKey("level mask")) {
            levelName = (Widget)
                    ((Widget) group.properties.get("level mask")).properties.get(
                            "LEVEL NAME");
        } else levelName = (Widget) group.properties.get("LEVEL NAME");

        levelName.text =
                TextLoader.load((int) CodeTables.offsetTable[levelIndex], (Text) null);
        levelName.layout();

        Vector scores =
                ((Widget) group.properties.get("scores")).children;

        for (int i = 0; i < scores.size(); i++) {
            Widget score = (Widget) scores.elementAt(i);
            // Numeric addition runs before string concatenation, so i 0 with a score of 1200 gives
            // "1. 1200".
            score.text = new Text(i + 1 + ". "
                                          + screen.game.progress.table[levelIndex][i]);
        }
    }

    private void refreshScoreGroups() {
        Widget group1 = (Widget) widgetsByName.get("Scores group 1");
        Widget group2 = (Widget) widgetsByName.get("Scores group 2");

        // Odd levels use group 2 and even levels use group 1, so each step swaps groups and one
        // can transition out while the other transitions in.
        if ((levelIndex & 1) == 1) {
            fillScores(group2);
            group2.show();
            group1.hide();
        } else {
            fillScores(group1);
            group1.show();
            group2.hide();
        }
    }

    private void updateArrows() {
        Widget arrow_l = (Widget) widgetsByName.get("arrow_l");
        Widget arrow_r = (Widget) widgetsByName.get("arrow_r");

        // Heads hide at the ends of the range 0 to 8, and both bases return to frame 0 after each
        // move.
        setHeadVisible(arrow_l, levelIndex != 0);
        setHeadVisible(arrow_r, levelIndex != 8);
        setBaseFrame(arrow_r, 0);
        setBaseFrame(arrow_l, 0);
    }

    private void setLevelMask(int transition) {
        Widget group1 = (Widget) widgetsByName.get("Scores group 1");
        Widget group2 = (Widget) widgetsByName.get("Scores group 2");

        // Both masks get the same code for entering and leaving, so the outgoing group and the
        // incoming group animate alike.
        Widget mask = (Widget) group1.properties.get("level mask");
        mask.transIn = (short) transition;
        mask.transOut = (short) transition;

        mask = (Widget) group2.properties.get("level mask");
        mask.transIn = (short) transition;
        mask.transOut = (short) transition;
    }
}
