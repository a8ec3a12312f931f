package unnamed;

import com.talvitec.gui.Main;

import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

import org.w3c.dom.events.EventListener;

/** ErrorsTextField is a text field which can be
 * associated with an TalvitecElement. The element
 * is updated from the text of the field and
 * provides the parse errors shown by the field. */

public class ErrorsTextField extends JTextField 
{
    /** The element this field displays. */
    private TalvitecElement model;
    /** The pop-up menu offering the parse error list. */
    private JPopupMenu popupMenu;
    private JMenuItem showErrorsItem;
    /**
     * One listener instance is kept per field, so setModel can remove from the old model the same
     * object it once added.
     */
    private EventListener modelErrorsListener =
        new ButtonEnabler(this);
    private EventListener modelTextListener =
        new DocumentRefresher(this);
    
    /** Creates a new text field for simple text values. */
    public ErrorsTextField()
    {
        // Zero columns leave the preferred width to the layout and the text.
        this(0);
    }

    /** Creates a new text field for simple text values with the given
     * number of columns. */
    public ErrorsTextField(int columns)
    {
        super(columns);

        // Added before any model is set, so it is active for the whole life of the field.
        addFocusListener(new FocusLostHandler(this));
        
        // Create the error pop-up menu
        popupMenu = new JPopupMenu();
        showErrorsItem = new JMenuItem("Show error(s)");
        showErrorsItem.addActionListener(new ErrorsAction(this));
        popupMenu.add(showErrorsItem);
        addMouseListener(new PopupMouseAdapter(this));

        // Registered last, after the pop-up menu and its mouse handler are set up.
        addActionListener(new ForwardingActionListener(this));
    }
    
    /** Collects the errors of the given element by a call
     * to model.getErrors(). */
    private final Vector collectErrors(TalvitecElement model)
    {
        return model.getErrors();
    }

    /** Sets the TalvitecElement that this text field should be
     * attached to. The current text is first written to the
     * old element. If the new element differs, the listeners
     * are moved to it. In any case the text and errors are
     * refreshed from the attached element. */
    public final void setModel(TalvitecElement newModel)
    {
        // Text typed so far goes to the old model before switching, so pending edits are not lost.
        // With no model attached nothing is written.
        syncTextToModel();

        // Listeners are moved only on a real change, so setting the same model twice never
        // registers them twice.
        if (model != newModel) {            
            if (model != null) {
                model.removeEventListener("TALVITECErrorsChanged",
                                          modelErrorsListener, false);
                model.removeEventListener("TALVITECTextChanged",
                                          modelTextListener, false);
            }

            model = newModel;
            
            if (model != null) {
                model.addEventListener("TALVITECErrorsChanged",
                                       modelErrorsListener, false);
                model.addEventListener("TALVITECTextChanged",
                                       modelTextListener, false);
            }
        }

        // Both handlers are called directly with a null event to refresh text and error state at
        // once; they must accept null.
        modelTextListener.handleEvent(null);

        modelErrorsListener.handleEvent(null);
    }

    /** Updates the model attached to this field so that
     * it corresponds to the text of the field. */
    public final void syncTextToModel()
    {
        try {
            // Reading from 0 to the current length always stays in range, so the empty catch below
            // is not expected to run.
            String text = getDocument().getText(0, getDocument().getLength());
            // The model is left alone when its text already matches the field.
            if (model != null && !model.getText().equals(text)) {
                model.setText(text);
            }
        }
        catch (BadLocationException e) {}
    }

    /** Shows the list of parse errors to the user.
     * @param errors The list of errors.
     * @see IndexRangeException
     * @see #collectErrors */
    private final void showErrors(Vector errors) 
    {
        StringBuffer buf = new StringBuffer();
        buf.append("ParseErrors:\n");
        for (int i = 0; i < errors.size(); i++) {
            // Every entry must be an IndexRangeException, or the cast throws. A range 3 to 7
            // prints as "3 - 7:   " followed by the detail.
            IndexRangeException e = (IndexRangeException)errors.get(i);
            buf.append(e.getStart() + " - " + e.getEnd() + ":   " + 
                   e.getDetail() + "\n");

        }
        Main.showUserInfo(buf.toString());
    }

    /** Returns the model attached to the field. */
    static final TalvitecElement getModel(ErrorsTextField field)
    {
        return field.model;
    }

    /**
     * These static accessors give other classes in the package access to private members and
     * methods.
     */
    static final Vector callCollectErrors(ErrorsTextField field,
                                          TalvitecElement model)
    {
        return field.collectErrors(model);
    }
    
    static final JMenuItem getShowErrorsItem(ErrorsTextField field)
    {
        return field.showErrorsItem;
    }

    static final void callShowErrors(ErrorsTextField field, Vector errors)
    {
        field.showErrors(errors);
    }

    /** Returns the popup menu for the parse errors list. */
    static final JPopupMenu getPopupMenu(ErrorsTextField field)
    {
        return field.popupMenu;
    }
}
