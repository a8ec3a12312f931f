/*
 * Marker listener interface extending EventListener with no methods.
 */
package unnamed;

import java.util.EventListener;

public interface EditListener extends EventListener {
}
