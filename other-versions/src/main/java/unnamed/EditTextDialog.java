/*
 * Lets the user edit an element's text in a single-line field. The field starts with the element's
 * current text and is added to the panel supplied by the parent dialog class. On close, the
 * trimmed field text is written back to the element and the window is disposed.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.JTextField;

public class EditTextDialog extends ElementEditDialog
{
    private JTextField text = new JTextField(30);

    /**
     * Only the first character is upper-cased; an empty string throws from substring(0, 1).
     */
    private static final String capitalize(String s)
    {
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    public EditTextDialog(JFrame frame, TalvitecElement uppaalelement)
    {
        // The title is "Edit ", then the parent's tag name, then the kind attribute, or the tag
        // name when kind is empty; e.g. parent "template" and kind "guard" give "Edit Template
        // Guard".
        this(frame, uppaalelement, 
	     "Edit " + capitalize(uppaalelement.getParentTalvitecElement().getTagName()) + " "
	     + capitalize(uppaalelement.getAttribute("kind").length() == 0 ? uppaalelement.getTagName() : uppaalelement.getAttribute("kind")),
	     capitalize(uppaalelement.getAttribute("kind").length() == 0 ? uppaalelement.getTagName() : uppaalelement.getAttribute("kind")));
    }

    public EditTextDialog(JFrame frame, TalvitecElement uppaalelement, String title, String s1)
    {
        super(frame, uppaalelement, title);
        text.setCaretColor(Color.black);
        text.setText(uppaalelement.getText());
        panel.add(text);
        setResizable(false);
        // The window is packed after the field is added so its size fits the field, and then
        // centered on the frame.
        pack();
        setLocationRelativeTo(frame);

    }

    public final void onClose()
    {
        element.setText(text.getText().trim());
        dispose();
    }
}
