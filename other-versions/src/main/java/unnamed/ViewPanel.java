/*
 * Draws and hit-tests a zoomable, scrollable view of elements held in a SortedBoxSet, keeping one
 * such model per key and showing the model of the current key. Each element's depth picks the
 * ElementPainter2 that draws it, tests clicks against it and shows its highlight. A model point p
 * lands at panel pixel zoom * (p - origin); centerView and keepInView choose the origin and
 * preferred size, while paintComponent rebuilds viewTransform, which the rectangle helpers then
 * reuse. Painters attach to a key's model only while the panel is showing, with pending and
 * unattached shared through static accessors.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.gui.canvas.GraphicsElement;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JViewport;

public class ViewPanel extends JPanel {
    /**
     * Model coordinates shown at the panel's top-left pixel; setOrigin only ever stores whole
     * numbers here.
     */
    private double originX, originY;

    private Color gridColor = new Color(48, 48, 48);
    /**
     * Grid step in model units; setGridSpacing ignores any value below 32.
     */
    private int gridSpacing = 32;
    private boolean gridVisible = true;

    /**
     * Panel pixels per model unit, applied after the origin shift.
     */
    private double zoom = 1.0;

    /**
     * Last preferred size given to Swing, kept so revalidate runs only when the scaled model size
     * changes.
     */
    private Dimension size = new Dimension();

    /**
     * viewTransform maps model coordinates to panel pixels and is rebuilt at each paint;
     * paintTransform is the graphics' own transform followed by viewTransform.
     */
    private AffineTransform paintTransform = new AffineTransform(), viewTransform = new AffineTransform();

    /**
     * Rubber-band rectangle in panel pixels, null while none is shown.
     */
    private Rectangle2D selectionRect;

    private Object currentKey;

    /**
     * Maps each non-null key passed to setCurrentKey to the model made for it, so returning to a
     * key reuses its elements.
     */
    private Hashtable models = new Hashtable();

    /**
     * Model of the current key; never null, since a null key gets a fresh empty one.
     */
    private SortedBoxSet model;

    /**
     * Painters indexed by element depth: the value getDepth returns for an element selects the
     * painter used for it.
     */
    private ElementPainter2[] elements;

    /**
     * True when the current key's model was made current while the panel was not showing, so its
     * painters are not attached yet. The static accessors below expose this flag.
     */
    private boolean pending;

    /**
     * Keys whose models do not have their painters attached yet.
     */
    private Hashtable unattached = new Hashtable();

    /**
     * Index of the highlighted element in the current model, or -1 for none.
     */
    private int highlighted = -1;

    /**
     * The starting model is empty and stored under no key; each painter learns its own array
     * position, the depth that routes elements to it.
     */
    public ViewPanel(ElementPainter2[] elementPainters) {
        model = new SortedBoxSet();

        elements = elementPainters;
        for (int i = 0; i < elements.length; ++i) {
            elements[i].init(this, i);
        }

        setBackground(GraphicsElement.PROCESS_FILL_COL);

        addAncestorListener(new ViewAncestorListener(this));
    }

    /**
     * Uses width and height as last computed by updateBounds, or 0 x 0 for an empty model; a width
     * of 200 at zoom 1.5 gives 300 pixels.
     */
    private final void updatePreferredSize() {
        int w, h;
        if (model.empty) {
            w = 0;
            h = 0;
        } else {
            w = (int) (model.width * zoom);
            h = (int) (model.height * zoom);
        }

        if (size.width != w || size.height != h) {
            size.width = w;
            size.height = h;

            setPreferredSize(size);

            revalidate();
        }
    }

    /**
     * Repaints only when the origin actually moves.
     */
    private final void setOrigin(int localX, int globalY) {
        if (originX != (double) localX || originY != (double) globalY) {
            originX = (double) localX;
            originY = (double) globalY;

            repaint();
        }
    }

    /**
     * Refreshes bounds and preferred size, then puts the model's top-left at the view corner, or
     * centres it along any axis where the scaled model is smaller than the visible area. With a
     * viewport 800 wide, zoom 2, minX 10 and width 100, x = 10 - 0.5 * (400 - 100) = -140, so the
     * model spans pixels 300 to 500.
     */
    public final void centerView() {
        double w, h, x, y;
        Dimension vs;

        model.updateBounds();

        updatePreferredSize();

        if (model.empty) {
            setOrigin(0, 0);
        } else {
            // Inside a scroll pane the visible extent, not the whole panel, is the area to centre
            // in.
            if (getParent() instanceof JViewport) {
                vs = ((JViewport) getParent()).getExtentSize();
            } else {
                vs = getSize(null);
            }

            w = zoom * model.width;
            h = zoom * model.height;

            x = model.minX;
            y = model.minY;

            if (w < (double) vs.width) {
                x -= 0.5D * (((double) vs.width / zoom) - model.width);
            }

            if (h < (double) vs.height) {
                y -= 0.5D * (((double) vs.height / zoom) - model.height);
            }

            setOrigin((int) x, (int) y);
        }
    }

    /**
     * Moves the origin as little as possible: it stays while the model's left edge is not left of
     * it and the model still fits, else it moves to the model edge or so the model's far edge
     * meets the view's far edge. Unlike centerView it does not refresh bounds first.
     */
    final void keepInView() {
        double dx, dy, w, h, x, y;
        Dimension vs;

        updatePreferredSize();

        if (model.empty) {
            setOrigin(0, 0);
        } else {
            if (getParent() instanceof JViewport) {
                vs = ((JViewport) getParent()).getExtentSize();
            } else {
                vs = getSize(null);
            }

            w = zoom * model.width;
            h = zoom * model.height;

            x = model.minX;
            y = model.minY;

            // With zoom 1, viewport 800, minX 0 and width 200: origin -300 gives 300 < 600 and
            // stays; origin -700 gives 700, so dx = min(0 - 600, 0) = -600 and the model ends at
            // pixel 800.
            if (zoom * (x - originX) < (double) vs.width - w) {
                dx = Math.min(originX, x);
            } else {
                dx = Math.min(x - (double) (vs.width - w) / zoom, x);
            }

            if (zoom * (y - originY) < (double) vs.height - h) {
                dy = Math.min(originY, y);
            } else {
                dy = Math.min(y - (double) (vs.height - h) / zoom, y);
            }

            setOrigin((int) dx, (int) dy);
        }
    }

    /**
     * Returns null for a key that has never been current.
     */
    final SortedBoxSet modelFor(Object deviceKey) {
        return (SortedBoxSet) models.get(deviceKey);
    }

    /**
     * The highlight is cleared first because its index belongs to the old model. A null key gets a
     * fresh model that is not stored. Painters are attached once per key, when its model is first
     * current while the panel is showing.
     */
    public final void setCurrentKey(Object deviceKey) {
        if (currentKey != deviceKey) {
            setHighlighted(-1);

            if ((currentKey = deviceKey) != null) {
                if ((model = modelFor(currentKey)) == null) {
                    model = new SortedBoxSet();

                    models.put(currentKey, model);

                    unattached.put(currentKey, model);
                }

                // painters are attached later if the panel is not showing yet
                pending = unattached.containsKey(currentKey) && !isShowing();

                // remove returns non-null only while the key is still waiting, which is how
                // attachment is limited to one time.
                if (!pending && unattached.remove(currentKey) != null) {
                    for (int i = 0; i < elements.length; ++i) {
                        elements[i].attach(model, currentKey);
                    }
                }
            } else {
                model = new SortedBoxSet();
            }

            // Runs for a null key too, resetting the origin for the empty model.
            centerView();
        }
    }

    public final Object getCurrentKey() {
        return currentKey;
    }

    public final double getZoom() {
        return zoom;
    }

    /**
     * No bounds are put on the new zoom; centerView rescales the preferred size and recentres
     * before the repaint.
     */
    public final void setZoom(double newzoom) {
        zoom = newzoom;

        centerView();

        repaint();
    }

    public final void setGridVisible(boolean gridVisible1) {
        // The assignment inside the comparison stores the new value while the old one is compared,
        // so repaint runs only on a real change.
        if (gridVisible != (gridVisible = gridVisible1)) {
            repaint();
        }
    }

    public final boolean isGridVisible() {
        return gridVisible;
    }

    public final int getGridSpacing() {
        return gridSpacing;
    }

    /**
     * Values below 32 are dropped without effect, and a hidden grid needs no repaint.
     */
    public final void setGridSpacing(int gridSpacing1) {
        if (gridSpacing1 != getGridSpacing()) {
            if (gridSpacing1 >= 32) {
                gridSpacing = gridSpacing1;

                if (gridVisible) {
                    repaint();
                }
            }
        }
    }

    /**
     * Takes model coordinates and stores the rectangle in pixels, converted with viewTransform
     * from the most recent paint; corners are floored and ceiled outward to whole pixels, and the
     * old area is repainted before the new one.
     */
    public final void setSelectionRect(double x, double y, double w, double h) {
        if (selectionRect == null || selectionRect.getX() != x || selectionRect.getY() != y || selectionRect.getWidth() != w || selectionRect.getHeight() != h) {
            Point2D p1 = new Point2D.Double(x, y);
            Point2D p2 = new Point2D.Double(x + w, y + h);

            viewTransform.transform(p1, p1);
            viewTransform.transform(p2, p2);

            if (selectionRect != null) {
                repaint((int) selectionRect.getX(), (int) selectionRect.getY(), 1 + (int) (selectionRect.getWidth() + selectionRect.getX()), 1 + (int) (selectionRect.getHeight() + selectionRect.getY()));

            } else {
                selectionRect = new Rectangle2D.Double();
            }

            x = Math.floor(p1.getX());
            y = Math.floor(p1.getY());

            w = Math.ceil(p2.getX());
            h = Math.ceil(p2.getY());

            selectionRect.setRect(x, y, w - x, h - y);

            repaint((int) x, (int) y, 1 + (int) (w - x), 1 + (int) (h - y));
        }
    }

    /**
     * One extra pixel each way is repainted because a drawn outline covers the pixels at x + width
     * and y + height.
     */
    public final void clearSelectionRect() {
        if (selectionRect != null) {
            repaint((int) selectionRect.getX(), (int) selectionRect.getY(), 1 + (int) selectionRect.getWidth(), 1 + (int) selectionRect.getHeight());

            selectionRect = null;
        }
    }

    /**
     * snapDown(70, 32) is 64 and snapUp(70, 32) is 96; exact multiples come back unchanged.
     */
    private final double snapDown(double value, double snapInterval) {
        return Math.floor(value / snapInterval) * snapInterval;
    }

    private final double snapUp(double value, double snapInterval) {
        return Math.ceil(value / snapInterval) * snapInterval;
    }

    private final void drawGrid(Graphics2D g2d, Rectangle clipRect) {
        // Pixel distance between neighbouring grid lines.
        double step = zoom * (double) getGridSpacing();

        // First line at or left of the clip, aligned so lines fall on model multiples of the
        // spacing: zoom 1, spacing 32, originX 10 and clip x 0 give snapDown(10, 32) - 10 = -10,
        // so model 0 and 32 land on pixels -10 and 22.
        double x1 = snapDown(clipRect.x + zoom * originX, step) - zoom * originX;
        double x2 = snapUp(clipRect.x + clipRect.width, step);
        double y1 = snapDown(clipRect.y + zoom * originY, step) - zoom * originY;
        double y2 = snapUp(clipRect.y + clipRect.height, step);

        Color saveColor = g2d.getColor();
        g2d.getStroke();

        {
            g2d.setColor(gridColor);
        }

        // grid lines are drawn as dots every 4 pixels
        for (double x = x1; x <= x2; x += step) {
            int xi = (int) x;

            for (double y = y1; y <= y2; y += 4.0D) {
                g2d.drawLine(xi, (int) y, xi, (int) y);
            }
        }

        // Horizontal lines are dotted the same way along x.
        for (double y = y1; y <= y2; y += step) {
            int yi = (int) y;

            for (double x = x1; x < x2; x += 4.0D) {
                g2d.drawLine((int) x, yi, (int) x, yi);
            }
        }

        g2d.setColor(saveColor);
    }

    /**
     * Background, grid and selection outline are drawn in pixel space before the view transform is
     * installed; elements are then drawn in model coordinates, and the original transform is
     * restored so later Swing painting is unaffected.
     */
    public final void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setColor(getBackground());
        g2d.fill(g2d.getClipBounds());

        // The grid is skipped once lines would be under 2 pixels apart, as with spacing 32 at zoom
        // 0.05, which gives 1.6.
        if (isGridVisible() && zoom * (double) getGridSpacing() >= 2.0D) {
            drawGrid(g2d, g2d.getClipBounds());
        }

        if (selectionRect != null) {
            g2d.setColor(GraphicsElement.AREA_SELECT_COL);
            g2d.draw(selectionRect);
        }

        // Scaling before translating means a model point p maps to zoom * (p - origin).
        viewTransform.setToIdentity();
        viewTransform.scale(zoom, zoom);
        viewTransform.translate(-originX, -originY);

        AffineTransform originalTransform = g2d.getTransform();

        {
            paintTransform.setToIdentity();
            // Starting from the original transform keeps Swing's offset for this component.
            paintTransform.concatenate(originalTransform);
            paintTransform.concatenate(viewTransform);
            g2d.setTransform(paintTransform);
        }

        // Stroke normalising and shape antialiasing follow Main.antialias, while text antialiasing
        // stays off.
        g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, Main.antialias ? RenderingHints.VALUE_STROKE_NORMALIZE
                : RenderingHints.VALUE_STROKE_PURE);

        g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, Main.antialias ? RenderingHints.VALUE_ANTIALIAS_ON
                : RenderingHints.VALUE_ANTIALIAS_OFF);

        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);

        // Read after the transform change, so these bounds are in model units and compare directly
        // with the stored boxes.
        Rectangle2D clipRect = g2d.getClipBounds();

        float vx1 = (float) clipRect.getX();
        float vy1 = (float) clipRect.getY();
        float vx2 = vx1 + (float) clipRect.getWidth();
        float vy2 = vy1 + (float) clipRect.getHeight();

        if (model != null) {
            // Sorting first makes order a drawing order, so later elements paint over earlier
            // ones.
            model.ensureSorted();

            float[] boxes = model.boxes;

            for (int i = 0; i < model.size; ++i) {
                int element = model.order[i];

                // Elements with no flag set are not drawn.
                if (model.hasAnyFlag(element)) {
                    // Each box is four floats starting at element * 4: minX, minY, maxX, maxY.
                    int index = element << 2;

                    // Overlap test against the clip, so only elements touching the area being
                    // repainted are drawn.
                    if (vx2 >= boxes[index] && vy2 >= boxes[index + 1] && vx1 <= boxes[index + 2] && vy1 <= boxes[index + 3]) {
                        elements[model.getDepth(element)].draw(model, element, g2d);
                    }
                }
            }
        }

        g2d.setTransform(originalTransform);
    }

    /**
     * Converts a model rectangle to pixels with the last painted transform and asks Swing to
     * scroll it into the enclosing viewport.
     */
    public final void scrollToRect(double x, double y, double w, double h) {
        Point2D p1 = new Point2D.Double(x, y);
        Point2D p2 = new Point2D.Double(x + w, y + h);
        viewTransform.transform(p1, p1);
        viewTransform.transform(p2, p2);
        scrollRectToVisible(new Rectangle((int) Math.floor(p1.getX()), (int) Math.floor(p1.getY()), (int) Math.ceil(p2.getX() - p1.getX()), (int) Math.ceil(p2.getY() - p1.getY())));
    }

    /**
     * Width and height are measured from the floored start so the fractional end pixel is
     * included: 20.6 to 40.2 becomes x 20 with width 21.
     */
    public final void repaintRect(double x, double y, double w, double h) {
        Point2D p1 = new Point2D.Double(x, y);
        Point2D p2 = new Point2D.Double(x + w, y + h);
        viewTransform.transform(p1, p1);
        viewTransform.transform(p2, p2);
        repaint((int) Math.floor(p1.getX()), (int) Math.floor(p1.getY()), (int) Math.ceil(p2.getX() - Math.floor(p1.getX())), (int) Math.ceil(p2.getY() - Math.floor(p1.getY())));
    }

    public final void repaintElement(int element) {
        // -1, the no-element index, is ignored.
        if (element > -1) {
            float[] box = model.boxes;
            int index = element << 2;
            repaintRect(box[index], box[index + 1], box[index + 2] - box[index], box[index + 3] - box[index + 1]);
        }
    }

    public final AffineTransform getViewTransform() {
        return viewTransform;
    }

    /**
     * Rounded up so a fractional extent is never cut off.
     */
    public final Dimension getModelSize() {
        model.updateBounds();

        return new Dimension((int) Math.ceil(model.width), (int) Math.ceil(model.height));
    }

    /**
     * Walking order backwards returns the element drawn last, the one on top; the box test only
     * filters, and the painter's contains decides. The 3-unit margin is in model units, so it
     * spans 3 * zoom pixels.
     */
    public final int findElementAt(double model_x, double model_y) {
        model.ensureSorted();

        float[] box = model.boxes;

        int i, index;

        // topmost first, with a tolerance of 3 units around each box
        for (i = model.size - 1; i >= 0; --i) {
            index = model.order[i];

            int basx = index << 2;

            if (model_x >= box[basx] - 3.0F && model_y >= box[basx + 1] - 3.0F && model_x <= box[basx + 2] + 3.0F && model_y <= box[basx + 3] + 3.0F) {
                if (elements[model.getDepth(index)].contains(model, index, model_x, model_y)) {
                    return index;
                }
            }
        }

        return -1;
    }

    /**
     * Same search as findElementAt, limited to elements whose depth equals id, so only that
     * painter is asked.
     */
    public final int findElementAtType(double model_x, double model_y, int id) {
        model.ensureSorted();

        float[] box = model.boxes;

        int i, index;

        for (i = model.size - 1; i >= 0; --i) {
            index = model.order[i];

            int basx = index << 2;

            if (model.getDepth(index) == id) {
                if (model_x >= box[basx] - 3.0F && model_y >= box[basx + 1] - 3.0F && model_x <= box[basx + 2] + 3.0F && model_y <= box[basx + 3] + 3.0F) {
                    if (elements[id].contains(model, index, model_x, model_y)) {
                        return index;
                    }
                }
            }
        }

        return -1;
    }

    public final int findIndex(Object modelItem, int id) {
        return model.indexOf(modelItem, id);
    }

    /**
     * Sets intersects[i] only when element i's box lies wholly inside the rectangle; entries
     * follow element index, not drawing order, and the array needs at least getElementCount
     * entries.
     */
    public final void markIntersecting(double x, double y, double w, double h, boolean[] intersects) {
        float[] box = model.boxes;

        int i;

        for (i = model.size - 1; i >= 0; --i) {
            int basx = i << 2;
            intersects[i] = x <= box[basx] && y <= box[basx + 1] && x + w >= box[basx + 2] && y + h >= box[basx + 3];
        }
    }

    public final int getElementCount() {
        return model.size;
    }

    public final Object getElement(int ref) {
        return model.keys[ref];
    }

    public final int getElementType(int ref) {
        return model.getDepth(ref);
    }

    /**
     * Selection is kept in the model's resizable flag for that element.
     */
    public final boolean isElementSelected(int ref) {
        return model.isResizable(ref);
    }

    public final void setElementSelected(int ref, boolean selected) {
        // Repaints only when the state changes.
        if ((boolean) model.isResizable(ref) != selected) {
            model.setResizable(ref, selected);

            repaintElement(ref);
        }
    }

    /**
     * Clears the old highlight through its painter before setting the new one, each painter chosen
     * by the element's depth; -1 only clears.
     */
    public final void setHighlighted(int ref) {
        if (highlighted != ref) {
            if (highlighted > -1) {
                elements[model.getDepth(highlighted)].setSelected(model, highlighted, false);
            }

            if ((highlighted = ref) > -1) {
                elements[model.getDepth(highlighted)].setSelected(model, highlighted, true);
            }
        }
    }

    final ElementPainter2 getElementPainter(int type) {
        return elements[type];
    }

    /**
     * Refreshes bounds before reading them, as getModelSize does.
     */
    public final Rectangle2D getModelBounds() {
        model.updateBounds();
        return new Rectangle2D.Double(model.minX, model.minY, model.width, model.height);
    }

    static final boolean isPending(ViewPanel thisivp) {
        return thisivp.pending;
    }

    static final Object getPendingKey(ViewPanel thisivp) {
        return thisivp.currentKey;
    }

    /**
     * Clearing the flag also drops the current key from unattached, so setCurrentKey will not
     * attach painters to that model later; returns the stored value.
     */
    static final boolean setPending(ViewPanel thisivp, boolean x1) {
        if (!x1 && thisivp.currentKey != null) {
            thisivp.unattached.remove(thisivp.currentKey);
        }
        return thisivp.pending = x1;
    }

    static final ElementPainter2[] getElements(ViewPanel thisivp) {
        return thisivp.elements;
    }

    static final SortedBoxSet getModel(ViewPanel thisivp) {
        return thisivp.model;
    }
}
