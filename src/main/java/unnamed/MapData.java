package unnamed;

import java.io.DataInputStream;

/** 
 * Class holding the property definitions and tile types of a map
 */
final class MapData implements ExtendedCodeTables {

      Record[] properties;
      TileType[] tiles;

      /**
       * Create a new map storing the property definitions and tile types
       * @param level Not used; the data is always read from resource 81
       */
      MapData(int level) {
            // The level argument is ignored, so every map shares the property definitions and tile
            // types of resource 81.
            load(81);
      }

      /**
       * Drop the tiles flagged as removable and request a garbage collection.
       * The last tile in the array is never dropped.
       */
      final void discardUnused() {
            // The bound stops one short of the end. Dropped entries become null, so any later
            // lookup in tiles by index must allow for null.
            for (int currentTile = 0; currentTile < tiles.length - 1; currentTile++) {
                  if (tiles[currentTile].removable) {
                        tiles[currentTile] = null;
                  }
            }
            System.gc();
      }

      /**
       * Load the property definitions and tile types of a map
       * @param level The resource index the data is read from
       */
      private void load(int level) {
            try {
                  ResourceLoader loader = new ResourceLoader(level);
                  DataInputStream fileStream = new DataInputStream(loader);
                  int sizeFirst = MathUtil.readCount(fileStream);
                  properties = new Record[sizeFirst];
                  for (int firstIndex = 0; firstIndex < sizeFirst; firstIndex++) {
                        properties[firstIndex] = Record.read(fileStream);
                  }
                  // Property definitions must be read before the tiles, because TileType.read
                  // resolves each property name through properties.
                  int sizeSecond = MathUtil.readCount(fileStream);
                  tiles = new TileType[sizeSecond];
                  for (int secondIndex = 0; secondIndex < sizeSecond; secondIndex++) {
                        tiles[secondIndex] = TileType.read(fileStream, this);
                  }
            } catch (Exception shouldntHappen) {
                  shouldntHappen.printStackTrace();
            }
      }
}
