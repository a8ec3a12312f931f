package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeListener extends ComponentAdapter
{
    private final EditorPanel owner;

    ResizeListener(EditorPanel panel)
    {
        owner = panel;
    }

    public final void componentResized(ComponentEvent componentevent)
    {
        // The canvas recomputes its size before repainting, so the repaint uses the new bounds.
        EditorPanel.getCanvas(owner).updateSize();
        EditorPanel.getCanvas(owner).repaint();
    }
}
