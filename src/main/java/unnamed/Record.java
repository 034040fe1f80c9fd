/*
 * Reads one entry from a stream: an interned UTF name followed by an unsigned byte index from 0 to
 * 255.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

final class Record {
    String name;
    short index;

    static Record read(DataInputStream stream) {
        Record record = new Record();
        try {
            record.name = stream.readUTF().intern();
            record.index = (short)stream.readUnsignedByte();
        } catch (IOException e) {
            // The record is still returned after an IOException, with any unread field left at its
            // default.
            e.printStackTrace();
        }
        return record;
    }
}
