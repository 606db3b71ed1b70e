/*
 * Shared 0xRRGGBB paint colours, the screen width that startApp stores, and argument values saved
 * by name for later requests. fillBackground paints a solid rectangle in the given colour.
 */
package PribeNex;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public final class Theme {
	public static int focusBackground = 0x3366CC;
	public static int normalBackground = 0xEEEEEE;
	public static int normalColor = 0x999999;
	public static int focusTextColor = 0xFFFFFF;
	public static int textColor = 0x000000;
	public static int highlightColor = 0xFF9900;
	public static int screenWidth;
	/**
	 * Arguments the pages saved, by name; RequestData.buildParams sends them with a request.
	 */
	public static Hashtable savedArgs = new Hashtable();

	public static void fillBackground(Graphics graphics, int x, int y, int width, int height,
			int background) {
		graphics.setColor(background);
		graphics.fillRect(x, y, width, height);
	}
}
