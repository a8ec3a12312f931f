/*
 * Turns a vector of ErrorMarker into one row each and resolves each marker's item through
 * system.findItem. A kind of exactly "warning" sets the row's warning flag. Every column of a row
 * returns the same CellValue, so the renderer picks the position or the description.
 */
package unnamed;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

// Table model listing errors and warnings with their positions.
public final class ErrorTableModel extends AbstractTableModel {
	private String columnNames[] = {"Position", "Description"};
	private CellValue rows[] = new CellValue[0];

	public final void setProblems(Vector problems, SystemModel system) {
		rows = new CellValue[problems.size()];
		int i = 0;
		
		for (Iterator it = problems.iterator(); it.hasNext();) {
			ErrorMarker error = (ErrorMarker)it.next();
			rows[i++] = new CellValue(system.findItem(error.itemId), error.message, error.kind.equals("warning"));
		}

		// Listeners are told that the whole table changed, because the row array is replaced.
		fireTableDataChanged();
	}

	public final int getColumnCount() { return columnNames.length; }
	public final int getRowCount() { return rows.length; }
	public final Object getValueAt(int row, int col) { return rows[row]; }
	@Override
	public final String getColumnName(int index) { return columnNames[index]; }
}
