/*
 * Modal dialog that shows each label as a checkbox that the user can toggle, set all or clear,
 * then confirm with Ok or Cancel. confirmSelection edits a copy of the flags, blocks in setVisible
 * until the dialog is disposed, and copies the result back only when Ok was pressed. The renderer
 * and list model read the dialog's labels and selections directly, so selections must be at least
 * as long as labels.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

public final class TemplateChooser extends JDialog {
	private JButton okButton = new JButton("Ok"), cancelButton = new JButton("Cancel"), allButton = new JButton("All"), noneButton = new JButton("None");
	private JPanel contentPanel = new JPanel(new BorderLayout()), buttonPanel = new JPanel(new FlowLayout());
	private CheckListModel model = new CheckListModel();
	private JList list = new JList(model);
	private JScrollPane scrollPane = new JScrollPane(list);
	
	private String labels[];
	private boolean selections[];
	/**
	 * Set only by Ok; Cancel or closing the window leaves it false.
	 */
	public boolean confirmed = false;

	public TemplateChooser(JFrame frame, String title, String[] labels, boolean[] selections) {
		super(frame, title, true);
		
		setLocationRelativeTo(frame); // position dialog relative to frame
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		this.labels = labels;
		this.selections = selections;
		
		// Set up events
		cancelButton.addActionListener(new ActionListener() { public final void actionPerformed(ActionEvent event) { TemplateChooser.this.dispose(); } });
		okButton.addActionListener(new ActionListener() { 
			public final void actionPerformed(ActionEvent event) {
				// Set before dispose so it is in place when setVisible returns in
				// confirmSelection.
				TemplateChooser.this.confirmed = true;	
				TemplateChooser.this.dispose();
			}
		});
		allButton.addActionListener(new ActionListener() { public final void actionPerformed(ActionEvent event) { model.selectAll(); } });
		noneButton.addActionListener(new ActionListener() { public final void actionPerformed(ActionEvent event) { model.deselectAll(); } });
		
		// Add components to panels
		buttonPanel.add(allButton);
		buttonPanel.add(noneButton);
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		
		list.setCellRenderer(new CheckBoxRenderer());
		// The list model doubles as the mouse listener that toggles rows.
		list.addMouseListener(model);
		
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));	
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		contentPanel.add(scrollPane, BorderLayout.CENTER);
		
		// Add components to dialog
		getContentPane().add(contentPanel, BorderLayout.CENTER);
	}

	public static final boolean confirmSelection(JFrame frame, String title, String[] labels, boolean[] selections) {
		boolean returnSelections[] = new boolean[selections.length];
		// Works on a copy so a cancelled dialog leaves the caller's array as it was.
		System.arraycopy(selections, 0, returnSelections, 0, selections.length);
		
		TemplateChooser dialog = new TemplateChooser(frame, title, labels, returnSelections);
		dialog.pack(); // pack into optimal size
		// Blocks until the dialog is disposed, because super made it modal.
		dialog.setVisible(true);
		if (!dialog.confirmed) {
			return false;
		}
		
		System.arraycopy(returnSelections, 0, selections, 0, selections.length);
		return true;
	}
	
	/**
	 * A single checkbox serves every row, with its text and state reset from the index on each
	 * call; value is ignored.
	 */
	final class CheckBoxRenderer extends JCheckBox implements ListCellRenderer {
		public final Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean hasFocus) {
			setText(TemplateChooser.this.labels[index]);
			setSelected(TemplateChooser.this.selections[index]);
			// Not opaque, so the list background shows behind it; selected and hasFocus are not
			// used.
			setOpaque(false);
			return this;
		}
	}
	
	final class CheckListModel extends AbstractListModel implements MouseListener {
		public final void mouseClicked(MouseEvent event) {
			// A double click also delivers an event with count 2, which is ignored, so it toggles
			// only once.
			if (event.getClickCount() == 1) { // single click
				int index = TemplateChooser.this.list.locationToIndex(event.getPoint());
				// JList gives -1 only for an empty list; a click below the last row maps to the
				// last row and toggles it.
				if (index < 0) {
					return;
				}
				TemplateChooser.this.selections[index] = !TemplateChooser.this.selections[index]; // toggle state
				fireContentsChanged(this, index, index);
			}
		}
		
		public final void mouseReleased(MouseEvent event) {}

		public final void mousePressed(MouseEvent event) {}
		public final void mouseExited(MouseEvent e) {}
		public final void mouseEntered(MouseEvent e) {}

		public final int getSize() { return TemplateChooser.this.labels.length; }
		public final Object getElementAt(int index) { return TemplateChooser.this.labels[index]; }
		
		public final void selectAll() {
			for (int i = 0; i < TemplateChooser.this.selections.length; i++) {
				TemplateChooser.this.selections[i] = true;
			}
			
			// Repaints every row after the flags change.
			fireContentsChanged(this, 0, TemplateChooser.this.selections.length - 1);
		}
		
		public final void deselectAll() {
			for (int i = 0; i < TemplateChooser.this.selections.length; i++) {
				TemplateChooser.this.selections[i] = false;
			}
			
			fireContentsChanged(this, 0, TemplateChooser.this.selections.length - 1);
		}
	}
}
