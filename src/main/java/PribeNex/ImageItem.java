/*
 * Draws a picture at a 1-based index into Resources.images, placing it horizontally by hAlign on
 * the screen and vertically by vAlign within its line, whose height comes from
 * Resources.lineOffsets.
 */
package PribeNex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//说明：布局项--图片
public final class ImageItem extends LayoutItem {

	public int imageIndex;

    public int hAlign;

    public int vAlign;
	
	public ImageItem(boolean visible, int id, int index, int reserved) {
		super(visible, id, index, reserved, (byte) 5);
	}

	public final void paint(int top, int focusedId, Graphics graphics) {
		Image image;
		// Image indexes are 1-based; anything else falls back to the default image
		if (imageIndex > 0 && imageIndex <= Resources.images.size()) {
			image = (Image) Resources.images.elementAt(imageIndex - 1);
		} else {
			image = Resources.defaultImage;
		}

		int lineHeight = height;
		// Line height is the gap to the next line offset; the last line uses the item's own
		// height.
		if (index < Resources.lineOffsets.size() - 1) {
			lineHeight = ((Integer) Resources.lineOffsets.elementAt(index + 1)).intValue()
					- ((Integer) Resources.lineOffsets.elementAt(index)).intValue();
		}

		switch (hAlign) {
		case 2:
			// Centred: a width of 40 on a 240 px screen gives x = 100; hAlign 3 leaves an 8 px
			// right margin, and other values keep x.
			x = Theme.screenWidth - width >> 1;
			break;
		case 3:
			x = Theme.screenWidth - width - 8;
		}

		switch (vAlign) {
		case 2:
			// Example: lineHeight 30 and height 20 shift top down by 4.
			top += lineHeight - height - 2 >> 1;
			break;
		case 3:
			top += lineHeight - height;
		}

		// Visible items get a highlight: a filled frame one pixel wider on each side when focused,
		// otherwise an underline one pixel below.
		if (visible) {
			graphics.setColor(Theme.highlightColor);
			if (id == focusedId) {
				graphics.fillRect(x - 1, top - 1, width + 2, height + 2);
			} else {
				graphics.drawLine(x, top + height + 1, x + width, top + height
						+ 1);
			}
		}

		if (image != null) {
			graphics.drawImage(image, x, top, Graphics.TOP | Graphics.LEFT);
		} else {
			// A 40 by 40 outline stands in when neither image exists.
			graphics.drawRect(x, top, 40, 40);
		}

	}
}
