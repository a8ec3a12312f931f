/*
 * Tree cell editor that hands out the default editor component only for SyntaxTreeNode values
 * whose isTemplateNode returns true, and null for every other value.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

class FilteredTreeCellEditor extends DefaultTreeCellEditor {
	private final DocumentTree owner;

	public FilteredTreeCellEditor(DocumentTree owner, JTree tree, DefaultTreeCellRenderer renderer) {
		super(tree, renderer);
		this.owner = owner;
	}

	public final Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
		// The instanceof test runs first, so the cast is reached only for SyntaxTreeNode values;
		// null and other types fall through to null.
		return value instanceof SyntaxTreeNode && ((SyntaxTreeNode)value).isTemplateNode() ? super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row) : null;
	}
}
