package PribeNex;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class Resources {
	/**
	 * The page's pictures; an ImageItem's imageIndex n shows element n - 1.
	 */
	public static Vector images = new Vector();
	// Shown where a picture is missing
	public static Image defaultImage;
	// Integer tops of the page's lines
	public static Vector lineOffsets = new Vector();
}
