/*
 * Drives a rubber-band selection on the editor canvas. Each onPress call draws the rectangle from
 * the anchor to the mouse point, marks the items inside, spreads marks from locations and edges to
 * their labels, nails and connecting edges, then toggles in the mouse handler just the items whose
 * mark differs from the previous call. marked and lastMarked are allocated on the first call,
 * sized by the item count taken at construction; onRelease only clears the drawn rectangle.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

class SelectionDragger extends MouseHandler {
   private final EditorView owner;
   private Point2D start;
   private boolean[] marked;
   private boolean[] lastMarked;
   private int len;

   SelectionDragger(EditorView instance, Point2D lastPoint) {
      super(instance);
      this.owner = instance;
      this.start = (Point2D)lastPoint.clone();
      this.len = EditorToolBar.canvasOf(EditorView.editorOf(this.owner)).getItemCount();
   }

   /**
    * True for a marked item whose selection still equals lastMarked, for example one marked now,
    * applied as marked last time and still selected.
    */
   final boolean isUnchanged(int index) {
      return this.marked[index] && EditorToolBar.mouseHandlerOf(EditorView.editorOf(this.owner)).isSelected(index) == this.lastMarked[index];
   }

   /**
    * A negative index is skipped; otherwise the mark is lastMarked when the item is selected and
    * its negation when not, so an unselected, previously unmarked item becomes marked.
    */
   final void eval(int index) {
      if(index > -1) {
         this.marked[index] = EditorToolBar.mouseHandlerOf(EditorView.editorOf(this.owner)).isSelected(index)?this.lastMarked[index]:!this.lastMarked[index];
         this.expand(index);
      }

   }

   // carries the selection over to an element's labels and nails and, for locations, to edges between selected locations
   final void expand(int index) {
      GraphPanel canvas = EditorToolBar.canvasOf(EditorView.editorOf(this.owner));
      // Item kinds other than LOCATION and EDGE are not expanded.
      switch(canvas.getItemKind(index)) {
      case EditorToolBar.LOCATION:
         Location location = (Location)canvas.getItem(index);
         this.evalLabels(location);

         // All edges under the location's owner are scanned, and those not touching this location
         // are skipped.
         for(Waypoint child = ((Waypoint)location.owner).firstChild; child != null; child = child.nextSibling) {
            if(child instanceof Edge) {
               Edge transition = (Edge)child;
               if(transition.inputPort != location && transition.outputPort != location) {
                  continue;
               }
               // An edge is only pulled in when the drag holds both of its ends.
               if(this.isUnchanged(canvas.findIndex(transition.inputPort, EditorToolBar.LOCATION)) && this.isUnchanged(canvas.findIndex(transition.outputPort, EditorToolBar.LOCATION))) {
                  this.eval(canvas.findIndex(transition, EditorToolBar.EDGE));
               }
            }
         }
         break;
      case EditorToolBar.EDGE:
         Edge edge = (Edge)canvas.getItem(index);
         this.evalLabels(edge);

         for(Waypoint child = edge.firstChild; child != null; child = child.nextSibling) {
            this.eval(EditorToolBar.gridPositionOf(EditorView.editorOf(this.owner), child));
         }
      }

   }

   // the labels of an element are its properties that have a view
   private final void evalLabels(Attributed element) {
      if(element.entries != null) {
         for(Object label : element.entries.values()) {
            this.eval(EditorToolBar.gridPositionOf(EditorView.editorOf(this.owner), label));
         }
      }
   }

   /**
    * The rectangle is normalized so dragging up or left works: anchor (50,40) and point (20,60)
    * give x 20, y 40, width 30 and height 20.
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

      EditorToolBar.canvasOf(EditorView.editorOf(this.owner)).setSelectionRect(minX, minY, width, height);
      EditorToolBar.canvasOf(EditorView.editorOf(this.owner)).markItemsInRect(minX, minY, width, height, this.marked);

      for(int k = 0; k < this.len; ++k) {
         int type = EditorToolBar.canvasOf(EditorView.editorOf(this.owner)).getItemKind(k);
         // Edge end handles are never left marked by the rectangle.
         if(type == EditorToolBar.SOURCE_END || type == EditorToolBar.TARGET_END) {
            this.marked[k] = false;
         }

         if(this.isUnchanged(k)) {
            this.expand(k);
         }
      }

      // Only differences are toggled, so an item that leaves the rectangle is toggled back, and
      // lastMarked then records what was applied.
      for(int index = 0; index < this.len; ++index) {
         if(this.marked[index] != this.lastMarked[index]) {
            EditorToolBar.mouseHandlerOf(EditorView.editorOf(this.owner)).toggle(index);
         }

         this.lastMarked[index] = this.marked[index];
      }

   }

   final void onRelease(MouseEvent e, Point2D point) {
      EditorToolBar.canvasOf(EditorView.editorOf(this.owner)).clearSelectionRect();
   }
}
