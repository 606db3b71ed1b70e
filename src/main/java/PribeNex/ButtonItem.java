package PribeNex;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

//说明：布局项--按钮
public final class ButtonItem extends LayoutItem {

	private String text;
	// 填入自己的按钮号
	public int buttonIndex = -1;
	public Vector buttons;

	/**
	 * Height is one line of Log.font. Width starts at 48, and setText can only widen it, never
	 * shrink it.
	 */
	public ButtonItem(int id, int index, int reserved, AppInfo appInfo) {
		super(true, id, index, reserved, (byte) 2);
		height = Log.font.getHeight();
		width = 48;
	}

	public final void setText(String text) {
		this.text = text;
		int textWidth;
		if (width < (textWidth = Log.font.stringWidth(text))) {
			width = textWidth;
		}

	}

	/**
	 * Replaces any earlier list. Keeps only args with this button's buttonIndex, so with the
	 * default -1 only args marked -1 are kept.
	 */
	public final void filterButtons(Vector allButtons) {
		buttons = new Vector();

		for (int i = 0; i < allButtons.size(); ++i) {
			if (((ButtonArg) allButtons.elementAt(i)).buttonIndex == buttonIndex) {
				buttons.addElement(allButtons.elementAt(i));
			}
		}

	}

	public final void paint(int top, int focusedId, Graphics graphics) {
		if (id == focusedId) {

			Theme.fillBackground(graphics, x, top, width, height, Theme.focusBackground);
			graphics.setColor(80737);
			graphics.drawRoundRect(x, top, width, height, 3, 3);
			graphics.setColor(Theme.focusTextColor);
		} else {
			Theme.fillBackground(graphics, x, top, width, height, Theme.normalBackground);
			graphics.setColor(Theme.normalColor);
			graphics.setColor(80737);
			graphics.drawRoundRect(x, top, width, height, 3, 3);
			graphics.setColor(Theme.textColor);
		}

		if (text != null) {
			// The text is centred on the button and starts 1 px below its top edge.
			graphics.drawString(text, x + (width >> 1), top + 1, Graphics.HCENTER | Graphics.TOP);
		}

	}
}
