/*
 * Modal dialog that shows a list of names, each drawn as a check box. The user toggles entries by
 * clicking, can set all or none, and then confirms or cancels. The list model and the renderer
 * both read the items and checked arrays held by the dialog, so a click flips an entry in checked
 * and asks the list to repaint that row. confirm runs the dialog on a copy of the flags and writes
 * them back only after Ok.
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

/**
 * Selection dialog for a list of processes.
 * 
 */
public final class ProcessSelectionDialog extends JDialog {
	private JButton okButton = new JButton("Ok");
	private JButton cancelButton = new JButton("Cancel");
	private JButton allButton = new JButton("All");
	private JButton noneButton = new JButton("None");
	private JPanel mainPanel = new JPanel(new BorderLayout());
	private JPanel buttonPanel = new JPanel(new FlowLayout());
	
	/**
	 * Serves as both the list's data model and its mouse listener, so clicks and repaint notices
	 * go through the same object.
	 */
	private CheckListModel model = new CheckListModel();
	private JList           list = new JList(model);
	private JScrollPane  scroll = new JScrollPane(list);

	private String[] items;
	/**
	 * Parallel to items by index; edited in place by clicks and by the All and None buttons.
	 */
	private boolean[] checked;
	
	/**
	 * Set only by Ok; Cancel and closing the window leave it false.
	 */
	public boolean confirmed = false;

	public ProcessSelectionDialog(final JFrame owner, 
								  final String title, 
								  final String[] items, 
								  final boolean[] checked) {
		// Modal, so setVisible(true) in confirm blocks until dispose is called.
		super(owner, title, true);
		setLocationRelativeTo(owner);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.items = items;
		this.checked = checked;

		cancelButton.addActionListener(new ActionListener() {
			public final void actionPerformed(final ActionEvent e) {
				dispose();
			}
		});

		okButton.addActionListener(new ActionListener() {
			public final void actionPerformed(final ActionEvent e) {
				confirmed = true;
				dispose();
			}
		});
		
		allButton.addActionListener(new ActionListener() {
			public final void actionPerformed(final ActionEvent e) {
				model.selectAll();
			}
		});
		
		noneButton.addActionListener(new ActionListener() {
			public final void actionPerformed(final ActionEvent e) {
				model.selectNone();
			}
		});

		buttonPanel.add(allButton);
		buttonPanel.add(noneButton);
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		list.setCellRenderer(new CheckBoxRenderer());
		list.addMouseListener(model);
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		mainPanel.add(scroll, BorderLayout.CENTER);
		getContentPane().add(mainPanel, BorderLayout.CENTER);
	}
	
	/**
	 * Shows the dialog on a copy of the given flags and copies the
	 * flags back only if the user confirmed the dialog.
	 * 
	 * @return whether the dialog was confirmed
	 */
	public static final boolean confirm(final JFrame owner,
										final String title,
										final String[] names,
										final boolean[] checked) {
		// Working copy: a cancelled dialog may have toggled entries, and only a confirmed one is
		// copied back into the caller's array.
		final boolean[] state = new boolean[checked.length];
		System.arraycopy(checked, 0, state, 0, checked.length);
		final ProcessSelectionDialog dialog = 
			new ProcessSelectionDialog(owner, title, names, state);
		dialog.pack();
		dialog.setVisible(true);
		// Reached after the dialog is disposed; on Cancel or close the caller's flags stay
		// untouched.
		if (!dialog.confirmed)
			return false;
		System.arraycopy(state, 0, checked, 0, checked.length);
		return true;
	}

	final class CheckListModel extends AbstractListModel implements MouseListener {

		public final void mouseClicked(final MouseEvent e) {
			// Only the first click of a series toggles; the later clicks of a double click have a
			// count above one and are ignored, so the entry is not flipped back.
			if (e.getClickCount() != 1) return;
			int index = list.locationToIndex(e.getPoint());
			// locationToIndex gives -1 for an empty list, otherwise the nearest row, so a click
			// below the last row toggles that row.
			if (index < 0) return;
			checked[index] = !checked[index];
			fireContentsChanged(this, index, index);
		}

		public final void mouseReleased(final MouseEvent e) {}
		public final void mousePressed(final MouseEvent e) {}
		public final void mouseExited(final MouseEvent e) {}
		public final void mouseEntered(final MouseEvent e) {}

		public final int getSize() {
			return items.length;
		}

		public final Object getElementAt(final int i) {
			return items[i];
		}
		
		public final void selectAll() {
			for (int i = 0; i < checked.length; i++)
				checked[i] = true;
			fireContentsChanged(this, 0, checked.length - 1);
		}
		
		public final void selectNone() {
			for (int i = 0; i < checked.length; i++)
				checked[i] = false;
			fireContentsChanged(this, 0, checked.length - 1);
		}
	}
	
	final class CheckBoxRenderer extends JCheckBox implements ListCellRenderer {
		public final Component getListCellRendererComponent(
				JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
			// One check box instance is reused for every row, with its text and state reset from
			// the arrays on each call; isSelected and cellHasFocus are not used.
			setText(items[index]);
			setSelected(checked[index]);
			setOpaque(false);
			return this;
		}
	}

}
