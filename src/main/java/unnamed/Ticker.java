package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// The music player: one .mid resource at a time through javax.microedition.media.
public final class Ticker {
	private static Ticker instance;
	// a tune that has just been started is given this long (ms) to report itself started
	private static final int START_GRACE = 500;

	public int current = -1;		// resource index of the tune playing, -1 when nothing plays
	private boolean looping;
	private Player player;
	private int playedTime;

	// the player (one for the whole game)
	public static Ticker create() {
		if (instance == null) {
			instance = new Ticker();
		}
		return instance;
	}

	public static Ticker getInstance() {
		return create();
	}

	// plays the .mid resource `index`, over and over when `loop`; it replaces what is playing
	public final void play(int index, boolean loop) {
		stop();
		try {
			this.player = Manager.createPlayer(new ResourceLoader(index), "audio/midi");
			this.player.realize();
			this.player.prefetch();
			this.player.setLoopCount(loop ? -1 : 1);
			this.player.start();
			this.current = index;
			this.looping = loop;
			this.playedTime = 0;
		} catch (Exception e) {
			stop();
		}
	}

	public final void stop() {
		if (this.player != null) {
			try {
				this.player.stop();
			} catch (Exception e) {
			}
			this.player.close();
			this.player = null;
		}
		this.current = -1;
	}

	// every frame: a tune played once is released when it ends; a looping tune the device stopped is restarted
	public final void advance(int delta) {
		if (this.player == null) {
			return;
		}
		this.playedTime += delta;
		if (this.playedTime < START_GRACE || this.player.getState() == Player.STARTED) {
			return;
		}
		if (!this.looping) {
			stop();
			return;
		}
		try {
			this.player.start();
		} catch (Exception e) {
			stop();
		}
	}
}
