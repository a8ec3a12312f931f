/*
 * Binds a styled text pane to one text property of a model object, found by a path, and keeps the
 * shown text and error highlighting in step with the model through two listeners. setSource
 * detaches the listeners from the old source and stores the new history, object and path. It then
 * attaches the listeners and fills the pane. Listener and menu callbacks go through static helpers
 * to refreshText, highlightErrors and showErrors. Typed text reaches the model only through
 * commitEdit, which runs on focus loss and before every source switch.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * A text pane that edits a text property of a model object.
 * Parse errors stored under the property's "errors" entry are underlined in red,
 * and edits are committed to the history when the pane loses focus.
 */
public final class DiagramView extends JTextPane {

    /**
     * history, tree and path are set together, only by setSource; a null tree means no source, and
     * commitEdit and setSource test for that.
     */
    private SystemModel history;
    private Attributed tree;
    private String path;
    private Style normalStyle;
    private Style errorStyle;

    private JPopupMenu popupMenu;
    private JMenuItem showErrorsItem;
    
    /** Called when the property is changed. */
    public TitleListener treeListener = new TitleListener() {
        @Override
        public final void propertyChanged(ListenerEvent event, String name, Object oldValue, Object newValue) {
            onTreeChanged(DiagramView.this);
        }
    };

    /** Called when the errors are changed. */
    private TitleListener errorsListener = new TitleListener() {
        @Override
        public final void propertyChanged(ListenerEvent event, String name, Object oldValue, Object newValue) {
            onErrorsChanged(DiagramView.this);
        }
    };

    /** Creates the view with its styles, focus handling and popup menu. */
    public DiagramView() {                
        // create styles
        normalStyle = addStyle("normal", null);
        // normalStyle is the resolving parent, so errorStyle inherits the monospaced 12 point font
        // and only adds the red underline.
        errorStyle = addStyle("error", normalStyle);
        
        // setup styles
        StyleConstants.setFontFamily(normalStyle, "Monospaced");
        StyleConstants.setFontSize(normalStyle, 12);
        StyleConstants.setUnderline(errorStyle, true);
        StyleConstants.setForeground(errorStyle, Color.red);
        
        // set default style
        setLogicalStyle(normalStyle);
        
        addFocusListener(new FocusAdapter() {
            @Override
            public final void focusLost(FocusEvent event) {
                commitEdit();
            }
        });
        
        popupMenu = new JPopupMenu();
        showErrorsItem = new JMenuItem("Show error(s)");
        showErrorsItem.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                onShowErrors(DiagramView.this);        
            }
        });
        popupMenu.add(showErrorsItem);
                
        // Both press and release are checked because Swing reports the popup trigger on press on
        // some platforms and on release on others.
        addMouseListener(new MouseAdapter() {
            @Override
            public final void mouseReleased(MouseEvent event) {
                maybeShowPopup(event);
            }
            @Override
            public final void mousePressed(MouseEvent event) {
                maybeShowPopup(event);
            }
            private void maybeShowPopup(MouseEvent event) {
                if (event.isPopupTrigger()) {
                    getPopupMenu(DiagramView.this).show(event.getComponent(), event.getX(), event.getY());
                }
            }
        });
    }
    
    /**
     * Only when the model value differs from the pane's text is the text replaced and the caret
     * moved to the start; an equal value leaves text and caret untouched.
     */
    private void refreshText() {
        ListenerEvent entry = tree.findProperty(path);      
        String text = entry.value.toString();
        if (!text.equals(getText())) {
            setText(text);
            setCaretPosition(0);
        }
    }

    private void highlightErrors() {
        Vector errors = getErrors();
        
        // set default style
        StyledDocument doc = getStyledDocument();
        // The whole document is reset to normalStyle with replace set to true, so highlights from
        // an earlier error list do not linger.
        doc.setCharacterAttributes(0, doc.getLength(), normalStyle, true);
                
        // errors
        for (int i= 0; i < errors.size(); i++) {
            // Each entry is underlined from start for end minus start characters, so start 4 and
            // end 9 covers 5 characters.
            ErrorEntry e = (ErrorEntry) errors.get(i);
            // set style 
            doc.setCharacterAttributes(e.start, e.end-e.start, errorStyle, true);
        }
        
        // The popup item is enabled only when at least one error is stored.
        showErrorsItem.setEnabled(errors.size() > 0);
    }

    /**
     * Errors are kept as the "errors" value of the property entry and are read as a Vector of
     * ErrorEntry objects.
     */
    private Vector getErrors() {
        return (Vector)tree.findProperty(path).getValue("errors");
    }
    
    public final void setSource(SystemModel history, Attributed obj, String path) {
        // Pending text is committed to the old source before the fields are replaced.
        commitEdit();

        // Listeners were registered on the entry found under tree.parent, so they are removed from
        // that same entry for the old path.
        if (tree != null) {
            Attributed parent = tree.parent;
            parent.findProperty(this.path).removeListener(treeListener);
            parent.findProperty(this.path).findProperty("errors").removeListener(errorsListener);
        }
        this.history = history;
        this.tree = obj;
        this.path = path;
        // Besides attaching listeners, the pane is filled and highlighted at once instead of
        // waiting for the next change event.
        if (tree != null) {
            Attributed parent = tree.parent;
            parent.findProperty(this.path).addListener(treeListener);
            parent.findProperty(this.path).findProperty("errors").addListener(errorsListener);
            refreshText();
            highlightErrors();
        }
    }

    /**
     * Without a source this does nothing; with an unchanged text it records nothing.
     */
    public final void commitEdit() {
        if (tree != null) {
            ListenerEvent entry = tree.findProperty(path);
            String data = getText();            
            // Text that differs produces two ValueField objects, one on the entry's "errors" key
            // with null and one on the path with the new text, passed together to history.execute.
            if (!data.equals(entry.value)) {
                ValueField oldValue = new ValueField(entry, "errors", null);
                ValueField newValue = new ValueField(tree, path, data);
                history.execute(oldValue, newValue);
            }
        }
    }

    private void showErrors() {
        Vector errors = getErrors();
        StringBuffer sb = new StringBuffer();

        sb.append("ParseErrors:\n");
        for (Iterator iter = errors.iterator(); iter.hasNext();)        {
            ErrorEntry entry = (ErrorEntry)iter.next();
            // Each error becomes a line such as "4 - 9:   message".
            sb.append(entry.start +" - "+ entry.end +":   "+ entry.message +"\n");
        }
        Main.showInfoMessage(sb.toString());
    }

    // never narrower than the parent
    @Override
    public final void setSize(Dimension size) {
        // The requested width is raised to the parent's width in the passed Dimension itself, so a
        // parent 400 wide turns a request of 250 into 400.
        if (size.width < getParent().getSize().width)
            size.width = getParent().getSize().width;
        super.setSize(size);
    }

    // do not wrap lines to the viewport width
    @Override
    public final boolean getScrollableTracksViewportWidth() {
        return false;
    }

    /**
     * These static helpers only forward to the private methods for the listener and menu
     * callbacks.
     */
    public static final void onTreeChanged(DiagramView view) {
        view.refreshText();
    }

    public static final void onErrorsChanged(DiagramView view) {
        view.highlightErrors();
    }

    public static final void onShowErrors(DiagramView view) {
        view.showErrors();
    }
    
    public static final JPopupMenu getPopupMenu(DiagramView view) { return view.popupMenu; }
    
}
