/*
 * A JTree over a DocumentTreeModel that keeps its selection matched to a shared ObservableValue. A
 * TreeSelectionHandler gets the same value, and update copies that value's changes back into the
 * tree.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JTree;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.w3c.dom.Node;

/**
 * Tree view of the document's elements that follows a selection value.
 */
public class DocumentTree extends JTree implements Observer {
    // Fields

    private ObservableValue selection;

    // Constructors
    public DocumentTree(ObservableValue doc, ObservableValue sel, ObservableValue file) {
        super(new DocumentTreeModel(doc, sel, file));

        // The same renderer instance draws cells and is passed to the editor.
        TemplateTreeCellRenderer renderer = new TemplateTreeCellRenderer(this);

        setCellRenderer(renderer);
        setCellEditor(new FilteredTreeCellEditor(this, this, renderer));
        setEditable(true);
        getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);
        setRootVisible(true);
        // When editing is interrupted, for example by a selection change, the edit is committed
        // rather than cancelled.
        setInvokesStopCellEditing(true);
        // With the root visible, row 0 is the root, so its children show from the start.
        expandRow(0);
        putClientProperty("JTree.lineStyle", "Angled");
        addTreeSelectionListener(new TreeSelectionHandler(this, sel));

        sel.addObserver(this);
        this.selection = sel;
    }

    // Methods
    /**
     * Updates this tree based on the selection value.
     */
    public final void update(Observable updateObservableValue,
            Object arg) {
        // Reads the current value whatever the arguments are.
        Node state = (Node) selection.getValue();
        
        if (state != null) {
        	DocumentTreeModel ts = (DocumentTreeModel) getModel();
            TreePath path = ts.pathToNode (state);
            setSelectionPath(path);
        } else {
            // A null value means nothing is selected.
            clearSelection();
        }
	} // end of update

    public final boolean isPathEditable(TreePath _path) {
        // Only nodes whose isTemplateNode is true can be edited.
        return (((DocumentTreeNode) _path.getLastPathComponent()).isTemplateNode());
    } // end of isPathEditable
}
