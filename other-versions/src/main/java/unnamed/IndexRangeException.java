/*
 * Checked exception carrying a start-end range with its message; toString prints both, so start 3,
 * end 7 and detail "bad" follow the class name as ": (3-7)  bad".
 */
package unnamed;

public class IndexRangeException extends Exception {
   private int start;
   private int end;
   private String detail;

   public final String getDetail() {
      return this.detail;
   }

   public final int getStart() {
      return this.start;
   }

   public final int getEnd() {
      return this.end;
   }

   public IndexRangeException(int start, int end, String detail) {
      super(detail);
      this.start = start;
      this.end = end;
      this.detail = detail;
   }

   public final String toString() {
      return this.getClass().getName() + ": (" + this.start + "-" + this.end + ")  " + this.detail;
   }
}
