/*
 * Pairs an owner with a Ticker made at construction; both offsets start at -1, and advance hands
 * each delta to the ticker.
 */
package unnamed;

final class PositionTracker implements ExtendedCodeTables {

  MathUtil                   owner;
  int offsetX, offsetY;

  PositionTracker( MathUtil owner ) {

    this.owner = owner;

    this.ticker = Ticker.create();

    this.offsetX = -1;
    this.offsetY = -1;

  }

  Ticker ticker;

  final void advance(int delta) {

    ticker.advance(delta);

  }

}
