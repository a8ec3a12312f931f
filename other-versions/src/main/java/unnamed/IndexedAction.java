/*
 * Swing action tied to one index; firing it passes the stored EditorView and index to
 * EditorView.selectIndex, and the event is ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class IndexedAction extends AbstractAction {
    private final EditorView target;
    private final int index;

    IndexedAction(EditorView to, int index) {
        this.target = to;
        this.index = index;
    }

    public final void actionPerformed(final ActionEvent e) {
        EditorView.selectIndex(this.target, this.index);
    }
}
