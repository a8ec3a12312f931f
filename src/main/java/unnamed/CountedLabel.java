/*
 * Pairs a label and a type with a count that increment raises. equals and hashCode both cover all
 * three fields, so changing count changes both.
 */
package unnamed;

public final class CountedLabel {
	public String label, type;
	public int count;
	
	public CountedLabel(String label, String type, int count) {
		this.label = label;
		this.type = type;
		this.count = count;
	}
	
	public final void increment() {
		count++;
	}
	
	@Override
	public final boolean equals(Object a) {
		// Any argument that is not a CountedLabel fails with ClassCastException.
		CountedLabel that = (CountedLabel)a;
		if (label.equals(that.label) && type.equals(that.type) && count == that.count) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public final String toString() {
		return label + " " + type + " " + count;
	}
	
	@Override
	public final int hashCode() {
		// Hashes the concatenation, so "ab"+"c" and "a"+"bc" with the same count share a hash.
		String str = new String(label + type + count);
		return str.hashCode();
	}
}
