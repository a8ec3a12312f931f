/*
 * StringConverter that returns its input unchanged, null included.
 */
package unnamed;

public class DefaultLayout implements StringConverter {

	public final String convert(String str) {
		return str;
	}
}
