/*
 * On each selection change in the verifier's query list, shows the selected Query's query and
 * comment documents in the two text areas. The areas then display and edit those same Document
 * objects.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionHandler implements javax.swing.event.ListSelectionListener {
	private final Verifier owner;

	ListSelectionHandler(Verifier r) {
		owner=r;
	}

 /****************************************************************************
   *                       ListSelectionListener  
   ****************************************************************************/
  
  public final void valueChanged(ListSelectionEvent e) {
    // If the lookup throws, the text areas keep the documents they showed before.
    try {
      Query cur = (Query) (owner.queryModel.elementAt(owner.queryList.getSelectedIndex()));
      owner.queryArea.setDocument(cur.queryDocument);
      owner.commentArea.setDocument(cur.commentDocument);
    } catch (ArrayIndexOutOfBoundsException ex) {
      // no query selected...
    }
  }

}
