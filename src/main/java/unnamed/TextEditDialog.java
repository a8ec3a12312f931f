/*
 * Edits one text property of an element in a scrollable area; on OK it runs the change as a single
 * Lifecycle through the network, then closes.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class TextEditDialog extends EditDialog {
    private JTextArea textArea;
    private String propertyName;

    public TextEditDialog(JFrame frame, Attributed attributed, String title, String propertyName) {
        super(frame, attributed, title);
        this.propertyName = propertyName;
        this.textArea = new JTextArea(4, 30);
        this.textArea.setCaretColor(Color.black);
        this.textArea.setText(this.getValue(propertyName));
        JScrollPane scrollPane = new JScrollPane(this.textArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        this.contentPanel.add(scrollPane);
        this.pack();
        this.setLocationRelativeTo(frame);
    }

    public final void onOk() {
        String text = this.textArea.getText().trim();
        Lifecycle action;
        // Text that is blank after trimming sets the property to null instead of storing an empty
        // string.
        if ((text == null) || (text.length()) == 0) {
            action = new ValueField(this.attributes, this.propertyName, null);
        } else {
            // Non-blank text is stored together with a change that clears the "errors" value held
            // on the property itself.
            LifecycleGroup group = new LifecycleGroup(new ValueField(this.attributes.findProperty(this.propertyName), "errors", null), new ValueField(this.attributes, this.propertyName, text));
            action = group;
        }
        this.getNetwork().execute(action);
        this.dispose();
    }
}
