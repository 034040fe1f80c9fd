/*
 * One paperdoll frame: the parts drawn for it and its duration value.
 */
package unnamed;

final class Frame {
  Part[] parts;
  int duration;

  Frame() {
  }
}
