package unnamed;

import java.awt.Color;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.Preferences;

/**
 * Class for reading and saving class properties using preferences. All public non-final static
 * fields of one of the basic types (boolean, integer, float, double, java.awt.Color or String) in
 * the provided class are read/written. Colors are stored as strings.
 */
public abstract class FieldSettings
{
	/**
	 * One map holds two kinds of entries: a field name mapped to its Color, and the hex of that
	 * color's getRGB, alpha included, mapped back to a name.
	 */
	private static final Map colorNames = new HashMap();

	static {
		try {
			// Color exposes each constant under a lower- and an upper-case name with the same RGB,
			// so the hex entry keeps whichever name is put last.
			Field[] all = Class.forName("java.awt.Color").getFields();
			for (int i = 0; i < all.length; i++) {
				Field f = all[i];
				if (f.getType().getName().equals("java.awt.Color")) {
					try {
						Color c = (Color)f.get(null);
						String name = f.getName();
						colorNames.put(name, c);
						colorNames.put(Integer.toHexString(c.getRGB()), name);
					} catch (Exception e) {
					}
				}
			}
		} catch (Exception e) {
		}
	}

	//-----------------------------------------------------------------
	// Default Constants
	//-----------------------------------------------------------------

	private static Preferences preferences = Preferences.userRoot().node("/com/talvitec/gui");

	/**
	 * Read all suitably typed static fields of the provided class from the application preferences.
	 * Only public non-final fields are considered.
	 *
	 * @param value the destination class in which all static fields are set.
	 * @param prefix the prefix of the preference keys.
	 */
	public static final void loadFromPreferences(Class value, String prefix)
	{
		Field[] all = value.getFields();

		for (int i = 0; i < all.length; i++) {
			Field f = all[i];
			String type = f.getType().getName();
			int mod = f.getModifiers();

			// Only public static non-final fields are touched. Keys are the prefix, a dot and the
			// field name, e.g. prefix "canvas" and field GRID give "canvas.GRID". The field's
			// current value is the default when the key is missing.
			if (!Modifier.isFinal(mod) && Modifier.isPublic(mod) && Modifier.isStatic(mod)) {
				try {
					String key = prefix + '.' + f.getName();
					if (type.equals("boolean")) {
						f.setBoolean(null, preferences.getBoolean(key, f.getBoolean(null)));
					} else if (type.equals("int")) {
						f.setInt(null, preferences.getInt(key, f.getInt(null)));
					} else if (type.equals("float")) {
						f.setFloat(null, preferences.getFloat(key, f.getFloat(null)));
					} else if (type.equals("double")) {
						f.setDouble(null, preferences.getDouble(key, f.getDouble(null)));
					} else if (type.equals("java.awt.Color")) {
						f.set(null, parseColor(preferences.get(key, formatColor((Color)f.get(null)))));
					} else if (type.equals("java.lang.String")) {
						f.set(null, preferences.get(key, (String)f.get(null)));
					}
				} catch (Exception e) {
					// ignore inconsistent information
				}
			}
		}
	}

	/**
	 * Write all suitably typed static fields of the provided class to the application preferences.
	 * Only public non-final fields are considered.
	 *
	 * @param value the class whose static fields are written.
	 * @param prefix the prefix of the preference keys.
	 */
	public static final void saveToPreferences(Class value, String prefix)
	{
		Field[] all = value.getFields();
		for (int i = 0; i < all.length; i++) {
			Field f = all[i];
			String type = f.getType().getName();
			int mod = f.getModifiers();
			try {
				if (!Modifier.isFinal(mod) && Modifier.isPublic(mod) && Modifier.isStatic(mod)) {
					String key = prefix + '.' + f.getName();
					if (type.equals("boolean")) {
						preferences.putBoolean(key, f.getBoolean(null));
					} else if (type.equals("int")) {
						preferences.putInt(key, f.getInt(null));
					} else if (type.equals("float")) {
						preferences.putFloat(key, f.getFloat(null));
					} else if (type.equals("double")) {
						preferences.putDouble(key, f.getDouble(null));
					} else if (type.equals("java.awt.Color")) {
						preferences.put(key, formatColor((Color)f.get(null)));
					} else if (type.equals("java.lang.String")) {
						// Preferences.put rejects a null value with NullPointerException, which
						// the catch swallows, so a null String field is not saved.
						preferences.put(key, (String)f.get(null));
					}
				}
			} catch (Exception e) {
			}
		}
	}


	/**
	 * Parse a color string to a Color class instance. A color is either of the standard color names
	 * defined by java.awt.Color fields, the hex code with a leading '#', or a hex code without any
	 * leading '#'.
	 *
	 * @param text the string defining the color.
	 * @return the equivalent color, null if not recognized.
	 * @see #formatColor
	 */
	public static final Color parseColor(String text)
	{
		if (text == null) {
			return null;
		}

		// Names match exactly as stored, e.g. "red" or "RED".
		Object value = colorNames.get(text);
		if (value != null) {
			return (Color)value;
		}

		// The text after the first '#' is used only if something follows it, so "#ff0000" becomes
		// "ff0000". A lone '#' is left as is, fails to parse and gives null.
		int i = text.indexOf('#');
		if (i + 1 < text.length()) {
			text = text.substring(i + 1);
		}

		try {
			// Color(int) takes the low 24 bits and sets full alpha.
			return new Color(Integer.parseInt(text, 16));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Format a Color object to a known color name or an equivalent hexadecimal string with a
	 * leading #.
	 *
	 * @param value the color value to format.
	 * @return the equivalent string.
	 * @see #parseColor
	 */
	public static final String formatColor(Color value)
	{
		// A null color is saved as black.
		if (value == null) {
			return "black";
		}

		// Alpha is dropped and leading zeros vanish. Pure blue gives "ff", written "#ff" when no
		// name is found, and parseColor reads that back as blue.
		String hex = Integer.toHexString(value.getRGB() & 0xFFFFFF);
		Object name = colorNames.get(Integer.toHexString(value.getRGB()));

		if (name == null) {
			return '#' + hex;
		} else {
			return name.toString();
		}
	}
}
