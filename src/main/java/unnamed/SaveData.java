/*
 * Persists two settings, the enabled flag and the language, in record 1 through TextLoader. save
 * writes a boolean then an int, and load must read them back in that same order. soundOn is kept
 * only in memory.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SaveData
        implements ExtendedCodeTables {
    public boolean enabled;
    public boolean soundOn;
    /**
     * Stays -1 until a saved value is loaded.
     */
    public int language = -1;

    public SaveData() {
        this.enabled = true;
    }

    public final boolean save() {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream dataStream = new DataOutputStream(byteStream);
        try {
            dataStream.writeBoolean(this.enabled);
            dataStream.writeInt(this.language);

            TextLoader.writeRecord(1, byteStream.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public final boolean load() {
        byte[] data;
        // Returns false when record 1 does not exist, leaving the current values in place.
        if ((data = TextLoader.readRecord(1)) == null) {
            return false;
        }
        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
        DataInputStream dataStream = new DataInputStream(byteStream);
        try {
            this.enabled = dataStream.readBoolean();
            // If reading fails partway, enabled may already hold the stored value while language
            // keeps its old one.
            this.language = dataStream.readInt();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public final void toggleSound() {
        this.soundOn = !this.soundOn;
    }

    public final void toggleEnabled() {
        this.enabled = !this.enabled;
        // Saved at once; the boolean returned by save is not checked.
        save();
    }
}
