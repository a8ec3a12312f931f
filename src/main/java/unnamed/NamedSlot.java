package unnamed;

/**
 * A dataset entry.
 */
public final class NamedSlot {
    /** Declaration for this entry */
    public Declaration declaration;
    
    /** Index of this entry */
    public int index;
    
    /** Label describing this entry. */
    public String label;
    
    /** The edge value associated with this entry. */
    public Edge type;
    
    public NamedSlot(Declaration declaration, int index, String label, Edge type) {
        this.declaration = declaration;
        this.index = index;
        this.label = label;
        this.type = type;
    }
    
    /**
     * Throws NullPointerException when no declaration is set.
     */
    public final String getName() {
        return declaration.name;
    }
}
