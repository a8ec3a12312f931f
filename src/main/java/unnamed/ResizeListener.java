/*
 * On each resize of the watched component, the toolbar's canvas clamps its origin and then
 * repaints.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeListener extends ComponentAdapter
{
    private final EditorToolBar owner;

    ResizeListener(EditorToolBar panel)
    {
        owner = panel;
    }

    public final void componentResized(ComponentEvent componentevent)
    {
        EditorToolBar.canvasOf(owner).clampOrigin();
        EditorToolBar.canvasOf(owner).repaint();
    }
}
