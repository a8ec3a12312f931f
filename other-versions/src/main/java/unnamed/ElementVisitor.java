/*
 * Asks the painter to update each visited element's box before its children are visited, and
 * repaints any returned index; -1 means no box.
 */
package unnamed;

class ElementVisitor extends SafeNodeVisitor {
   private final SortedBoxSet boxes;
   private final ElementPainter painter;

    ElementVisitor(ElementPainter painter, SortedBoxSet boxes) {
      this.painter = painter;
      this.boxes = boxes;
   }

   public final void visitChildren(TalvitecElement element) {
      int index = this.painter.update(this.boxes, element);
      if(index > -1) {
         ((ElementPainter)this.painter).controller.repaint(index);
      }

      super.visitChildren(element);
   }
}
