package unnamed;

import java.awt.Graphics2D;

/**
 * One layer of a GraphPanel: it keeps the items of one kind in the panel's graph data, and paints
 * and hit-tests them. The layer's index in the panel is the kind (and scope) of its items.
 */
public interface ItemHandler {
    /** Binds the layer to the panel, under the given kind, and to the model's prototypes. */
    public void initialize(GraphPanel panel, int kind, SystemModel system);

    /** Unbinds the layer from the model's prototypes. */
    public void refresh(SystemModel system);

    /** Adds the items of the given template. */
    public void addListeners(Template template);

    public void paint(GraphData data, int index, Graphics2D g);

    public boolean hitTest(GraphData data, int index, double x, double y);

    public void applySelection(GraphData data, int index, boolean selected);
}
