/*
 * Base for canvas editing tools. Subclasses give a name and an active flag, and may override the
 * activation hooks and the mouse and action handlers, which do nothing by default. Each mouse
 * handler receives the event together with a Point2D.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

public abstract class EditorTool
{
    public EditorTool()
    {
    }

    public abstract String getName();

    public abstract boolean isActive();

    public void activate()
    {
    }

    public void deactivate()
    {
    }

    public void onAction(ActionEvent actionevent)
    {
    }

    public void mousePressed(MouseEvent mouseevent, Point2D point2d)
    {
    }

    public void mouseReleased(MouseEvent mouseevent, Point2D point2d)
    {
    }

    public void mouseDragged(MouseEvent mouseevent, Point2D point2d)
    {
    }

    public void mouseMoved(MouseEvent mouseevent, Point2D point2d)
    {
    }

    public void mouseClicked(MouseEvent mouseevent, Point2D point2d)
    {
    }

    public void mouseEntered(MouseEvent mouseevent, Point2D point2d)
    {
    }

    public void mouseExited(MouseEvent mouseevent, Point2D point2d)
    {
    }
}
