package ui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

/**
 * Static lookup over the two class bundles; every method reads the fields set once when the class
 * loads.
 */
class ResourceManager
{
	/* image states */
	public static final int DEFAULT = 0;
	public static final int PRESSED = 1;
	public static final int ROLLOVER = 2;

	/* our resource bundles */
	private static ResourceBundle images_;
	private static ResourceBundle strings_;
	
	/**
	 * static initializer
	 * Here, we simply try to load the resources.
	 */
	static {
		// Images loads first, so if that bundle is missing Strings is never attempted and both
		// fields stay null.
		try
		{
			images_ = ResourceBundle.getBundle("ui.res.Images");
			strings_ = ResourceBundle.getBundle("ui.res.Strings");
		}
		catch (MissingResourceException mre)
		{
			System.err.println("Could not find resources.");
		}
	}
	
	/**
	 * getIcon
	 * Finds and returns the ImageIcon created for the specified image (determined
	 * by name) and the specified state (as determined by DEFAULT, PRESSED, and
	 * ROLLOVER).
	 */
	public static ImageIcon getIcon(String name, int state)
	{
		// The entry must be an ImageIcon array indexed by DEFAULT, PRESSED and ROLLOVER, so at
		// least three long. An absent key throws MissingResourceException.
		ImageIcon[] array = (ImageIcon[]) images_.getObject(name);
		return array[state];
	}
	
	public static ImageIcon getIcon(String name)
	{
		// Here the entry must be a single ImageIcon, so one name cannot serve both overloads.
		return (ImageIcon) images_.getObject(name);
	}
	
	/**
	 * setIconForButton
	 * Takes an AbstractButton (which is a superclass of JButton, JToggleButton,
	 * and JMenuItem) and an image which it should use for its state and makes
	 * it so.  Since they are all derived from the same abstract class,
	 * the code here works for all of them.
	 */
	public static void setIconForButton(String imagename, AbstractButton button)
	{
		button.setIcon(getIcon(imagename, DEFAULT));
		button.setPressedIcon(getIcon(imagename, PRESSED));
		// Selected reuses the pressed image, so a selected toggle button looks held down.
		button.setSelectedIcon(getIcon(imagename, PRESSED));
		button.setRolloverIcon(getIcon(imagename, ROLLOVER));
		button.setRolloverSelectedIcon(getIcon(imagename, ROLLOVER));
		button.setRolloverEnabled(true);
		
		// With fill and border off, only the icons draw the button.
		button.setContentAreaFilled(false);
		button.setBorderPainted(false);
	}
	
	/**
	 * getString
	 * Finds and returns the specified string.  If the lookup yields null,
	 * the name itself is returned.
	 */
	public static String getString(String name)
	{
		String s;
		// ResourceBundle.getString throws rather than returning null for an absent key. The catch
		// turns that into the fallback below.
		try { s = strings_.getString(name); } catch (MissingResourceException mre) { s = null; }
		if (s != null) return s;
		
		System.err.println("String resource '"+name+"' not found.");
		// The key itself is shown, so getErrorMessage("foo") yields "errmsg-foo".
		return name;
	}
	
	/**
	 * The following helper functions are used to extract commonly-used strings
	 * from the resources, simplifying the amount of typing necessary.
	 */
	public static String getDialogString(String name)
	{
		// Each helper prefixes the key, so "confirm" becomes "dialog-confirm". Bundle keys must
		// carry the same prefixes.
		return getString("dialog-"+name);
	}
	
	public static String getErrorMessage(String name)
	{
		return getString("errmsg-"+name);
	}
	
	public static String getLabelString(String name)
	{
		return getString("label-"+name);
	}
	
	public static String getMenuTitle(String name)
	{
		return getString("menu-"+name);
	}
	
	public static String getTabString(String name)
	{
		return getString("tab-"+name);
	}
	
	public static String getToolTip(String name)
	{
		return getString("tooltip-"+name);
	}
}
