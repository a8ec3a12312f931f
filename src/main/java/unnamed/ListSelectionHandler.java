package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionHandler implements javax.swing.event.ListSelectionListener {
	private final QueriesPanel owner;

	ListSelectionHandler(QueriesPanel r) {
		owner=r;
	}

 /****************************************************************************
   *                       ListSelectionListener  
   ****************************************************************************/
  
  public final void valueChanged(ListSelectionEvent e) {
    try {
      // The catch covers a selected index that has no element, such as -1 when nothing is
      // selected. Both areas then keep their current documents.
      DocumentPair cur = (DocumentPair) (owner.queryModel.elementAt(owner.queryList.getSelectedIndex()));
      owner.queryArea.setDocument(cur.getDocument());
      owner.commentArea.setDocument(cur.getSecondaryDocument());
    } catch (ArrayIndexOutOfBoundsException ex) {
      // no query selected...
    }
  }

}
