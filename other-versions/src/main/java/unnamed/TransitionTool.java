package unnamed;

import com.talvitec.gui.canvas.GraphicsElement;

import java.awt.geom.Point2D;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.MutationEvent;

/** TransitionTool is a NailRenderer for Transitions.
 * The label position is computed near the target
 * state of the transition. */
public class TransitionTool extends NailRenderer 
{
    public TransitionTool(int toolkey) 
    {
	super(toolkey);
    }

    /** Returns the text position on transition t.
     * @see NailRenderer#nailPosition */
    public final Point2D nailPosition(TalvitecElement t) 
    {
    	Transition trans = (Transition)t;
    	TalvitecElement nail = trans.getLastChild("nail");
    	Point2D tpos = trans.getTarget().getPos();
    	// The label sits on the last segment: toward the last nail, or toward the source if there
    	// are no nails.
    	TalvitecElement dest = (nail == null)?trans.getSource():nail;
    	Point2D ppos = dest.getPos();
    	double dx = ppos.getX() - tpos.getX();
    	double dy = ppos.getY() - tpos.getY();
    	// If STATE_RADIUS+NAIL_RADIUS+1 were 15 and norm 60, scale would be 0.25, a quarter of the
    	// way from the target.
    	double norm = Math.sqrt(dx*dx+dy*dy);
    	if (norm > 0) {
    	    /* The position lies on the line from the target
    	     * state (tpos) towards the last nail, or the source
    	     * if there are no nails, just outside the state
    	     * and nail circles. */    	   
    	    double scale = (GraphicsElement.STATE_RADIUS + 
			    GraphicsElement.NAIL_RADIUS + 1) 
    		/ norm;
    	    return new Point2D.Double(tpos.getX() + scale * dx,
				      tpos.getY() + scale * dy);
    	}
    	// Coinciding points give norm 0; the target position is returned to avoid dividing by
    	// zero.
    	return new Point2D.Double(tpos.getX(),tpos.getY());
    }

    public final int update(SortedBoxSet model,
			    TalvitecElement trans) 
    {
    	// Elements other than Transitions are ignored and give -1.
    	if (trans instanceof Transition)
    	    return super.update(model,trans);
    	return -1;
    }

    /** Called when an attribute changes. */
    protected final void onAttrModified(MutationEvent e) 
    {
    	TalvitecElement elt = (TalvitecElement)e.getTarget();
    	// A changed nail, source or target moves its parent transition, so that transition's entry
    	// is removed. The current target must be a TemplateElement.
    	if (elt instanceof NailElement || 
	    elt instanceof SourceElement || 
	    elt instanceof TargetNode) {
    	    removeElement(lookup((TemplateElement)e.getCurrentTarget()),
			  elt.getParentTalvitecElement());
    	}
    }

    /** Called when a new node has been inserted. 
     * If the new node is a Transition, it is updated. */
    protected final void onNodeInserted(Event e)
    {
    	// Only inserted Transitions are handled; other insertions are ignored.
    	if (e.getTarget() instanceof Transition)
    	    update(lookup((TemplateElement)e.getCurrentTarget()),
		   (Transition)e.getTarget());
    }
}
