/*
 * Static store of user settings, kept as a properties file in the user's home directory. The
 * static initializer builds a two-way table of java.awt.Color's named constants and then loads the
 * file. applyProperties copies stored values into a class's public static non-final fields,
 * saveFields copies those fields back into the properties, and saveProperties writes everything to
 * the file. Keys are a prefix, a dot and the field name. Colors are stored by constant name or as
 * '#' plus hex.
 */
package unnamed;

import java.awt.Color;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Hashtable;
import java.util.Properties;

public class Preferences {
 public static final String configPath;
 private static Properties properties;
 private static final Hashtable namedColors;
 private static final String propertyKeys[] = {"main.currentDir"};

 static {
   configPath = (new StringBuffer()).append(System.getProperty("user.home")).append('/').append(".uppaalrc").toString();
   properties = new Properties();
   namedColors = new Hashtable();
   // One table holds both directions: name to Color, and hex ARGB text to name.
   Hashtable hashtable = Preferences.namedColors;
  
    try {
        Field fields[] = Class.forName("java.awt.Color").getFields();
      
         for(int i = 0; i < fields.length; i++) {
             
             String s;
             Color color;
             // Only Color-typed fields enter the table.
             if(fields[i].getType().getName().equals("java.awt.Color")) {
                 try {
                     color = (Color)fields[i].get(null);
                     s = fields[i].getName();
                      hashtable.put(s, color);
                        // The reverse key is the full ARGB hex, e.g. red 0xffff0000 becomes
                        // "ffff0000". Constants that share a value map to whichever name is put
                        // later.
                        hashtable.put(Integer.toHexString(color.getRGB()), s);
                 } catch(Exception e) { }
             }
         }
         // Any failure opening or reading the file is swallowed, leaving the properties empty or
         // partly loaded.
         FileInputStream in = new FileInputStream(configPath);
         try {
             properties.load(in);
         } finally {
             in.close();
         }
     } catch(Exception e) {
     }
   
 }

 public static final void applyProperties(Class class1, String s) {
    
		Field fields[] = class1.getFields();
		String s1;
		for(int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			s1 = field.getType().getName();
			int j = field.getModifiers();
			// Only public static non-final fields are set; all others are skipped.
			if(Modifier.isFinal(j) || !Modifier.isPublic(j) || !Modifier.isStatic(j)) {
				continue;
			}
			try {
				// For example, prefix "main" and field currentDir give the key "main.currentDir".
				String s2 = properties.getProperty((new StringBuffer()).append(s).append('.').append(field.getName()).toString());
				if(s2 != null) {
					if(s1.equals("boolean")) {
						// Any text other than exactly "true" sets the field to false.
						field.setBoolean(null, s2.equals("true"));
					} else if(s1.equals("int")) {
						// An unparsable number leaves the field as it was.
						try {
							field.setInt(null, Integer.parseInt(s2));
						} catch(NumberFormatException e) {
						}
					} else if(s1.equals("float")) {
						try {
							field.setFloat(null, Float.valueOf(s2));
						} catch(NumberFormatException e) {
						}
					} else if(s1.equals("double")) {
						try {
							field.setDouble(null, Double.valueOf(s2));
						} catch(NumberFormatException e) {
						}
					} else {
						Color color;
						if(s1.equals("java.awt.Color")) {
							// A color text that parseColor rejects leaves the field unchanged;
							// fields of other types are ignored.
							color = parseColor(s2);
							if(color != null) {
								field.set(null, color);
							}
						} else if(s1.equals("java.lang.String")) {
							field.set(null, s2);
						}
					}
				}
			} catch(Throwable t) { }
		}
  }

 public static final void saveFields(Class class1, String s) {
    Field fields[] = class1.getFields();
    String s1;
    for(int i = 0; i < fields.length; i++) {
        Field field = fields[i];
        s1 = field.getType().getName();
        int j = field.getModifiers();
        try {
            Object obj = field.get(null);
            // Fields holding null are not written, so a value loaded earlier for that key stays.
            if(!Modifier.isFinal(j) && Modifier.isPublic(j) && Modifier.isStatic(j)
                    && obj != null) {
                String s2 = (new StringBuffer()).append(s).append('.').append(field.getName()).toString();
                if(s1.equals("boolean")) {
                    properties.put(s2, String.valueOf(field.getBoolean(null)));
                } else if(s1.equals("int")) {
                    properties.put(s2, String.valueOf(field.getInt(null)));
                } else if(s1.equals("float")) {
                    properties.put(s2, String.valueOf(field.getFloat(null)));
                } else if(s1.equals("double")) {
                    properties.put(s2, String.valueOf(field.getDouble(null)));
                } else if(s1.equals("java.awt.Color")) {
                    properties.put(s2, colorToString((Color)obj));
                } else if(s1.equals("java.lang.String")) {
                    properties.put(s2, (String)obj);
                }
            }
        } catch(Throwable t) {
        }
    }
  }

 public static final void saveProperties() {
    try {
        // Writes every property, including keys loaded from the file that saveFields never
        // touched; an IOException is swallowed.
        FileOutputStream out = new FileOutputStream(configPath);
        try {
            properties.store(out, "TALVITEC configuration file.");
        } finally {
            out.close();
        }
    } catch(IOException e) {
        
    }
  }

 public static final Color parseColor(String s) {
    if(s == null) {
        return null;
    }
    // Color names are looked up before any hex parsing.
    Object obj = namedColors.get(s);
    if(obj != null) {
        return (Color)obj;
    }
    // Text after the first '#' is parsed as hex. Without '#', indexOf gives -1 and the whole
    // string is parsed. A lone "#" is kept, fails to parse and yields null.
    int i = s.indexOf('#');
    if(i + 1 < s.length()) {
        s = s.substring(i + 1);
    }
    try {
        return new Color(Integer.parseInt(s, 16));
    } catch(Exception e) {
        return null;
    }
  }

 public static final String colorToString(Color color) {
    if(color == null) {
        return "black";
    } else {
        // Alpha is masked off for the hex text, and leading zeros vanish: (0,18,52) becomes
        // "#1234", which parseColor reads back as the same color. A name is returned only when the
        // full ARGB value matches a constant.
        String s = Integer.toHexString(color.getRGB() & 0xffffff);
        Object obj = namedColors.get(Integer.toHexString(color.getRGB()));
        return obj != null ? obj.toString() : (new StringBuffer()).append('#').append(s).toString();
    }
  }

 private Preferences() {
  }
}
