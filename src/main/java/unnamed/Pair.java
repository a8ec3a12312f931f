package unnamed;

public class Pair {
    // Fields
    private Object x;

    private Object y;

    // Constructors
    /**
     * <p> Constructor for the Pair object. This tupple is immutable.
     * </p> .
     *
     *@param _x First captured object
     *@param _y Second captured object
     */
    public  Pair(Object _x, Object _y) {
        x = _x;
        y = _y;
    } // end of constructor

    // Methods
    public final Object getFirst() {
        return x;
    } // end of getFirst

    public final Object getSecond() {
        return y;
    } // end of getSecond

    /**
     * Compares the content of two tupple objects.
     *
     *@return true if both tupple objects contains they same objects.
     */
    public final boolean equals(Object obj) {
        // Both parts must be non-null, because equals and hashCode call them directly.
        if (obj instanceof Pair) {
            Pair tupple = (Pair) obj;
            return (x.equals(tupple.getFirst()) &&
                    y.equals(tupple.getSecond()));
        }
        return (false);
    } // end of equals

    /**
     * Computes a hash code based on both objects.
     *
     *@return hash code.
     */
    public final int hashCode() {
        // XOR ignores order: Pair(a, b) and Pair(b, a) get the same hash, and Pair(a, a) hashes to
        // 0.
        return x.hashCode() ^ y.hashCode();
    } // end of hashCode
}
