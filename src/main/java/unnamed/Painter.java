/*
 * Forwards drawing and clipping calls to whichever lcdui Graphics was last attached with
 * setGraphics. One Painter can therefore be retargeted each frame, as GameCanvas.paint does, or
 * bound to an image, as ImageWrapper.getPainter does. Every call needs a Graphics attached first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Painter {
   Graphics graphics;

   /**
    * Takes Object and casts it, so anything other than a Graphics throws ClassCastException.
    */
   public final void setGraphics(Object _graphics) {
      this.graphics = (Graphics)_graphics;
   }

   public final void drawLine(int _x1, int _y1, int _x2, int _y2) {
      this.graphics.drawLine(_x1, _y1, _x2, _y2);
   }

   /**
    * The wrapper is unwrapped to its lcdui Image; all other arguments pass unchanged to
    * Graphics.drawRegion.
    */
   public final void drawRegion(ImageWrapper _img, int _x_src, int _y_src,
                                int _width, int _height, int _transform, int _x_dest,
                                int _y_dest, int _anchor) {
      this.graphics.drawRegion(_img.image,
              _x_src, _y_src, _width, _height, _transform, _x_dest, _y_dest, _anchor);
   }

   public final void fillRect(int _x, int _y, int _width, int _height) {
      this.graphics.fillRect(_x, _y, _width, _height);
   }

   public final void fillTriangle(int _x1, int _y1, int _x2, int _y2, int _x3, int _y3) {
      this.graphics.fillTriangle(_x1, _y1, _x2, _y2, _x3, _y3);
   }

   public final int getClipHeight() {
      return this.graphics.getClipHeight();
   }

   public final int getClipWidth() {
      return this.graphics.getClipWidth();
   }

   public final int getClipX() {
      return this.graphics.getClipX();
   }

   public final int getClipY() {
      return this.graphics.getClipY();
   }

   public final void setClip(int _x, int _y, int _width, int _height) {
      this.graphics.setClip(_x, _y, _width, _height);
   }

   public final void setColor(int _color) {
      this.graphics.setColor(_color);
   }

   public final void drawImage(ImageWrapper _img, int _x, int _y, int _anchor) {
      this.graphics.drawImage(_img.image, _x, _y, _anchor);
   }

   /**
    * Package-private, so only code in this package creates Painters.
    */
   Painter() {
   }
}
