/*
 * Presents the system held by the declaration holder as a Swing tree. The system node lists its
 * declaration, each child template, its instantiation and its system text, and each template lists
 * its own declaration. loadTree stores these child lists on the nodes under "#tree.children", and
 * the TreeModel methods only read them back. When the holder changes, listeners move from the
 * previous system to the current one and the tree is rebuilt. Inserting or removing a template
 * rebuilds it too, while an edit to a listed property fires a node-changed event for that entry.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public final class SystemTreeModel implements TreeModel {
    private EventListenerList listenerList;
    /**
     * Holds the system that is the tree's root.
     */
    private Holder declarationHolder;
    /**
     * Holds the item currently shown for editing; rebuilds keep it.
     */
    private Holder documentHolder;
    /**
     * Attaches templateListener to each labelled element and childListener to its labelled
     * property; removeChildAction removes exactly those.
     */
    public Visitor addChildAction;
    public Visitor removeChildAction;
    private TitleListener templateListener;
    private TitleListener childListener;

    public SystemTreeModel(Holder declarationHolder, Holder documentHolder) {
        this.listenerList = new EventListenerList();
        this.addChildAction = new LabelAwareVisitor() {
            public final void onLabel(Attributed attributed, String object) {
                attributed.addListener(SystemTreeModel.getTemplateListener(SystemTreeModel.this));
                attributed.findProperty(object).addListener(SystemTreeModel.getChildListener(SystemTreeModel.this));
            }
        };
        this.removeChildAction = new LabelAwareVisitor() {
            public final void onLabel(Attributed attributed, String object) {
                attributed.removeListener(SystemTreeModel.getTemplateListener(SystemTreeModel.this));
                attributed.findProperty(object).removeListener(SystemTreeModel.getChildListener(SystemTreeModel.this));
            }
        };
        this.templateListener = new TitleListener() {
            public final void afterInsert(Waypoint parent, Waypoint child) {
                Object value = SystemTreeModel.getDocumentHolder(SystemTreeModel.this).value;
                // The held item is read before the rebuild and written back afterwards, so it
                // survives the structure change.
                SystemTreeModel.loadSystem(SystemTreeModel.this, (SystemModel) SystemTreeModel.getDeclarationHolder(SystemTreeModel.this).value);
                SystemTreeModel.getDocumentHolder(SystemTreeModel.this).setValue(value);
            }

            public final void afterRemove(Waypoint parent, Waypoint child) {
                Object value = SystemTreeModel.getDocumentHolder(SystemTreeModel.this).value;
                SystemTreeModel.loadSystem(SystemTreeModel.this, (SystemModel) SystemTreeModel.getDeclarationHolder(SystemTreeModel.this).value);
                // A removed template (e.g. by undo) is no longer the one shown for editing.
                SystemTreeModel.getDocumentHolder(SystemTreeModel.this).setValue(value == child ? parent.firstChild : value);
            }
        };
        this.childListener = new TitleListener() {
            public final void propertyChanged(ListenerEvent event, String name, Object oldValue, Object newValue) {
                // The changed property's owner is the entry shown in the tree, and that entry's
                // owner is the node listing it; the index is the entry's place in that node's
                // child list.
                Attributed object = event.owner;
                Attributed attributed = object.owner;
                TreeModelEvent treeModelEvent = new TreeModelEvent(this, new TreePath(attributed), new int[]{SystemTreeModel.this.getIndexOfChild(attributed, object)}, new Object[]{object});
                SystemTreeModel.fireNodesChangedFor(SystemTreeModel.this, treeModelEvent);
            }
        };
        this.declarationHolder = declarationHolder;
        this.documentHolder = documentHolder;
        // The notification's argument is treated as the system to detach from; the holder's
        // current value is read inside setDeclarationSystem.
        declarationHolder.addObserver(new Observer() {
            public final void update(Observable object1, Object object2) {
                SystemTreeModel.updateSystem(SystemTreeModel.this, (SystemModel) object2);
            }
        });
        // With null nothing is detached; whatever the holder already holds is attached and loaded.
        this.setDeclarationSystem(null);
    }

    private void loadTree(SystemModel system) {
        try {
            system.accept(new ElementVisitor() {
                // Missing properties are created empty, so each expected entry gets a node in the
                // tree.
                private ListenerEvent getOrCreateProperty(Attributed source, String propertyName) {
                    ListenerEvent property;
                    if ((property = source.getLocalProperty(propertyName)) == null) {
                        property = source.putProperty(propertyName, "");
                    }
                    return property;
                }

                public final void visitSystem(SystemModel system) throws Exception {
                    Vector vector = new Vector();
                    vector.add(getOrCreateProperty(system, "declaration"));
                    Waypoint node;
                    // Every child of the system, in sibling order, is listed between the
                    // declaration and instantiation entries.
                    for (node = system.firstChild; node != null; node = node.nextSibling) {
                        vector.add(node);
                    }
                    vector.add(getOrCreateProperty(system, "instantiation"));
                    vector.add(getOrCreateProperty(system, "system"));
                    system.putProperty("#tree.children", vector);
                    super.visitSystem(system);
                }

                public final void visitTemplate(Template template) throws Exception {
                    Vector vector = new Vector();
                    vector.add(getOrCreateProperty(template, "declaration"));
                    // Unlike visitSystem, this does not call the base visit.
                    template.putProperty("#tree.children", vector);
                }
            });
            // One structure-changed event from the root tells listeners to reload the whole tree.
            this.fireStructureChanged(new TreeModelEvent(this, new TreePath(this.getRoot())));
        } catch (Throwable thrown) {
            // A checked exception from the visit is rethrown unchanged, without wrapping.
            throw sneakyThrow(thrown);
        }
    }

    private void setDeclarationSystem(SystemModel documentRoot) {
        if (documentRoot != null) {
            visitLabels(documentRoot, this.removeChildAction);
        }
        SystemModel declarationRoot;
        // With no current system, nothing is attached or loaded.
        if ((declarationRoot = (SystemModel) this.declarationHolder.value) != null) {
            visitLabels(declarationRoot, this.addChildAction);
            this.loadTree(declarationRoot);
        }
    }

    /**
     * The labelled entries live in the system's descriptor and in its template prototype.
     */
    private static void visitLabels(SystemModel system, Visitor visitor) {
        system.parent.acceptUnchecked(visitor);
        ((Attributed) system.getValue("#template")).acceptUnchecked(visitor);
    }

    public final Object getRoot() {
        return this.declarationHolder.value;
    }

    private Vector childrenOf(Object target) {
        // Nodes that loadTree never gave a list yield null here.
        return (Vector) ((Attributed) target).getValue("#tree.children");
    }

    public final boolean isLeaf(Object target) {
        // A node is a leaf exactly when it has no stored list; an empty list still makes it a
        // non-leaf.
        return (this.childrenOf(target) == null);
    }

    public final int getChildCount(Object target) {
        Vector vector;
        return ((vector = this.childrenOf(target)) == null) ? 0 : vector.size();
    }

    public final Object getChild(Object target, int index) {
        // Valid only for nodes that have a child list.
        return this.childrenOf(target).get(index);
    }

    public final int getIndexOfChild(Object target, Object node) {
        return this.childrenOf(target).indexOf(node);
    }

    public final void valueForPathChanged(TreePath treePath, Object documentRoot) {
        Object object;
        // Editing a tree cell renames a template, using the new value's text; edits on any other
        // node are dropped.
        if ((object = treePath.getLastPathComponent()) instanceof Template) {
            ((Template) object).putProperty("name", documentRoot.toString());
        }
    }

    public final void addTreeModelListener(TreeModelListener listener) {
        this.listenerList.add(TreeModelListener.class, listener);
    }

    public final void removeTreeModelListener(TreeModelListener listener) {
        this.listenerList.remove(TreeModelListener.class, listener);
    }

    private void fireNodesChanged(TreeModelEvent source) {
        if (this.listenerList != null) {
            Object[] listenerList;
            // The listener array alternates class and listener, so the loop steps back by two from
            // the end and the last-added listener is notified first.
            for (int i = (listenerList = this.listenerList.getListenerList()).length - 2; i >= 0; i -= 2) {
                if (listenerList[i] == TreeModelListener.class) {
                    ((TreeModelListener) listenerList[i + 1]).treeNodesChanged(source);
                }
            }
        }
    }

    private void fireStructureChanged(TreeModelEvent destination) {
        if (this.listenerList != null) {
            Object[] listenerList;
            for (int i = (listenerList = this.listenerList.getListenerList()).length - 2; i >= 0; i -= 2) {
                if (listenerList[i] == TreeModelListener.class) {
                    ((TreeModelListener) listenerList[i + 1]).treeStructureChanged(destination);
                }
            }
        }
    }

    /**
     * Static helpers that let the anonymous listeners above reach private members.
     */
    public static final void updateSystem(SystemTreeModel object, SystemModel source) {
        object.setDeclarationSystem(source);
    }

    public static final TitleListener getTemplateListener(SystemTreeModel object) {
        return object.templateListener;
    }

    public static final TitleListener getChildListener(SystemTreeModel object) {
        return object.childListener;
    }

    public static final Holder getDocumentHolder(SystemTreeModel object) {
        return object.documentHolder;
    }

    public static final Holder getDeclarationHolder(SystemTreeModel object) {
        return object.declarationHolder;
    }

    public static final void loadSystem(SystemTreeModel object, SystemModel source) {
        object.loadTree(source);
    }

    public static final void fireNodesChangedFor(SystemTreeModel object, TreeModelEvent event) {
        object.fireNodesChanged(event);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
