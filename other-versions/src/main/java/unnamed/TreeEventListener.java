/*
 * DOM event listener that keeps a Swing tree in step with template renames. When the event target
 * is a NameNode directly under a TemplateElement, it fires a nodes-changed event for the tree path
 * of that template. Other targets are ignored.
 */
package unnamed;

import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreePath;

import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

class TreeEventListener implements EventListener {
    private final DocumentTreeModel editor;

    TreeEventListener(DocumentTreeModel editor) {
        this.editor = editor;
    }

    public final void handleEvent(Event event) {
        Node node = (Node) event.getTarget();
        
        if (node instanceof NameNode && node.getParentNode() instanceof TemplateElement) {
            TreePath path = editor.pathToNode(node.getParentNode());
            DocumentTreeModel.fireNodesChangedFor(editor, new TreeModelEvent(this, path));
        }
    }

}
