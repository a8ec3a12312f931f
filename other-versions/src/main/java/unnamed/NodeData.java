/*
 * Plain mutable record with position, size, depth, label and parent and next links; create ignores
 * kind and always returns a new empty instance.
 */
package unnamed;

public class NodeData {
    public int x;
    public int y;
    public int width;
    public int height;
    public int depth;
    public String label;
    public NodeData parent;
    public NodeData next;

    public final String toString() {
        return label;
    }

    public static final NodeData create(int kind) {
        switch (kind) {
        default:
            return new NodeData();
        }
    }
}
