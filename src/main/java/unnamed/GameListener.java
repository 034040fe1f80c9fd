/*
 * Callbacks for a game's lifecycle, ticks, rendering, and timestamped key presses and releases.
 */
package unnamed;

public interface GameListener {
   void init();

   void resetState();

   void pause();

   void tick(long time);

   void render(Painter painter);

   void release();

   void onKeyPressed(int key, long time);

   void onKeyReleased(int key, long time);
}
