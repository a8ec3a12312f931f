package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RefreshOnSelectListener implements ListSelectionListener {

    private final TraceNavigator panel;

    RefreshOnSelectListener(final TraceNavigator panel) {
        this.panel = panel;
    }

    public final void valueChanged(final ListSelectionEvent e) {
        // Prev and next follow the selected row.
        TraceNavigator.callUpdateActionStates(panel);
    }
}
