/*
 * Dialog that edits one named attribute of an item through a text field prefilled from it,
 * committing the change as a lifecycle operation on OK.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * A context dialog for renaming an item.
 */

public final class RenameDialog extends EditDialog {
    private JTextField name_input;
    private String name_attribute_key;
    public RenameDialog(JFrame parent, Attributed data, String title, String name_attr) {
        super(parent, data, title);
        this.name_attribute_key = name_attr;
        name_input = new JTextField( 30 );
        name_input.setCaretColor(Color.black);
        name_input.setText(getValue( name_attribute_key));
        contentPanel.add(name_input);
        setResizable(false);
        pack();
        setLocationRelativeTo(parent);
    }

    @Override
    public final void onOk() {
        String newName = name_input.getText().trim();
        Lifecycle mod;
        // A blank entry, after trimming, clears the attribute; otherwise the new name is written
        // and "errors" is cleared on its property, grouped into one execute call.
        if (newName == null || newName.length() == 0) {
            mod = new ValueField(attributes, name_attribute_key, null); //Clear field.
        } else
            mod = new LifecycleGroup( new ValueField(attributes.findProperty(this.name_attribute_key), "errors", null),
                                        new ValueField(attributes, name_attribute_key, newName));
        getNetwork().execute(mod);
        dispose();
    }
}
