/*
 * Non-modal progress dialog that wraps a JOptionPane holding a message label, a progress bar and a
 * single Cancel button. A window listener and a pane property listener both receive the dialog and
 * the pane. The listener passed to the constructor is only stored, and the static getValueListener
 * exposes it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

public class ProgressDialog extends JDialog {
    private JLabel messageLabel;
    private JProgressBar progressBar;
    private JFrame owner;
    private PropertyChangeListener listener;

    public ProgressDialog(JFrame owner, PropertyChangeListener listener) {
        // false makes the dialog non-modal, so display returns at once instead of blocking the
        // caller.
        super(owner, "TALVITEC Model Checker", false);
        this.owner = owner;
        this.listener = listener;
        this.buildUi();
    }

    private final void buildUi() {
        this.messageLabel = new JLabel("Please wait...");
        this.progressBar = new JProgressBar();
        // The options array replaces the yes and no buttons with a single Cancel.
        JOptionPane pane = new JOptionPane(new Object[] { "Processing query", this.messageLabel, this.progressBar },
            JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION, null, new String[] { "Cancel" });
        Container container = this.getContentPane();
        container.setLayout(new BorderLayout());
        container.add(pane, BorderLayout.CENTER);
        this.pack();
        this.setLocationRelativeTo(this.owner);
        this.addWindowListener(new DialogWindowListener(this, pane));
        pane.addPropertyChangeListener(new DialogValueListener(this, this, pane));
    }

    public final void display() {
        this.setVisible(true);
    }

    public final void setMessage(String text) {
        this.messageLabel.setText(text);
        // The dialog is repacked so that a longer message is not clipped.
        this.pack();
    }

    public final void setProgressMaximum(int value) {
        this.progressBar.setMaximum(value);
    }

    public final void setProgressValue(int value) {
        this.progressBar.setValue(value);
    }

    static final PropertyChangeListener getValueListener(ProgressDialog dialog) {
        return dialog.listener;
    }
}
