/*
 * Node holding state variables that visitors reach through visitState. Setting "init" to true on
 * one such node clears "init" on every other StateVariables node in the same session.
 */
package unnamed;

public final class StateVariables extends HistoryBase
{
    public StateVariables( Node parent )
    {
        super(parent);
    }

    public final void accept( Visitor v )
        throws Exception
    {    
        v.visitState(this);
    }

    public final PropertyBag setProperty(String key, Object value)
    {
        // Only when init is being turned on and is not yet set locally; other keys, false or null
        // pass straight through.
        if (key=="init" && value!=null && ((Boolean)value).booleanValue() &&
            !hasLocalProperty("init"))
        {
            Session s= getSession();
            if (s!=null)
            {
                // Visits the whole session and clears init on all other state nodes, sending null
                // down the same path, so no further visit follows.
                s.visit(new EdgeVisitor() {
                    public final void visitState(StateVariables node)
                    {
                        if (node!=StateVariables.this)
                            node.setProperty("init", (Object)null);
                    }
                });
            }
        }
        
        return super.setProperty(key, value);   
    }

    public final Node resolveLocation(Node declaration)
    {
        // Reads the node stored under "#location" on the declaration; a missing entry gives
        // whatever getProperty returns.
        return (Node)declaration.getProperty("#location");            
    }    

}
