/*
 * Turns device key callbacks into a 16-slot ring queue plus static bitmasks, and each update()
 * call folds those masks into held and pressed states before forwarding queued presses and
 * releases to the GameListener. Painting is handed to that listener through a Painter. start()
 * must have run first, because paint does nothing while listener or painter is null. The key masks
 * are static, so isHeld and wasPressed can be queried from anywhere. reset() needs the canvas to
 * be constructed, since it reaches the queue through the static instance.
 */
package unnamed;

import com.ea.sdk.SDKMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas {
   /**
    * Set by the constructor; reset() reads the queue through it, so a canvas must exist before
    * reset() is called.
    */
   private static GameCanvas instance = null;
   private Painter painter;
   public GameListener listener;
   /**
    * Parallel arrays form the ring: queueTail is the next slot enqueue writes, queueHead the next
    * slot update reads, and equal indices mean the queue is empty.
    */
   private int[] keyTypes = new int[16];
   private int[] keyCodes = new int[16];
   private long[] keyTimes = new long[16];
   private int queueTail = 0;
   private int queueHead = 0;
   private static int heldKeys;
   private static int pressedKeys;
   private static int newPresses;
   private static int repeatedKeys;
   private static int releasedKeys;
   /**
    * While positive, key callbacks are ignored; update() counts it down by one per call.
    */
   private static int lockTicks;
   private boolean started = false;


   /**
    * Reports a fixed 240 by 300 size rather than the device's.
    */
   public final int getWidth() {
      return 240;
   }

   public final int getHeight() {
      return 300;
   }

   public GameCanvas() {
      instance = this;
   }

   public final void update() {
      if (lockTicks > 0) {
         --lockTicks;
      }

      int previousHeld = heldKeys;
      // Clears released bits, adds new presses, and marks as pressed only the bits not held last
      // frame; e.g. held 4, released 4, new 1 gives held 1 and pressed 1.
      pressedKeys = (heldKeys = (heldKeys &= ~releasedKeys) | newPresses) & ~previousHeld;
      // Keeps a release bit only for a key also pressed this frame, so a press and release between
      // two updates shows as held for one frame and is cleared on the next update.
      releasedKeys &= newPresses;
      newPresses = 0;
      repeatedKeys = 0;

      // Dispatch queued key events to the listener
      while(queueTail != queueHead) {
         int type = this.keyTypes[this.queueHead];
         // Event types 3 and 4 keep the raw code; other types are converted to a flag by
         // keyToFlag.
         int key = this.keyTypes[this.queueHead] != 3 && this.keyTypes[this.queueHead] != 4 ? keyToFlag(this.keyCodes[this.queueHead]) : this.keyCodes[this.queueHead];
         long time = this.keyTimes[this.queueHead];
         if (++this.queueHead == 16) {
            this.queueHead = 0;
         }

         if (type == 1) {
            this.listener.onKeyPressed(key, time);
         }

         if (type == 2) {
            this.listener.onKeyReleased(key, time);
         }
      }

   }

   // Maps a device key code to the game's key bit flag
   private static int keyToFlag(int keyCode) {
      if (keyCode == -1024) {
         return 67108864;
      } else if (keyCode == -1024) {
         return 134217728;
      } else if (keyCode == -1024) {
         return 268435456;
      } else if (keyCode == -1024) {
         return 536870912;
      } else if (keyCode == -1024) {
         return 1073741824;
      } else if (keyCode == -1024) {
         return Integer.MIN_VALUE;
      } else if (keyCode == -1) {
         return 1;
      } else if (keyCode == -6) {
         return 2;
      } else if (keyCode == -2) {
         return 4;
      } else if (keyCode == -5) {
         return 8;
      } else if (keyCode == -20) {
         return 16;
      } else if (keyCode == -21) {
         return 32;
      } else if (keyCode == -11) {
         return 8388608;
      } else if (keyCode == -22) {
         return 64;
      } else if (keyCode == -13) {
         return 2097152;
      } else if (keyCode == -14) {
         return 4194304;
      } else if (keyCode == 4098) {
         return 1048576;
      } else if (keyCode == -8) {
         return 524288;
      } else if (keyCode >= 48 && keyCode <= 57) {
         // Digit keys get consecutive bits from 128: '0' is 128, '5' is 4096, '9' is 65536. '*'
         // and '#' take the next two bits, and unlisted codes give 0, so they never set a mask.
         return 128 << keyCode - 48;
      } else if (keyCode == 42) {
         return 131072;
      } else {
         return keyCode == 35 ? 262144 : 0;
      }
   }

   /**
    * True if any bit in flags is held, so several keys can be tested in one call.
    */
   public static boolean isHeld(int flags) {
      return (heldKeys & flags) != 0;
   }

   public static boolean wasPressed(int flags) {
      return (pressedKeys & flags) != 0;
   }

   public static void reset() {
      lockTicks = 0;
      heldKeys = 0;
      pressedKeys = 0;
      newPresses = 0;
      repeatedKeys = 0;
      releasedKeys = 0;
      instance.queueTail = instance.queueHead;
   }

   protected final void keyPressed(int keyCode) {
      if (lockTicks > 0) {
         return;
      }
      // Timestamps are the wall clock minus SDKMIDlet's pausedTotal.
      long time = System.currentTimeMillis() - SDKMIDlet.instance.pausedTotal;
      this.enqueue(1, keyCode, time);
      newPresses |= keyToFlag(keyCode);
   }

   protected final void keyReleased(int keyCode) {
      if (lockTicks > 0) {
         return;
      }
      releasedKeys |= keyToFlag(keyCode);
      long time = System.currentTimeMillis() - SDKMIDlet.instance.pausedTotal;
      this.enqueue(2, keyCode, time);
   }

   protected final void keyRepeated(int keyCode) {
      if (lockTicks > 0) {
         return;
      }
      repeatedKeys |= keyToFlag(keyCode);
   }

   private void enqueue(int type, int keyCode, long time) {
      this.keyTypes[this.queueTail] = type;
      this.keyCodes[this.queueTail] = keyCode;
      this.keyTimes[this.queueTail] = time;
      if (++this.queueTail == 16) {
         this.queueTail = 0;
      }

      // When the write index catches up with the read index the queue is full, so the head
      // advances and the oldest event is dropped; sixteen enqueues without an update leave fifteen
      // events.
      if (this.queueTail == this.queueHead && ++this.queueHead == 16) {
         this.queueHead = 0;
      }

   }

   protected final void paint(Graphics graphics) {
      if (this.listener != null && this.painter != null) {
         if (SDKMIDlet.instance.paused) {
            return;
         }
         // This frame's Graphics is attached before rendering, and TextLoader is given the same
         // Painter.
         this.painter.setGraphics(graphics);
         try {
            TextLoader.setPainter(this.painter);
            this.listener.render(this.painter);
            return;
         } catch (Exception e) {
            return;
         }
      }
   }

   public final void start() {
      if (this.started) {
         return;
      }
      // The listener is initialised before the painter exists, and paint stays a no-op until both
      // are set.
      this.listener = new MathUtil(this);
      this.listener.init();
      this.setFullScreenMode(true);
      this.painter = TextLoader.createPainter();
      this.started = true;
   }

   protected final void hideNotify() {
      SDKMIDlet.pauseGame();
   }

   protected final void showNotify() {
      SDKMIDlet.resumeGame();
   }
}
