/*
 * Calls the ElementDialog's closeDialog when its window is closing, so the window's close button
 * takes the dialog's own close path.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowClosingAdapter2 extends WindowAdapter {
	private final ElementDialog owner;

	WindowClosingAdapter2(ElementDialog r) {
		owner=r;
	}

  public final void windowClosing(WindowEvent _ev) {
    owner.closeDialog();
  }

}
