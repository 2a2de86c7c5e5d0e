package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static helpers: key bits, images from the jar kept in a cache, drawing and random numbers.
 */
public final class Utils
{

    /** True when keys has any bit of mask. */
    public static boolean isKey(int keys, int mask)
    {
        // Matching any bit lets one mask accept either an arrow or its digit.
        return (keys & mask) != 0;
    }

    /** The image at path in the jar, loaded once and kept until clearCache(). */
    public static Image loadImage(String path)
    {
        Image img = (Image)cache.get(path);
        if(img == null)
        {
            try
            {
                img = Image.createImage(path);
            }
            catch(IOException e)
            {
                // The exception is unchecked, so drawing code need not catch it. A failed load is
                // not cached and is tried again on the next call.
                throw new RuntimeException(path);
            }
            cache.put(path, img);
        }
        return img;
    }

    public static void clearCache()
    {
        cache.clear();
    }

    public static void drawImage(Graphics g, Image img, int x, int y, int anchor)
    {
        g.drawImage(img, x, y, anchor);
    }

    /** Draws a region of img; an empty region draws nothing. */
    public static void drawRegion(Graphics g, Image img, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor)
    {
        if(width > 0 && height > 0)
            g.drawRegion(img, srcX, srcY, width, height, transform, x, y, anchor);
    }

    /** A random number from min to max, both included. */
    public static int random(int min, int max)
    {
        // Both ends are included: random(0, 9) gives ten values, and min equal to max gives min. A
        // max below min makes nextInt throw.
        return min + random.nextInt(max - min + 1);
    }

    public static void fillScreen(Graphics g, int colour)
    {
        g.setColor(colour);
        // Covers the engine's whole size, not just the clip.
        g.fillRect(0, 0, Engine.getInstance().getWidth(), Engine.getInstance().getHeight());
    }

    private static final Hashtable cache = new Hashtable();
    private static final Random random = new Random();

}
