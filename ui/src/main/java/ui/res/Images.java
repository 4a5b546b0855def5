/*
 * Loads the button and logo images once, when the class is initialised, and serves them by name
 * through the ResourceBundle lookup methods. Every path is built from the jgraph.res system
 * property plus the platform file separator. Each button name maps to a three-element ImageIcon
 * array from loadIconSet, while "logo" maps to a single ImageIcon from loadIcon. Callers therefore
 * cast the result of getObject to ImageIcon[] or ImageIcon depending on the key.
 */
package ui.res;

import java.awt.MediaTracker;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * The GUI images of the System.
 * <br>
 * Files: button icons have 3 states: default, pressed, rollover
 * <br>
 * File names: name-default.gif, name-pressed.gif, name-rollover.gif
 */
public class Images extends ResourceBundle
{
    /**
     * Name-to-image table filled only in the static block; values are ImageIcon[] for buttons and
     * a plain ImageIcon for "logo".
     */
    private static Hashtable    hash_;
    /**
     * Index order fixes the array layout built by loadIconSet: 0 default, 1 pressed, 2 rollover.
     */
    private static final String suffices_[] = { "-default.gif"
                                               ,"-pressed.gif"
                                               ,"-rollover.gif" };
    /**
     * Base location from the jgraph.res property, or null when that property is unset.
     */
    private static String res_;
    private static String psep_;

    /**
     * res_ and psep_ are assigned before any load call because loadIcon builds every path from
     * them.
     */
    static
    {
        res_  = System.getProperty("jgraph.res");
        psep_ = System.getProperty("file.separator");

        hash_ = new Hashtable();
        hash_.put("axes",        loadIconSet("axes"));
        hash_.put("contours",    loadIconSet("contours"));
        hash_.put("define",      loadIconSet("define"));
        hash_.put("define-all",  loadIconSet("define-all"));
        hash_.put("light0",      loadIconSet("light0"));
        hash_.put("light1",      loadIconSet("light1"));
        hash_.put("lighting",    loadIconSet("lighting"));
        hash_.put("lines",       loadIconSet("lines"));
        hash_.put("loop",        loadIconSet("loop"));
        hash_.put("new",         loadIconSet("new"));
        hash_.put("none",        loadIconSet("none"));
        hash_.put("open",        loadIconSet("open"));
        hash_.put("plot",        loadIconSet("plot"));
        hash_.put("points",      loadIconSet("points"));
        hash_.put("preferences", loadIconSet("preferences"));
        hash_.put("printer",     loadIconSet("printer"));
        hash_.put("reset",       loadIconSet("reset"));
        hash_.put("smooth",      loadIconSet("smooth"));
        hash_.put("swing",       loadIconSet("swing"));

        hash_.put("logo",        loadIcon("logo.jpg"));
    }

    /**
     *  Load a single image from the images directory of the
     *  resource location; returns null if the URL is invalid.
     */
    private static ImageIcon
    loadIcon(String s)
    {
        // For "axes-default.gif" this gives res_, separator, "images", separator,
        // "axes-default.gif"; the whole string must parse as a URL, so res_ needs a scheme prefix.
        String file = res_+psep_+"images"+psep_+s;
        ImageIcon ii;

        try
          {
            URL url = new URL(file);
            ii = new ImageIcon(url);

            // An image that did not finish loading is reported but still returned, so a caller may
            // get an icon without image data rather than null.
            if( ii.getImageLoadStatus() != MediaTracker.COMPLETE )
                System.err.println("Failed to load '"+file+"'.");
            return ii;
          }
          catch(IOException e)
          {
            // Only a MalformedURLException from the URL constructor reaches here, which is the
            // single case where null is returned.
            System.err.println("Failed to load '"+file+"'.");
            return null;
          }
    }

    /**
     *  Load a set of images for representing different states of
     *  a button (default, pressed, rollover).
     */
    private static ImageIcon[]
    loadIconSet(String s)
    {
        // The array always has length three; entries whose path failed to parse stay null.
        ImageIcon ii[] = new ImageIcon[3];
        for(int i=0; i<3; i++)
            ii[i] = loadIcon(s+suffices_[i]);
        return ii;
    }

    public Object
    handleGetObject(String s)
    {
        // Returns null for unknown keys, which lets ResourceBundle.getObject try a parent bundle
        // or throw MissingResourceException.
        return hash_.get(s);
    }

    public Enumeration
    getKeys()
    {
        return hash_.keys();
    }
}
