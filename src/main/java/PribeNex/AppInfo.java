package PribeNex;

/**
 * What the phone tells the server about itself, sent with every request as the headers Q-UA,
 * screen, bigchar, midchar and smlchar. The start fills these from the device.
 */
public final class AppInfo {
	public static String userAgent = "";
	public static String screenSize = "";
	public static String bigCharSize = "";
	public static String midCharSize = "";
	public static String smallCharSize = "";
}
