/*
 * Case-insensitive suffix test that upper-cases both strings before comparing.
 */
package unnamed;

public final class Strings {
	private Strings() {}

	public static final boolean endsWithIgnoreCase(String s, String suffix) {
		return s.toUpperCase().endsWith(suffix.toUpperCase());
	}
}
