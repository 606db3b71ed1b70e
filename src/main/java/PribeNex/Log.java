package PribeNex;

import javax.microedition.lcdui.Font;

public final class Log {
	/**
	 * The font that layout items measure and draw their text with; the start sets it.
	 */
	public static Font font;

	public static void debug(String tag, String message) {
		System.out.println(tag + ": " + message);
	}
}
