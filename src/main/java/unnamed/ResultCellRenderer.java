/*
 * Colours verification result lines. Failure and cancellation lines are red, satisfied lines dark
 * green, maybe-satisfied lines dark yellow, and lines starting with "Established" grey. Any other
 * text keeps the default foreground.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class ResultCellRenderer extends DefaultListCellRenderer {
	private final Verifier owner;

	ResultCellRenderer(Verifier r) {
		owner=r;
	}

		public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			// Only null cells keep white, because non-null cells switch to the list background
			// below.
			this.setBackground(Color.white);
			
			if (value != null) {
				setBackground(list.getBackground());
				// Non-null values must be Strings, or the cast throws ClassCastException.
				if ( ((String)value).equals("Property is not satisfied.") || ((String)value).equals("Operation cancelled!") )
					setForeground(Color.red);
				if ( ((String)value).equals("Property is satisfied.") )
					setForeground(Color.green.darker());
				if ( ((String)value).equals("Property is maybe satisfied.") )
					setForeground(Color.yellow.darker());
				if ( ((String)value).startsWith("Established") )
					setForeground(new Color(130,130,130));
				// Each non-null cell render also asks the verifier's query list to repaint.
				owner.queryList.repaint();
			}

			return this;
		}

}
