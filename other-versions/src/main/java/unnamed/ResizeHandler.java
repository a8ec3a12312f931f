package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps the panel's graph centered; graph must be set before the first resize event arrives.
 */
class ResizeHandler extends ComponentAdapter {
    private final ProcessPanel panel;

    ResizeHandler(final ProcessPanel panel) {
        this.panel = panel;
    }

    /** Centers the graph view when the component is resized */
    public final void componentResized(final ComponentEvent e) {
        panel.graph.centerView();
    }

}
