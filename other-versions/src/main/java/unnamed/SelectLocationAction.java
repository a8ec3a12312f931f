/*
 * Selectable action that, when performed, switches on the select-location-tool of the template
 * editor panel's canvas.
 */
package unnamed;

import java.awt.event.ActionEvent;

class SelectLocationAction extends SelectableAction {
    private final TemplateEditorPanel owner;

    SelectLocationAction(TemplateEditorPanel templateeditorpanel) {
        owner = templateeditorpanel;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        TemplateEditorPanel.getCanvasOf(owner).setToolSelected("select-location-tool", true);
    }
}
