package unnamed;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/** MouseHandler receives mouse events for an EditorView.
 * The default handlers do nothing. */

class MouseHandler 
{
    private final EditorView owner;

    MouseHandler(EditorView owner) 
    {
        this.owner = owner;
    }

    /**
     * Empty by default; subclasses override only the events they need.
     */
    void onPress(MouseEvent event,Point2D sp) 
    {
    }

    void onRelease(MouseEvent event,Point2D sp) 
    {
    }
}
