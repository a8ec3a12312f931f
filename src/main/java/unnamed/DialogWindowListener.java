package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

/*
  Window listener which clears the option pane value on closing and
  selects its initial value on the first activation.
 */
class DialogWindowListener extends WindowAdapter {
    // set once the initial value has been selected
    boolean focusDone;

    // the option pane of the dialog
    private final JOptionPane optionPane;

    // the enclosing object
    private final ProgressDialog owner;

    // Constructor
    DialogWindowListener(ProgressDialog owner, JOptionPane optionPane) {
        this.owner = owner;
        this.optionPane = optionPane;

        focusDone = false;
    }

    // clears the value when the window is closed
    public final void windowClosing(WindowEvent e) {
        // A null value is what callers see when the window is closed rather than answered.
        optionPane.setValue(null);
    }

    // called when the window is activated
    public final void windowActivated(WindowEvent e) {
        // only on the first activation
        if (!focusDone) {
            // focusDone stops later activations from moving focus back to the initial value.
            optionPane.selectInitialValue();

            focusDone = true;
      }
    }
}
