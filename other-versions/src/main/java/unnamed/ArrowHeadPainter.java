package unnamed;

import com.talvitec.gui.canvas.GraphicsElement;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/** ArrowHeadPainter paints the path and the arrowhead
 * of a single edge in the current view of its target
 * panel. Calling setEdge(null) removes the current
 * edge from the view. */

public class ArrowHeadPainter implements ElementPainter2
{
    private Line2D arrowLine = new Line2D.Double();
    /**
     * If ARROW_LENGTH were 10 and ARROW_ANGLE 30 degrees, the half width would be 5 and the back
     * offset about 8.66.
     */
    private double arrowHalfWidth = 
	GraphicsElement.ARROW_LENGTH*Math.sin(GraphicsElement.ARROW_ANGLE);
    private double arrowBackOffset = 
	GraphicsElement.ARROW_LENGTH*Math.cos(GraphicsElement.ARROW_ANGLE);
    private NailIterator pathIterator = new NailIterator();
    private int segmentIndex;
    private ViewPanel target;
    private Transition currentEdge;
    /** The type flag passed when the edge is added to the view. */
    private int edgeType;
    
    public ArrowHeadPainter(int edgeType)
    {
	this.edgeType = edgeType;
    }
    
    public final void setTarget(ViewPanel target,int segmentIndex)
    {
	this.target = target;
	this.segmentIndex = segmentIndex;
    }
    
    /**
     * Attaching, hit testing and selection are no-ops; contains always reports a miss.
     */
    public final void attach(SortedBoxSet model,Object node)
    {
    }
    
    public final boolean contains(SortedBoxSet model,int index,
				  double x,double y)
    {
	return false;
    }
    
    public final void setSelected(SortedBoxSet model,int index,
				  boolean selected)
    {
    }
    
    private final SortedBoxSet currentView()
    {
	return target.modelFor(target.getCurrentKey());
    }
    
    /** Indicates that edge should be selected. To
     * deselect the current edge, setEdge is called
     * with null. */
    public final void setEdge(Transition edge)
    {
	SortedBoxSet view = currentView();

	// The index stays -1 when there is no entry left to bound and repaint.
	int index = -1;
	if (currentEdge != null) {
	    index = view.indexOf(currentEdge,segmentIndex);
	    // The old area is repainted before any removal so its image is cleared.
	    target.repaintElement(index);
	    /* If the edge has changed, remove the entry 
	     * of the old edge from the view. */
	    if (currentEdge != edge) {
		view.remove(index);
		index = -1;
	    }
	}
	/* If the edge has changed, add an entry
	 * for the new edge to the view. */
	if (currentEdge != edge) {
	    currentEdge = edge;
	    if (edge != null) {
		index = view.add(currentEdge,
				 segmentIndex,
				 edgeType);
	    }
	}
	// Bounds are set before the repaint so the repaint covers the new box.
	if (index > -1) {
	    updateBounds(view,index);
	    view.setFlags(index,8);
	    target.repaintElement(index);
	}
    }
    
    /** Paints the path and the arrowhead of the edge
     * stored at index in the model. */
    public final void paintArrow(SortedBoxSet model,int index,Graphics2D g)
    {
	Transition edge = (Transition)model.getKey(index);
	pathIterator.start(edge);
	g.setColor(GraphicsElement.TRANS_COL);
	Point2D pt,prev;
	// With a single path point the loop never runs, prev equals pt, and no arrowhead is drawn.
	prev = pt = pathIterator.advance();
	while (pathIterator.hasCurrent()) {
	    prev = pt;
	    pt = pathIterator.advance();
	    arrowLine.setLine(prev,pt);
	    g.draw(arrowLine);
	}
	// Unit vector pointing from the tip back along the last segment.
	double dx = prev.getX()-pt.getX();
	double dy = prev.getY()-pt.getY();
	double dist = Math.sqrt(dx*dx + dy*dy);
	if (dist > 0) {
	    dx /= dist;
	    dy /= dist;
	    double arx =  pt.getX()+arrowBackOffset*dx;
	    double ary = pt.getY()+arrowBackOffset*dy;
	    // (nx, ny) scaled by the half width and rounded; the barbs end at the back point plus and
	    // minus the perpendicular (ny, -nx).
	    double nx = Math.round(dx * arrowHalfWidth);
	    double ny = Math.round(dy * arrowHalfWidth);
	    arrowLine.setLine(arx + ny, ary - nx, 
			      pt.getX(), pt.getY());
	    g.draw(arrowLine);
	    arrowLine.setLine(pt.getX(), pt.getY(), 
			      arx - ny, ary + nx);
	    g.draw(arrowLine);
	}
    }
    
    /** Updates the bounds of the current edge's path and
     * arrowhead at index in the model. */
    protected final void updateBounds(SortedBoxSet model,int index)
    {
	pathIterator.start(currentEdge);
	Point2D pt = pathIterator.advance();
	double prevx = pt.getX();
	double minx = prevx, maxx = prevx;
	double prevy = pt.getY();
	double miny = prevy, maxy = prevy;
	while (pathIterator.hasCurrent()) {
	    prevx = pt.getX();
	    prevy = pt.getY();
	    pt = pathIterator.advance();
	    minx = Math.min(minx,pt.getX());
	    miny = Math.min(miny,pt.getY());
	    maxx = Math.max(maxx,pt.getX());
	    maxy = Math.max(maxy,pt.getY());
	}

	// Same geometry as paintArrow, but unrounded, so the box encloses both barbs.
	double dx = prevx - pt.getX();
	double dy = prevy - pt.getY();
	double dist = Math.sqrt(dx*dx + dy*dy);
	if (dist > 0) {
	    dx /= dist;
	    dy /= dist;
	    double arx = pt.getX() + arrowBackOffset * dx;
	    double ary = pt.getY() + arrowBackOffset * dy;
	    dx *= arrowHalfWidth;
	    dy *= arrowHalfWidth;
	    double p1x = arx + dy;
	    double p1y = ary - dx;
	    minx = Math.min(minx,p1x);
	    miny = Math.min(miny,p1y);
	    maxx = Math.max(maxx,p1x);
	    maxy = Math.max(maxy,p1y);
	    // p2 is p1 mirrored across the segment: p1 plus twice the perpendicular.
	    double p2x = p1x + -2.0*dy;
	    double p2y = p1y + 2.0*dx;		    
	    minx = Math.min(minx,p2x);
	    miny = Math.min(miny,p2y);
	    maxx = Math.max(maxx,p2x);
	    maxy = Math.max(maxy,p2y);		    
	}
	// The box is padded by 1 on the minimum side and 3 on the maximum side.
	model.setBox(index,minx-1.0,miny-1.0,maxx+3.0,maxy+3.0);
    }
}
