package PribeNex;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Paints the page's layout items at their y; UP and DOWN move the focus between them and FIRE
 * on a ButtonItem sends its request.
 */
public final class PageCanvas extends Canvas {
	public Vector items = new Vector();
	public int focused = 0;
	private final PageMIDlet midlet;

	public PageCanvas(PageMIDlet midlet) {
		this.midlet = midlet;
	}

	protected void paint(Graphics graphics) {
		graphics.setColor(0xFFFFFF);
		graphics.fillRect(0, 0, getWidth(), getHeight());
		int focusedId = ((LayoutItem) items.elementAt(focused)).id;
		for (int i = 0; i < items.size(); ++i) {
			LayoutItem item = (LayoutItem) items.elementAt(i);
			item.paint(item.y, focusedId, graphics);
		}
	}

	protected void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);
		if (action == UP && focused > 0) {
			--focused;
		} else if (action == DOWN && focused < items.size() - 1) {
			++focused;
		} else if (action == FIRE && items.elementAt(focused) instanceof ButtonItem) {
			midlet.fire((ButtonItem) items.elementAt(focused));
		}
		repaint();
	}
}
