/*
 * Device-free unit tests of small helpers: how RequestData.buildParams merges values,
 * AttributeList's growth and bounds checks, TreeNode child access, and HttpCommunicator's
 * case-insensitive compare and trim.
 */
package PribeNex;

import static org.junit.Assert.*;

import java.util.Hashtable;
import java.util.Vector;
import org.junit.Test;

public class StructuresTest {
    @Test
    public void buildParamsWithoutButtonSendsSavedValuesOrEmpty() {
        RequestData data = new RequestData();
        // Params already present are expected to survive buildParams.
        data.params = new Hashtable();
        data.params.put("kept", "1");
        data.keys = new Vector();
        data.keys.addElement("saved");
        // "unsaved" is not in savedArgs, so it is expected to be sent as "".
        data.keys.addElement("unsaved");
        Theme.savedArgs.put("saved", "v");
        try {
            data.buildParams();
        } finally {
            // savedArgs is static and shared with other tests, so it is always emptied.
            Theme.savedArgs.clear();
        }
        Hashtable expected = new Hashtable();
        expected.put("kept", "1");
        expected.put("saved", "v");
        expected.put("unsaved", "");
        assertEquals(expected, data.params);

        data.buttonAction = "next";
        // Type 2 with a buttonAction is expected to add it under "ba".
        data.type = 2;
        data.buildParams();
        assertEquals("next", data.params.get("ba"));
    }

    @Test
    public void attributeListGrowsPastFiveAndRejectsBadIndex() {
        AttributeList list = new AttributeList();
        for (int i = 0; i < 6; i++) {
            list.addAttribute("a" + i, null, null, null, "v" + i);
        }
        // Five slots per attribute, name first and value last: attribute i's value sits at 5i + 4,
        // so attribute 5 is at 29 and attribute 4 at 24. After the sixth attribute the array holds
        // 50.
        assertEquals(50, list.values.length);
        assertEquals("a0", list.values[0]);
        list.setValue(5, "x");
        assertEquals("x", list.values[29]);
        assertEquals("v4", list.values[24]);
        try {
            // Index 6 equals the attribute count, so it is out of range and rejected with this
            // message.
            list.setValue(6, "y");
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
            assertEquals("Attempt to modify attribute at illegal index: 6", expected.getMessage());
        }
    }

    @Test
    public void treeNodeRejectsNullChildAndAnswersNullOutOfRange() {
        TreeNode node = new TreeNode();
        TreeNode child = new TreeNode();
        node.addChild(child);
        try {
            node.addChild(null);
            fail();
        } catch (NullPointerException expected) {
        }
        assertSame(child, node.getChild(0));
        // An index out of range, above or below, gives null rather than throwing.
        assertNull(node.getChild(1));
        assertNull(node.getChild(-1));
    }

    @Test
    public void equalsIgnoreCaseAndTrim() {
        assertTrue(HttpCommunicator.equalsIgnoreCase("Ab", "aB"));
        assertFalse(HttpCommunicator.equalsIgnoreCase("ab", "abc"));
        assertFalse(HttpCommunicator.equalsIgnoreCase("ab", "ac"));
        // Two nulls are not counted as equal.
        assertFalse(HttpCommunicator.equalsIgnoreCase(null, null));
        assertEquals("a b", HttpCommunicator.trim("\t a b \n"));
        assertEquals("", HttpCommunicator.trim("  \t"));
        String plain = "ab";
        // When there is nothing to strip, the same instance is expected back.
        assertSame(plain, HttpCommunicator.trim(plain));
    }
}
