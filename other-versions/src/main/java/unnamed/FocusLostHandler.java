/*
 * Focus listener that pushes the owning ErrorsTextField's text into the model through
 * syncTextToModel each time the field loses focus.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusLostHandler extends FocusAdapter {

	private final ErrorsTextField owner;
 FocusLostHandler(ErrorsTextField errorstextfield) {
     owner = errorstextfield;
 }
 public final void focusLost(FocusEvent focusevent) {
     owner.syncTextToModel();
 }
}
