package unnamed;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Iterator;

import org.w3c.dom.Node;

/**
 * Rubber-band selection. marked holds what the band covers now, and lastMarked what the previous
 * drag step applied. Only the differences are toggled.
 */
class SelectionDragger extends MouseHandler {
   private final SelectTool owner;
   private Point2D start;
   private boolean[] marked;
   private boolean[] lastMarked;
   private int len;

   SelectionDragger(SelectTool instance, Point2D lastPoint) {
      super(instance);
      this.owner = instance;
      // Cloned so that later changes to the caller's point cannot move the anchor.
      this.start = (Point2D)lastPoint.clone();
      // The element count is fixed when the drag starts, and both arrays are sized from it.
      this.len = EditorPanel.getCanvas(SelectTool.getEditorPanel(this.owner)).size();
   }

   /**
    * True when the band holds the element and its selection still matches what this drag last
    * applied.
    */
   final boolean isUnchanged(int index) {
      return this.marked[index] && EditorPanel.getMouseHandler(SelectTool.getEditorPanel(this.owner)).isSelected(index) == this.lastMarked[index];
   }

   /**
    * An index of -1 means the node has no position and is skipped. The value is chosen so that the
    * toggle loop always leaves the element selected.
    */
   final void eval(int index) {
      if(index > -1) {
         this.marked[index] = EditorPanel.getMouseHandler(SelectTool.getEditorPanel(this.owner)).isSelected(index)?this.lastMarked[index]:!this.lastMarked[index];
         this.expand(index);
      }

   }

   // carries the selection over to an element's children and, for locations, to edges between selected locations
   final void expand(int index) {
      TalvitecElement element;
      Node child;
      Transition transition;
      switch(EditorPanel.getCanvas(SelectTool.getEditorPanel(this.owner)).getType(index)) {
      case 0:
         element = (TalvitecElement)EditorPanel.getCanvas(SelectTool.getEditorPanel(this.owner)).getElement(index);

         for(child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            this.eval(EditorPanel.gridPositionOf(SelectTool.getEditorPanel(this.owner), child));
         }

         Iterator references = ((Location)element).getReferences();
         if(references != null) {
            while(references.hasNext()) {
               transition = (Transition)references.next();
               // An edge is only pulled in when the drag holds both of its ends and the tool does
               // not ignore it.
               if(this.isUnchanged(EditorPanel.getCanvas(SelectTool.getEditorPanel(this.owner)).indexOf(transition.getSource(), 0)) && this.isUnchanged(EditorPanel.getCanvas(SelectTool.getEditorPanel(this.owner)).indexOf(transition.getTarget(), 0)) && !this.owner.isIgnored(transition)) {
                  this.eval(EditorPanel.getCanvas(SelectTool.getEditorPanel(this.owner)).indexOf(transition, 4));
               }
            }
         }
         break;
      case 4:
         element = (TalvitecElement)EditorPanel.getCanvas(SelectTool.getEditorPanel(this.owner)).getElement(index);

         for(child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            this.eval(EditorPanel.gridPositionOf(SelectTool.getEditorPanel(this.owner), child));
         }
      }

   }

   /**
    * The rectangle is normalised, so dragging in any direction gives a non-negative width and
    * height.
    */
   final void onPress(MouseEvent e, Point2D point) {
      double minX = Math.min(this.start.getX(), point.getX());
      double minY = Math.min(this.start.getY(), point.getY());
      double width = Math.abs(point.getX() - this.start.getX());
      double height = Math.abs(point.getY() - this.start.getY());
      if(this.marked == null) {
         this.marked = new boolean[this.len];
         this.lastMarked = new boolean[this.len];
      }

      EditorPanel.getCanvas(SelectTool.getEditorPanel(this.owner)).setRubberBand(minX, minY, width, height);
      EditorPanel.getCanvas(SelectTool.getEditorPanel(this.owner)).markInside(minX, minY, width, height, this.marked);

      for(int k = 0; k < this.len; ++k) {
         int type = EditorPanel.getCanvas(SelectTool.getEditorPanel(this.owner)).getType(k);
         // Types 1 and 2 are never selected by the band itself, although expand may still select
         // them.
         if(type == 1 || type == 2) {
            this.marked[k] = false;
         }

         if(this.isUnchanged(k)) {
            this.expand(k);
         }
      }

      // Toggling only the changed entries keeps selections made outside the band untouched.
      for(int index = 0; index < this.len; ++index) {
         if(this.marked[index] != this.lastMarked[index]) {
            EditorPanel.getMouseHandler(SelectTool.getEditorPanel(this.owner)).toggle(index);
         }

         this.lastMarked[index] = this.marked[index];
      }

   }

   final void onRelease(MouseEvent e, Point2D point) {
      EditorPanel.getCanvas(SelectTool.getEditorPanel(this.owner)).clearRubberBand();
   }
}
