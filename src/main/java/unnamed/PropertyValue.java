package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A value of a property of a tile.
 */

final class PropertyValue {

      short propertyIndex;

      short value;
      boolean boolValue;

      /**
       * Read a property value from the stream
       * @param is The stream containing the information about the specified tile
       * @param properties The property definitions of the level
       * @return The property value read from the specified input stream
       */
      static PropertyValue read(DataInputStream is, Record[] properties) {
            PropertyValue result = new PropertyValue();
            try {
                  result.propertyIndex = (short) MathUtil.readCount(is);
                  // The definition's type code selects the encoding. 0 is a string, read and
                  // discarded to keep the stream aligned. 1 is an int and 2 is a boolean. Other
                  // codes read no payload.
                  switch (properties[result.propertyIndex].index) {
                  case 0:
                        is.readUTF().intern();
                        break;
                  case 1:
                        // Narrowing keeps the low 16 bits, so 70000 becomes 4464.
                        result.value = (short) is.readInt();
                        break;
                  case 2:
                        result.boolValue = is.readBoolean();
                        break;
                  }
            } catch (IOException shouldntHappen) {
                  shouldntHappen.printStackTrace();
            }
            return result;
      }
}
