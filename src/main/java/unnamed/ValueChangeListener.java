/*
 * Change listener that, when a runner exists, sets its interval to the navigator's current delay;
 * with no runner it does nothing.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ValueChangeListener implements ChangeListener {
	private final TraceNavigator owner;

	ValueChangeListener(TraceNavigator owner) {
		this.owner = owner;
	}

	public final void stateChanged(ChangeEvent ce) {
		if(TraceNavigator.peekRunner(owner) != null)
			TraceNavigator.peekRunner(owner).setInterval(TraceNavigator.callGetDelay(owner));
	}
}
