/*
 * Runs one attack area spawned from a Turret: the mode chosen at construction fixes its hitbox,
 * how it ages and how it is drawn. Each frame, tick advances it through numbered states: 0 while
 * active, 1 while holding after a hit, and 3 while an ending animation plays. State 4 is the exit
 * state, which neither tick nor paint acts on. onHit filters and records each touched sprite, then
 * applies the mode's effect, often by changing state. paint draws per state and mode and calls
 * drawPath for modes 5 and 6; drawPath sets facing2, which paint then reads.
 */
package unnamed;

import java.util.Vector;

final class EntityController extends Sprite implements ExtendedCodeTables {

  /**
   * onHit returns early for any sprite already here, so each target is touched at most once by
   * this controller.
   */
  private Vector followers; // sprites already hit by this controller

  /**
   * Stays 0 when the turret has no owner, and mode 10 forces it to 1. Only 0 allows hitbox
   * stretching in tick and lets some LevelObjects stop the controller; 5 makes onHit ignore Chaser
   * sprites whose kind4 is 13.
   */
  byte ownerKind; // for specifying the controller's original kind attr

  /**
   * baseX is where drawPath puts the head image, and the chain of bits runs from there toward the
   * current position.
   */
  int baseX, baseY; // the coords to base the beams on

  /**
   * Used only in mode 5 while in state 1; it adds up frameDelta and is reset each time it passes
   * 200.
   */
  private int elapsed; // keeping track of time

  /**
   * In mode 6, each hit adds its own copy of the fire animation here; tick updates them and drops
   * finished ones, and paint draws them.
   */
  private Vector actions; // useful for holding some Animations; clear them often!

  private Animation animator = new Animation();

  public byte mode;

  /**
   * In mode 5, counts how many times elapsed has passed 200 while holding; the third one ends the
   * controller, and paint shows digit frame hitCount - 1.
   */
  private int hitCount;

  /**
   * Either 1 or -1. drawPath sets it from the sign of offset.targetX (zero gives -1), so it is
   * valid only after drawPath has run that frame.
   */
  private int facing2;

  Turret template; // the parent; established at init

  /**
   * Modes 5, 6 and the default branch read parent.owner, so they need the turret to have an owner.
   */
  EntityController(Game game, Turret parent, byte mode) {
    kind = 2;
    this.world = game;
    this.template = parent;
    this.mode = mode;
    this.damage = parent.damage;

    ownerKind = 0;

    if (parent.owner != null) this.ownerKind = (byte) parent.owner.kind;

    actions = new Vector();
    followers = new Vector();

    switch (mode) {

      case 5:

        // The box is half the image size, and each offset is a quarter of it, negated. -boxW >> 2
        // shifts the negated width, so it rounds down: boxW 15 gives offsetX -4.
        boxW = toCellY(game.imageA.getWidth() >> 1);
        boxH = toCellY(game.imageA.getHeight() >> 1);

        offsetX = -boxW >> 2;
        offsetY = -boxH >> 2;

        // Moves the box down to the owner's middle: half of hitH, plus the owner's offsetY, plus
        // half its box height.
        offsetY += (parent.owner.hitH >> 1) + parent.owner.offsetY + (parent.owner.boxH >> 1);

        break;

      case 6:

        boxW = toCellY(game.imageC.getWidth());
        boxH = toCellY(game.imageC.getHeight() * 3 >> 2);

        // An offsetX of -boxW puts the box one whole width before the position on x.
        offsetX  = -boxW;
        offsetY = -boxH >> 1;

        offsetY += (parent.owner.hitH >> 1) + parent.owner.offsetY + (parent.owner.boxH >> 1);

        break;

      case 9:

        // Uses imageA's height and width swapped from mode 5, which fits the vertical chain that
        // paint draws for this mode.
        boxW = toCellY(game.imageA.getHeight() >> 1);
        boxH = toCellY(game.imageA.getWidth() >> 1);


        offsetX = -boxW >> 2;
        offsetY = -boxH >> 2;

        break;

      case 10:

        // Takes the turret's own box unchanged. Setting ownerKind to 1 keeps onHit's LevelObject
        // stop from applying.
        offsetX = parent.offsetX;
        offsetY = parent.offsetY;

        boxW = parent.boxW;
        boxH = parent.boxH;

        this.elapsed = 0;
        this.ownerKind = 1;

        this.animator.copyFrom(null);

        break;

      default:


        offsetX =        - toCellY(4);
        offsetY = -parent.owner.boxH >> 1;

        // The beam is 8 cells long, and its height matches the owner's box.
        boxW =  toCellY(8); // this is the length of the beam
        boxH =  parent.owner.boxH; // this counts for the beam's attack 'height' (the attackable area...)

        offsetY += (parent.owner.hitH >> 1) + parent.owner.offsetY + (parent.owner.boxH >> 1);

        if (mode == 2) {
          this.animator.copyFrom(null);
        }

        break;

    }

    hitCount = 0;

    setState((byte) 0);
  }

  /**
   * Only state 3 with modes 2 or 11 gets special handling: motion stops and the animator starts,
   * and tick then waits for it to finish before moving to state 4.
   */
  private void setState(byte state) {

    switch (state) {
      case 1: this.setState((byte) 4); break;
      case 3:
        switch (mode) {

          case 2:
            animator.copyFrom(null);
            this.animator.play(5, 1, -1);
            this.offset.posX = this.offset.posY = 0;
            this.state = state;
            return;

          case 11:

            this.offset.posX = this.offset.posY = 0;
            this.animator.play(7, 1, -1);
            this.state = state;
            return;

          default:
            this.setState((byte) 4);
            this.state = state;

            return;

        }

      default: break;
    }

    this.state = state;

  }

  public final void tick(long delta) {

    switch (state) {
      case 0:

        // Steps i back after a removal so the element that moves into slot i is not skipped.
        for (int i = 0; i < actions.size(); i++) {

          Animation a = (Animation) actions.elementAt(i);
          a.update(this.world.frameDelta, 0);

          // refresh here, too, so that they'll expire properly!
          if (!a.playing)   actions.removeElementAt(i--);

        }

        // The camera rectangle is in cell units. Leaving it ends the controller, except in mode 6
        // with fire animations still running: there the controller just stops moving so they can
        // finish.
        if (this.position.posX < this.world.getCamera().posX ||
            this.position.posX > this.world.getCamera().posX + toCellY(this.world.screenWidth) ||
            this.position.posY < this.world.getCamera().posY ||
            this.position.posY > this.world.getCamera().posY + toCellY(this.world.screenHeight)) {

          if (this.mode == 6 && this.actions.size() != 0) {

            this.offset.posX = this.offset.posY = 0;

          }
          else this.setState((byte) 4);

        }

        // Any non-positive x motion, zero included, faces 128.
        this.facing = (this.offset.posX > 0) ? 0 : 128;

        // Stretches the hitbox along the larger of targetX and targetY and leaves it alone when
        // they are equal. In mode 9 the height grows upward and keeps adding up: offset.posY 3
        // raises offsetY by 3 and adds 3 to boxH every tick.
        if (this.ownerKind == 0 && mode != 8 && mode != 10) {

          if (this.position.targetX < this.position.targetY) {

            if (mode == 9) {
              this.offsetY -= Math.abs(this.offset.posY);
              this.boxH   += Math.abs(this.offset.posY);
            }
            else this.boxH = Math.abs(this.offset.posY);
          }
          else if (this.position.targetY < this.position.targetX) {

            this.boxW = Math.abs(this.offset.posX);
          }

        }

        if (mode == 7) {

          this.animator.update(this.world.frameDelta, 0);
          return;

        }
        else if (mode == 8) {

          // Ends when the turret or its owner is gone. It writes state directly and does not go
          // through setState.
          if (this.template == null || this.template.owner == null) { // has its creator been deallocated?

            this.state = 4;
            return;

          }

        }
        else if (mode == 10) {

          // The first tick starts the animation; once it is playing, the next tick moves to state
          // 3, where tick runs it until it stops.
          if (this.animator.playing) {

            this.setState((byte) 3);
            return;

          }

          this.animator.play(5, 1, -1);
        }
        else if (mode == 6) {
          // Mode 6 lasts only while the player's scrollY is 6.
          if (((Unit) this.world.getPlayer()).scrollY != 6) {
            this.setState((byte) 4);
          }
        }

        break;
      case 1:
        switch (mode) {
          case 5:
            // Example: with frameDelta 50, elapsed reaches 250 after five ticks (200 is not over
            // the limit), so hitCount is 1. The third count comes after fifteen ticks and ends the
            // controller.
            this.elapsed += this.world.frameDelta;

            if (this.elapsed > 200) {
              this.hitCount++;

              if (this.hitCount > 2) this.setState((byte) 4);

              this.elapsed = 0;
            }

            return;
          case 6:

            // Holding in mode 6 lasts as long as the world's shared fire animator is playing.
            this.world.fireAnimator.update(this.world.frameDelta, 0);
            if (!this.world.fireAnimator.playing) this.setState((byte) 4);

            return;

        }

        return;
      case 3:

        animator.update(this.world.frameDelta, 0);
        if (!animator.playing) this.setState((byte) 4);
        break;

    }

  }

  public final void onHit(Sprite s) {

    // The filters run before the followers check, so ignored sprites are not recorded and can
    // still be hit later.
    if (ownerKind == 5 && s.kind == 1 && ((Chaser) s).kind4 == 13) return;


    if (this.mode == 2 && s.state == 3) return;

    if (state == 1) return;

    for (int i = 0; i < followers.size(); i++) {

      if (s.equals((Sprite) followers.elementAt(i))) return;

    }

    // onTouch runs before the sprite is recorded, and only once for each sprite.
    s.onTouch(this);

    followers.addElement(s);

    // last thing, apply effect...
    // this depends on the type of controller and its owner

    switch (this.mode) {

      case 5:

        if (this.state == 1) return;

        // On the first hit, mode 5 freezes in place and starts its hold timer from zero.
        this.elapsed = 0;
        this.state = 1;

        this.offset.posX = this.offset.posY = 0;
        return;

      case 6:

        // Copies the shared fire animator so each hit plays on its own. Its position is stored in
        // pixels at the moment of the hit.
        Animation a = new Animation();
        a.copyFrom(this.world.fireAnimator);

        a.position = new MovingPoint(MathUtil.toPixels(position.posX),
                                     MathUtil.toPixels(position.posY));
        a.play(0,1,1);
        this.actions.addElement(a);

        return;

      default:

        if (this.mode != 2) {

          // Spawns the effect at the leading edge. Example: posX 100, offset.posX 2 and boxW 8
          // give 100 + 2 + 8 = 110. The returned index is stored on the hit sprite.
          int xf = (offset.posX > 0)? 1: -1;

          s.effectIndex = ((GameLevel) this.world).spawnAt(position.posX + offset.posX + (xf * boxW), this.position.posY);

        }

        // A LevelObject ends the controller only when ownerKind is 0 and its behavior is 9, 10 or
        // 31; otherwise the beam goes on through it. Every other kind of sprite ends it.
        if (s.kind == 4) {

          LevelObject o = (LevelObject) s;

          if (ownerKind == 0 && (o.behavior == 9 ||
                             o.behavior == 10 ||
                             o.behavior == 31)) setState((byte) 3);

          return;

        }

        setState((byte) 3);

    }

  }

  public final void paint(Painter g, MovingPoint camera) {

    switch (state) {
      case 0:

        switch (mode) {

          case 0:


            g.drawRegion(this.world.imageE, 0, 0, this.world.imageE.getWidth(), this.world.imageE.getHeight(),
                         5, toCellX(this.position.posX - camera.posX), toCellX(this.position.posY - camera.posY), 3);

            return;

          case 2:

            int xOffset = (this.offset.posX > 0)? 5: 6;

            // no image is set for this beam
            ImageWrapper beam = null;
            g.drawRegion(null, 0, 0, beam.getWidth(), beam.getHeight(), xOffset,
                         toCellX(this.position.posX - camera.posX), toCellX(this.position.posY - camera.posY), 3);

            return;

          case 5:

            drawPath(g, this.world.imageA, this.world.imageB, camera);
            return;

          case 6:

            drawPath(g, this.world.imageC, this.world.imageD, camera);

            for (int i = 0; i < this.actions.size(); i++) {

              Animation a = (Animation) this.actions.elementAt(i);

              // The camera is in cells and is converted here to match the pixel positions. Each
              // animation is shifted half of imageD's width along facing2 and 15 up.
              int bx = MathUtil.toPixels(a.position.posX - camera.posX);
              int by = MathUtil.toPixels(a.position.posY - camera.posY);

              a.draw(g, bx + (this.world.imageD.getWidth() >> 1) * facing2, by - 15);

            }

            return;

          case 7:

            this.animator.data.draw(g, 0, this.animator.getFrame(), toCellX(this.position.posX - camera.posX),
                                    toCellX(this.position.posY - camera.posY) - 11, 17, 0);
            return;

          case 9: {

            // a chain of links from below the owner down to this controller
            ImageWrapper link = this.world.imageB;
            // The chain starts 54 pixels below the owner's y, and links are placed half a link
            // width apart. Example: top 154, own y 214, link width 20 gives 60 / 10 = 6 links. A
            // distance of zero or less draws none.
            int x = MathUtil.toPixelCoord(this.position.posX);
            int top = MathUtil.toPixelCoord(this.template.owner.position.posY) + 54;
            int count = (MathUtil.toPixelCoord(this.position.posY) - top) / (link.getWidth() >> 1);

            for (int i = 0; i < count; i++) {

              g.drawRegion(link, 0, 0, link.getWidth(), link.getHeight(), 5, x - MathUtil.toPixelCoord(camera.posX),
                           top - MathUtil.toPixelCoord(camera.posY) + (link.getWidth() >> 1) * i, 17);

            }

            return;
          }

          case 11:

            this.animator.draw(g, toCellX(this.position.posX - camera.posX), toCellX(this.position.posY - camera.posY));
            return;

          case 12:


            g.drawRegion(this.world.backdrop, 0, 0, this.world.backdrop.getWidth(), this.world.backdrop.getHeight(),
                         5, toCellX(this.position.posX - camera.posX), toCellX(this.position.posY - camera.posY), 3);

            return;

          default: return;

        }

      case 1:

        switch (this.mode) {
          case 5:

            drawPath(g, this.world.imageA, this.world.imageB, camera);

            int x = toCellX(this.position.posX - camera.posX);
            int y = toCellX(this.position.posY - camera.posY);

            if (this.hitCount > 0) {
              // The digit sits one imageB width along facing2 from the position and is drawn only
              // once the hold timer has counted at least once.
              this.world.digits.drawFrameWithFlags(g, x + this.facing2 * this.world.imageB.getWidth(), y, this.hitCount - 1, 3);
            }
            return;

          default: return;
        }

      case 3:

        switch (this.mode) {
          case 2:

            this.animator.data.draw(g, 0, this.animator.getFrame(),
                                    MathUtil.toPixelCoord(this.position.posX) - MathUtil.toPixelCoord(camera.posX),
                                    MathUtil.toPixelCoord(this.position.posY) - MathUtil.toPixelCoord(camera.posY), 3, 0);
            return;

          case 10:

            this.animator.data.draw(g, 0, this.animator.getFrame(), toCellX(this.position.posX - camera.posX),
                                    toCellX(this.position.posY - camera.posY), 3, 0);
            return;

          case 11:

            this.animator.draw(g, MathUtil.toPixelCoord(this.position.posX) - MathUtil.toPixelCoord(camera.posX),
                               MathUtil.toPixelCoord(this.position.posY) - MathUtil.toPixelCoord(camera.posY));
            return;

          default: return;

        }

    }

  }

  /**
   * Draws the head image at baseX, then tiles bit at half-width steps from there toward the
   * hitbox's far side. The clip is reset at the end so later drawing is not cut off.
   */
  private void drawPath(Painter g, ImageWrapper image, ImageWrapper bit, MovingPoint camera) {

    int xEnd = toCellX(this.baseX - camera.posX);

    this.facing2 = (this.offset.targetX > 0)? 1: -1;

    int xStart = toCellX(this.position.posX - camera.posX + this.offsetX + (this.facing2 * (this.boxW >> 1)));

    int y = toCellX(this.position.posY - camera.posY);

    int xOffset = 0;
    // In mode 5 the tiling starts right at the base. In mode 6 it starts half an image width past
    // it, and the clip trims links to the span between the base and the edge.
    int centering = xEnd + (this.facing2 * (image.getWidth() >> 1));

    if (this.mode == 5) {

      centering -= (this.facing2 * (image.getWidth() >> 1));
      xOffset = (this.facing2 == -1)? 0 : 2;

    }
    else if (this.mode == 6) {

      int edge = MathUtil.toPixels(this.position.posX - camera.posX + this.offsetX + (this.facing2 * (this.boxW << 1)));

      // clip the links to the span between the base and the far edge
      if (this.facing2 > 0) g.setClip((xEnd - (image.getWidth() >> 1)), 0, edge - (xEnd - (image.getWidth() >> 1)), this.world.screenHeight);
      else                  g.setClip((edge + image.getWidth()), 0, xEnd - edge, this.world.screenHeight);

      xOffset = (this.facing2 == 1)? 0 : 2;

    }

    g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), xOffset, xEnd, y, 3);

      // Example: xStart 130, centering 100 and a bit width of 12 give steps of 6 over a distance
      // of 30, so bits are drawn at i = 0, 6, 12, 18, 24.
      for (int i = 0, increment = bit.getWidth() >> 1, limit = Math.abs(xStart - centering);
           i < limit; i += increment) {

        int x = centering + (this.facing2 * i);

        if (this.facing2 > 0) g.drawRegion(bit, 0, 0, bit.getWidth(), bit.getHeight(), xOffset, x, y, 6);
        else                  g.drawRegion(bit, 0, 0, bit.getWidth(), bit.getHeight(), xOffset, x, y, 10);

      }

  // reset the clip
  g.setClip(0, 0, this.world.screenWidth, this.world.screenHeight);

  }

}
