/*
 * Runnable that later calls the edge painter's removeElement for one stored element and box set;
 * ArrowedEdge queues it when a nail is removed.
 */
package unnamed;

class RefreshTask implements Runnable {
   private final SortedBoxSet model;
   private final TalvitecElement arg;
   private final ArrowedEdge refr;

    RefreshTask(ArrowedEdge edge, SortedBoxSet boxes, TalvitecElement element) {
      this.refr = edge;
      this.model = boxes;
      this.arg = element;
   }

   public final void run() {
      this.refr.removeElement(this.model, this.arg);
   }

}
