package unnamed;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

/**
 * Edits the select, guard, synchronisation and assignment labels of a transition.
 */
public class GuardEditDialog extends EditDialog {
	private JTextArea selectArea;
	private JTextArea guardArea;
	private JTextArea syncArea;
	private JTextArea assignmentArea;

	/**
	 * Integer midpoint of the two ends, e.g. (10,20) and (31,40) give (20,30). New labels are
	 * placed relative to it.
	 */
	@Override
	public final int getAnchorX() {
		Edge e = (Edge) attributes;
		return (e.inputPort.getX() + e.outputPort.getX()) / 2;
	}

	@Override
	public final int getAnchorY() {
		Edge e = (Edge) attributes;
		return (e.inputPort.getY() + e.outputPort.getY()) / 2;
	}
	
	public GuardEditDialog(JFrame parent, Edge element) {
		super(parent, element);
		buildLayout(parent);
	}

	private final void buildLayout(JFrame parent) {
		selectArea = new JTextArea(3, 30);
		selectArea.setCaretColor(Color.black);
		selectArea.setText(getValue("select"));

		guardArea = new JTextArea(3, 30);
		guardArea.setCaretColor(Color.black);
		guardArea.setText(getValue("guard"));
	
		syncArea = new JTextArea(3, 30);
		syncArea.setCaretColor(Color.black);
		syncArea.setText(getValue("synchronisation"));

		assignmentArea = new JTextArea(3, 30);
		assignmentArea.setCaretColor(Color.black);
		assignmentArea.setText(getValue("assignment"));

		// Order must match fields; the first character of each label becomes its mnemonic: S, G,
		// S, U.
		String[] labels = {"Select:", "Guard:", "Sync:", "Update: "};
		JComponent[] fields = {selectArea, guardArea, syncArea, assignmentArea};

		GridBagLayout layout = new GridBagLayout();
		JPanel panel = new JPanel(layout);
		GridBagConstraints c = new GridBagConstraints();

		c.anchor = GridBagConstraints.NORTHWEST;

		// Label i and field i share row i. The label column never grows, and the scroll pane takes
		// all the extra space.
		for (int i = 0; i < fields.length; ++i) {
		    JLabel w = new JLabel(labels[i], SwingConstants.LEFT);
			w.setDisplayedMnemonic(labels[i].charAt(0));
			w.setLabelFor(fields[i]);
			setupFocusKeys(fields[i]);

			c.gridx = 0;
			c.gridy = i;
			c.fill = GridBagConstraints.NONE;
			c.weightx = 0;
			c.weighty = 0;
			panel.add(w, c);
			
			JScrollPane s = new JScrollPane(fields[i],
						    ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
						    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			c.gridx = 1;
			c.fill = GridBagConstraints.BOTH;
			c.weightx = 1;
			c.weighty = 1;
			panel.add(s, c);
		}

		this.contentPanel.add(panel, "Center");

		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * All four labels go into one execute call. Trimming means whitespace-only input never creates
	 * a new label, and an empty one removes the label. A new label is placed left of the midpoint:
	 * the select 45 units up, the guard 30, the synchronisation 15 and the update level with it.
	 */
	public final void onOk() {
		getNetwork().execute(
			createFieldWithError("select", selectArea.getText().trim(), -60, -45),
			createFieldWithError("guard", guardArea.getText().trim(), -60, -30),
			createFieldWithError("synchronisation", syncArea.getText().trim(), -60, -15),
			createFieldWithError("assignment", assignmentArea.getText().trim(), -60, 0));
		dispose();
	}
}
