/*
 * Runnable that calls refresh with the stored index on the view that BatchQueryRunner.getView
 * returns for its owner.
 */
package unnamed;

class RunnableIndexUpdate implements Runnable {
   private final int index;
   private final BatchQueryRunner owner;

    RunnableIndexUpdate(BatchQueryRunner instance, int idx) {
      this.owner = instance;
      this.index = idx;
   }

   public final void run() {
       BatchQueryRunner.getView(this.owner).refresh(this.index);
   }
}
