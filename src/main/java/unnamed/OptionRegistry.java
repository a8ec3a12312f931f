package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * The server's options: the Options menu built from the server's options text, and the values
 * chosen in it, sent to the server before every check.
 *
 * Options text (the reply to getOptionsInfo; it is TEXT, so the server sends every "." as ".."):
 * one option per line, words separated by spaces.
 * <pre>
 *   toggle NAME VALUE LABEL   a check box; VALUE is 1 (on) or 0 (off)
 *   radio NAME LABEL          a submenu of choices, given by the item lines after it
 *   item LABEL                one choice of the radio line above; the first one is chosen at start
 * </pre>
 * NAME is one word; LABEL is the rest of the line and is shown in the menu. Other lines are
 * ignored. Example:
 * <pre>
 *   radio order Search order
 *   item Breadth first
 *   item Depth first
 *   toggle trace 0 Diagnostic trace
 * </pre>
 * Option string (the block sent with setOptions, before its "." line): one line "NAME VALUE" per
 * option, in the order of the options text; VALUE is 1 or 0 for a toggle and the LABEL of the
 * chosen item for a radio. With no options the block is one empty line. Example:
 * <pre>
 *   order Depth first
 *   trace 1
 * </pre>
 * While an option named trace is on (1), the query list takes one selection at a time, since
 * only one trace can go to the simulator.
 */
public class OptionRegistry {
    private Vector items = new Vector();
    private Vector listeners = new Vector();
    /**
     * Values by option name. They outlive a new options text, so a reconnect keeps the choices.
     */
    private Hashtable values = new Hashtable();

    public final void addListener(ModelChangeListener listener) {
        listeners.addElement(listener);
    }

    public final void notifyEditorChanged(EditorRef ref) {
        for (int i = 0; i < listeners.size(); i++) {
            ((ModelChangeListener) listeners.elementAt(i)).onChange(ref);
        }
    }

    /**
     * Replaces the options with those of the options text (format above).
     */
    public final void loadInfo(String info) {
        items = new Vector();
        RadioMenu radioMenu = null;
        String lines[] = info.split("\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.startsWith("toggle ")) {
                String words[] = line.split(" +", 4);
                if (!values.containsKey(words[1])) {
                    values.put(words[1], words[2]);
                }
                items.addElement(new ToggleMenuEntry(this, words[3], words[1], (String) values.get(words[1])));
            } else if (line.startsWith("radio ")) {
                String words[] = line.split(" +", 3);
                radioMenu = new RadioMenu(this, words[2], words[1], null);
                items.addElement(radioMenu);
            } else if (line.startsWith("item ")) {
                String label = line.substring(5).trim();
                radioMenu.addItem(label, radioMenu.name);
                if (!values.containsKey(radioMenu.name)) {
                    values.put(radioMenu.name, label);
                }
                radioMenu.setValue((String) values.get(radioMenu.name));
            }
        }
        notifyEditorChanged(new EditorRef(this));
    }

    /**
     * Fills the Options menu (the sixth of the bar: File, Edit, Templates, View, Queries,
     * Options) with one entry per option.
     */
    public final void installMenu(JMenuBar menuBar) {
        JMenu menu = menuBar.getMenu(5);
        menu.removeAll();
        for (int i = 0; i < items.size(); i++) {
            menu.add(((OptionItem) items.elementAt(i)).buildMenu());
        }
    }

    /**
     * The option string (format above).
     */
    public final String getOptionString() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < items.size(); i++) {
            String name = ((OptionItem) items.elementAt(i)).name;
            if (i > 0) {
                buffer.append('\n');
            }
            buffer.append(name).append(' ').append(values.get(name));
        }
        return new String(buffer);
    }

    public final boolean isSingleSelection() {
        return "1".equals(values.get("trace"));
    }

    static final void setOptionValue(OptionRegistry registry, String name, String value) {
        registry.values.put(name, value);
        for (int i = 0; i < registry.items.size(); i++) {
            LabeledMenuItem item = (LabeledMenuItem) registry.items.elementAt(i);
            if (item.name.equals(name)) {
                item.setValue(value);
            }
        }
    }
}
