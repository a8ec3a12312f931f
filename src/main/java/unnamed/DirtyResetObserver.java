package unnamed;

import com.talvitec.gui.simulator.JMSCLog;

import java.util.Observable;
import java.util.Observer;

public class DirtyResetObserver implements Observer {
    // Fields
    private final JMSCLog scrollPane;

    public DirtyResetObserver(JMSCLog panel) {
        super();
        scrollPane = panel;
    }

    // Methods
    public final void update(Observable observable, Object arg) {
        // Any notification clears the layout-done flag; the observable and the argument are ignored.
        scrollPane.chart.layoutDone = false;
    } // end of update
}
