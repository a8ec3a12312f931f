/*
 * Action that makes the toolbox's canvas select the tool named "select-transition-tool", passing
 * true with it.
 */
package unnamed;

import java.awt.event.ActionEvent;

class SelectToolAction extends SelectableAction {

    private final Toolbox toolbox;

    SelectToolAction(final Toolbox toolbox) {
        this.toolbox = toolbox;
    }

    public final void actionPerformed(final ActionEvent e) {
        Toolbox.getCanvasOf(toolbox).selectTool("select-transition-tool", true);
    }
}
