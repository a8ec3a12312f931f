/*
 * Listener interface for removal and value change notices, each passing the Connection concerned.
 */
package unnamed;

import java.util.EventListener;

public interface ConnectionListener extends EventListener
{
    public void itemRemoved( Connection self );

    public void valueChanged(Connection self, String valueId);
}
