package unnamed;

// Auxiliary string processing functions.
public final class StringUtil {
	private StringUtil() {}

	/**
	 * Compares by upper-casing both strings in the default locale.
	 */
	public static final boolean endsWithIgnoreCase(String str1, String that) {
		return str1.toUpperCase().endsWith(that.toUpperCase());
	}

	/**
	 * Compares as written, case included.
	 */
	public static final boolean endsWith(String str1, String that) {
		return str1.endsWith(that);
	}
}
