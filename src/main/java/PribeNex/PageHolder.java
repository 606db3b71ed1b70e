/*
 * Holds a single TreeNode root, null until assigned.
 */
package PribeNex;

import java.util.Vector;

public final class PageHolder {
	public TreeNode root = null;

	public PageHolder() {
		new Vector();
	}
}
