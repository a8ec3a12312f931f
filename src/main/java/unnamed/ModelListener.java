/*
 * Declares an empty listener type tagged as a standard event listener.
 */
package unnamed;

import java.util.EventListener;

public interface ModelListener extends EventListener {}
