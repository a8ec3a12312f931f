/*
 * Counted key/value pair whose equality and hash both include the count.
 */
package unnamed;

/**
 * Pair of strings together with a count of its occurrences.
 * 
 */
public final class Tally {
	public String key;
	public String value;
	public int count;
	
	public Tally(final String key, final String value, final int count) {
		this.key = key;
		this.value = value;
		this.count = count;
	}
	
	public final void increment() {
		count++;
	}

	public final boolean equals(final Object other) {
		final Tally tally = (Tally) other;
		// The count is part of equality, so increment changes which Tallies this one equals.
		return key.equals(tally.key) && value.equals(tally.value) && count == tally.count;	
	}
	
	public final String toString() {
		return key + " " + value + " " + count;
	}
	
	public final int hashCode() {
		// Hash of the concatenation, for example key "a", value "b" and count 3 hash as "ab3", so
		// equal Tallies hash alike.
		String s = new String(key + value + count);
		return s.hashCode();
	}
}
