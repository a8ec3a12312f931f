/*
 * Dialog that edits a location element's name, its invariant label and its initial, urgent and
 * committed flags. The constructor fills the widgets from the element's child nodes and the
 * Location flags. onClose writes the trimmed text back, sets the three flags and disposes the
 * dialog. The urgent and committed boxes get listeners that hold the dialog, and those listeners
 * reach the boxes through the static accessors at the end of the class.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.util.Enumeration;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class OptionsPanel extends ElementEditDialog {
    private JTextField nameField;
    private JTextArea invariantArea;
    private JCheckBox initialBox, urgentBox, committedBox;

    public OptionsPanel(JFrame frame, TalvitecElement element) {
        super(frame, element);
        layoutComponents(frame);
    }

    /**
     * Scans the "label" children and returns the text of the first whose kind is "invariant";
     * returns an empty string when there is none.
     */
    private final String getInvariant() {
        Enumeration e = this.element.getChildNodes("label");
        while (e.hasMoreElements()) {
            LabelElement l = (LabelElement) e.nextElement();
            if ("invariant".equals(l.getAttribute("kind"))) {
                return l.getText();
            }
        }
        return "";
    }

    /**
     * An existing invariant label is overwritten even with an empty string, so clearing the field
     * leaves an empty label in place. A new label is created only when none exists and s is
     * non-empty.
     */
    private final void setInvariant(String s) {
        String[] ignorelocalnames = { "urgent", "committed" };
        Enumeration e = this.element.getChildNodes("label");
        while (e.hasMoreElements()) {
            LabelElement l = (LabelElement) e.nextElement();
            if ("invariant".equals(l.getAttribute("kind"))) {
                l.setText(s);
                return;
            }
        }
        if (s.length() > 0) {
            // The new label sits 10 left of and 15 below the location; a location at (100,200)
            // puts it at (90,215).
            Point p = this.element.getPos();
            p.translate(-10, 15);
            // The cast relies on the owner document creating a LabelElement for the "label" tag.
            LabelElement node = (LabelElement) this.element.getOwnerDocument().createElement("label");
            node.setAttribute("kind", "invariant");
            node.setText(s);
            node.setPos(p.x, p.y);
            this.element.insertBefore(node, this.element.getFirstChild(ignorelocalnames));
        }
    }

    private final String getLocationName() {
        TalvitecElement namenode = this.element.getFirstChild("name");
        return namenode != null ? namenode.getText() : "";
    }

    /**
     * Mirrors setInvariant: an existing name node always takes the new text, even when it is
     * empty. A node is created only when none exists and s is non-empty.
     */
    private final void setLocationName(String s) {
        // Unlike in setInvariant, "label" is in this list, and the list is passed to getFirstChild
        // to pick the node the new name goes before.
        String[] ignorelocalnames = { "label", "urgent", "committed" };
        TalvitecElement namenode = this.element.getFirstChild("name");
        if (namenode == null && s.length() != 0) {
            Point p = this.element.getPos();
            // The name is placed 10 left of and 30 above the location, so (100,200) gives
            // (90,170).
            p.translate(-10, -30);
            namenode = (TalvitecElement) this.element.getOwnerDocument().createElement("name");
            namenode.setText(s);
            namenode.setPos(p.x, p.y);
            this.element.insertBefore(namenode, this.element.getFirstChild(ignorelocalnames));
        } else if (namenode != null) {
            namenode.setText(s);
        }
    }

    private final void layoutComponents(JFrame frame) {
        this.nameField = new JTextField(this.getLocationName(), 30);
        this.nameField.setCaretColor(Color.black);
        // 2 is SwingConstants.LEFT.
        JLabel label = new JLabel("Name: ", 2);
        label.setLabelFor(this.nameField);
        label.setDisplayedMnemonic('N');
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(label, BorderLayout.WEST);
        panel.add(this.nameField, BorderLayout.CENTER);
        panel.setAlignmentX(0);
        this.invariantArea = new JTextArea(4, 30);
        this.invariantArea.setCaretColor(Color.black);
        this.invariantArea.setText(this.getInvariant());
        JLabel invText = new JLabel("Invariant:", 2);
        invText.setAlignmentX(0);
        invText.setLabelFor(this.invariantArea);
        invText.setDisplayedMnemonic('i');
        // 20 and 30 are the as-needed vertical and horizontal scroll bar policies.
        JScrollPane invUI = new JScrollPane(this.invariantArea, 20, 30);
        invUI.setAlignmentX(0);
        this.initialBox = new JCheckBox("Initial");
        // These casts require the element to be a Location; any other element type fails here with
        // a ClassCastException.
        this.initialBox.setSelected(((Location) this.element).isInitial());
        this.initialBox.setAlignmentX(0);
        this.initialBox.setMnemonic('t');
        this.urgentBox = new JCheckBox("Urgent");
        this.urgentBox.setSelected(((Location) this.element).isUrgent());
        this.urgentBox.addItemListener(new ExclusiveCheckListener2(this));
        this.urgentBox.setAlignmentX(0);
        this.urgentBox.setMnemonic('u');
        this.committedBox = new JCheckBox("Committed");
        this.committedBox.setSelected(((Location) this.element).isCommitted());
        this.committedBox.addItemListener(new ExclusiveCheckListener(this));
        this.committedBox.setAlignmentX(0);
        this.committedBox.setMnemonic('c');
        // 1 is BoxLayout.Y_AXIS, so the controls stack vertically, and their zero X alignment
        // lines them up on the left.
        Box body = new Box(1);
        this.panel.add(panel, BorderLayout.NORTH);
        body.add(invText);
        body.add(invUI);
        body.add(this.initialBox);
        body.add(this.urgentBox);
        body.add(this.committedBox);
        this.panel.add(body, BorderLayout.CENTER);
        // pack runs after every component is added, so the dialog is sized to fit all of them.
        this.pack();
        this.setLocationRelativeTo(frame);
    }

    public final void onClose() {
        // Trimming makes whitespace-only input count as empty, so it never creates a new name or
        // invariant node.
        this.setLocationName(this.nameField.getText().trim());
        this.setInvariant(this.invariantArea.getText().trim());
        ((Location) this.element).setInitial(this.initialBox.isSelected());
        ((Location) this.element).setUrgent(this.urgentBox.isSelected());
        ((Location) this.element).setCommitted(this.committedBox.isSelected());
        this.dispose();
    }

    /**
     * Static accessors that let the checkbox listeners reach the other box.
     */
    static final JCheckBox getCommittedBox(OptionsPanel dialog) {
        return dialog.committedBox;
    }

    static final JCheckBox getUrgentBox(OptionsPanel dialog) {
        return dialog.urgentBox;
    }
}
