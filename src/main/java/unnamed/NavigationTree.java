/*
 * Shows a system model as a tree and keeps its selection in step with a shared Holder in both
 * directions. Picking a row stores the node in the Holder, and any Holder notification rebuilds
 * the root-to-node path and selects it. Rows are labelled by a two-step attribute lookup, and only
 * Template nodes get an icon, an editor and an editable path.
 */
package unnamed;

import java.awt.Component;
import java.net.URL;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Lists templates and instances in a tree.
 */
public final class NavigationTree extends JTree implements Observer {
	private Holder selection;
	
	public NavigationTree(final Holder system, Holder selection) {
		super(new SystemTreeModel(system, selection));

		final DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer() {
			public ImageIcon icon;
			{
				// Looked up on the system class path; if the image is absent, icon stays null.
				final URL iconURL =
					ClassLoader.getSystemResource("com/talvitec/resource/images/templateicon.gif");
				this.icon = (iconURL == null) ? null : new ImageIcon(iconURL);
			}

			public final Component getTreeCellRendererComponent(final JTree tree,
													  final Object o,
													  final boolean sel,
													  final boolean expanded,
													  final boolean leaf,
													  final int row,
													  final boolean focus) {
			    final Attributed node = (Attributed) o;
			    // The node's "#tree.label" value names another attribute, and that attribute's
			    // value is the text shown.
			    String labelKey = node.getValue("#tree.label").toString();
			    super.getTreeCellRendererComponent(tree, node.getValue(labelKey).toString(), 
				    sel, expanded, leaf, row, focus);
				// Only templates get the template icon; others keep the renderer's default.
				if (o instanceof Template)
					setIcon(icon);
				return this;
			}
		};
		
		setCellRenderer(renderer);

		setCellEditor(new DefaultTreeCellEditor(this, renderer) {
		    public final Component getTreeCellEditorComponent(final JTree tree,
													 final Object o,
													 final boolean sel,
													 final boolean expanded,
													 final boolean leaf,
													 final int row) {
				// Only templates get an editor, matching isPathEditable.
				if (o instanceof Template) {
			    final Attributed node = (Attributed) o;
					String labelKey = node.getValue("#tree.label").toString();
					return super.getTreeCellEditorComponent(tree, node.getValue(labelKey).toString(), sel, expanded, leaf, row);
				}
				else
					return null;
		    }
		});

		setEditable(true);
		// Single selection keeps the Holder to one node.
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		setRootVisible(true);
		// Edits are committed rather than cancelled when editing is interrupted, for example by
		// selecting another row.
		setInvokesStopCellEditing(true);
		expandRow(0);
		putClientProperty("JTree.lineStyle", "Angled");

		addTreeSelectionListener(new TreeSelectionListener() {
			public final void valueChanged(final TreeSelectionEvent e) {
				// Stores the last node of the new path, or null when the selection is cleared.
				selection.setValue(getLastSelectedPathComponent());
			}
		});
		
		// Observing the Holder means selections made elsewhere, and the one just stored above, are
		// mirrored by update.
		selection.addObserver(this);
		this.selection = selection;
	}

	public final void update(final Observable what, final Object how) {
		final Attributed node = (Attributed) selection.value;
		if (node != null) {
			int numChildren = 0;
			// Counts the node and each owner up to the root; for a node under a, which is under
			// root, this gives 3.
			for (Attributed n = node; n != null; n = n.owner)
				numChildren++;
			int i = numChildren - 1;
			
			Object[] n = new Object[numChildren];
			Attributed p = node;
			while (i >= 0) {
				// Filled from the end, because owner links lead from the node to the root.
				n[i--] = p;
				p = p.owner;
			}
			
			// For that example n is {root, a, node}, the order TreePath expects.
			setSelectionPath(new TreePath(n));
		}
		else {
			// A null Holder value clears the tree's selection.
			clearSelection();
		}
	}

	public final boolean isPathEditable(final TreePath path) {
		// Agrees with the editor above, which returns no component for non-Template nodes.
		return path.getLastPathComponent() instanceof Template;
	}
}
