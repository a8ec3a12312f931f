/*
 * Runnable that, when run, applies its stored character through BatchQueryRunner, using the owner
 * and delay value taken from its DelayedCompletion.
 */
package unnamed;

class DeferredCharEdit implements Runnable {
  private final char ch;
  private final DelayedCompletion delay;

  DeferredCharEdit(DelayedCompletion delay, char ch) {
    this.delay = delay;
    this.ch = ch;
  }

  public final void run() {
    BatchQueryRunner.of(DelayedCompletion.ownerOf(delay)).applyChar(DelayedCompletion.delayOf(delay), ch);
  }
}
