package unnamed;

public final class MoveNodeAction extends Action2 {
    
    public int x;
    public int y;
    
    public MoveNodeAction(Node node,String id,Object ref,int x,int y) {
        super(node,id,ref);
        this.x = x;
        this.y = y;
    }
    
    @Override
    public final void refreshPosition() {
        // A null value stores the previous value and clears the key; otherwise coordinates are
        // written only if nothing is pending.
        if (value == null) {
            previousValue = readValue();
            node.put(key,null);
        } else if (pendingValue() == null) {
            final PropertyBag properties = node.getProperties(key);
            properties.set("x",Integer.valueOf(x));
            properties.set("y",Integer.valueOf(y));
        }
    }
}
