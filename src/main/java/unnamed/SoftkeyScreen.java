/*
 * Base panel for screens with "lsk" and "rsk" softkey widgets. Each holds a "softkeys" image
 * widget and, optionally, a "pop-sk" popup in its properties. bindSoftkeys picks the frame shown
 * on each key, and setNavTargets sets the popups' nav_select commands and the navTarget run when
 * flag 524288 is released. handleButton mirrors key down and up into widget pulses. The panel also
 * loads a fixed set of shared images into the screen's imageCache.
 */
package unnamed;

public class SoftkeyScreen extends Panel implements ExtendedCodeTables {
   /**
    * Command string run through screen.runCommands on release of flag 524288; it stays empty until
    * setNavTargets runs.
    */
   protected String navTarget = "";
   /**
    * Static, so it reflects the latest bindSoftkeys call made on any screen.
    */
   public static boolean rightSoftkeyActive = true;

   public SoftkeyScreen(SceneManager manager) {
      super(manager);
   }

   public void onShow() {

   }

   /**
    * Returns false and changes nothing unless both softkeys exist. Frame 11 hides a key and sets
    * its popup pulse to 2; any other frame shows the key with popup pulse 0.
    */
   public final boolean bindSoftkeys(int leftFrame, int rightFrame) {
      if (!this.widgetsByName.containsKey("lsk")) {
         return false;
      } else if (!this.widgetsByName.containsKey("rsk")) {
         return false;
      } else {
         Widget leftKeys = (Widget)((Widget)this.widgetsByName.get("lsk")).properties.get("softkeys");
         Widget rightSoftkey;
         Widget rightKeys = (Widget)(rightSoftkey = (Widget)this.widgetsByName.get("rsk")).properties.get("softkeys");
         if (leftFrame == 11) {
            leftKeys.visible = false;
            // The left popup is looked up on the softkeys widget's parent, the right one on the
            // rsk widget itself.
            if (leftKeys.parent.properties.containsKey("pop-sk")) {
               ((Widget)leftKeys.parent.properties.get("pop-sk")).pulse = 2;
            }
         } else {
            leftKeys.frame = (short)leftFrame;
            leftKeys.visible = true;
            if (leftKeys.parent.properties.containsKey("pop-sk")) {
               ((Widget)leftKeys.parent.properties.get("pop-sk")).pulse = 0;
            }
         }

         if (rightFrame == 11) {
            rightSoftkeyActive = false;
            rightKeys.visible = false;
            if (rightSoftkey.properties.containsKey("pop-sk")) {
               ((Widget)rightSoftkey.properties.get("pop-sk")).pulse = 2;
            }
         } else {
            rightSoftkeyActive = true;
            rightKeys.frame = (short)rightFrame;
            rightKeys.visible = true;
            if (rightSoftkey.properties.containsKey("pop-sk")) {
               ((Widget)rightSoftkey.properties.get("pop-sk")).pulse = 0;
            }
         }

         return true;
      }
   }

   public boolean handleButton(Coordinate event) {
      if (this.phase != 1) {
         return false;
      } else {
         // A y of 0 sets the softkey pulse to 1 (down), and a y of 1 sets it back to 0 (up).
         if (event.y == 0) {
            this.updateSoftkeyState(event.x, 1);
         } else if (event.y == 1) {
            int key = event.x;
            this.updateSoftkeyState(key, 0);
            if (event.x == 524288) {
               // On release of 524288 the navTarget commands run and their result is returned,
               // bypassing Panel.handleButton.
               return this.screen.runCommands(this, null, this.navTarget);
            }
         }

         return super.handleButton(event);
      }
   }

   public boolean isModal() {
      return true;
   }

   /**
    * Only flags 32 and 64 map to a softkey, and a softkey that does not allow focus is left alone.
    */
   private void updateSoftkeyState(int key, int state) {
      String softkeyName = "";
      if (key == 32) {
         softkeyName = "lsk";
      } else if (key == 64) {
         softkeyName = "rsk";
      } else {
         return;
      }

      if (!this.widgetsByName.containsKey(softkeyName)) {
         return;
      } else {
         Widget softkey;
         if (!(softkey = (Widget)this.widgetsByName.get(softkeyName)).allowFocus) {
            return;
         } else {
            Widget keys = null;
            if (softkey.properties.containsKey("softkeys")) {
               (keys = (Widget)softkey.properties.get("softkeys")).pulse = (short)state;
            }

            if (softkey.properties.containsKey("pop-sk")) {
               Widget popup = (Widget)softkey.properties.get("pop-sk");
               // The popup only follows the key while its softkeys image is visible, so a key
               // hidden by frame 11 keeps popup pulse 2.
               if (keys != null && keys.visible) {
                  popup.pulse = (short)state;
               }
            }

         }
      }
   }

   /**
    * A target of "none" or the empty string disables its popup; navTarget is stored only when both
    * softkeys exist.
    */
   void setNavTargets(String leftTarget, String rightTarget, String target) {
      if (!this.widgetsByName.containsKey("lsk")) {
         return;
      } else if (!this.widgetsByName.containsKey("rsk")) {
         return;
      } else {
         Widget leftSoftkey = (Widget)this.widgetsByName.get("lsk");
         Widget rightSoftkey = (Widget)this.widgetsByName.get("rsk");
         Widget popup;
         if (leftSoftkey.properties.containsKey("pop-sk")) {
            (popup = (Widget)leftSoftkey.properties.get("pop-sk")).applyAttribute(new Attribute("nav_select", leftTarget));
            if (!leftTarget.equals("none") && !leftTarget.equals("")) {
               popup.allowFocus = true;
               popup.enabled = true;
            } else {
               popup.allowFocus = false;
               popup.enabled = false;
            }
         }

         if (rightSoftkey.properties.containsKey("pop-sk")) {
            (popup = (Widget)rightSoftkey.properties.get("pop-sk")).applyAttribute(new Attribute("nav_select", rightTarget));
            if (!rightTarget.equals("none") && !rightTarget.equals("")) {
               popup.allowFocus = true;
               popup.enabled = true;
            } else {
               popup.allowFocus = false;
               popup.enabled = false;
            }
         }

         this.navTarget = target;
      }
   }

   /**
    * Images are cached under their short name but loaded from the "-opti" file, e.g. "sk_l-over"
    * from "sk_l-over-opti.png".
    */
   protected final void preloadAssets() {
      int levelNumber = this.screen.game.currentLevel().levelIndex;
      String suffix = "-opti";
      this.loadAsset("sk_l-over", suffix);
      this.loadAsset("sk_l-under", suffix);
      this.loadAsset("sk_r-over", suffix);
      this.loadAsset("sk_r-under", suffix);
      this.loadAsset("life-bits1", suffix);
      this.loadAsset("life-bits2", suffix);
      this.loadAsset("life-bits3", suffix);
      this.loadAsset("life-bits4", suffix);
      this.loadAsset("eng-bits1", suffix);
   }

   private void loadAsset(String name, String suffix) {
      int index = MathUtil.assetIndex(name + suffix + ".png");
      // Names already cached are not reloaded, so repeated calls do not load again; the asset
      // index is still looked up first.
      if (!this.screen.imageCache.containsKey(name)) {
         System.out.println("Loading into global assets " + name);
         this.screen.imageCache.put(name, new CacheEntry(ResourceLoader.loadImage(index)));
      } else {
         System.out.println(name + " already in global assets");
      }

   }

   /**
    * Both the "base" and "head" properties must be present; they get the same pulse frame.
    */
   protected static void setBaseFrame(Widget widget, int frame) {
      Widget base = (Widget)widget.properties.get("base");
      Widget head = (Widget)widget.properties.get("head");
      base.pulse = (short)frame;
      head.pulse = (short)frame;
   }

   protected static void setHeadVisible(Widget widget, boolean visible) {
      ((Widget)widget.properties.get("head")).visible = visible;
   }

   /**
    * Requires the screen to be a GameScreen, because of the cast.
    */
   final void reloadGame() {
      ((GameScreen)this.screen).returnToHub();
   }
}
