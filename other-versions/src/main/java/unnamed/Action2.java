/*
 * Sets one property of a node and can undo it. activate applies the change and deactivate restores
 * the earlier state. A null value clears the property after saving its property bag; any other
 * value is swapped in.
 */
package unnamed;

public class Action2 extends Stage
{
    public Action2( Node model, String property, Object value )
    {
        this.model= model;
        this.key= property;
        this.value= value;
    }                    
    
    public void activate()
    {
        if (value==null)
        {
            // Keeps the whole bag so that deactivate can put it back.
            savedProperty= readProperty();
            model.setProperty(key, (Object)null);
        }
        else
        {
            swapValue();
        }
    }
    
    public final void deactivate()
    {
        if (savedProperty!=null)
        {
            model.setProperty(key, savedProperty);
            savedProperty= null;
        }
        else
        {
                swapValue();
        }
    }
    
    public final Object swapValue()
    {
        // Swaps the node's value with the stored one, so a second call undoes the first: stored 5
        // over current 3 leaves the node at 5 and stores 3.
        Object tmp= readValue();
        model.setProperty(key, value);
        value= tmp;
        return value;
    }

    
    public final PropertyBag readProperty()
    {
        if (!model.hasProperty(key))
            return null;
        return model.getPropertyBag(key);
    }
    
    public final Object readValue()
    {
        if (!model.hasProperty(key))
            return null;
        return model.getProperty(key);
    }

    
    // Model.
    public Node model;
    public String key;
    public Object value;

    // Backup.
    public PropertyBag savedProperty;

}
