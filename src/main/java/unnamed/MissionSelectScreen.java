/*
 * Lets the player pick a mission by area and by level within that area, up to the level stored in
 * game progress, and starts it. leadCounts maps a level to its area, and trailCounts gives an
 * area's first level, with the next entry bounding the last. Commands change selectedArea and
 * selectedLevel. refreshLabels then redraws the map and texts at once, while the arrow heads are
 * redrawn on the next update through needsRefresh. onShow must set focus before the arrows are
 * refreshed, because refreshArrows reads focus.name.
 */
package unnamed;

public final class MissionSelectScreen extends SoftkeyScreen implements ExtendedCodeTables {
    /**
     * Index of the chosen level, kept between trailCounts[selectedArea] and the last level of that
     * area, and never above highestLevel.
     */
    private int selectedLevel;
    /**
     * Index of the chosen area; it lies between 0 and the area holding highestLevel.
     */
    private int selectedArea;
    /**
     * The furthest level the player may choose, copied from progress in onShow; it caps both the
     * level arrows and the area arrows.
     */
    private int highestLevel;
    /**
     * Set after every command so that update redraws the arrow heads once and then clears it.
     */
    private boolean needsRefresh;

    public MissionSelectScreen(SceneManager sceneManager) {
        super(sceneManager);
    }

    /**
     * Dropping focus here lets onShow put focus back on the area row the next time the screen
     * opens.
     */
    public final void onHide() {
        if (focus != null) {
            focus.unfocus();
            focus = null;
        }
    }

    public final void onShow() {
        if (focus == null) {
            focus = (Widget) widgetsByName.get("higher_arrows");
            focus.focus();
        }

        ((Widget) widgetsByName.get("WHEELJACK'S")).text = TextLoader.load(
                242, (Text) null);
        Widget select_label = (Widget) widgetsByName.get("Select a Mission and roll out.");
        select_label.text = TextLoader.load(158, (Text) null);
        select_label.layout();
        Widget mission_hub = (Widget) widgetsByName.get("MISSION HUB");
        mission_hub.text = TextLoader.load(91, (Text) null);
        mission_hub.layout();
        bindSoftkeys(0, 2);

        String cskCmd = "back";
        setNavTargets("rollout", cskCmd, cskCmd);

        // A stored level of -1 is treated as level 0, so a new profile can still choose the first
        // mission.
        selectedLevel = screen.game.progress.level;

        if (selectedLevel == -1) selectedLevel = 0;

        highestLevel = selectedLevel;
        // The area follows from the level, so the first view shows the area of the player's
        // current level.
        selectedArea = leadCounts[selectedLevel];
        refreshLabels();
        refreshArrows();
        needsRefresh = true;
        dirty = true;
        super.onShow();
    }

    public final void update(int deltaTime) {
        if (needsRefresh) {
            refreshArrows();
            needsRefresh = false;
        }

        super.update(deltaTime);
    }

    public final boolean handleCommand(Widget widget, String command) {
        // The inherited handling runs first, and its result is returned whatever this method does.
        boolean result = super.handleCommand(widget, command);

        if (command.equals("rollout")) {
            // The chosen level is started, and then the game is paused.
            screen.game.startMission(selectedLevel);
            MathUtil game = screen.game;
            game.pause();
        } else if (command.equals("next_level")) {
            MissionSelectScreen missionScreen = this;
            // The upper bound is the area's last level (the next area's first level minus 1),
            // further capped by highestLevel. For example, if the next area starts at level 6 and
            // highestLevel is 4, the bound is 4.
            int maxLevel = Math.min(trailCounts[selectedArea + 1] - 1, highestLevel);

            if (selectedLevel < maxLevel) missionScreen.selectedLevel++;
        } else if (command.equals("prev_level")) {
            MissionSelectScreen missionScreen = this;

            // The level cannot go below the first level of its area, so level arrows never cross
            // into another area.
            if (selectedLevel > trailCounts[selectedArea])
                missionScreen.selectedLevel--;
        } else if (command.equals("next_area")) {
            MissionSelectScreen missionScreen = this;
            int level = highestLevel;
            int lastArea = leadCounts[level];

            // Moving to the next area stops at the area of highestLevel, and the selection jumps
            // to the first level of the new area.
            if (selectedArea < lastArea) {
                missionScreen.selectedArea++;
                selectedLevel = trailCounts[selectedArea];
            }
        } else if (command.equals("prev_area")) {
            MissionSelectScreen missionScreen = this;

            if (selectedArea > 0) {
                missionScreen.selectedArea--;
                selectedLevel = trailCounts[selectedArea];
            }
        }

        // Runs after every command, including unknown ones, so the labels always match the
        // selection.
        refreshLabels();
        needsRefresh = true;
        return result;
    }

    public final boolean handleButton(Coordinate event) {
        // Outside phase 1 the method returns false; code 64 with y 1 pops the screen and returns
        // true.
        if (phase != 1) return false;
        else if ((event.x == 64) && (event.y == 1))
            screen.popScreen();
        else {
            Coordinate key = event;
            MissionSelectScreen missionScreen = this;

            // Left and right codes (4 and 8) apply only while one of the two arrow rows has focus.
            if (focus != null
                    && (missionScreen.focus.name.equals("higher_arrows")
                    || missionScreen.focus.name.equals("lower_arrows"))
                    && ((key.x == 4) || (key.x == 8))) {
                Widget rightArrow =
                        (Widget) missionScreen.focus.properties.get("arrow_r");
                Widget leftArrow =
                        (Widget) missionScreen.focus.properties.get("arrow_l");
                int current;
                int area;

                if (missionScreen.focus.name.equals("higher_arrows")) {
                    current = missionScreen.selectedArea;
                    area = missionScreen.selectedArea;
                } else {
                    current = missionScreen.selectedLevel;
                    area = missionScreen.selectedArea;
                }

                // On a y of 0 the pressed arrow shows base frame 2. refreshArrows sets it back to
                // 0 or 1 once the next command has run.
                if ((key.x == 8) && (key.y == 0))
                    setBaseFrame(rightArrow, 2);
                else if ((key.x == 4) && (key.y == 0))
                    setBaseFrame(leftArrow, 2);
            }

            return super.handleButton(event);
        }

        return true;
    }

    private void refreshLabels() {
        // The map layers are updated only on layouts that have a "map" widget.
        if (widgetsByName.containsKey("map")) {
            Widget map = (Widget) widgetsByName.get("map");

            // Exactly one of the 9 level pictures, the one for selectedLevel, is visible.
            for (int i = 0; i < 9; i++)
                ((Widget) map.children.elementAt(i)).visible = (i
                        == selectedLevel);

            Widget bg = (Widget) widgetsByName.get("map-back");

            // Exactly one of the 4 area backdrops, the one for the selected level's area, is
            // visible.
            for (int i = 0; i < 4; i++)
                ((Widget) bg.children.elementAt(i)).visible = (i
                        == leadCounts[selectedLevel]);
        }

        MissionSelectScreen missionScreen = this;
        short[] offsets = CodeTables.offsetTable;
        // These arrays hold text ids indexed by level (9 entries) and by area (4 entries).
        // selectedLevel must stay below 9, or the lookups go out of range.
        int[] description =
                {47, 51, 93, 95,
                        55, 56,
                        31, 33, 36};
        int[] areas = new int[]
                {37, 96, 238, 41};

        Widget border = (Widget) missionScreen.widgetsByName.get("AREA VARIABLE");
        border.text = TextLoader.load(areas[leadCounts[missionScreen.selectedLevel]],
                                      (Text) null);
        border.layout();

        Widget description_panel =
                (Widget) missionScreen.widgetsByName.get("Mission Description Variable");

        // The description widget is optional; the area and name widgets are looked up without a
        // null check.
        if (description_panel != null) {
            description_panel.text = TextLoader.load(description[missionScreen.selectedLevel], (Text) null);
            description_panel.layout();
        }

        border = (Widget) missionScreen.widgetsByName.get("Mission Name variable");
        border.text = TextLoader.load((int) offsets[missionScreen.selectedLevel], (Text) null);
        border.layout();
    }

    private void refreshArrows() {
        Widget high = (Widget) widgetsByName.get("higher_arrows");
        Widget low = (Widget) widgetsByName.get("lower_arrows");

        Widget left = (Widget) high.properties.get("arrow_l");
        Widget right = (Widget) high.properties.get("arrow_r");

        // An arrow head is hidden when its row can go no further; both arrows of the focused row
        // use base frame 1, and the arrows of the other row use 0.
        if (selectedArea == 0) setHeadVisible(left, false);
        else setHeadVisible(left, true);

        setBaseFrame(left, focus.name.equals("higher_arrows") ? 1 : 0);

        int level = highestLevel;

        // The right area arrow hides once the selection reaches the area of highestLevel.
        if (selectedArea == leadCounts[level]) setHeadVisible(right, false);
        else setHeadVisible(right, true);

        setBaseFrame(right, focus.name.equals("higher_arrows") ? 1 : 0);

        left = (Widget) low.properties.get("arrow_l");
        right = (Widget) low.properties.get("arrow_r");

        if (selectedLevel == trailCounts[selectedArea])
            setHeadVisible(left, false);
        else setHeadVisible(left, true);

        setBaseFrame(left, focus.name.equals("lower_arrows") ? 1 : 0);

        // The same bound as the next_level command, so the right level arrow hides exactly when
        // that command would do nothing.
        int maxLevel = Math.min(trailCounts[selectedArea + 1] - 1, highestLevel);

        if (selectedLevel == maxLevel) setHeadVisible(right, false);
        else setHeadVisible(right, true);

        setBaseFrame(right, focus.name.equals("lower_arrows") ? 1 : 0);
    }
}
