/*
 * Keeps ordered children; addChild rejects null, getChild returns null outside 0..size-1, and
 * checkIndex rejects negatives.
 */
package PribeNex;

import java.util.Vector;

public class TreeNode {
	public Vector children = new Vector();

	public final void addChild(TreeNode child) {
		if (child == null) {
			throw new NullPointerException();
		} else {
			children.addElement(child);
		}
	}

	public final TreeNode getChild(int index) {
		return index >= 0 && index < children.size() ? (TreeNode) children
				.elementAt(index) : null;
	}

	public final void checkIndex(int index) {
		if (index < 0) {
			throw new IllegalArgumentException();
		}
	}
}
