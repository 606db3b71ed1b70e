/*
 * Base for laid-out items painted at a given top; each subclass passes a kind code, and the ones
 * shown (2 for ButtonItem, 5 for ImageItem) match the positions of "button" and "pic" in labels.
 */
package PribeNex;

import javax.microedition.lcdui.Graphics;

public abstract class LayoutItem {
	public static final String[] labels = new String[] { "text", "txtinput", "button",
			"savearg", "newline", "pic", "title", "bg", "info", "location",
			"prover", "ver", "vsturl", "cmd", "retid", "subretid", "nm",
			"partline", "blank", "cache" };
	public int id = -1;
	public int index;
	public int x;
	public int y;
	public int width;
	public int height;
	public boolean visible;
	public byte kind;

	public LayoutItem(boolean visible, int id, int index, int reserved, byte kind) {
		try {
			this.visible = visible;
			this.id = id;
			this.index = index;
			this.kind = kind;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * paint highlights the item when focusedId equals its id.
	 */
	public abstract void paint(int top, int focusedId, Graphics graphics);
}
