/*
 * Keeps the default tree rendering but shows a template icon for nodes wrapping a TemplateElement.
 * The icon is loaded once from the system class path; if the resource is missing it stays null and
 * those nodes show no icon.
 */
package unnamed;

import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class TemplateTreeCellRenderer extends DefaultTreeCellRenderer {
   ImageIcon templateIcon;
   private final DocumentTree documentTree;

    public TemplateTreeCellRenderer(DocumentTree documentTree) {
      this.documentTree = documentTree;
      URL iconUrl = ClassLoader.getSystemResource("com/talvitec/resource/images/templateicon.gif");
      this.templateIcon = iconUrl == null?null:new ImageIcon(iconUrl);
   }

   public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
      super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
      // Every value passed in must be a SyntaxTreeNode.
      Object node = ((SyntaxTreeNode)value).getNode();
      if(node instanceof TemplateElement) {
         this.setIcon(this.templateIcon);
      }

      return this;
   }
}
