/*
 * Passes each observable update to the template editor panel through its static invokeUnload,
 * treating the update argument as the document.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;

class ModelObserver
    implements Observer
{

    public final void update(Observable observable, Object obj)
    {
        TemplateEditorPanel.invokeUnload(owner, (TalvitecDocument)obj);
    }

    private final TemplateEditorPanel owner;

    ModelObserver(TemplateEditorPanel templateeditorpanel)
    {
        super();
        owner = templateeditorpanel;
    }
}
