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

import javax.swing.JPanel;
import javax.swing.JViewport;

/**
 * A big canvas used for drawing graphs.
 */
public final class GraphPanel extends JPanel {
    
    /** The origin of this panel. */
    private double originX, originY;
    
    /** Color used by the grid. */
    private Color gridColor = Color.gray;
    /** Spacing between vertical lines in grid. */
    public int gridSpacing = 32;
    /** If grid lines are visible. */
    public boolean gridVisible = false;
    /** Scaling factor. 1.0 is normal scale. */
    public double zoom = 1.0;
    
    /**
     * Each layer renders and hit-tests one item kind; getLevel(index) is used directly as an index
     * into this array, so the order must match the kinds the graph reports.
     */
    private ItemHandler[] layers;
    /**
     * -1 means no item is selected; any other value is an index into the current graph.
     */
    private int selectedIndex = -1;
    
    private GraphData graph;
    private SystemModel network = null;
    private Template selectedNode = null;
    /**
     * When false, the layers have not yet been attached to selectedNode; paintComponent does that
     * lazily and then sets this back to true.
     */
    private boolean nodeValid = true;
    private Rectangle2D selectionRect;
    private Dimension contentSize = new Dimension();
    
    /** A transformation used to convert input coordinates to view coordinates. */
    public AffineTransform viewTransform = new AffineTransform();
    
    /** A transformation used when drawing the graph */
    private AffineTransform paintTransform = new AffineTransform();
    
    /** Color used for the filled selection area. */
    private Color selectionFill = new Color(
            GraphicsElement.AREA_SELECT_COL.getRed(),
	        GraphicsElement.AREA_SELECT_COL.getGreen(),
            GraphicsElement.AREA_SELECT_COL.getBlue(), 60);


    
    /**
     * Create a new graph panel that uses the given elements for rendering.
     * @param layers elements to use for rendering the graph
     */
    public GraphPanel(ItemHandler[] layers) {
	this.graph = new GraphData();
	this.layers = layers;
	setBackground(GraphicsElement.PROCESS_FILL_COL);
    }
    
    
    /**
     * Compute and set the preferred size of this component based on
     * the extends of the graph in the current network.
     */
    private void updatePreferredSize() {
	int newWidth, newHeight;
	// An empty graph gets a zero preferred size so the viewport shows no scrollbars.
	if (graph.empty) {
	    newWidth = 0;
	    newHeight = 0;
	} else {
	    newWidth = (int)(zoom * graph.width);
	    newHeight = (int)(zoom * graph.height);
	}
	// Comparing first avoids a revalidate, and with it a new layout pass, on every call when
	// nothing changed.
	if (contentSize.width != newWidth || contentSize.height != newHeight) {
	    contentSize.width = newWidth;
	    contentSize.height = newHeight;
	    setPreferredSize(contentSize);
	    // setPreferredSize does not signal a layout change, so we do
	    // it ourselves.
	    revalidate();
	}
    }


    private void setOrigin(int x, int y) {
	// Fractions are dropped on the way in, so the origin always holds whole user-space units.
	if (originX != x || originY != y) {
	    originX = x;
	    originY = y;
	    repaint();
	}
    }


    /**
     * Sets up the origin such that the bounding box of the current
     * graph is centered in the view area of the parent viewport.
     *
     * If there is no viewport, the size of this component is used
     * as the view area.
     */
    public final void centerView() {
	// The bounds must be refreshed before sizing and centering, otherwise both would use the
	// extents of a stale layout.
	graph.updateBounds();
	updatePreferredSize();

	if (graph.empty) {
	    setOrigin(0, 0);
	    return;
	}
	
	Dimension visible;
	if (getParent() instanceof JViewport) {
	    JViewport view = (JViewport)getParent();
	    visible = view.getExtentSize();
	} else {
	    visible = getSize(null);
	}

	// Graph size in screen pixels; for example, a 200-unit-wide graph at zoom 2.0 is 400 pixels
	// wide.
	double viewWidth = zoom * graph.width;
	double viewHeight = zoom * graph.height;

	double graphCenterX = graph.minX;
	double graphCenterY = graph.minY;
	
	// When the graph is narrower than the view, the origin moves left by half the slack in user
	// units. For example, with a view 600 pixels wide, zoom 2 and a 200-unit graph, it moves
	// 0.5*(300-200) = 50 units left of minX.
	if (viewWidth < visible.width) {
	    graphCenterX -= 0.5 * (visible.width / zoom - graph.width);
	}
	if (viewHeight < visible.height) {
	    graphCenterY -= 0.5 * (visible.height / zoom - graph.height);
	}

	setOrigin((int)graphCenterX, (int)graphCenterY);
    }


    /**
     * Update our state to make sure nothing is positioned outside a
     * viewport's visible area.
     */
    public final void clampOrigin() {
	// Unlike centerView, this does not call graph.updateBounds(), so it relies on bounds that are
	// already current.
	updatePreferredSize();

	if (graph.empty) {
	    setOrigin(0, 0);
	    return;
	}
	
	Dimension visible;
	if (getParent() instanceof JViewport) {
	    JViewport view = (JViewport)getParent();
	    visible = view.getExtentSize();
	} else {
	    visible = getSize(null);
	}

	double viewWidth = zoom * graph.width;
	double viewHeight = zoom * graph.height;

	double graphCenterX = graph.minX;
	double graphCenterY = graph.minY;

	double newOriginX, newOriginY;

	// This branch applies when the graph's right edge, at the current origin, still falls inside
	// the view; the origin is then never allowed to exceed minX, so the graph is not cut off on
	// the left.
	if (zoom * (graphCenterX - originX) < visible.width - viewWidth) {
	    newOriginX = Math.min(originX, graphCenterX);
	} else {
	    // Otherwise the origin is pulled back so that the graph's far edge lines up with the far
	    // edge of the view, but it never goes past minX.
	    newOriginX = Math.min(graphCenterX - (visible.width - viewWidth) / zoom,
				  graphCenterX);
	}

	if (zoom * (graphCenterY - originY) < visible.height - viewHeight) {
	    newOriginY = Math.min(originY, graphCenterY);
	} else {
	    newOriginY = Math.min(graphCenterY - (visible.height - viewHeight) / zoom,
				  graphCenterY);
	}

	setOrigin((int)newOriginX, (int)newOriginY);
    }


    /**
     * Find the graph for the given node.
     * @param node node to search for
     * @return graph data for the given node
     **/
    public final GraphData getGraphFor(Template node) {
	// Returns null while the layers have not yet been attached to the given node, or when another
	// node is shown.
	if (selectedNode == node && nodeValid) {
	    return graph;
	} else {
	    return null;
	}
    }
    

    /**
     * Sets the network described by this graph panel.
     */
    public final void setNetwork(SystemModel network) {
	if (network == this.network) {
	    return;
	}
	
	// The layers are detached from the old network before they are attached to the new one, so no
	// layer stays registered with both.
	if (this.network != null) {
	    for (ItemHandler item : layers) {
		item.refresh(this.network);
	    }
	}

	this.network = network;
	selectedNode = null;
	nodeValid = true;
	
	if (this.network != null) {
	    int layerIndex = 0;
	    for (ItemHandler item : layers) {
		// Each layer receives its own position in the array, which is the kind number it is looked
		// up by.
		item.initialize(this, layerIndex++, this.network);
	    }
	}
	
	repaint();
    }


    /**
     * Control which node's graph to display.
     */
    public final void setSelectedNode(Template node) {
	// A node must belong to the current network; null clears the selection.
	assert node == null || node.getContext() == network;
	
	if (node != this.selectedNode) {
	    // The selected index must be cleared while the old graph is still in place, because it
	    // looks up the item kind in that graph.
	    setSelectedIndex(-1);
	    
	    this.selectedNode = node;
	    graph = new GraphData();
	    // Selecting a non-null node defers attaching the layers to the next paint; selecting null
	    // needs no attach.
	    nodeValid = (node == null);
	    repaint();
	}
    }
    

    /**
     * Set the zoom factor
     */
    public final void setZoom(double newZoom) {
	if (this.zoom != newZoom) {
	    this.zoom = newZoom;
	    
	    // centerView recomputes the preferred size and origin for the new scale.
	    centerView();
	    repaint();
	}
    }
    
    
    /**
     * Set visibility of the background grid.
     */
    public final void setGridVisible(boolean newVisibility) {
        if (newVisibility != gridVisible) {
            gridVisible = newVisibility;
            repaint();
        }
    }


    /**
     * Set the size of the background grid relative to the un-zoomed
     * view. Spacings below 32 are ignored.
     */
    public final void setGridSpacing(int newSpacing) {
        if (newSpacing != gridSpacing && newSpacing >= 32) {
            gridSpacing = newSpacing;
            if (gridVisible) {
                repaint();
            }
        }
    }
    
    public final void setSelectionRect(double x, double y, double width, double height) {
	if (selectionRect == null ||
	    selectionRect.getX() != x ||
	    selectionRect.getY() != y ||
	    selectionRect.getWidth() != width ||
	    selectionRect.getHeight() != height) {
	    Point2D p1 = new Point2D.Double(x, y);
	    Point2D p2 = new Point2D.Double(x + width, y + height);
	    // The selection rectangle is stored in view pixels, which is the space paintComponent
	    // draws it in after restoring the original transform.
	    viewTransform.transform(p1, p1);
	    viewTransform.transform(p2, p2);
	    
	    
	    if (selectionRect != null) {
		// Erase previous selection area
		repaint((int)selectionRect.getX(),
			(int)selectionRect.getY(),
			(int)(selectionRect.getWidth() + selectionRect.getX()) + 1,
			(int)(selectionRect.getHeight() + selectionRect.getY()) + 1);
		
	    } else {
		selectionRect = new Rectangle2D.Double();
	    }
	    
	    // The corners are rounded outward so the stored rectangle fully covers the fractional one.
	    int xl = (int)Math.floor(p1.getX());
	    int yl = (int)Math.floor(p1.getY());
	    int xu = (int)Math.ceil(p2.getX());
	    int yu = (int)Math.ceil(p2.getY());

	    selectionRect.setRect(xl, yl, xu - xl, yu - yl);
	    
	    // The extra pixel covers the right and bottom stroke of the outline.
	    repaint(xl, yl, xu - xl + 1, yu - yl + 1);
	}
    }
    
    public final void clearSelectionRect() {
	if (selectionRect != null) {
	    repaint((int)selectionRect.getX(),
		    (int)selectionRect.getY(),
		    (int)selectionRect.getWidth() + 1,
		    (int)selectionRect.getHeight() + 1);
	    selectionRect = null;
	}
    }
    
    /**
     * Compute the greatest multiple of a given value on a grid that is
     * less than or equal to a given point.
     */
    private double floorToGrid(double x, double grid) {
        // For example, floorToGrid(70, 32) gives 64.
        return Math.floor(x / grid) * grid;
    }
    
    /**
     * Compute the lowest multiple of a given value on a grid that is
     * greater than or equal to a given point.
     */
    private double ceilToGrid(double x, double grid) {
        return Math.ceil(x / grid) * grid;
    }
    
    private void drawGrid(Graphics2D g, Rectangle clip) {
        // Grid lines are drawn as single-pixel dots spaced 4 pixels apart.
        
        double zoomedSpacing = gridSpacing * zoom;
        // The grid is aligned to panel coordinates, so the dots stay fixed to the graph while it
        // scrolls. Origin 10 at zoom 1 with a 32-unit spacing and clip x 0 gives
        // floor(10/32)*32-10 = -10.
        double gridX = floorToGrid(clip.x + originX * zoom, zoomedSpacing) - originX * zoom;
        double endX = ceilToGrid(clip.x + clip.width, zoomedSpacing);
        double gridY = floorToGrid(clip.y + originY * zoom, zoomedSpacing) - originY * zoom;
        double endY = ceilToGrid(clip.y + clip.height, zoomedSpacing);
        
        Color saveColor = g.getColor();
        g.getStroke();
        g.setColor(gridColor);

        for (double lineX = gridX; lineX <= endX; lineX += zoomedSpacing) {
            int x = (int)lineX;
                
            // Each line is a dotted row of one-pixel points, 4 pixels apart.
            for (double y = gridY; y <= endY; y += 4) {
                g.drawLine(x, (int)y, x, (int)y);
            }
        }
            
        for (double y = gridY; y <= endY; y += zoomedSpacing) {
            int theY = (int)y;
                
            for (double x = gridX; x < endX; x += 4) {
                g.drawLine((int)x, theY, (int)x, theY);
            }
        }
            
        g.setColor(saveColor);
    }
    
    
    @Override
    public final void paintComponent(Graphics gr) {
	// This is the lazy attach deferred by setSelectedNode. It runs here, before any drawing, so
	// the graph has items and bounds for this paint.
	if (!nodeValid) {
	    assert selectedNode != null;
	    nodeValid = true;
	    
	    for (ItemHandler item : layers) {
		assert selectedNode != null;
		item.addListeners(selectedNode);
	    }
	    centerView();
	}
	
	Graphics2D g = (Graphics2D)gr;
        
        // Blank the entire clip area with the background color.
        g.setColor(getBackground());
        g.fill(g.getClipBounds());
        
        // The grid is skipped when the zoomed spacing is below 2 pixels, where it would turn into
        // a solid fill.
        if (gridVisible && zoom * gridSpacing >= 2) {
            drawGrid(g, g.getClipBounds());
        }
        
        // Compute a transformation that translates to GraphPanel
        // coordinates, and set up the new scale/translation
        // factors.
        viewTransform.setToIdentity();
        // Scaling is applied before the translation, so the origin is subtracted in unscaled user
        // units: screen = zoom*(p - origin).
        viewTransform.scale(zoom, zoom);
        viewTransform.translate(-originX, -originY);
        
        AffineTransform oldState = g.getTransform();
        paintTransform.setToIdentity();
        // The transform is composed on top of whatever transform the Swing graphics already has,
        // so offsets set by parent components are kept.
        paintTransform.concatenate(oldState);
        paintTransform.concatenate(viewTransform);
        g.setTransform(paintTransform);
        
        // By now we have established a coordinate mapping and
        // transformation that translates user-space coordinates
        // to zoomed GraphPanel coordinates.
        
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                           Main.antialias ? RenderingHints.VALUE_ANTIALIAS_ON :
                           RenderingHints.VALUE_ANTIALIAS_OFF);
        
        // Compute visibility bounds in `user-space' coordinates.
        Rectangle2D visible = g.getClipBounds();

        float left = (float)visible.getX();
        float top = (float)visible.getY();
        float right = left + (float)visible.getWidth();
        float bottom = top + (float)visible.getHeight();


        if (graph != null) {
	    graph.sortIfNeeded();
          	    
            float[] bounds = graph.bounds;
            
	    // Paint the elements for this node
            for (int i = 0; i < graph.size; i++) {
		// Items are painted in graph.order, so later entries are drawn on top.
		int index = graph.order[i];
		int boundsOffset;
		if (graph.isFlagged(index) &&
		    right >= bounds[boundsOffset = index << 2] &&
		    bottom >= bounds[boundsOffset + 1] &&
		    left <= bounds[boundsOffset + 2] &&
		    top <= bounds[boundsOffset + 3]) {
		    ItemHandler elem = layers[graph.getLevel(index)];
		    elem.paint(graph, index, g);
		}
            }
        }
	
	// The original transform is restored so that the selection rectangle, which is in view pixels,
	// is drawn unscaled.
	g.setTransform(oldState);
	
	// Draw selection paraphernalia on top of the actual graph.
	if (selectionRect != null) {
	    g.setColor(GraphicsElement.AREA_SELECT_COL);
	    g.draw(selectionRect);
	    // The translucent fill is drawn only when antialiasing is on.
	    if (Main.antialias) {
		g.setPaint(selectionFill);
		g.fill(selectionRect);
	    }
	}
    }
    
    /**
     * Scroll a given area of the 'raw' coordinate system of the graph
     * (basically the same as scrolling a viewport to match the area).
     */
    public final void scrollToRect(double x, double y, double width, double height) {
	Point2D p1 = new Point2D.Double(x, y);
	Point2D p2 = new Point2D.Double(x + width, y + height);
	viewTransform.transform(p1, p1);
	viewTransform.transform(p2, p2);

	// Converts graph coordinates to pixels with the transform from the last paint, so this is only
	// correct once a paint has happened.
	scrollRectToVisible(new Rectangle((int)Math.floor(p1.getX()),
					    (int)Math.floor(p1.getY()),
					    (int)Math.ceil(p2.getX() - p1.getX()),
					    (int)Math.ceil(p2.getY() - p1.getY())));
    }

    /**
     * Repaint the area of the 'raw' coordinate system of the graph.
     */
    public final void repaintRect(double x, double y, double width, double height) {
	Point2D p1 = new Point2D.Double(x, y);
	Point2D p2 = new Point2D.Double(x + width, y + height);
	viewTransform.transform(p1, p1);
	viewTransform.transform(p2, p2);

	repaint((int)Math.floor(p1.getX()),
		(int)Math.floor(p1.getY()),
		(int)Math.ceil(p2.getX() - Math.floor(p1.getX())),
		(int)Math.ceil(p2.getY() - Math.floor(p1.getY())));
    }
    

    /**
     * Request a repaint (using graphics-related coordinates) of a single item.
     * @param index index of item to repaint
     */
    public final void repaintItem(int index) {
	assert index < graph.size;

        float[] bounds = graph.bounds;
        int offs = index * 4;
	repaintRect(bounds[offs],
		    bounds[offs + 1],
		    bounds[offs + 2] - bounds[offs],
		    bounds[offs + 3] - bounds[offs + 1]);
    }

    public final Dimension getContentSize() {
	graph.updateBounds();
	return new Dimension((int)Math.ceil(graph.width),
				 (int)Math.ceil(graph.height));
    }
    
    /**
     * Find the index of the top-most item at a given graphical location.
     **/
    public final int findItemAt(double x, double y) {
        // Find the index of the first item on which the given
        // coordinates are on top
        
        graph.sortIfNeeded();
        float[] bounds = graph.bounds;
        
        // The order is walked backwards, so the item drawn on top wins.
        for (int i = graph.size - 1; i >= 0; i--) {
            int index = graph.order[i];
            int boundsOffset = index << 2;
            // A 3-unit margin lets the pointer hit thin items near their edges before the exact
            // hitTest is run.
            if (x >= bounds[boundsOffset] - 3 &&
                y >= bounds[boundsOffset + 1] - 3 &&
                x <= bounds[boundsOffset + 2] + 3 &&
                y <= bounds[boundsOffset + 3] + 3) {
                ItemHandler item = layers[graph.getLevel(index)];
                if (item.hitTest(graph, index, x, y)) {
                    return index;
                }
            }
        }

        return -1;
    }

    /**
     * Find index of the top-most item of a given kind at the given
     * coordinates.
     */
    public final int findItemOfKindAt(double x, double y, int kind) {
        // Find the index of the first item on which the given
        // coordinates are on top, having the given kind.
        graph.sortIfNeeded();
        
        float[] bounds = graph.bounds;
        
        for (int i = graph.size - 1; i >= 0; i--) {
            
            int index = graph.order[i];
            int boundsOffset = index << 2;
            
            if (graph.getLevel(index) == kind &&
                x >= bounds[boundsOffset] - 3 &&
                y >= bounds[boundsOffset + 1] - 3 &&
                x <= bounds[boundsOffset + 2] + 3 &&
                y <= bounds[boundsOffset + 3] + 3 &&
                layers[kind].hitTest(graph,
                                     index,
                                     x,
                                     y)) {
                return index;
            }
        }
        
        return -1;
    }   


    /**
     * Find index for the given object and kind.
     **/
    public final int findIndex(Object item, int kind) {
	return graph.indexOf(item, kind);
    }


    /**
     * For the area specified by the rectangle, mark all contained items.
     */
    public final void markItemsInRect(double left, double top,
				      double width, double height,
				      boolean[] results) {
	float[] bounds = graph.bounds;
	
        for (int i = graph.size - 1; i >= 0; i--) {
            int boundsOffset = i << 2;

	    // An item counts only when the rectangle fully contains it. Here i is used directly as the
	    // item index, not mapped through graph.order.
	    results[i] =
		left <= bounds[boundsOffset] &&
		top <= bounds[boundsOffset + 1] &&
		left + width >= bounds[boundsOffset + 2] &&
		top + height >= bounds[boundsOffset + 3];
        }
    }
    

    /* * * * * Item interface * * * * */

    /*
     * All index values are the same as those used or provided by
     * GraphPanel.findItemAt().
     */
    

    /**
     * Obtain the total number of items in this graph panel.
     * @see #getItem(int)
     */
    public final int getItemCount() {
	return graph.size;
    }

    /**
     * Obtain the Object associated with a given index.
     * @see #getItemCount()
     */
    public final Object getItem(int index) {
	return graph.elements[index];
    }


    /**
     * Obtain the kind (as taken by {@link GraphData#getLevel})
     * associated with a given index.
     * @see #getItemCount()
     */
    public final int getItemKind(int index) {
	return graph.getLevel(index);
    }


    /**
     * Obtain the selection status of a given item.
     * @see #getItemCount()
     */
    public final boolean isItemSelected(int index) {
	return graph.isSelected(index);
    }
    
    /**
     * Set the selection status of a given item.
     * @see #getItemCount()
     * @see #isItemSelected(int)
     */
    public final void setItemSelected(int index, boolean value) {
	// The item is repainted only when its state actually changes.
	if (graph.isSelected(index) != value) {
	    graph.setSelected(index, value);
	    repaintItem(index);
	}
    }


    
    /**
     * Sets the currently selected item in this panel.
     */
    public final void setSelectedIndex(int newIndex) {
	if (selectedIndex != newIndex) {
	    if (selectedIndex > -1) {
		// The old item is deselected before the new one is selected, so at most one layer holds
		// the selected state at a time.
		ItemHandler selected = layers[graph.getLevel(selectedIndex)];
		selected.applySelection(graph, selectedIndex, false);
	    }
	    selectedIndex = newIndex;
	    if (selectedIndex > -1) {
		ItemHandler selected = layers[graph.getLevel(selectedIndex)];
		selected.applySelection(graph, selectedIndex, true);
	    }
	}
    }
	


    public final Rectangle2D getSelectionBounds() {
	// The bounds are refreshed first, so the rectangle reflects the current layout.
	graph.updateBounds();
	
	return new Rectangle2D.Double(graph.minX,
				      graph.minY,
				      graph.width,
				      graph.height);
    }
}
