package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

/**
 * Base class of modal dialogs that edit an element, with OK and Cancel
 * buttons.
 */
public class ElementEditDialog extends JDialog {
    // Fields

    /** Reference to the modified element. */
    protected TalvitecElement element;

    /** Content panel that all contents of the dialog should be added to */
    protected JPanel panel;

    /** OK. */
    private Action okAction;

    /** Cancel dialog. */
    private Action cancelAction;

    // Constructors
    /**
     * <p> Constructor </p> .
     *
     *@param parent Parent frame
     *@param element The edited element
     */
    public ElementEditDialog(JFrame parent, TalvitecElement element) {
        // The title is the tag name with its first letter upper-cased: "location" gives "Edit
        // Location". The tag name must not be empty.
        this(parent, element,
             "Edit " + element.getTagName().substring(0, 1).toUpperCase() +
             element.getTagName().substring(1));
    }

    public ElementEditDialog(JFrame parent, TalvitecElement element,
                             String title) {
        // Modal, so the dialog blocks input to the parent while it is shown.
        super(parent, title, true);

        panel = new JPanel(new BorderLayout());
        okAction = new StepAction2(this, "ok");
        cancelAction = new CommandAction3(this, "cancel");

        this.element = element;

        JButton ok = new JButton("OK");
        ok.addActionListener(okAction);

        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(cancelAction);

        // Enter triggers OK through the default button, and the mnemonic gives alt-O.
        ok.setMnemonic('o');

        // set default button
        getRootPane().setDefaultButton(ok);

        JPanel buttons = new JPanel(new GridLayout(1, 2, 5, 5));
        buttons.add(ok);
        buttons.add(cancel);

        JPanel p = new JPanel();
        p.add(buttons);

        panel.add(p, BorderLayout.SOUTH);
        panel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(panel);

        // Escape runs cancel from any focused component in the dialog window.
        panel.
                getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).
                put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                    cancelAction);
        panel.getActionMap().put(cancelAction, cancelAction);

        // With DO_NOTHING_ON_CLOSE, closing the window is left to WindowClosingAdapter2 instead of
        // disposing automatically.
        addWindowListener(new WindowClosingAdapter2(this));
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    } // end of constructor

    // Methods

	protected void onClose() {
		// Overridable close hook; by default it just disposes.
		dispose();
	}
	

    protected final void closeDialog() {
        // Final and always disposes, unlike onClose, which subclasses may change.
        dispose();
    } // end of closeDialog
}
