/*
 * One paperdoll layer: its frames, indexed by frame number in Paperdoll.draw.
 */
package unnamed;

final class Layer {
  Frame[] frames;

  Layer() {
  }
}
