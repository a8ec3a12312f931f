/*
 * Stores a selected flag as a Boolean under the "Selected" key.
 */
package unnamed;

import javax.swing.AbstractAction;

public abstract class SelectableAction extends AbstractAction
{
    public final void setSelected( boolean value )
    {
        putValue("Selected", new Boolean(value));            
    }
}
