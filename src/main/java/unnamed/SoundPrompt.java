/*
 * Asks whether to play sound. The left softkey or flag 16 turns sound on and the right softkey
 * turns it off; each choice writes settings.soundOn and then calls applySettings. The same choices
 * arrive as the "enable_sound" and "disable_sound" commands from the softkey popups.
 */
package unnamed;

import java.util.Vector;

public final class SoundPrompt extends SoftkeyScreen implements ExtendedCodeTables {
   public SoundPrompt(SceneManager manager) {
      super(manager);
      this.dirty = true;
      new Vector();
      int[] values = new int[]{4, 1, 2, 8, 1, 8};
      TextLoader.get(69, (Text)null);
   }

   public final void onShow() {
      Widget textWidget;
      (textWidget = (Widget)this.widgetsByName.get("soundprompt_text")).text = TextLoader.get(217, (Text)null);
      textWidget.layout();
      ((Widget)this.widgetsByName.get("SOUND")).text = TextLoader.get(214, (Text)null);
      this.bindSoftkeys(0, 1);
      String rightTarget = "disable_sound";
      String leftTarget = "enable_sound";
      // The left popup enables sound; the right popup and the default command on flag 524288
      // disable it.
      this.setNavTargets(leftTarget, rightTarget, rightTarget);
      super.onShow();
   }

   /**
    * Not modal, unlike SoftkeyScreen's default.
    */
   public final boolean isModal() {
      return false;
   }

   public final boolean handleButton(Coordinate event) {
      if (this.phase != 1) {
         return false;
      } else {
         if (event.y == 1) {
            // Handled on release (a y of 1): 32 or 16 enable sound and 64 disables it. The event
            // then still goes to SoftkeyScreen, which updates the softkey pulses.
            if (event.x != 32 && event.x != 16) {
               if (event.x == 64) {
                  this.screen.game.settings.soundOn = false;
                  this.screen.game.applySettings();
               }
            } else {
               this.screen.game.settings.soundOn = true;
               this.screen.game.applySettings();
            }
         }

         return super.handleButton(event);
      }
   }

   public final boolean handleCommand(Widget widget, String command) {
      if (command.equals("enable_sound")) {
         this.screen.game.settings.soundOn = true;
         this.screen.game.applySettings();
      } else if (command.equals("disable_sound")) {
         this.screen.game.settings.soundOn = false;
         this.screen.game.applySettings();
      } else if (widget != null) {
         widget.name.equals("frame");
      }

      return super.handleCommand(widget, command);
   }

   public final void paint(Painter painter, int x, int y, int anchor) {
      super.paint(painter, x, y, anchor);
   }
}
