/*
 * The canvas is looked up through the editor on each event rather than cached. The
 * "select-select-tool" action is then marked selected on it.
 */
package unnamed;

import java.awt.event.ActionEvent;

/**
 * Activates the select tool of the template editor's canvas.
 */
class SelectToolAction2 extends SelectableAction {

	private final TemplateEditorPanel editor;

	SelectToolAction2(TemplateEditorPanel editor) {
		this.editor = editor;
	}

	public final void actionPerformed(ActionEvent e) {
		Canvas canvas = TemplateEditorPanel.getCanvasOf(this.editor);
		canvas.setActionSelected("select-select-tool", true);
	}
}
