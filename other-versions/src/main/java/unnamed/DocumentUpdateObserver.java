/*
 * Forwards each observable update to the tree model, which detaches its listeners from the
 * argument document and rebuilds the tree.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;

class DocumentUpdateObserver
    implements Observer
{

    public final void update(Observable o, Object arg)
    {
        DocumentTreeModel.onDocumentChanged(treeModel, (TalvitecDocument)arg);
    }

    private final DocumentTreeModel treeModel;

    DocumentUpdateObserver(DocumentTreeModel treemodel)
    {
        super();
        treeModel = treemodel;
    }
}
