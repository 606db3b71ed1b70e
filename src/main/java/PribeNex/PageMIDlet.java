/*
 * Boots the app once per MIDlet instance. startApp copies device metrics into AppInfo and Theme,
 * reads Start-Page and the optional Gateway from the app properties, builds a canvas holding an
 * image and a Send button, and queues a GET for the start page. Pressing FIRE on the button
 * reaches fire, which queues a POST of the button's params to the same url. Every outcome comes
 * back through the ResponseListener callbacks and is shown in an Alert that waits for the user,
 * then returns to the canvas.
 */
package PribeNex;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The app's start: fills the globals from the device, shows the page canvas, asks the server for
 * the start page and shows the user each answer in an Alert.
 */
public final class PageMIDlet extends MIDlet implements ResponseListener {
	private HttpCommunicator communicator;
	PageCanvas canvas;
	private String startUrl;

	protected void startApp() {
		// startApp runs again after a pause. A non-null communicator means setup already ran, so
		// resuming neither rebuilds the canvas nor asks for the start page again.
		if (communicator != null) {
			return;
		}
		// Set before any item is built, since layout items measure their text with this font.
		Log.font = Font.getDefaultFont();
		canvas = new PageCanvas(this);
		AppInfo.userAgent = System.getProperty("microedition.platform");
		// For example "240x320".
		AppInfo.screenSize = canvas.getWidth() + "x" + canvas.getHeight();
		// Each size is sent as the pixel height of the plain system font at that size, as a
		// string.
		AppInfo.bigCharSize = charSize(Font.SIZE_LARGE);
		AppInfo.midCharSize = charSize(Font.SIZE_MEDIUM);
		AppInfo.smallCharSize = charSize(Font.SIZE_SMALL);
		Theme.screenWidth = canvas.getWidth();
		Resources.defaultImage = Image.createImage(40, 40);
		// fire posts to this same url later, so it is kept in a field.
		startUrl = getAppProperty("Start-Page");
		String gateway = getAppProperty("Gateway");
		// Without the property, HttpCommunicator.gateway keeps the value it already holds.
		if (gateway != null) {
			HttpCommunicator.gateway = gateway;
		}
		communicator = new HttpCommunicator(0);

		// The page parser is not here: the items are made as a start page would make them.
		ImageItem image = new ImageItem(true, 1, 0, 0);
		image.width = Resources.defaultImage.getWidth();
		image.height = Resources.defaultImage.getHeight();
		// hAlign 2 centres the picture; the ImageItem test checks that x becomes (screenWidth -
		// width) / 2.
		image.hAlign = 2;
		image.y = 4;
		ButtonItem button = new ButtonItem(2, 1, 0, new AppInfo());
		button.setText("Send");
		button.buttonIndex = 1;
		Vector args = new Vector();
		args.addElement(new ButtonArg(1, "action", "send"));
		args.addElement(new ButtonArg(2, "action", "other button"));
		// filterButtons keeps only the args numbered like this button, so "other button" is
		// dropped. The PageMIDlet test expects exactly "action=send" as the posted body.
		button.filterButtons(args);
		// ">>" binds looser than "-", so this is (screenWidth - width) / 2; for example, a 240
		// screen and a 48 button give x = 96.
		button.x = Theme.screenWidth - button.width >> 1;
		// Places the button 8 pixels under the picture: 4 + 40 + 8 = 52.
		button.y = image.y + image.height + 8;
		canvas.items.addElement(image);
		canvas.items.addElement(button);

		Display.getDisplay(this).setCurrent(canvas);
		communicator.addRequest(new Request(startUrl, null, this));
	}

	private static String charSize(int size) {
		return String.valueOf(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, size).getHeight());
	}

	/**
	 * Posts the button's params to the start page's url.
	 */
	final void fire(ButtonItem button) {
		RequestData data = new RequestData();
		data.type = 2;
		data.parent = button;
		data.url = startUrl;
		// Type 2 with the button as parent makes buildParams include the button's filtered args.
		// The non-null params then turn the Request into a POST.
		data.buildParams();
		communicator.addRequest(new Request(data.url, data.params, this));
	}

	public void onResponse(Request response) {
		String text;
		try {
			// Falls back to the platform's default charset only when UTF-8 is unsupported.
			text = new String(response.getResponseData(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			text = new String(response.getResponseData());
		}
		show("Response", text, AlertType.INFO);
	}

	public void onError(Request response) {
		// The user message, when there is one, goes on its own line under the error.
		show("Error", response.userMessage == null ? response.error : response.error + "\n"
				+ response.userMessage, AlertType.ERROR);
	}

	private void show(String title, String text, AlertType type) {
		Alert alert = new Alert(title, text, null, type);
		alert.setTimeout(Alert.FOREVER);
		// Because the timeout is FOREVER, the alert stays until dismissed, and then the canvas
		// becomes current again.
		Display.getDisplay(this).setCurrent(alert, canvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		// The communicator is still null if the app is destroyed before startApp ran.
		if (communicator != null) {
			communicator.cancelAll();
		}
	}
}
