/*
 * Keeps decoded server images by id; put decodes and repaints, and getImage falls back to one
 * shared blank image.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * The images the server sends, by id. An id it has not sent gives a blank 18 by 18 image.
 */
public final class ImageCache
{
  private static final Hashtable images = new Hashtable();
  private static final Image missing = Resources.blank(18, 18);

  public static Image getImage(Integer id)
  {
    Image image = id == null ? null : (Image) images.get(id);
    return image == null ? missing : image;
  }

  public static void put(int id, byte[] data)
  {
    // Bytes that do not decode make createImage throw before anything is stored.
    images.put(new Integer(id), Image.createImage(data, 0, data.length));
    MainCanvas.instance.refresh();
  }
}
