package unnamed;

import java.util.List;

/**
 * Visitor used to snap positions to a grid.
 */
public final class GridSnapVisitor extends ElementVisitor {

    /** The snap size */
    private int gridSize;

    /** The collection of items needing to be moved */
    private List items;
    
    /**
     * Create a grid snapping visitor.
     * @param size the grid size
     * @param collection the collection to which positioned items should be added
     */
    public GridSnapVisitor(int size, List collection) {
	gridSize = size;
	items = collection;
    }

    /**
     * Adjust units to a hypothetical grid of a given size.
     */
    private int snapToGrid(float position) {
	// Rounds to the nearest multiple of the grid size. For example, 47 with size 10 gives
	// round(4.7)*10 = 50. A grid size of 0 gives an undefined result.
	return ((int)Math.round((position) / gridSize)) * gridSize;
    }


    /**
     * If the given attributed object has integer-valued attributes
     * "x" and "y", create a positioned element for it.
     */
    private void addPositioned(Attributed a) {
	// The cast fails if the attribute holds something other than an Integer.
	Integer x = (Integer)a.getValue("x");
	Integer y = (Integer)a.getValue("y");
	// Objects without both coordinates are skipped.
	if (x != null && y != null) {
	    items.add(new PositionedElement(a,
					    snapToGrid(x.intValue()),
					    snapToGrid(y.intValue())));
	}
    }

    /**
     * Add the given item to the positioned set.
     * @param t the item
     */
    @Override
    public final void visitElement(ListenerEvent t) throws Exception {
	addPositioned(t);
    }	
    
    /**
     * Add the given location to the positioned set and continue
     * visiting it.
     * @param bn the location
     */
    @Override
    public final void visitLocation(Location bn) throws Exception {
	addPositioned(bn);
	// The location's children are visited as well.
	super.visitLocation(bn);
    }


    @Override
    public final void visitInstance(LabelElement cv) throws Exception {
	addPositioned(cv);
    }
}
