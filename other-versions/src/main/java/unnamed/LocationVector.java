/*
 * Holds one location number per template of a TemplateSet, read from a token stream and printed
 * either as lines or as a tuple of location names.
 */
package unnamed;

public class LocationVector {
   TemplateSet model;
   private int[] loc;

    public LocationVector(TemplateSet model) {
      this.model = model;
      this.loc = new int[model.size()];
   }

   /**
    * Starts at the reader's current token and expects exactly model.size() numbers of type 4, each
    * followed by a type-0 token, then a type-1 token; any other token raises ModelException, and
    * so does a NumberFormatException.
    */
   public static final LocationVector readLocationVector(TemplateSet model, TokenReader reader) throws ModelException {
      LocationVector vector = new LocationVector(model);

      try {
         int dummy = 0;

         while(dummy < vector.loc.length) {
            if(reader.getTokenType() != 4) {
               throw new ModelException("While reading location vector");
            }

            vector.loc[dummy] = reader.getNumber();
            if(reader.nextToken() != 0) {
               throw new ModelException("While reading location vector");
            }

            reader.nextToken();
            ++dummy;
         }

         if(reader.getTokenType() != 1) {
            throw new ModelException("Expected end of block");
         } else {
            return vector;
         }
      } catch (NumberFormatException e) {
         throw new ModelException(e.getMessage());
      }
   }

   /**
    * One number per line, ended by a lone dot: locations {2,0} give "2\n0\n.\n".
    */
   public final String toLines() {
      StringBuffer buffer = new StringBuffer("");

      for(int i = 0; i < this.loc.length; ++i) {
         buffer.append(String.valueOf(this.loc[i]));
         buffer.append("\n");
      }

      buffer.append(".\n");
      return new String(buffer);
   }

   public final String toString() {
      return this.format(true);
   }

    /**
     * Names are looked up per template index and a null name prints as "-"; passing false also
     * prefixes each template name and a dot, giving for example "(P.idle, Q.-)".
     */
    private final String format(boolean withoutProcessNames) {
      StringBuffer buffer = new StringBuffer("");
      int count = 1;
      buffer.append("(");

      for(int i = 0; i < this.loc.length; ++i) {
         if(i > 0) {
            buffer.append(", ");
         }

         int location = this.loc[i];
         if(!withoutProcessNames) {
            buffer.append(this.model.getName(i) + '.');
         }

         String name = this.model.getLocationName(i, location);
         buffer.append(name == null?"-":name);
      }

      buffer.append(")");
      return new String(buffer);
   }

   public final String toQualifiedString() {
      return this.format(false);
   }

   public final int getLocation(int index) {
      return this.loc[index];
   }
}
