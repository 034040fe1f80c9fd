/*
 * Keeps the player's score, level, a ProgressData block and a nine-by-five score table, and stores
 * them as one byte record in slot 0 through TextLoader. save writes score, level, stats and then
 * the table. load reads them back in that same order, so the two methods must stay in step.
 * insertScore keeps each table row sorted from highest to lowest.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ProgressStore implements ExtendedCodeTables {

    public int score;

    public int level;

    public ProgressData stats;

    public int[][] table;

    private MathUtil mathUtil;

    public ProgressStore(MathUtil mathUtil) {
        this.mathUtil = mathUtil;
        stats = new ProgressData();


        // Nine categories with five slots each; readTable and writeTable rely on these fixed
        // sizes, because the stored stream holds no lengths.
        table = new int[9][];
        for (int i = 0; i < table.length; i++) {
            table[i] = new int[5];
        }

        // Runs after stats is created, since reset calls stats.reset.
        reset();
    }


    /**
     * Sets score to 0 and level to -1 and resets stats; the score table keeps its values, and only
     * clearTable zeroes it.
     */
    public final void reset() {
        level = -1;
        score = 0;
        stats.reset();
    }


    /**
     * Field order here must match load. Returns true even when an IOException was caught and
     * printed.
     */
    public final boolean save() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try {
            dos.writeInt(score);
            dos.writeInt(level);
            stats.save(dos);
            writeTable(dos);
            TextLoader.write(0, baos.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }


    /**
     * Returns false when slot 0 holds no data or any read fails; on failure, fields read before
     * the error keep their new values.
     */
    public final boolean load() {
        byte[] data = TextLoader.read(0);
        if (data == null) {
            return false;
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);

        try {
            score = dis.readInt();
            level = dis.readInt();
            stats.load(dis);
            readTable(dis);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public final void clearTable() {
        for (int i = 0; i < table.length; i++) {
            for (int j = 0; j < table[i].length; j++) {
                table[i][j] = 0;
            }
        }
    }


    /**
     * category must be 0 to 8. Example: row [50,40,30,20,10] and newScore 35 overwrite the last
     * slot, giving [50,40,30,20,35], then bubble past 20 and 30 to [50,40,35,30,20] and return 2.
     * A score below the last entry returns -1, and the strict > keeps a new score below equal
     * ones.
     */
    public final int insertScore(int category, int newScore) {
        int lastIdx = table[category].length - 1;

        if (newScore < table[category][lastIdx]) return -1;

        table[category][lastIdx] = newScore;
        int insertPos = table[category].length - 1;

        // Bubble up
        while (insertPos > 0 && table[category][insertPos] > table[category][insertPos - 1]) {
            int tmp = table[category][insertPos];
            table[category][insertPos] = table[category][insertPos - 1];
            table[category][insertPos - 1] = tmp;
            insertPos--;
        }

        return insertPos;
    }


    /**
     * Reads row by row, 45 ints in all, mirroring writeTable.
     */
    private void readTable(DataInputStream dis) throws IOException {
        for (int i = 0; i < table.length; i++) {
            for (int j = 0; j < table[i].length; j++) {
                table[i][j] = dis.readInt();
            }
        }
    }


    private void writeTable(DataOutputStream dos) throws IOException {
        for (int i = 0; i < table.length; i++) {
            for (int j = 0; j < table[i].length; j++) {
                dos.writeInt(table[i][j]);
            }
        }
    }
}
