/*
 * Renders each trace list row in one shared text field, reconfigured on every call from the trace
 * model: item rows show an EntryRecord tuple, other rows an Identifier's text, and fixed rows are
 * drawn in red.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

class ListItemRenderer extends JTextField implements ListCellRenderer {
   private final Border lineBorder;
   private final Border emptyBorder;
   private final TraceNavigator owner;

    ListItemRenderer(TraceNavigator instance) {
      this.owner = instance;
      this.lineBorder = LineBorder.createGrayLineBorder();
      this.emptyBorder = new EmptyBorder(1, 1, 1, 1);
   }

   public final Component getListCellRendererComponent(JList list, Object val, int index, boolean isSelected, boolean cellHasFocus) {
      String text;
      // State rows must hold an EntryRecord and all other rows an Identifier, otherwise the casts
      // fail.
      if (TraceNavigator.peekTraceModel(this.owner).isItemIndex(index)) {
         text = ((EntryRecord)val).toTupleText();
      } else {
         text = ((Identifier)val).getText();
      }

      // The 1-pixel empty border keeps the text in place when the 1-pixel gray focus border is
      // taken away.
      this.setBorder(cellHasFocus ? this.lineBorder : this.emptyBorder);
      this.setText(text);
      if (isSelected) {
         this.setBackground(list.getSelectionBackground());
         this.setForeground(list.getSelectionForeground());
      } else {
         this.setBackground(list.getBackground());
      }

      this.setForeground(TraceNavigator.peekTraceModel(this.owner).isFixedIndex(index) ? Color.red : list.getForeground());
      // Enabled state and font follow the list on every call, since the shared field keeps
      // whatever the previous row set.
      this.setEnabled(list.isEnabled());
      this.setFont(list.getFont());
      return this;
   }
}
