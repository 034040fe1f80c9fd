/*
 * Reads one tile type from a map's data stream: an interned name, a second string that is skipped,
 * then a counted list of property values. Each value's name, looked up in the map's property
 * definitions, decides which collision field or the proxy flag it fills. On a read error the
 * partly filled tile is still returned.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Defining information about a tile
 */

final class TileType {

      private PropertyValue[] properties;

      ImageWrapper image;
      String name;
      boolean removable;
      boolean proxy;
      boolean hasCollision;
      short collisionType;
      short collisionX;
      short collisionY;
      /**
       * When hasCollision is false, PlacementMap overwrites this and collisionHeight with the tile
       * image's size.
       */
      short collisionWidth;
      short collisionHeight;

      /**
       * Initializes a new instance of TileType
       */

      TileType() {
            // MapData.discardUnused nulls tiles with this flag set, and read never clears it.
            removable = true;
      }

      /**
       * Load the specifications of a tile in a level
       * @param input The stream holding the information about the specified tile
       * @param holdingLevel The map whose property definitions name the tile's properties
       * @return The specified tile to be loaded in a level
       */
      static TileType read(DataInputStream input, MapData holdingLevel) {
            TileType result = new TileType();
            try {
                  result.name = input.readUTF().intern();
                  // Read only to advance the stream to the property count.
                  input.readUTF();
                  int propertyCount = MathUtil.readCount(input);
                  result.properties = new PropertyValue[propertyCount];
                  result.hasCollision = false;
                  result.proxy = false;
                  for (int currentProperty = 0; currentProperty < propertyCount; currentProperty++) {
                        result.properties[currentProperty] = PropertyValue.read(input, holdingLevel.properties);
                        // The value's propertyIndex must be within the map's definitions array, or
                        // this throws an exception that read does not catch.
                        String propertyName = holdingLevel.properties[result.properties[currentProperty].propertyIndex].name;
                        // Names must match exactly, and a repeated name keeps its last value.
                        // Setting hasCollision stops PlacementMap from replacing the collision
                        // size.
                        if (propertyName.compareTo("Collision Type") == 0) {
                              result.collisionType = result.properties[currentProperty].value;
                              result.hasCollision = true;
                        }
                        if (propertyName.compareTo("Collision X") == 0) {
                              result.collisionX = result.properties[currentProperty].value;
                        }
                        if (propertyName.compareTo("Collision Y") == 0) {
                              result.collisionY = result.properties[currentProperty].value;
                        }
                        if (propertyName.compareTo("Collision Width") == 0) {
                              result.collisionWidth = result.properties[currentProperty].value;
                        }
                        if (propertyName.compareTo("Collision Height") == 0) {
                              result.collisionHeight = result.properties[currentProperty].value;
                        }
                        if (propertyName.compareTo("Proxy") == 0) {
                              result.proxy = result.properties[currentProperty].boolValue;
                        }
                  }
            } catch (IOException shouldntHappen) {
                  // Properties not yet read stay null in the array.
                  shouldntHappen.printStackTrace();
            }
            return result;
      }
}
