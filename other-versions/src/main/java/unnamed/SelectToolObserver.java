/*
 * On each notification, reads the canvas's current tool name and activates the matching action for
 * the select, location, transition or nail tool. Any other name changes nothing.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;

class SelectToolObserver implements Observer
{
    private final TemplateEditorPanel owner;

    SelectToolObserver(TemplateEditorPanel templateeditorpanel)
    {
        owner = templateeditorpanel;
    }

    public final void update(Observable observable, Object obj)
    {
        String s = TemplateEditorPanel.getCanvasOf(owner).getCurrentToolName();
        // Calling equals on the literal avoids a NullPointerException when the tool name is null.
        if("select-select-tool".equals(s))
            TemplateEditorPanel.getSelectActionOf(owner).setActive(true);
        else
            if("select-location-tool".equals(s))
                TemplateEditorPanel.getLocationActionOf(owner).setActive(true);
            else
                if("select-transition-tool".equals(s))
                    TemplateEditorPanel.getTransitionActionOf(owner).setActive(true);
                else
                    if("select-nail-tool".equals(s))
                        TemplateEditorPanel.getNailActionOf(owner).setActive(true);
    }
}
