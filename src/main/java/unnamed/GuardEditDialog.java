package unnamed;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

public class GuardEditDialog extends ElementEditDialog {
	private JTextArea guardArea;
	private JTextArea syncArea;
	private JTextArea assignmentArea;
	private static final String[] nailNames = {"nail"};	

	/**
	 * Integer midpoint, e.g. (10,20) and (31,40) give (20,30).
	 */
	private final Point midpoint(Transition e) {
		TalvitecElement src = e.getSource();
		TalvitecElement dst = e.getTarget();
		Point srcpos = src.getPos();
		Point dstpos = dst.getPos();

		return new Point((srcpos.x + dstpos.x) / 2, 
				   (srcpos.y + dstpos.y) / 2);
	}
	
	public GuardEditDialog(JFrame parent, TalvitecElement element) {
		super(parent, element);
		buildLayout(parent);
	}
	
	/**
	 * Text of the first label with a matching kind, or "" when there is none, so the area starts
	 * empty.
	 */
	private final String labelText(String kind) {
		Enumeration nl = element.getChildNodes("label");
		while (nl.hasMoreElements()) {
			LabelElement l = (LabelElement) nl.nextElement();
	        if (kind.equals(l.getAttribute("kind"))) {
	            return l.getText();
	        }
		}
		return "";
	}
	
	/**
	 * Updates the first matching label even with an empty value. A new label is created only for
	 * non-empty text.
	 */
	private final void setLabelText(String kind, String value) {
		Enumeration nl = element.getChildNodes("label");
		while (nl.hasMoreElements()) {
			LabelElement l = (LabelElement) nl.nextElement();
			if (kind.equals(l.getAttribute("kind"))) {
				l.setText(value);
				return;
			}
		}
		
		if (value.length() > 0) {
			// The cast requires the edited element to be a Transition. The new label is placed
			// relative to its midpoint.
			Point p = midpoint((Transition) element);
			LabelElement l = (LabelElement) element.getOwnerDocument().createElement("label");
            l.setAttribute("kind", kind);
            // Offsets by kind index. 0 moves 60 left and 30 up, 1 moves 60 left, 2 moves 60 left
            // and 15 up. Any other index stays at the midpoint.
            switch (l.getKindIndex()) {
                case 0:
                    p.translate(-60, -30);
                    break;
                case 1:
                    p.translate(-60, 0);
                    break;
                case 2:
                    p.translate(-60, -15);
                    break;
            }
			l.setText(value);
			l.setPos(p.x, p.y);
			// Inserted before the first nail child, so labels precede nails.
			element.insertBefore(l, element.getFirstChild(nailNames));
		}
	}

	private final void buildLayout(JFrame parent) {
		guardArea = new JTextArea(3, 30);
		guardArea.setCaretColor(Color.black);
		guardArea.setText(labelText("guard"));
	
		syncArea = new JTextArea(3, 30);
		syncArea.setCaretColor(Color.black);
		syncArea.setText(labelText("synchronisation"));

		assignmentArea = new JTextArea(3, 30);
		assignmentArea.setCaretColor(Color.black);
		assignmentArea.setText(labelText("assignment"));

		// Order must match fields; the first character of each label becomes its mnemonic: G, S,
		// U.
		String[] labels = {"Guard:", "Sync:", "Update: "};
		JComponent[] fields = {guardArea, syncArea, assignmentArea};

		GridBagLayout layout = new GridBagLayout();
		JPanel panel = new JPanel(layout);
		GridBagConstraints c = new GridBagConstraints();

		c.anchor = GridBagConstraints.NORTHWEST;

		// Label i and field i share row i. The label column never grows, and the scroll pane takes
		// all the extra space.
		for (int i = 0; i < 3; ++i) {
		    JLabel w = new JLabel(labels[i], SwingConstants.LEFT);
			w.setDisplayedMnemonic(labels[i].charAt(0));
			w.setLabelFor(fields[i]);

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

		this.panel.add(panel);

		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * @see unnamed.ElementEditDialog#onClose()
	 */
	public final void onClose() {
		// Trimming means whitespace-only input never creates a new label.
		setLabelText("guard", guardArea.getText().trim());
		setLabelText("synchronisation", syncArea.getText().trim());
		setLabelText("assignment", assignmentArea.getText().trim());
		dispose();
	}
}
