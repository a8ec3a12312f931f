package unnamed;

import java.util.Observable;
import java.util.Observer;

/** DocumentObserver is an observer which passes
 * document updates on to a TemplateEditorPanel. */

class DocumentObserver implements Observer 
{
    private final TemplateEditorPanel owner;
    
    DocumentObserver(TemplateEditorPanel owner)
    {
	this.owner = owner;
    }
    
    /**
     * The argument must be an TalvitecElement or null; anything else makes the cast throw.
     */
    public final void update(Observable ref,Object newElement)
    {
	/* The update argument is an TalvitecElement. */
	TemplateEditorPanel.invokeUpdateEditor(owner,(TalvitecElement)newElement);
    }
}
