/*
 * Stores attributes in one flat String array, five slots each: four name parts, then the value at
 * offset 4, with count giving how many are stored.
 */
package PribeNex;

// 属性列表
public final class AttributeList {
	public int count = 0;
	public String[] values = null;

	public final void addAttribute(String part0, String part1, String part2, String part3,
			String value) {
		int needed;
		// Capacity starts at 25 slots and doubles until it fits, so adding a sixth attribute (30
		// slots needed) grows the array to 50.
		if ((needed = this.count + 1) > 0
				&& (values == null || values.length == 0 || values.length < needed * 5)) {
			int capacity = values == null || values.length == 0 ? 25 : values.length;

			while (capacity < needed * 5) {
				capacity <<= 1;
			}

			String[] grown = new String[capacity];
			if (count > 0) {
				System.arraycopy(values, 0, grown, 0, count * 5);
			}

			values = grown;
		}

		values[count * 5] = part0;
		this.values[count * 5 + 1] = part1;
		this.values[count * 5 + 2] = part2;
		this.values[count * 5 + 3] = part3;
		this.values[count * 5 + 4] = value;
		++count;
	}

	public final void setValue(int index, String value) {
		if (index >= 0 && index < count) {
			values[index * 5 + 4] = value;
		} else {
			throw new ArrayIndexOutOfBoundsException(
					"Attempt to modify attribute at illegal index: " + index);
		}
	}
}
