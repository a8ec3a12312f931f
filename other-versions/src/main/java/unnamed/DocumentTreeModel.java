/*
 * Adapts the DOM document held in an observable value to the Swing TreeModel interface. The root
 * is a ProjectNode wrapping the document element, and SyntaxTreeNode objects answer every child
 * query. When the document changes, the three DOM event listeners move from the old document to
 * the current one and the root is rebuilt with a structure-change event. A file change fires a
 * node-change event on the root path. Listeners sit in an EventListenerList keyed by the
 * TreeModelListener class, which is loaded once by name and cached in a static field. The static
 * helpers give other classes in the package access to private methods and fields.
 */
package unnamed;

import java.util.Vector;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.w3c.dom.Element;
import org.w3c.dom.events.EventListener;

public class DocumentTreeModel
    implements TreeModel
{

    public DocumentTreeModel(ObservableValue documentHolder, ObservableValue nameHolder, ObservableValue fileHolder)
    {
        super();
        listeners = new EventListenerList();
        // Each DOM listener is built with this model. updateDocument registers all three on the
        // current document.
        insertListener = new SelectionListener(this);
        removeListener = new TargetEventHandler(this);
        textChangeListener = new TreeEventListener(this);
        this.documentHolder = documentHolder;
        this.fileHolder = fileHolder;
        this.nameHolder = nameHolder;
        documentHolder.addObserver(new DocumentUpdateObserver(this));
        fileHolder.addObserver(new FileChangeObserver(this));
        // Passing null means there is no old document to detach from. This call only attaches
        // listeners to the current document, if there is one, and builds the first root.
        updateDocument(null);
    }

    public final Object getRoot()
    {
        return rootNode;
    }

    private final void rebuildRoot()
    {
        TalvitecDocument doc = (TalvitecDocument)documentHolder.getValue();
        // With no document held, the ProjectNode is still created, but with a null element, so the
        // tree always has a root object.
        Element root = doc != null ? doc.getDocumentElement() : null;
        rootNode = new ProjectNode((NtaElement)root, fileHolder);
        // The path holds only the new root, so listeners are told that the whole structure below
        // it changed.
        fireStructureChanged(new TreeModelEvent(rootNode, new TreePath(rootNode)));
    }

    public final boolean isLeaf(Object node)
    {
        SyntaxTreeNode syntaxtreenode = (SyntaxTreeNode)node;
        return syntaxtreenode.getChildCount() <= 0;
    }

    public final int getChildCount(Object node)
    {
        return ((SyntaxTreeNode)node).getChildCount();
    }

    public final Object getChild(Object node, int index)
    {
        return ((SyntaxTreeNode)node).childAt(index);
    }

    public final int getIndexOfChild(Object parent, Object child)
    {
        return ((SyntaxTreeNode)parent).indexOfChild((SyntaxTreeNode)child);
    }

    public final void valueForPathChanged(TreePath path, Object value)
    {
        // Only an edit on a node whose DOM node is a TemplateElement has any effect: the string
        // form of the new value becomes the template name. Edits on other nodes are ignored.
        Object lastComp = path.getLastPathComponent();
        if(lastComp instanceof SyntaxTreeNode)
        {
            org.w3c.dom.Node node = ((SyntaxTreeNode)lastComp).getNode();
            if(node instanceof TemplateElement)
            {
                TemplateElement templ = (TemplateElement)node;
                templ.setName(value.toString());
            }
        }
    }

    /**
     * doc is the document to detach from. Its listeners are removed first, then the same listener
     * objects are added to the value documentHolder now holds, so they follow the current
     * document.
     */
    private final void updateDocument(TalvitecDocument doc)
    {
        if(doc != null)
        {
            doc.removeEventListener("TALVITECTextChanged", textChangeListener, false);
            doc.removeEventListener("DOMNodeInserted", insertListener, false);
            doc.removeEventListener("DOMNodeRemoved", removeListener, false);
        }
        TalvitecDocument cur = (TalvitecDocument)documentHolder.getValue();
        if(cur != null)
        {
            cur.addEventListener("TALVITECTextChanged", textChangeListener, false);
            cur.addEventListener("DOMNodeInserted", insertListener, false);
            cur.addEventListener("DOMNodeRemoved", removeListener, false);
        }
        // The root is rebuilt only after the listeners are moved, so the new root and its
        // structure event reflect the document now held.
        rebuildRoot();
    }

    private final void notifyFileChanged(String filename)
    {
        // The file name is not used. The event marks the root path as changed so its label, which
        // ProjectNode derives from the file holder, is redrawn.
        fireNodesChanged(new TreeModelEvent(this, new TreePath(getRoot())));
    }

    public final void addTreeModelListener(TreeModelListener listener)
    {
        // The TreeModelListener class object is loaded lazily by name and cached. The add, remove
        // and fire methods must all use this same key.
        listeners.add(treeModelListenerClass == null ? (treeModelListenerClass = loadClass("javax.swing.event.TreeModelListener")) : treeModelListenerClass, listener);
    }

    public final void removeTreeModelListener(TreeModelListener listener)
    {
        listeners.remove(treeModelListenerClass == null ? (treeModelListenerClass = loadClass("javax.swing.event.TreeModelListener")) : treeModelListenerClass, listener);
    }

    private final void fireNodesChanged(TreeModelEvent e)
    {
        if(listeners != null)
        {
            Object listenList[] = listeners.getListenerList();
            // EventListenerList stores class and listener pairs in one array. The loop therefore
            // steps by two from the last pair back and calls only entries registered under the
            // TreeModelListener class.
            for(int i = listenList.length - 2; i >= 0; i -= 2)
                if(listenList[i] == (treeModelListenerClass == null ? (treeModelListenerClass = loadClass("javax.swing.event.TreeModelListener")) : treeModelListenerClass))
                    ((TreeModelListener)listenList[i + 1]).treeNodesChanged(e);

        }
    }

    private final void fireStructureChanged(TreeModelEvent e)
    {
        if(listeners != null)
        {
            Object listenList[] = listeners.getListenerList();
            for(int i = listenList.length - 2; i >= 0; i -= 2)
                if(listenList[i] == (treeModelListenerClass == null ? (treeModelListenerClass = loadClass("javax.swing.event.TreeModelListener")) : treeModelListenerClass))
                    ((TreeModelListener)listenList[i + 1]).treeStructureChanged(e);

        }
    }

    public final TreePath pathToNode(org.w3c.dom.Node node)
    {
        Vector list = new Vector();
        org.w3c.dom.Node n = node;
        // Collects the node and all its ancestors, nearest first, ending with the topmost node,
        // which has no parent.
        for(; n != null; n = n.getParentNode())
            list.addElement(n);

        // The topmost ancestor gets no tree node, so the path is one shorter than the list. The
        // root stands for the entry just below the topmost one. Example: node, parent, document
        // element and document give four entries and a three-element path.
        SyntaxTreeNode nodes[] = new SyntaxTreeNode[list.size() - 1];
        nodes[0] = (SyntaxTreeNode)getRoot();
        int count = 1;
        // Walks back down the ancestors, asking each tree node for the child that wraps the next
        // DOM node. With the four entries above, i runs 1 then 0, filling path slots 1 and 2.
        for(int i = list.size() - 3; i >= 0; count++)
        {
            nodes[count] = nodes[count - 1].findChild((org.w3c.dom.Node)list.elementAt(i));
            i--;
        }

        return new TreePath(nodes);
    }

    /**
     * The argument is used as the document whose listeners are removed before the current document
     * is registered again.
     */
    static final void onDocumentChanged(DocumentTreeModel model, TalvitecDocument doc)
    {
        model.updateDocument(doc);
    }

    static final void onFileChanged(DocumentTreeModel model, String filename)
    {
        model.notifyFileChanged(filename);
    }

    /**
     * Turns a missing class into the unchecked NoClassDefFoundError, so the lazy class lookups
     * need no try blocks.
     */
    static final Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    static final ObservableValue getNameHolder(DocumentTreeModel model)
    {
        return model.nameHolder;
    }

    static final void rebuildRootFor(DocumentTreeModel model)
    {
        model.rebuildRoot();
    }

    static final void fireNodesChangedFor(DocumentTreeModel model, TreeModelEvent e)
    {
        model.fireNodesChanged(e);
    }

    private EventListenerList listeners;
    private ObservableValue documentHolder;
    private ObservableValue fileHolder;
    private ObservableValue nameHolder;
    private SyntaxTreeNode rootNode;
    private EventListener insertListener;
    private EventListener removeListener;
    private EventListener textChangeListener;
    /**
     * Static, so it is shared by every model and filled on first use by any listener method.
     */
    static Class treeModelListenerClass;

}
