/*
 * Tree selection listener that publishes the DOM node behind the last selected tree node into an
 * observable value.
 */
package unnamed;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class TreeSelectionHandler
    implements TreeSelectionListener {
    private final ObservableValue panel;
    private final DocumentTree tree;

    TreeSelectionHandler(DocumentTree documenttree, ObservableValue observablevalue) {
        tree = documenttree;
        panel = observablevalue;
    }

    public final void valueChanged(TreeSelectionEvent treeselectionevent) {
        SyntaxTreeNode syntaxtreenode = (SyntaxTreeNode)tree.getLastSelectedPathComponent();
        // Selecting the root leaves the value unchanged; clearing the selection gives a null path
        // component, which sets the value to null.
        if (syntaxtreenode != tree.getModel().getRoot()) {
            panel.setValue(syntaxtreenode != null ? syntaxtreenode.getNode() : null);
        }
    }
}
