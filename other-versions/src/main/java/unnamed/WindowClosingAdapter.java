/*
 * Answers a window-close request by calling dockPanel on the owning panel; no other window event
 * is handled.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window adapter for detachable panels.
 */
class WindowClosingAdapter extends WindowAdapter {
	private final DetachablePanel owner;

	WindowClosingAdapter(DetachablePanel owner) {
		this.owner = owner;
	}

	public final void windowClosing(WindowEvent e) {
		owner.dockPanel();
	}
}
