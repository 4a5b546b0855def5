/*
 * Loads three GIF images (default, pressed, rollover) for each name in a fixed list from the
 * images folder once, when the class is first used, and keeps each set in a table keyed by that
 * name. getIcon picks one image of a set using the DEFAULT, PRESSED and ROLLOVER constants as the
 * array index. setIconForButton installs a whole set on a button and turns off its background fill
 * and border, so only the image is drawn.
 */
package ui;

import java.awt.MediaTracker;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

class IconFactory
{
    public static final int DEFAULT = 0;
    public static final int PRESSED = 1;
    public static final int ROLLOVER = 2;

    /**
     * The order must match the DEFAULT, PRESSED and ROLLOVER values, because those constants index
     * the loaded array; for example, loadIconSet("open") puts images/open-pressed.gif at index 1.
     */
    private static final String[] suffices_ = {
        "-default.gif",
        "-pressed.gif",
        "-rollover.gif"
    };

    private static ImageIcon[] loadIconSet(String basename)
    {
        ImageIcon[] set = new ImageIcon[3];
        for (int i = 0; i < 3; i++) {
            String fname = "images/" + basename + suffices_[i];
            set[i] = new ImageIcon(fname);
            // A failed load does not throw, so this status check is the only sign of it; the
            // broken icon is still stored and returned.
            if (set[i].getImageLoadStatus() != MediaTracker.COMPLETE)
                System.err.println("Failed to load '" + fname + "'.");
        }
        return set;
    }

    /**
     * Maps each name to an ImageIcon[3]; it is filled once in the static block below and only read
     * afterwards.
     */
    private static Hashtable hash_ = new Hashtable();
    static {
        hash_.put("axes", loadIconSet("axes"));
        hash_.put("contours", loadIconSet("contours"));
        hash_.put("define", loadIconSet("define"));
        hash_.put("define-all", loadIconSet("define-all"));
        hash_.put("light0", loadIconSet("light0"));
        hash_.put("light1", loadIconSet("light1"));
        hash_.put("lighting", loadIconSet("lighting"));
        hash_.put("lines", loadIconSet("lines"));
        hash_.put("loop", loadIconSet("loop"));
        hash_.put("new", loadIconSet("new"));
        hash_.put("none", loadIconSet("none"));
        hash_.put("open", loadIconSet("open"));
        hash_.put("plot", loadIconSet("plot"));
        hash_.put("points", loadIconSet("points"));
        hash_.put("printer", loadIconSet("printer"));
        hash_.put("reset", loadIconSet("reset"));
        hash_.put("smooth", loadIconSet("smooth"));
        hash_.put("swing", loadIconSet("swing"));
    }

    public static ImageIcon getIcon(String key, int subkey)
    {
        // An unknown key gives null here, and the next line then throws NullPointerException; a
        // subkey outside 0..2 throws ArrayIndexOutOfBoundsException.
        ImageIcon[] icons = (ImageIcon[])hash_.get(key);
        return icons[subkey];
    }

    public static void setIconForButton(String key, AbstractButton b)
    {
        b.setIcon(getIcon(key, DEFAULT));
        b.setPressedIcon(getIcon(key, PRESSED));
        // The selected state reuses the pressed image, so a toggle button that stays selected
        // keeps looking pressed.
        b.setSelectedIcon(getIcon(key, PRESSED));
        b.setRolloverIcon(getIcon(key, ROLLOVER));
        b.setRolloverSelectedIcon(getIcon(key, ROLLOVER));
        b.setRolloverEnabled(true);
        b.setContentAreaFilled(false);
        b.setBorderPainted(false);
    }
}
