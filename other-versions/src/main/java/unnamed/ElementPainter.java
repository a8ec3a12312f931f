package unnamed;

import com.talvitec.gui.canvas.GraphicsElement;

import java.awt.Color;
import java.awt.Graphics2D;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.events.MutationEvent;

/**
 * An abstract superclass implementation for the <code>ElementPainter2</code>
 * interface.
 */
public abstract class ElementPainter implements ElementPainter2 {

    protected ViewPanel controller;

    /**
     * Set by init; before init it is 0.
     */
    protected int type;

    protected int defaultType;

    private final EventListener insertListener;

    private final EventListener removeListener;

    private EventListener attrListener;

    private EventListener unloadListener;

    /**
     * Creates the element painter.
     */
    public ElementPainter(final int defaultType) {
        // Created once per painter, so detach removes the very instances that attach added.
        insertListener = new EventForwarder(this);
        removeListener = new ChangeEventHandler(this);
        attrListener = new MutationListener(this);
        unloadListener = new OwnerListener(this);
        this.defaultType = defaultType;
    }

    /**
     * Picks a shade.
     */
    protected final Color pickColor(final Model model, final int index, final Color baseCol) {
        // The order sets priority: resizable wins over movable, and movable wins over visible.
        if (model.isResizable(index)) {
            return GraphicsElement.SELECTED_COL;
        } else if (model.isMovable(index)) {
            return baseCol.brighter();
        } else if (model.isVisible(index)) {
            return GraphicsElement.MOUSE_OVER_COL;
        } else {
            return baseCol;
        }
    }

    /**
     * Adds an element to the model and fills in its details with
     * <code>apply</code>. Returns the index of the new entry.
     */
    protected int update(final Model model, final TalvitecElement now) {
        // Adds with the type from init, then fills in the details; the new index is returned even
        // if apply changes nothing.
        final int index = model.add(now, type, defaultType);
        apply(model, now, index);
        return index;
    }

    /**
     * Fill in element details when element is added.
     */
    protected abstract void apply(final Model model, final TalvitecElement now, final int index);

    /**
     * Event handler for node insertion: visits the inserted element and keeps
     * the view up to date.
     */
    protected void onNodeInserted(final Event e) {
        // The target is the inserted node and must be a TalvitecElement. The current target is the
        // Template the listener was added to in attach.
        final TalvitecElement target = (TalvitecElement)e.getTarget();
        final Model model = controller.modelFor((Template)e.getCurrentTarget());
        target.acceptSafe(new InsertionVisitor(this, model));
        controller.keepInView();
    }

    /**
     * Event handler for node removal: detaches from a removed template, or
     * visits the removed element otherwise.
     */
    protected void onNodeRemoved(final Event e) {
        final TalvitecElement target = (TalvitecElement)e.getTarget();

        // A removed template drops this painter's listeners instead of visiting its elements.
        if (e.getTarget() instanceof Template) {
            detach((Template)e.getTarget());
        } else {
            final Model model = controller.modelFor((Template)e.getCurrentTarget());
            target.acceptSafe(new SelectionRemover(this, model));

        }
    }

    /**
     * Re-applies the details of an element already in the model and repaints
     * it.
     */
    void removeElement(final Model model, final TalvitecElement old) {
        // Elements not in the model (index -1) are ignored.
        final int index = model.indexOf(old, type);
        if (index > -1) {
            // Repainted before and after apply, so both the old area and the new area are redrawn.
            controller.repaintElement(index);
            apply(model, old, index);
            controller.repaintElement(index);
            controller.keepInView();
        }
    }

    /**
     * Event handler for attribute modification events on elements.
     *
     * When an attribute of an element in an attached document is modified, then
     * this method calls <code>removeElement</code> for the element.
     */
    protected void onAttrModified(final MutationEvent e) {
        // The target is the element whose attribute changed; it is re-applied in place rather than
        // removed.
        removeElement(controller.modelFor((Template)e.getCurrentTarget()), (TalvitecElement)e.getTarget());
    }


    // ElementPainter2 interface:

    /**
     * Initializes the painter.
     */
    public final void init(final ViewPanel controller, final int type) {
        this.controller = controller;
        this.type = type;
    }

    /**
     * Attaches this painter to a template: visits its sub-elements and
     * registers the DOM listeners.
     */
    public void attach(final Model dest, final Object from) {
        final Template template = (Template)from;
        // Existing sub-elements are visited before the listeners are added, so only later changes
        // arrive as events.
        template.acceptSafe(new ItemForwarder(this, dest));
        // Not a capture listener; mutation events from descendants reach the template by bubbling.
        template.addEventListener("DOMNodeInserted", insertListener, false);
        template.addEventListener("DOMNodeRemoved", removeListener, false);
        template.addEventListener("DOMAttrModified", attrListener, false);
        ((EventTarget)template.getOwnerDocument()).addEventListener("unload", unloadListener, false);
    }

    /**
     * Reverses the effect of the <code>attach</code> method by removing the
     * listeners.
     */
    public final void detach(final Object from) {
        final Template template = (Template)from;
        // Removal must use the same type, listener and capture flag as attach, or it has no
        // effect.
        template.removeEventListener("DOMNodeInserted", insertListener, false);
        template.removeEventListener("DOMNodeRemoved", removeListener, false);
        template.removeEventListener("DOMAttrModified", attrListener, false);
        ((EventTarget)template.getOwnerDocument()).removeEventListener("unload", unloadListener, false);
    }


    // Protected helpers:

    /**
     * Sets component movable state and repaints it.
     *
     * @param object the identifying object which must be of the type associated
     * with this painter.
     *
     * @param flag the new movable state, where <code>true</code> means movable
     * and <code>false</code> means non-movable.
     */
    protected final void setFlag(final Model model, final int type, final Object object, final boolean flag) {
        // The type parameter is used here, not the field set by init.
        final int index = model.indexOf(object, type);

        if (index > -1) {
            model.setMovable(index, flag);
            controller.repaintElement(index);
        }
    }


    /**
     * Search through all models for the given element.
     */
    protected final Model lookup(final Object obj) {
        return controller.modelFor(obj);
    }


    // Painting, hit detection and selection:

    public abstract void draw(final Model model, final int sel, final Graphics2D g);

    public abstract boolean contains(final Model model, final int sel, final double x, final double y);

    public abstract void setSelected(final Model model, final int sel, final boolean flag);
}
