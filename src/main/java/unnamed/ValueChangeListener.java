package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The delay is passed on only when a simulator exists; without one the change has no effect.
 */
class ValueChangeListener implements ChangeListener {
	private final TraceControlPanel owner;

	ValueChangeListener(TraceControlPanel owner) {
		this.owner = owner;
	}

	public final void stateChanged(ChangeEvent ce) {
		if(TraceControlPanel.peekSimulator(owner) != null)
			TraceControlPanel.peekSimulator(owner).setDelay(TraceControlPanel.callGetDelay(owner));
	}
}
