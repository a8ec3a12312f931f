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
   private final TraceControlPanel owner;

    ListItemRenderer(TraceControlPanel instance) {
      this.owner = instance;
      this.lineBorder = LineBorder.createGrayLineBorder();
      this.emptyBorder = new EmptyBorder(1, 1, 1, 1);
   }

   public final Component getListCellRendererComponent(JList list, Object val, int index, boolean isSelected, boolean cellHasFocus) {
      String text;
      // State rows must hold a StateRecord and all other rows an ArcList, otherwise the casts
      // fail.
      if (TraceControlPanel.peekTraceModel(this.owner).isStateIndex(index)) {
         text = ((StateRecord)val).getName();
      } else {
         text = ((ArcList)val).describe();
      }

      // The 1-pixel empty border matches the line border's width, so text does not shift when
      // focus moves.
      this.setBorder(cellHasFocus ? this.lineBorder : this.emptyBorder);
      this.setText(text);
      if (isSelected) {
         this.setBackground(list.getSelectionBackground());
         this.setForeground(list.getSelectionForeground());
      } else {
         this.setBackground(list.getBackground());
      }

      // Set after the selection colours, so marked rows stay red even when selected.
      this.setForeground(TraceControlPanel.peekTraceModel(this.owner).isMarked(index) ? Color.red : list.getForeground());
      this.setEnabled(list.isEnabled());
      this.setFont(list.getFont());
      return this;
   }
}
