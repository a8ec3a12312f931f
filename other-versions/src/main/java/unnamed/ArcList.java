package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A sequence of transition arcs. Each arc is stored as a pair of numbers and
 * is described with the names taken from a {@link TemplateSet}.
 */
public class ArcList {
    /** Supplies the names and parameters used when describing the arcs. */
    private TemplateSet names;
    /** The sequence of transition arcs. */
    private Vector arcs;

    ////////////
    // BASICS //
    ////////////

    /**
     * Simple constructor.
     *
     * @param model The names the arcs relate to.
     */
    public ArcList(TemplateSet model) {
        // The template set is held by reference, so describe() uses whatever names it holds when
        // it is called.
        names = model;
        arcs = new Vector();
    }


    //////////////////////////////////////
    // IO operations and representations //
    //////////////////////////////////////

    /**
     * Reads a simple arc list from the input tokeniser.
     *
     * @param templates Context for networks.
     * @param tk Input reader.
     *
     * @throws ModelException If anything is wrong.
     */
    public static final ArcList parse(TemplateSet templates, TokenReader tk)
        throws ModelException {

        ArcList result = new ArcList(templates);

        try {
            // The tokeniser must already be on the first token, because the loop checks the
            // current type before advancing. The loop ends when that type is 1. An empty input
            // (type 1 at once) gives an empty list.
            while (tk.getTokenType() != 1) {
                int ttype = tk.getTokenType();

                // Each arc must be two type-4 numbers followed by a type-0 token. Any other type
                // aborts the whole parse, so a partial list is never returned.
                if (ttype != 4) {
                    throw new ModelException("While reading transition");
                }

                int source = tk.getNumber();

                ttype = tk.nextToken();

                if (ttype != 4) {
                    throw new ModelException("While reading transition");
                }

                int target = tk.getNumber();

                ttype = tk.nextToken();

                if (ttype != 0) {
                    throw new ModelException("While reading transition");
                }

                result.arcs.addElement(new Point2(source,target));

                // Moves past the type-0 token so the next pass starts on the next arc or on the
                // closing type-1 token.
                tk.nextToken();
            }
            return result;
        } catch (NumberFormatException nfe) {
            // Number errors raised while reading are rewrapped so callers only ever see
            // ModelException.
            throw new ModelException(nfe.getMessage());
        }
    }

    /**
     * Generates a textual representation: one line per arc holding its two
     * numbers separated by a space, followed by a line with a single dot.
     *
     * @return The textual representation.
     */
    public final String toString() {
        // Example: arcs (3,1) and (4,2) give "3 1\n4 2\n.\n". An empty list gives ".\n".
        StringBuffer result = new StringBuffer();
        Enumeration a = arcs.elements();

        while (a.hasMoreElements()) {
            Point2 pair = (Point2)a.nextElement();

            result.append(String.valueOf(pair.getX()));
            result.append(' ');
            result.append(String.valueOf(pair.getY()));
            result.append('\n');
        }
        result.append(".\n");
        return result.toString();
    }

    /**
     * Generates a textual description of arc list.
     *
     * @return The description.
     */
    public final String describe() {
        StringBuffer result = new StringBuffer();
        boolean first = true;
        result.append('(');

        Enumeration a = arcs.elements();
        int i = 0;

        while (a.hasMoreElements()) {
            if (first) {
                first = false;
            } else {
                result.append(", ");
            }

            Point2 i2 = (Point2)a.nextElement();
            String id = names.getName(i2.getX());
            // The second number is 1-based, while parameters are looked up 0-based. Example: arc
            // (2,3) renders as the name of 2 followed by ".3", plus "." and the parameter if
            // getParameter(2,2) is non-null. An empty list renders "()".
            int index = i2.getY();
            String param = names.getParameter(i2.getX(),index-1);

            result.append(id + "."+index+((param!=null)?("."+param):(""))+"");

            i++;
        }
        result.append(')');

        return new String(result);
    }

    ///////////////////////////////
    // Comparison and hash codes //
    ///////////////////////////////

    /**
     * Compares two arc lists for equality.
     *
     * @return <code>true</code> if <code>o</code> holds equal arcs in the
     *         same order as this.
     */
    public final boolean equals(Object o) {
        if (o == null) {
            return false;
        } else {
            Vector pairs = ((ArcList)o).arcs;
            if (pairs.size() != arcs.size()) {
                return false;
            }

            // Arcs must match pairwise in the same order, so the same arcs in a different order
            // are not equal.
            for (int i=0; i<arcs.size(); i++) {
                if(!arcs.elementAt(i).equals(pairs.elementAt(i))) {
                	return false;
                }
            }

		return true;
        }
    }

    /**
     * Writes the arc count, then each X and Y on its own line. Example: (3,1),(4,2) gives
     * "2\n3\n1\n4\n2", and an empty list gives "0".
     */
    public final String serialize() {
        StringBuffer buf = new StringBuffer();
        Point2 arc;

        buf.append(arcs.size());

        for (int i=0; i<arcs.size(); i++) {
            arc = (Point2) arcs.elementAt(i);
            buf.append('\n');
            buf.append(arc.getX()).append('\n');
            buf.append(arc.getY());
        }

        return buf.toString();
   }

    public final int size(){
        return arcs.size();
    }

   public final int getSource(int arc){
     return ((Point2)arcs.get(arc)).getX();
   }

   public final int getTargetIndex(int arc){
     // Converts the stored 1-based target to 0-based. A stored 3 returns 2.
     return ((Point2)arcs.get(arc)).getY()-1;
   }

   /**
    * Linear scan over all arcs. Returns true on the first arc whose first number matches.
    */
   public final boolean hasSource(int source){
     Enumeration a = arcs.elements();
     while(a.hasMoreElements()){
       if(((Point2)a.nextElement()).getX() == source)
         return true;
     }
     return false;
   }
}
