package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * Class reading the object placements of a map and sorting them into lists
 */
final class PlacementMap implements ExtendedCodeTables {

  Game level;
  MapData tileSet;
  // drawn under the player
  Vector topPlacements;
  // all other placements (enemy and player spawns among them), drawn by their bottom edge
  Vector enemyObjects;
  // collidable placements: touched by the sprites (triggers)
  Vector triggerObjects;
  // interactive placements (Actor): ticked every frame
  Vector levelObjects;

  /**
   * Load the placements of a map from a resource and store the tile set and game
   *
   * @param level The game the map belongs to
   * @param n The resource index of the placement data
   * @param mapData The tiles and properties that the objects may interact with
   */
  PlacementMap(Game level, int n, MapData mapData) {
    this.level = level;
    tileSet = mapData;
    readPlacements(n, mapData);
  }

  /**
   * Reads the object count and then each object, links the objects to each other and
   * finally drops unused tiles from the tile set
   *
   * @param place The resource index of the placement data
   * @param mapData The tile set to be drawn with
   */
  @SuppressWarnings("unchecked")
  private void readPlacements(int place, MapData mapData) {
    System.out.println("Reading placement map");

    try {
      ResourceLoader loader = new ResourceLoader(place);
      DataInputStream is = new DataInputStream(loader);
      int totalObjects = MathUtil.readCount(is);
      topPlacements = new Vector();
      enemyObjects = new Vector();
      triggerObjects = new Vector();
      levelObjects = new Vector();

      // Objects are kept in read order so that parentIndex and linkedIndex can be resolved in the
      // second pass. Links may point forward, so they wait until every object is read.
      LevelObject[] objects = new LevelObject[totalObjects];
      for (int c = 0; c < totalObjects; c++) {
        LevelObject obj = LevelObject.read(is, this);
        obj.level = tileSet;
        objects[c] = obj;

        System.out.println("Read placement in : " + obj.typeName);
        // Every object lands in exactly one of topPlacements or enemyObjects. The trigger and
        // interactive lists may overlap with each other and with both.
        if (obj.underPlayer) {
          topPlacements.addElement(obj);
        } else {
          enemyObjects.addElement(obj);
        }
        if (obj.collidable) {
          triggerObjects.addElement(obj);
        }
        if (obj.interactive) {
          levelObjects.addElement(obj);
        }

        // A negative frame means the object has no tile, so image and size handling are skipped.
        if (obj.frame >= 0) {
          TileType tile = mapData.tiles[obj.frame];
          // The image is loaded once per tile type and shared by every object using that frame.
          // Proxy tiles never get one, so their image stays null.
          if (tile.image == null) {
            if (!tile.proxy) {
              String filePrefix = tile.name + ".png";
              tile.image = ResourceLoader.loadImage(MathUtil.resolvePath(filePrefix));
            }
          }
          ImageWrapper gimg;
          if ((gimg = mapData.tiles[obj.frame].image) != null) {
            // The hit box takes the rounded image size only when the image is at least as large in
            // both dimensions. Otherwise the larger hit box is kept and the object is flagged
            // oversized.
            if (MathUtil.roundUp(gimg.getWidth()) < obj.hitW
                || MathUtil.roundUp(gimg.getHeight()) < obj.hitH) {
              obj.oversized = true;
            } else {
              obj.hitW = MathUtil.roundUp(gimg.getWidth());
              obj.hitH = MathUtil.roundUp(gimg.getHeight());
            }
          }

          // Non-collidable objects draw at the hit size, taken after any image override above.
          if (!obj.collidable) {
            obj.drawWidth = obj.hitW;
            obj.drawHeight = obj.hitH;
          }
          // Tiles without a Collision Type property get the image size as their collision box,
          // replacing any Collision Width or Height that was read.
          if (!mapData.tiles[obj.frame].hasCollision && gimg != null) {
            mapData.tiles[obj.frame].collisionWidth =
                (short) mapData.tiles[obj.frame].image.getWidth();
            mapData.tiles[obj.frame].collisionHeight =
                (short) mapData.tiles[obj.frame].image.getHeight();
          }
        }
      }

      for (int c = 0; c < totalObjects; c++) {
        LevelObject obj = objects[c];
        // -1 means no link. Any other index must be below totalObjects.
        if (obj.parentIndex != -1) {
          obj.parent = objects[obj.parentIndex];
        }
        if (obj.linkedIndex != -1) {
          obj.linkedTarget = objects[obj.linkedIndex];
        }

        obj.typeName = null;
      }
      is.close();
    } catch (Exception shouldntHappen) {
      shouldntHappen.printStackTrace();
    }
    System.out.println("Finished reading placement map");
    tileSet.discardUnused();
  }
}
