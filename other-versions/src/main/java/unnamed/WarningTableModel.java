/*
 * Table model that turns problem reports into rows of ItemInfo. Each row pairs the document
 * element the report's summary selects with its details and a flag that is true when the report's
 * name is "warning". setWarnings rebuilds every row and then notifies listeners. Both columns of a
 * row return the same ItemInfo object.
 */
package unnamed;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;
import javax.xml.transform.TransformerException;

import org.apache.xpath.CachedXPathAPI;

	class WarningTableModel extends AbstractTableModel {
		private String[] columnNames = { "Position","Description" };
		private ItemInfo[] rows = new ItemInfo[0];

		public WarningTableModel() {}

		public final void setWarnings(Vector issues, TalvitecDocument document) {
			// Each report's summary is evaluated as an XPath against the document. The node it
			// selects is cast to TalvitecElement.
			CachedXPathAPI xPathAPI = new CachedXPathAPI();
			int count = issues.size();
			rows = new ItemInfo[count];
			for (int i=0; i<count; i++) {
				try {
					ProblemReport report = (ProblemReport)issues.get(i);
					rows[i] = new ItemInfo((TalvitecElement)xPathAPI.selectSingleNode(document, report.getSummary()), report.getDetails(), report.getName().equals("warning"));
				} catch (TransformerException e) {}
			}
			fireTableDataChanged();
		}

		public final int getColumnCount() {
			return 2;
		}

		public final int getRowCount() {
			return rows.length;
		}

		public final Object getValueAt(int i, int j) {
			return rows[i];
		}

		public final String getColumnName(int i) {
			return columnNames[i];
		}
	}
