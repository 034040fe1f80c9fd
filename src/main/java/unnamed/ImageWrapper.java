/*
 * Wraps an lcdui Image set through an Object-typed setter. getPainter builds a fresh Painter on
 * the image's own Graphics, which MIDP allows only for mutable images.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageWrapper {
   Image image;

   public final void setImage(Object _img) {
      this.image = (Image)_img;
   }

   public final Painter getPainter() {
      Painter _p = new Painter();
      _p.setGraphics(this.image.getGraphics());
      return _p;
   }

   public final int getWidth() {
      return this.image.getWidth();
   }

   public final int getHeight() {
      return this.image.getHeight();
   }
}
