/*
 * Intro panel that counts how long it has been shown. After promptDelay milliseconds in phase 1,
 * with the game in state 1, it clears the current screen and requests the "soundprompt" scene.
 * onShow picks a locale from settings or the Force-Locale property and uses it to set the subtitle
 * and widget visibility. onBlur caches the intro background and three transformed copies in the
 * registry.
 */
package unnamed;

import com.ea.sdk.SDKMIDlet;

public final class IntroScreen extends Panel implements ExtendedCodeTables {
   private int elapsedTime = -1;
   private int promptDelay = 12000;

   public IntroScreen(SceneManager manager) {
      super(manager);
   }

   public final void update(int delta) {
      // Frames longer than 300 ms count as zero, so a long stall does not jump the timer forward.
      if (delta > 300) {
         delta = 0;
      }

      super.update(delta);
      // Starts at -1, so the first update only sets zero and ignores that frame's delta.
      if (this.elapsedTime < 0) {
         this.elapsedTime = 0;
      } else {
         this.elapsedTime += delta;
      }

      if (this.phase == 1 && this.elapsedTime > this.promptDelay) {
         if (((GameScreen)this.screen).game.getState() == 1) {
            this.screen.currentScreen = null;
            this.screen.requestScene("soundprompt");
         }

      }
   }

   public final boolean handleButton(Coordinate event) {
      return false;
   }

   public final void onShow() {
      int locale = this.screen.game.settings.language;
      String forcedLocale;
      // Recognised codes map en, fr, it, de and es to 0 through 4; any other value keeps the saved
      // language.
      if ((forcedLocale = SDKMIDlet.getProperty("Force-Locale")) != null) {
         if (forcedLocale.equals("en")) {
            locale = 0;
         } else if (forcedLocale.equals("fr")) {
            locale = 1;
         } else if (forcedLocale.equals("it")) {
            locale = 2;
         } else if (forcedLocale.equals("de")) {
            locale = 3;
         } else if (forcedLocale.equals("es")) {
            locale = 4;
         }
      }

      // The subtitle pulse is the locale plus one, so 1 to 5 for the recognised codes.
      if (this.widgetsByName.containsKey("t3subtitle")) {
         ((Widget)this.widgetsByName.get("t3subtitle")).pulse = (short)(locale + 1);
      }

      // "three" is shown for locales 2 and 3, and for any value outside 0 to 4.
      if (this.widgetsByName.containsKey("three")) {
         ((Widget)this.widgetsByName.get("three")).visible = locale != 0 && locale != 1 && locale != 4;
      }

      if (this.widgetsByName.containsKey("teeem")) {
         Widget teamWidget;
         (teamWidget = (Widget)this.widgetsByName.get("teeem")).pulse = 1;
         teamWidget.visible = this.screen.game.isHinted;
      }

   }

   public final void onBlur() {
      int index;
      // Nothing is cached when the image asset is not found.
      if ((index = MathUtil.assetIndex("bg_intro.png")) >= 0) {
         ImageWrapper image = ResourceLoader.loadImage(index);
         this.registry.put("bg_intro", new CacheEntry(image));
         this.registry.put("bg_intro_tr", new CacheEntry(GameScreen.mirrorImage(image)));
         // Corners: "tr" is the mirror, "bl" the transformed copy, and "br" the mirror of the
         // transformed copy.
         this.registry.put("bg_intro_bl", new CacheEntry(GameScreen.transformImage(image)));
         ImageWrapper corners = GameScreen.transformImage(image);
         this.registry.put("bg_intro_br", new CacheEntry(GameScreen.mirrorImage(corners)));
      }

   }
}
