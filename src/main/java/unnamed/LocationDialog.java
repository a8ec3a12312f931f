/*
 * Dialog that edits a location's name, invariant and its initial, urgent and committed flags,
 * filled in from the element's current values. Ticking urgent clears committed, and ticking
 * committed clears urgent. On OK all five changes go to the network in a single execute call, and
 * then the dialog closes.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public final class LocationDialog extends EditDialog {
    private JTextField nameField;
    private JTextArea invariantArea;
    private JCheckBox initialBox;
    private JCheckBox urgentBox;
    private JCheckBox committedBox;

    public LocationDialog(JFrame frame, Attributed target) {
        super(frame, target);
        this.buildForm(frame);
    }

    private void buildForm(JFrame frame) {
        // Pre-filled with the element's current name.
        this.nameField = new JTextField(this.getValue("name"), 30);
        this.nameField.setCaretColor(Color.black);
        JLabel nameLabel = new JLabel("Name: ", SwingConstants.LEFT);
        nameLabel.setLabelFor(this.nameField);
        nameLabel.setDisplayedMnemonic('N');
        JPanel namePanel = new JPanel(new BorderLayout());
        namePanel.add(nameLabel, "West");
        namePanel.add(this.nameField, "Center");
        // Every child is aligned to the left edge in the vertical Box.
        namePanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        this.invariantArea = new JTextArea(4, 30);
        this.invariantArea.setCaretColor(Color.black);
        this.invariantArea.setText(this.getValue("invariant"));
        this.setupFocusKeys(this.invariantArea);
        JLabel invariantLabel = new JLabel("Invariant:", SwingConstants.LEFT);
        invariantLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        invariantLabel.setLabelFor(this.invariantArea);
        invariantLabel.setDisplayedMnemonic('i');
        JScrollPane scrollPane = new JScrollPane(this.invariantArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);

        this.initialBox = new JCheckBox("Initial");
        // The three flags are read as booleans from the element's attributes.
        this.initialBox.setSelected(this.attributes.getBooleanValue("init"));
        this.initialBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        this.initialBox.setMnemonic('t');

        this.urgentBox = new JCheckBox("Urgent");
        this.urgentBox.setSelected(this.attributes.getBooleanValue("urgent"));
        this.urgentBox.addItemListener(new ItemListener() {
            public final void itemStateChanged(ItemEvent event) {
                // Ticking Urgent while Committed is ticked clears Committed. The change event that
                // follows on Committed finds it unticked and does nothing, so the two listeners do
                // not loop.
                if (LocationDialog.getCommittedBox(LocationDialog.this).isSelected() && LocationDialog.getUrgentBox(LocationDialog.this).isSelected()) {
                    LocationDialog.getCommittedBox(LocationDialog.this).setSelected(false);
                }
            }
        });
        this.urgentBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        this.urgentBox.setMnemonic('u');

        this.committedBox = new JCheckBox("Committed");
        // The stored state is set before the listener is added, so loading both flags as true
        // clears neither.
        this.committedBox.setSelected(this.attributes.getBooleanValue("committed"));
        this.committedBox.addItemListener(new ItemListener() {
            public final void itemStateChanged(ItemEvent event) {
                if (LocationDialog.getUrgentBox(LocationDialog.this).isSelected() && LocationDialog.getCommittedBox(LocationDialog.this).isSelected()) {
                    LocationDialog.getUrgentBox(LocationDialog.this).setSelected(false);
                }
            }
        });
        this.committedBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        this.committedBox.setMnemonic('c');

        Box box = new Box(BoxLayout.Y_AXIS);
        this.contentPanel.add(namePanel, "North");
        box.add(invariantLabel);
        box.add(scrollPane);
        box.add(this.initialBox);
        box.add(this.urgentBox);
        box.add(this.committedBox);
        this.contentPanel.add(box, "Center");
        // Packing first gives the dialog its size, which centring on the frame depends on.
        this.pack();
        this.setLocationRelativeTo(frame);
    }

    public final void onOk() {
        // Name and invariant are trimmed. The init flag goes through the location's own field
        // factory, so the edited element must be a Location.
        this.getNetwork().execute(createFieldWithError("name", this.nameField.getText().trim(), -10, -30), createFieldWithError("invariant", this.invariantArea.getText().trim(), -10, 15), ((Location) this.attributes).createInitField(this.initialBox.isSelected()), createField("urgent", this.urgentBox.isSelected()), createField("committed", this.committedBox.isSelected()));
        this.dispose();
    }

    /**
     * Static accessors used by the checkbox listeners.
     */
    public static final JCheckBox getCommittedBox(LocationDialog dialog) {
        return dialog.committedBox;
    }

    public static final JCheckBox getUrgentBox(LocationDialog dialog) {
        return dialog.urgentBox;
    }
}
