/*
 * Mirrors model items into the per-session GraphData of a GraphPanel. create, update and delete
 * use getLayout to find the item's GraphData. Each item's slot is keyed by the item and this
 * view's index, and the affected slot is repainted. Subclasses supply geometry in initElement, and
 * they do the painting, hit tests and selection. initialize must run before the other calls,
 * because it sets the panel and index they use and binds the system's "#template" value.
 */
package unnamed;

import com.talvitec.gui.canvas.GraphicsElement;

import java.awt.Color;
import java.awt.Graphics2D;

public abstract class ElementView implements ItemHandler {
    public GraphPanel model;
    /**
     * Passed to GraphData.add as the slot's sort weight.
     */
    public int kind;
    /**
     * Used as the GraphData scope, so the same item gets a separate slot for each distinct index.
     */
    public int index;

    public ElementView(int level) {
        this.kind = level;
    }

    /**
     * A missing attribute reads as false; a value that is not a Boolean throws ClassCastException.
     */
    public final boolean readBoolAttr(Attributed node, String name) {
        Object o;
        if ((o = node.getValue(name)) != null) return ((Boolean)o).booleanValue();
        else return false;
    }

    /**
     * Selected wins over highlighted and marked; highlighted or marked items get the brighter
     * variant of c.
     */
    public Color chooseColor(GraphData data, int idx, Color c) {
        if (data.isSelected(idx)) return GraphicsElement.SELECTED_COL;
        if (data.isHighlighted(idx)) return c.brighter();
        if (data.isMarked(idx)) return c.brighter();
        else return c;
    }

    public boolean isPinnedByDefault() {
        return true;
    }

    public void create(Attributed a) {
        GraphData data;
        if ((data = getLayout(a)) != null) {
            // add returns the existing slot when the item is already there, so a repeated create
            // reinitialises that slot and only replaces its weight.
            int id = data.add(a, this.index, this.kind);
            initElement(data, a, id);
            data.setPinned(id, isPinnedByDefault());
            model.repaintItem(id);
        }
    }

    public final void delete(Attributed a) {
        GraphData data;
        int id;
        if ((data = getLayout(a)) != null
                && (id = data.indexOf(a, this.index)) > -1) {
            // The selection index is reset before removal, because remove shifts every later slot
            // down by one.
            if (data.isMarked(id)) model.setSelectedIndex(-1);
            model.repaintItem(id);
            data.remove(id);
        }
    }

    public final void update(Attributed a) {
        GraphData data;
        int id;
        if ((data = getLayout(a)) != null
                && (id = data.indexOf(a, this.index)) > -1) {
            // Repaint is requested before initElement changes the slot and again after it,
            // covering the old and the new state.
            model.repaintItem(id);
            initElement(data, a, id);
            model.repaintItem(id);
            model.clampOrigin();
        }
    }

    public final void setElementFlag(int level, Attributed a, boolean v) {
        GraphData data;
        int id;
        // Looks the slot up with the caller's level as scope, not this view's index.
        if ((data = getLayout(a)) != null && (id = data.indexOf(a, level)) > -1) {
            data.setHighlighted(id, v);
            model.repaintItem(id);
        }
    }

    public final GraphData getLayout(Attributed element) {
        if (element != null) return model.getGraphFor(element.getSession());
        else return null;
    }

    public int getX(Attributed elem) {
        return elem.getX();
    }

    public int getY(Attributed elem) {
        return elem.getY();
    }

    // Instance API
    public final void initialize(GraphPanel m, int idx, SystemModel system) {
        this.model = m;
        this.index = idx;
        bindTemplate((Attributed)system.getValue("#template"));
    }

    public final void refresh(SystemModel system) {
        updateTemplate((Attributed)system.getValue("#template"));
    }

    //ELEMENT VIEW API.
    abstract public void addListeners(Template template);

    abstract public void bindTemplate(Attributed template);

    abstract public void updateTemplate(Attributed template);

    abstract public void initElement(GraphData data, Attributed item, int index);

    abstract public void paint(GraphData data, int idx, Graphics2D g);

    abstract public boolean hitTest(GraphData data, int idx, double x, double y);

    abstract public void applySelection(GraphData data, int idx, boolean rubberband);

}
