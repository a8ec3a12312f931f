/*
 * Text label painter for editor elements whose text passes through a StringConverter before
 * drawing. update filters which elements get a label, the font is always the canvas font, and
 * colour depends on the element's type. There are no highlighted ranges and the text offset is
 * always zero.
 */
package unnamed;

import com.talvitec.gui.canvas.GraphicsElement;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.util.Vector;

public class ElementPainter3 extends AbstractTextLabel {
    private StringConverter converter;

    public ElementPainter3(int aAmount, StringConverter aConverter) { 
      super(aAmount); 
      converter = aConverter;
    }

    /**
     * Returns -1 without asking the superclass for anything that is not a NamedElement, for a
     * ParameterItem, and for a NameNode directly under a TemplateElement; a NameNode under any
     * other parent is passed on.
     */
    protected final int update(SortedBoxSet aRegion, TalvitecElement anElement)  {       
      if ((anElement instanceof NamedElement) && !(anElement instanceof ParameterItem) 
              && !((anElement instanceof NameNode) 
                      && (anElement.getParentNode() instanceof TemplateElement))) 
          return super.update(aRegion, anElement);
      else 
          return -1;
  }
  public final Font getFont(TalvitecElement anElement) { return GraphicsElement.FONT; }
  /**
   * A LabelElement's kind index picks the colour: 0 guard, 1 assign, 2 sync, 3 invariant. Any
   * other index falls through to null, as does an element that is neither a label nor a NameNode.
   */
  public final Color getColor(TalvitecElement anElement) {
   if (anElement instanceof LabelElement) {
     switch (((LabelElement)anElement).getKindIndex()) {
         case 0: return GraphicsElement.GUARD_COL; 
         case 1: return GraphicsElement.ASSIGN_COL; 
         case 2: return GraphicsElement.SYNC_COL; 
         case 3: return GraphicsElement.INVARIANT_COL; 
     }
   } else if (anElement instanceof NameNode)
     return GraphicsElement.STATE_LABEL_COL;
   return null;
 }
 public final Point2D getPosition(TalvitecElement anElement) { return anElement.getPos(); }
 public final String getText(TalvitecElement anElement) {return converter.convert(anElement.getText()); }
   
 public final Vector getRanges(TalvitecElement anElement) { 
     return null; 
 }
public final int getTextOffset(TalvitecElement anElement) { return 0; } 
}
