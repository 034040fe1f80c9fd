/*
 * Scrolls the story text upward, keeping the offset in fixed point and converting it to pixels for
 * the textbox on each update. When the text has left the top, or the player skips, the game is set
 * to mode 0 and advanced; the ended flag keeps a scroll-out from doing this more than once.
 * Holding flag 2 slows the scroll, holding flag 1 speeds it up, and pausing stops it and opens the
 * "pause" scene.
 */
package unnamed;

public final class StoryScreen extends SoftkeyScreen implements ExtendedCodeTables {
   private int scrollOffset;
   private int scrollSpeed;
   private static final int FAST_SPEED = MathUtil.scale(90);
   private static final int NORMAL_SPEED = MathUtil.scale(60);
   private static final int SLOW_SPEED = MathUtil.scale(10);
   private Widget textBox;
   private boolean ended;

   public StoryScreen(SceneManager manager) {
      super(manager);
      this.dirty = true;
      this.ended = false;
      this.scrollOffset = MathUtil.toFixed(manager.game.storyOffset);
   }

   public final void onShow() {
      // Set by PauseMenu's restart, this flag resets the scroll to the game's storyOffset and is
      // then cleared.
      if (((GameScreen)this.screen).loaded) {
         this.scrollOffset = MathUtil.toFixed(this.screen.game.storyOffset);
         ((GameScreen)this.screen).loaded = false;
      }

      Widget storyText;
      (storyText = (Widget)this.widgetsByName.get("storyintro_text")).text = TextLoader.get(156, (Text)null);
      storyText.parent.layout();
      this.scrollSpeed = NORMAL_SPEED;
      this.textBox = (Widget)this.widgetsByName.get("textbox");
      this.textBox.layoutY = (short)MathUtil.toPixels(this.scrollOffset);
      // The left softkey shows frame 0 and runs "start"; the right softkey shows frame 9 and, like
      // the default command, runs "pause".
      this.bindSoftkeys(0, 9);
      String rightTarget = "pause";
      String leftTarget = "start";
      this.setNavTargets(leftTarget, rightTarget, rightTarget);
      super.onShow();
   }

   public final void onLoad() {
      this.scrollSpeed = NORMAL_SPEED;
   }

   public final void update(int delta) {
      // Speed is per second: with a 50 ms delta the offset drops by speed/20, in the same fixed
      // units.
      this.scrollOffset -= delta * this.scrollSpeed / 1000;
      this.textBox.layoutY = (short)MathUtil.toPixels(this.scrollOffset);
      // The story ends once the box's top is more than its own height above zero, i.e. the text
      // has fully scrolled out.
      if (this.textBox.layoutY < -this.textBox.getHeight()) {
         if (!this.ended) {
            this.ended = true;
            this.screen.game.setMode(0);
            this.screen.game.advance();
         }
      }

      super.update(delta);
   }

   public final boolean handleButton(Coordinate event) {
      if (this.phase != 1) {
         return false;
      } else {
         if (event.y == 0 && event.x == 2) {
            this.scrollSpeed = SLOW_SPEED;
         } else if (event.y == 0 && event.x == 1) {
            this.scrollSpeed = FAST_SPEED;
         } else if (event.y == 1 && (event.x == 1 || event.x == 2)) {
            this.scrollSpeed = NORMAL_SPEED;
         } else if (event.y == 1 && (event.x == 32 || event.x == 16)) {
            // Skipping hides the text and advances at once; setting ended stops update from
            // advancing again.
            this.textBox.visible = false;
            this.ended = true;
            this.screen.game.setMode(0);
            this.screen.game.advance();
         } else if (event.y == 1 && (event.x == 64 || event.x == 524288)) {
            // Zero speed freezes the scroll while paused, and onShow restores normal speed on
            // return. Here the save is flushed only when sound is on.
            this.scrollSpeed = 0;
            if (this.screen.game.settings.soundOn) {
               this.screen.game.flushSave();
            }

            this.screen.requestScene("pause");
         }

         return super.handleButton(event);
      }
   }

   public final boolean handleCommand(Widget widget, String command) {
      if (command.equals("start")) {
         this.textBox.visible = false;
         this.ended = true;
         this.screen.game.setMode(0);
         this.screen.game.advance();
      } else if (command.equals("pause")) {
         this.scrollSpeed = 0;
         this.screen.game.flushSave();
         this.screen.requestScene("pause");
      }

      return super.handleCommand(widget, command);
   }
}
