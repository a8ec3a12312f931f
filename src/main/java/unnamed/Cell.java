/*
 * Holds a cell's index and attribute location, and reads its name from the location's "name"
 * attribute.
 */
package unnamed;

public final class Cell {
    public int index;
    public Location attributes;

    public Cell(Declaration declaration, int index,Location attributes) {
        this.index = index;
        this.attributes = attributes;
    }

    public final String getName() {
        return (String) this.attributes.getValue("name");
    }
}
