package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.text.DefaultEditorKit;

/**
 * A standard dialog base class. Contains OK, and cancel buttons, with
 * OK being the default choice. Hitting escape invokes cancel.
 *
 * Subclasses must override onOk if they want to accept changes.
 *
 * @see #onOk
 */
public class EditDialog extends JDialog {
    /** The attributed object being edited. */
    public Attributed attributes;
    
    /** This dialog's content panel. */
    public JPanel contentPanel = new JPanel(new BorderLayout());
    
    /** Action for the OK button. */
    private Action okAction = new AbstractAction("ok") {
	public final void actionPerformed(ActionEvent ev) {
	    onOk();
	}
    };
    
    /** Action for the cancel button. */
    private Action cancelAction = new AbstractAction("cancel") {
	public final void actionPerformed(ActionEvent ev) {
	    onCancel();
	}
    };
    
    /**
     * Create a modal dialog for the given attributed object.
     */
    public EditDialog(JFrame parent, Attributed a) {
	this(parent, a, "Edit");
    }
    
    /**
     * Create a new dialog capable of editing an attributed object.
     */
    public EditDialog(JFrame parent, Attributed a, String title) {
	super (parent, title, true);
	attributes = a;
	
	JButton okButton = new JButton("OK");
	okButton.addActionListener(okAction);
	JButton cancelButton = new JButton("Cancel");
	cancelButton.addActionListener(cancelAction);
	
	okButton.setMnemonic('o');
	
	getRootPane().setDefaultButton(okButton);
	
	JPanel panel1 = new JPanel(new GridLayout(1, 2, 5, 5));
	panel1.add(okButton);
	panel1.add(cancelButton);
	
	JPanel panel2 = new JPanel();
	panel2.add(panel1);
	
	contentPanel.add(panel2, BorderLayout.SOUTH);
	contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
	getContentPane().add(contentPanel);
	
	// WHEN_IN_FOCUSED_WINDOW makes Escape cancel the dialog no matter which child component has
	// focus.
	InputMap imap = contentPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
	imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), cancelAction);
	contentPanel.getActionMap().put(cancelAction, cancelAction);
	
	// Closing the window goes through onCancel, so it behaves the same as the Cancel button.
	addWindowListener(new WindowAdapter() {
		@Override
		public final void windowClosing(WindowEvent e) {
		    onCancel();
		}
	    });
	
	// The default close behaviour is turned off so that the window listener alone handles closing.
	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }
    
    /**
     * Apply changes and close the dialog.
     */
    public void onOk() {
	// The base version only closes; subclasses override this to apply changes first.
	dispose();
    }
    
    /**
     * Close the dialog.
     */
    public final void onCancel() {
	dispose();
    }
    
    /**
     * Obtain the network associated with the attributed object.
     */
    public final SystemModel getNetwork() {
	return attributes.getContext();
    }
    
    /**
     * Obtain item's preferred X position.
     */
    public int getAnchorX() {
	return attributes.getX();
    }
    
    /**
     * Obtain item's preferred Y position.
     */
    public int getAnchorY() {
	return attributes.getY();
    }
    
    /**
     * Obtain data for a named attribute. If it doesn't exist, an
     * empty string is returned.
     */
    public final String getValue(String id) {
	String value = (String)attributes.getValue(id);
	if (value == null) {
	    value = "";
	}
	return value;
    }
    
    /**
     * Create a field that updates the given attribute name.
     */
    public final Lifecycle createField(String attribute, boolean expression) {
	return new ValueField(attributes, attribute, expression);
    }
    
    /**
     * Create an error field for a named attribute.
     *
     * @param name name of attribute having the error
     * @param message to display (if any, i.e. empty = no error)
     * @param relativeX position relative to attributed item
     * @param relativeY position relative to attributed item
     */
    public final Lifecycle createFieldWithError(String name, String message, int relativeX, int relativeY) {
	// An empty message is turned into null, meaning no error. The message itself must not be null.
	if (message.length() == 0) {
	    message = null;
	}

	// The error message is positioned relative to the item's anchor.
	int posX = getAnchorX() + relativeX;
	int posY = getAnchorY() + relativeY;

	// Only the item's own property has errors to clear; the inherited one belongs to the prototype.
	if (attributes.getLocalProperty(name) == null) {
	    return new ErrorMessage(attributes, name, message, posX, posY);
	}
	return new LifecycleGroup(new ValueField(attributes.getLocalProperty(name), "errors", null),
				  new ErrorMessage(attributes, name, message, posX, posY)
	    );
    }
    
    /**
     * Use TAB/SHIFT-TAB for changing focus and CTRL-TAB for
     * inserting tabs.
     */
    public final void setupFocusKeys(JComponent component) {
	Set keys;
	
	keys = new HashSet(component.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
	keys.add(KeyStroke.getKeyStroke("TAB"));
	// Control-Tab is taken out of the traversal keys so it can be bound to inserting a tab
	// character.
	keys.remove(KeyStroke.getKeyStroke("control TAB"));
	component.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, keys);
	
	keys = new HashSet(component.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
	keys.add(KeyStroke.getKeyStroke("shift TAB"));
	component.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, keys);
	
	// The binding goes into the component's focused input map.
	component.getInputMap().put(KeyStroke.getKeyStroke("control TAB"),
				    DefaultEditorKit.insertTabAction);
    }
    
}
