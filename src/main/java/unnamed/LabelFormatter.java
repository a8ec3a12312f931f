package unnamed;

/** Service interface for filtering (replacing) identifiers in a label.*/
public interface LabelFormatter {
    /**
     * Returns text with identifiers replaced; the implementation decides the mapping.
     */
    public String map(String text);
}
