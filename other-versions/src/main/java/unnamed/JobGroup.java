/*
 * Edge visitor that turns nodes carrying both x and y attributes into Jobs at grid-snapped
 * coordinates and appends them to the caller's list. Nodes missing either coordinate are skipped,
 * and for StateVariables the visit also continues in the superclass.
 */
package unnamed;

import java.util.List;

public final class JobGroup extends EdgeVisitor {
	private List items;
	private int gridSize;
	
	public JobGroup(int gridSize, List jobs) {
		this.gridSize = gridSize;
		items = jobs;
	}
	
	/**
	 * Rounds to the nearest multiple of gridSize, halves going up: with grid 10, 14 gives 10 and
	 * 15 gives 20.
	 */
	private int snap(int n) {
		return ((n + (gridSize / 2)) / gridSize) * gridSize;
	}
	
	private void addPositioned(Node node) {
		Integer x = (Integer)node.getAttribute("x");
		Integer y = (Integer)node.getAttribute("y");
		if (x != null && y != null)
			items.add(new Job(node, snap(x.intValue()), snap(y.intValue())));
	}
	
	@Override
	public final void accept(PropertyBag node) throws Exception { addPositioned(node); }
	@Override
	public final void accept(StateVariables node) throws Exception { addPositioned(node); super.accept(node); }
	@Override
	public final void accept(AttributeMap node) throws Exception { addPositioned(node); }
}
