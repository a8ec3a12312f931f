/*
 * Action that selects the canvas tool named select-nail-tool on the template editor panel whenever
 * it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

class SelectNailToolAction extends SelectableAction
{

    public final void actionPerformed(ActionEvent ae)
    {
        TemplateEditorPanel.getCanvasOf(owner).setToolSelected("select-nail-tool", true);
    }

    private final TemplateEditorPanel owner;

    SelectNailToolAction(TemplateEditorPanel templateeditorpanel)
    {
        super();
        owner = templateeditorpanel;
    }
}
