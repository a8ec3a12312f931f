/*
 * Paints a transition as a line through its nail points, with each inner corner rounded and an
 * arrow head at the last point, and keeps its box and hit test in line with that shape. update
 * gives boxes only to Transition elements, apply sets the box from the same points and arrow
 * geometry that draw uses, and contains tests the straight segments between points. draw, contains
 * and apply all restart the one shared nails iterator, so each call must finish before another
 * begins. The DOM mutation handlers call removeElement for the transition whose nails, ends or
 * referenced locations change.
 */
package unnamed;

import com.talvitec.gui.canvas.GraphicsElement;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Iterator;

import javax.swing.SwingUtilities;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.MutationEvent;

public class ArrowedEdge extends ElementPainter {
   private Line2D segment = new Line2D.Double();
   /**
    * Each arrow wing lies arrowDepth back along the last segment from the tip and arrowHalfWidth
    * to one side; with a length of 10 and an angle of π/6 radians they would be 5 and about 8.66.
    */
   private double arrowHalfWidth = GraphicsElement.ARROW_LENGTH * Math.sin(GraphicsElement.ARROW_ANGLE);
   private double arrowDepth = GraphicsElement.ARROW_LENGTH * Math.cos(GraphicsElement.ARROW_ANGLE);
   /**
    * sourceIndex, updateIndex and nameIndex pick the painters whose removeElement runs together
    * with this one; guardIndex, selectIndex and obtainIndex pick the painters flagged for label
    * kinds 0, 1 and 2 in setSelected, and nameIndex also serves nail children.
    */
   private int sourceIndex;
   private NailPointIterator nails = new NailPointIterator();
   private int updateIndex;
   private int nameIndex;
   private int obtainIndex;
   private int guardIndex;
   private int selectIndex;
   private Arc2D arc = new Arc2D.Double(0);
   private Stroke stroke = new BasicStroke(1.0F, 1, 2);
   private GeneralPath path = new GeneralPath();

   public ArrowedEdge(int _attrIndex, int _obtainIndex, int _guardIndex, int _selectIndex, int _sourceIndex, int _updateIndex, int _nameIndex) {
      super(_attrIndex);
      this.obtainIndex = _obtainIndex;
      this.guardIndex = _guardIndex;
      this.selectIndex = _selectIndex;
      this.sourceIndex = _sourceIndex;
      this.updateIndex = _updateIndex;
      this.nameIndex = _nameIndex;
   }

   public boolean isEmphasized(TalvitecElement element) {
    	return false;
   }

   /**
    * Only Transition elements get a box, flagged with 8; any other element gets -1, which
    * ElementVisitor takes as nothing to repaint.
    */
   public final int update(SortedBoxSet boxes, TalvitecElement element) {
      if(element instanceof Transition) {
         int index = super.update(boxes, element);
         boxes.setFlags(index, 8);
         return index;
      } else {
         return -1;
      }
   }

   /**
    * The iterator must yield at least two points, since next is called twice before any check; the
    * path is rebuilt from scratch on every call.
    */
   public final void draw(SortedBoxSet boxes, int index, Graphics2D g) {
      Transition transition = (Transition)boxes.getKey(index);
      this.nails.begin(transition);
      this.path.reset();
      Point2D prev = this.nails.next();
      Point2D corner = this.nails.next();
      this.path.moveTo((float)prev.getX(), (float)prev.getY());

      // round off the corner at every intermediate nail
		while (this.nails.hasNext()) {
			Point2D next = this.nails.next();
			double dxIn = prev.getX() - corner.getX();
			double dyIn = prev.getY() - corner.getY();
			double dxOut = next.getX() - corner.getX();
			double dyOut = next.getY() - corner.getY();
			double lenIn = Math.sqrt(dxIn * dxIn + dyIn * dyIn);
			double lenOut = Math.sqrt(dxOut * dxOut + dyOut * dyOut);
			// Example: prev (0,0), corner (30,0), next (30,8). lenIn is 30, so a line runs to
			// (20,0); lenOut 8 caps the offset at 4, so a curve with control point (30,0) ends at
			// (30,4), which becomes prev for the next corner. An incoming run shorter than 10 gets
			// no straight part.
			if (lenOut > 0.0D) {
				if (lenIn >= 10.0D) {
					this.path.lineTo((float) (corner.getX() + 10.0D * dxIn / lenIn),
							(float) (corner.getY() + 10.0D * dyIn / lenIn));
				}
				double offsetX = Math.min(lenOut / 2.0D, 10.0D) * dxOut / lenOut;
				double offsetY = Math.min(lenOut / 2.0D, 10.0D) * dyOut / lenOut;
				this.path.quadTo((float) corner.getX(), (float) corner.getY(), (float) (corner.getX() + offsetX),
						(float) (corner.getY() + offsetY));
				corner.setLocation(corner.getX() + offsetX, corner.getY() + offsetY);
			} else {
				this.path.lineTo((float) corner.getX(), (float) corner.getY());
			}
			prev = corner;
			corner = next;
		}

      this.path.lineTo((float)corner.getX(), (float)corner.getY());
      // The arrow points back along the last segment: prev (0,0) and tip (100,0) give unit (-1,0),
      // a base at (100 - arrowDepth, 0) and wings at the base offset by plus and minus
      // arrowHalfWidth in y, rounded to whole pixels. A zero-length last segment draws no head.
      double dx = prev.getX() - corner.getX();
      double dy = prev.getY() - corner.getY();
      double length = Math.sqrt(dx * dx + dy * dy);
      if(length > 0.0D) {
         double unitX = dx / length;
         double unitY = dy / length;
         double baseX = corner.getX() + this.arrowDepth * unitX;
         double baseY = corner.getY() + this.arrowDepth * unitY;
         double wingX = Math.round(unitX * this.arrowHalfWidth);
         double wingY = Math.round(unitY * this.arrowHalfWidth);
         this.path.moveTo((float)(baseX + wingY), (float)(baseY - wingX));
         this.path.lineTo((float)corner.getX(), (float)corner.getY());
         this.path.lineTo((float)(baseX - wingY), (float)(baseY + wingX));
      }

      // The old stroke is put back after drawing; a movable box takes the mouse-over colour before
      // emphasis, and emphasis before pickColor.
      Stroke oldStroke = g.getStroke();
      g.setStroke(this.stroke);
      if(boxes.isMovable(index)) {
         g.setColor(GraphicsElement.MOUSE_OVER_REL_COL);
      } else if(this.isEmphasized(transition)) {
         g.setColor(GraphicsElement.EMPH_COL);
      } else {
         g.setColor(this.pickColor(boxes, index, GraphicsElement.TRANS_COL));
      }
      g.draw(this.path);
      g.setStroke(oldStroke);
   }

    /**
     * Distances are compared squared to avoid a square root: with a touch distance of 3, the point
     * (5,2) against segment (0,0)-(10,0) gives 4 ≤ 9 and hits. Only straight segments between nail
     * points count, not rounded corners or the arrow head.
     */
    public final boolean contains(SortedBoxSet boxes, int index, double x, double y) {
        double maxDistanceSq = GraphicsElement.TRANS_TOUCH_DISTANCE;
        maxDistanceSq *= maxDistanceSq;
        this.nails.begin((Transition)boxes.getKey(index));
        Point2D point = this.nails.next();

        while(true) {
            Point2D prev = point;
            point = this.nails.next();
            if(Line2D.ptSegDistSq(prev.getX(), prev.getY(), point.getX(), point.getY(), x, y) <= maxDistanceSq) {
                return true;
            }

            if(!this.nails.hasNext()) {
                return false;
            }
        }
    }

   /**
    * Only direct children are flagged: labels go to the painter for their kind, with kinds outside
    * 0 to 2 skipped, and nails to the nameIndex painter; the edge's own box then becomes visible
    * or hidden with the selection and is repainted.
    */
   public final void setSelected(SortedBoxSet boxes, int index, boolean selected) {
      NodeList children = ((TalvitecElement)boxes.getKey(index)).getChildNodes();

      for(int i = 0; i < children.getLength(); ++i) {
         Node child = children.item(i);
         if(child instanceof LabelElement) {
            switch(((LabelElement)child).getKindIndex()) {
            case 0:
               this.setFlag(boxes, this.guardIndex, child, selected);
               break;
            case 1:
               this.setFlag(boxes, this.selectIndex, child, selected);
               break;
            case 2:
               this.setFlag(boxes, this.obtainIndex, child, selected);
            }
         } else if(child instanceof NailElement) {
            this.setFlag(boxes, this.nameIndex, child, selected);
         }
      }

      boxes.setVisible(index, selected);
      this.controller.repaint(index);
   }

   // bounding box of the edge including its arrow head
   protected final void apply(SortedBoxSet boxes, TalvitecElement element, int index) {
      this.nails.begin((Transition)element);
      Point2D point = this.nails.next();
      double minX = point.getX();
      double minY = point.getY();
      double maxX = minX;
      double maxY = minY;
      double prevX;
      double prevY;

      // The loop needs at least two points and leaves prevX and prevY at the second-to-last point,
      // so the arrow direction matches the last segment that draw uses.
      do {
         prevX = point.getX();
         prevY = point.getY();
         point = this.nails.next();
         minX = Math.min(minX, point.getX());
         minY = Math.min(minY, point.getY());
         maxX = Math.max(maxX, point.getX());
         maxY = Math.max(maxY, point.getY());
      } while(this.nails.hasNext());

      double dx = prevX - point.getX();
      double dy = prevY - point.getY();
      double length = Math.sqrt(dx * dx + dy * dy);
      if(length > 0.0D) {
         double unitX = dx / length;
         double unitY = dy / length;
         double baseX = point.getX() + this.arrowDepth * unitX;
         double baseY = point.getY() + this.arrowDepth * unitY;
         double wingX = unitX * this.arrowHalfWidth;
         double wingY = unitY * this.arrowHalfWidth;
         double tipX = baseX + wingY;
         double tipY = baseY - wingX;
         minX = Math.min(minX, tipX);
         minY = Math.min(minY, tipY);
         maxX = Math.max(maxX, tipX);
         maxY = Math.max(maxY, tipY);
         // Subtracting twice the perpendicular from the first wing gives the mirrored wing; the
         // arrow tip is already the last point.
         tipX -= 2.0D * wingY;
         tipY += 2.0D * wingX;
         minX = Math.min(minX, tipX);
         minY = Math.min(minY, tipY);
         maxX = Math.max(maxX, tipX);
         maxY = Math.max(maxY, tipY);
      }

      // Padding is 1 below and 3 above, so points spanning 10 to 50 in x give 9 and 53.
      boxes.setBox(index, minX - 1.0D, minY - 1.0D, maxX + 3.0D, maxY + 3.0D);
   }

   /**
    * The same element is also passed to the painters at sourceIndex, updateIndex and nameIndex, so
    * one call removes it from all four.
    */
   final void removeElement(SortedBoxSet boxes, TalvitecElement element) {
      super.removeElement(boxes, element);
      ((ElementPainter)this.controller.getPainter(this.sourceIndex)).removeElement(boxes, element);
      ((ElementPainter)this.controller.getPainter(this.updateIndex)).removeElement(boxes, element);
      ((ElementPainter)this.controller.getPainter(this.nameIndex)).removeElement(boxes, element);
   }

   /**
    * A change on a nail, source or target node removes the owning transition; one on a Location
    * removes every transition its getReferences yields; any other target is ignored. The event's
    * current target is the template whose box set lookup returns.
    */
   protected final void onAttrModified(MutationEvent event) {
      TalvitecElement target = (TalvitecElement)event.getTarget();
      event.getAttrName();
      TemplateElement template = (TemplateElement)event.getCurrentTarget();
      Transition parent;
      if(target instanceof NailElement) {
         parent = (Transition)target.getParentTalvitecElement();
      } else if(target instanceof SourceElement) {
         parent = (Transition)target.getParentTalvitecElement();
      } else if(target instanceof TargetNode) {
         parent = (Transition)target.getParentTalvitecElement();
      }else if(target instanceof Location){
    	  SortedBoxSet map = this.lookup(template);
    	  Location loc=(Location) target;
    	  Iterator iter=loc.getReferences();
    	  while(iter.hasNext()){
    		  Transition tran=(Transition) iter.next();
    		  removeElement(map,tran);
    	  }
    	  return;
      }else{
    	  return ;
      }

      this.removeElement(this.lookup(template), parent);
   }

   /**
    * An inserted nail changes the parent transition's shape, so the parent is removed before the
    * superclass handles the insertion.
    */
   protected final void onNodeInserted(Event event) {
      if(event.getTarget() instanceof NailElement) {
         this.removeElement(this.lookup((TemplateElement)event.getCurrentTarget()), (TalvitecElement)((Node)event.getTarget()).getParentNode());
      }

      super.onNodeInserted(event);
   }

   /**
    * The parent is read now, while the nail is still attached, and the removal runs later on the
    * Swing event thread through RefreshTask.
    */
   protected final void onNodeRemoved(Event event) {

      if(event.getTarget() instanceof NailElement) {
         SortedBoxSet boxes = this.lookup((TemplateElement)event.getCurrentTarget());
         TalvitecElement parent = (TalvitecElement)((Node)event.getTarget()).getParentNode();
         SwingUtilities.invokeLater(new RefreshTask(this, boxes, parent));
      }

      super.onNodeRemoved(event);
   }
}
