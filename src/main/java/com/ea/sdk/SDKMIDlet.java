/*
 * Runs a game as a MIDlet. The first startApp call creates the single GameCanvas, shows it full
 * screen and starts a thread whose run method drives a loop of about 83 ms per frame; later
 * startApp calls resume the game instead. pauseGame and resumeGame are static and act on the
 * shared instance: pausing stops the Ticker and records when the pause began, and resuming adds
 * the paused time to a total, so the timestamp passed to the listener's tick leaves paused time
 * out. The loop ends through stopLoop or destroyApp. destroyApp waits for the loop's finished
 * flag, and a loop that ends on its own calls destroyApp itself.
 */
package com.ea.sdk;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.TextLoader;
import unnamed.Ticker;

public class SDKMIDlet extends MIDlet implements Runnable {

    /**
     * Set by the constructor; the static pause, resume and getProperty methods reach the MIDlet
     * through it.
     */
    public static SDKMIDlet instance;

    /**
     * Loop condition read by the game thread and cleared from other threads, hence volatile.
     */
    private static volatile boolean running = false;
    /**
     * Set by the game thread after the listener is released; destroyApp spins until it turns true.
     */
    private volatile boolean finished = false;
    /**
     * True when destroyApp ended the loop, so run does not call destroyApp a second time.
     */
    private boolean destroyRequested = false;
    private GameCanvas gameCanvas = null;

    public boolean paused = false;
    private long pauseStartTime = 0L;
    /**
     * Sum of all paused intervals in ms, subtracted from each frame timestamp before tick sees it.
     */
    public long pausedTotal = 0L;
    private boolean started = false;
    /**
     * Only bit 0 is written here: pauseGame sets it and resumeGame clears it.
     */
    private static int pauseDepth = 0;

    public SDKMIDlet() {
        System.currentTimeMillis();

        instance = this;
    }

    protected void destroyApp(boolean paramBoolean) {
        // Waits only when the loop thread was started and is still running; otherwise it just
        // reports destruction.
        if (this.gameCanvas != null &&
                running == true) {

            running = false;
            this.destroyRequested = true;

            // wait for the game loop to finish
            while (this.finished == false) {
                Thread.yield();
            }
        }
        notifyDestroyed();
    }

    public static void pauseGame() {
        // Skips the pause work when bit 0 is already set, so repeated pause calls keep the first
        // start time.
        if (pauseDepth == 0) {
            try {
                if (instance != null) {
                    SDKMIDlet sDKMIDlet = instance;
                    if (!sDKMIDlet.paused) {
                        sDKMIDlet.pauseStartTime = System.currentTimeMillis();
                        if (sDKMIDlet.gameCanvas.listener != null) {
                            sDKMIDlet.gameCanvas.listener.pause();
                        }
                        sDKMIDlet.paused = true;
                        if (Ticker.getInstance().current == -1)
                            Ticker.getInstance();
                        Ticker.getInstance().stop();
                    }
                }
            } catch (Exception exception) {
            }
        }

        pauseDepth |= 0x1;
    }

    public static void resumeGame() {
        // Proceeds only when no bit other than bit 0 is set; bit 0 itself does not block the
        // resume.
        if ((pauseDepth & 0xFFFFFFFE) == 0) {
            try {
                if (instance != null) {
                    SDKMIDlet sDKMIDlet = instance;
                    if (sDKMIDlet.paused) {
                        // Example: paused at 10000 ms and resumed at 12000 ms adds 2000, so a
                        // frame starting at 12083 ms is ticked with 10083.
                        sDKMIDlet.pausedTotal += System.currentTimeMillis() - sDKMIDlet.pauseStartTime;
                        GameCanvas.reset();
                        sDKMIDlet.gameCanvas.listener.resetState();
                        sDKMIDlet.paused = false;
                    }
                }
            }
            catch (Exception exception) {
            }
        }

        pauseDepth &= 0xFFFFFFFE;
    }

    protected void pauseApp() {
        if (this.gameCanvas != null) {
            pauseGame();
        }
    }

    protected void startApp() {
        if (this.gameCanvas == null) {
            TextLoader.init(this);

            this.gameCanvas = new GameCanvas();

            this.gameCanvas.setFullScreenMode(true);

            Display.getDisplay(this).setCurrent(this.gameCanvas);

            // Set before the thread starts, so its first loop test sees true.
            running = true;
            (new Thread(this)).start();
        } else {
            resumeGame();
        }
    }

    public void run() {
        if (!this.started) {
            this.started = true;
            this.gameCanvas.start();
            this.finished = false;
            this.destroyRequested = false;
        }
        while (running) {
            // While paused, the thread polls twice a second and neither updates nor paints.
            if (this.paused) {
                try {
                    Thread.sleep(500L);
                } catch (Exception exception) {
                }
            } else {
                long frameStart = System.currentTimeMillis();
                // target frame length of 83 ms
                long frameEnd = frameStart + 83;
                this.gameCanvas.update();

                try {
                    this.gameCanvas.listener.tick(frameStart - this.pausedTotal);
                }
                catch (Exception exception) {
                }
                this.gameCanvas.repaint();

                this.gameCanvas.serviceRepaints();

                long sleepTime = frameEnd - System.currentTimeMillis();

                try {
                    // Sleeps whatever remains of the 83 ms budget, at least 1 ms: a frame that
                    // took 30 ms sleeps 53, and one that took 100 ms sleeps 1.
                    Thread.sleep((sleepTime < 1L) ? 1L : sleepTime);
                } catch (InterruptedException exception) {
                }
            }
        }

        this.gameCanvas.listener.release();

        this.finished = true;
        // Reached after stopLoop, where no destroyApp is waiting; running is already false then,
        // so destroyApp skips its wait and goes straight to notifyDestroyed.
        if (!this.destroyRequested) {
            destroyApp(false);
        }
    }

    public static void stopLoop() {
        running = false;
    }

    public static String getProperty(String paramString) {
        // Needs the constructor to have run, since it reads the static instance.
        return instance.getAppProperty(paramString);
    }
}
