/*
 * Wraps one image and draws it centred on a point, as MainCanvas does for the loading sign.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image drawn centred on a point.
 */
public final class ImageDrawer
{
  private final Image image;

  public ImageDrawer(Image image)
  {
    this.image = image;
  }

  public void draw(Graphics g, int x, int y)
  {
    g.drawImage(image, x, y, Graphics.HCENTER | Graphics.VCENTER);
  }
}
