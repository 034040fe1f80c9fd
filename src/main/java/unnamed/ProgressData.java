/*
 * Holds 19 boolean progress flags that are written to or read from a data stream in fixed order.
 * The flags are counted in three ranges: 0–4, 5–7 and 8–9. Each count covers only the leading run
 * of set flags, and the results feed unit setup elsewhere.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ProgressData implements ExtendedCodeTables {

	private boolean[] flags = new boolean[19];
    static { int[] values = {180, 360, 540, 720, 900, 180, 360, 720, 225, 450, 450, 180, 360, 540, 720, 900, 225, 450, 450}; }

	/**
	 * The return value is the byte count, one per writeBoolean. It stays 19 even after an
	 * IOException.
	 */
	public final int save(DataOutputStream dataOutputStream) {
		try {
			for (int i = 0; i < 19; ++i) {
				dataOutputStream.writeBoolean(flags[i]);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return 19;
	}

	/**
	 * After an IOException, flags not yet read keep their old values.
	 */
	public final int load(DataInputStream dataInputStream) {
		try {
			for (int i = 0; i < 19; ++i) {
				flags[i] = dataInputStream.readBoolean();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return 19;
	}

	public final void reset() {
		for (int i = 0; i < 19; flags[i++] = false) {
		}
	}

	public final int countBasicFlags() {
		int i = 0;
		// Counts consecutive set flags from index 0, giving 0 to 5.
		while (flags[i] && i <= 4) {
			++i;
		}
		return i;
	}

	public final int countRangeFlagsA() {
		int i = 5;
		while (flags[i] && i <= 7) {
			++i;
		}
		return i - 5;
	}

	public final int countRangeFlagsB() {
		int i = 8;
		while (flags[i] && i <= 9) {
			++i;
		}
		return i - 8;
	}

	public final boolean isFlag10Set() {
		return flags[10];
	}

	// cases fall through so every lower level gets unlocked as well
	public final void unlockUpTo(final int levelmode) {
		// For example, level 3 sets flags 8, 2, 5, 1 and 0. Values outside 1 to 6 change nothing.
		switch (levelmode) {
			case 6:
				flags[9] = true;
			case 5:
				flags[7] = true;
				flags[4] = true;
			case 4:
				flags[6] = true;
				flags[3] = true;
			case 3:
				flags[8] = true;
				flags[2] = true;
			case 2:
				flags[5] = true;
				flags[1] = true;
			case 1:
				flags[0] = true;
            break;
		}
	}
}
