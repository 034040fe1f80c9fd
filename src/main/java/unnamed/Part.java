/*
 * One placed piece of a paperdoll frame: symbol indices naming its image and frame, plus its
 * offset.
 */
package unnamed;

final class Part implements ExtendedCodeTables {
  short x;
  short y;
  short imageName;
  short frameName;

  Part(short imageName, short frameName, short x, short y) {
    this.imageName = imageName;
    this.frameName = frameName;
    this.x = x;
    this.y = y;
  }

  Part() {
  }
}
