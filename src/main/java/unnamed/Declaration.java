/*
 * Holds one process's name, id and template, together with its locations and transitions. Each
 * added location or edge is wrapped with this declaration and its position in the list, and
 * getLocation and getTransition return the wrappers by that position. Non-empty synchronisation
 * labels of edges are rewritten through syncMapper before they are stored.
 */
package unnamed;

import java.util.Vector;

public final class Declaration
{
                    public              Template            model;
                    public              Vector              locations;
                    public              String              name;

    private                         Vector              transitions;
    public          LabelFormatter      syncMapper;
    public          int                 processId;
    
	public Declaration(String n, int pi, Template t, LabelFormatter sm)
	{
	    name = n;
	    model = t;
	    locations = new Vector();
	    transitions = new Vector();
	    syncMapper = sm;
	    processId = pi;
	}
	
	public final void addTransition(Edge edge)
	{
	    String label = (String) edge.getValue("synchronisation");
	    if (label != null && label.length() > 0)
	    {
	        label = syncMapper.map(label);
	    }

	    // The index is the list size before adding, so the first transition gets 0 and each index
	    // equals its position in the list.
	    transitions.add(new NamedSlot(this, transitions.size(), label, edge));	    	
	}
	
	public final void addLocation(Location location)
	{
	    locations.add(new Cell(this, locations.size(), location));
	}
	
	public final NamedSlot getTransition(int index)
	{
	    return (NamedSlot) transitions.get(index);
	}

	public final Cell getLocation(int index)
	{
	    return (Cell) locations.get(index);
	}
}
