/*
 * Paints location elements as circles in a SortedBoxSet, registering only Location elements
 * through update and marking them selected. apply sizes each entry's box around the element's
 * position. paintState draws the filled circle, adds an init ring when the controller's current
 * template names this element as its init ref, and adds an arc for a committed or urgent child.
 * containsPoint hit-tests the circle, and setHighlight passes the flag on to name and label
 * children. The mutation handlers repaint the affected location when its committed or urgent
 * markers, or the template's init reference, change.
 */
package unnamed;

import com.talvitec.gui.canvas.GraphicsElement;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.MutationEvent;

public class NodeSelector extends ElementPainter {
  private final int stateRadius = GraphicsElement.STATE_RADIUS;
  private final int stateDiameter = 2 * GraphicsElement.STATE_RADIUS;
  /**
   * Shapes reused by every draw; each helper resets their geometry before drawing, so nothing
   * carries over between calls.
   */
  private Arc2D commitArc = new Arc2D.Double(0);
  private Ellipse2D stateEllipse = new Ellipse2D.Double();

  /**
   * Levels handed to setFlag in setHighlight: attrLevel for LabelElement children and elementLevel
   * for NameNode children.
   */
  private int attrLevel, elementLevel;

  public NodeSelector(int type, int attrLevel, int elementLevel) {
    super(type);
    this.attrLevel = attrLevel;
    this.elementLevel = elementLevel;
  }


  /**
   * Returns false here, so paintState draws the emphasis dot only if a subclass returns true.
   */
  public boolean isEmphasized(TalvitecElement element) {
    return false;
  }

  private final void drawCircleOutline(Graphics2D g2, double x, double y,
                                       int radius, Color color) {
    stateEllipse.setFrame(x - radius, y - radius, radius + radius,
        radius + radius);
    g2.setColor(color);
    g2.draw(stateEllipse);
  }

  /**
   * The last argument is used as the angular extent in degrees, not as an end angle, and closure 0
   * is Arc2D.OPEN. For example, 50, 260 draws an open arc starting at 50 degrees and sweeping 260.
   */
  private final void drawArcOutline(Graphics2D g2, double x, double y,
                                    int radius, Color color, int start, int stop) {
    commitArc.setArcByCenter(x, y, radius, start, stop, 0);
    g2.setColor(color);
    g2.draw(commitArc);
  }

  /**
   * Fills before outlining so the outline stays visible on top.
   */
  private final void fillAndOutlineCircle(Graphics2D g2, double x, double y,
                                          int radius, Color outline, Color fill) {
    stateEllipse.setFrame(x - radius, y - radius, radius + radius,
        radius + radius);

    g2.setColor(fill);
    g2.fill(stateEllipse);

    g2.setColor(outline);
    g2.draw(stateEllipse);
  }

  private final void fillCircle(Graphics2D g2, double x, double y, int radius, Color color) {
    stateEllipse.setFrame(x - radius, y - radius, radius + radius,
        radius + radius);
    g2.setColor(color);
    g2.fill(stateEllipse);
  }

  /**
   * Elements that are not a Location get no entry, and the method returns -1.
   */
  public final int update(SortedBoxSet shapes, TalvitecElement node) {
    if (node instanceof Location) {
      int index = super.update(shapes, node);
      shapes.setSelected(index, true);
      return index;
    }
    return -1;
  }


  /**
   * The box starts one unit left of and above the circle's top-left corner (the position minus the
   * radius). Its far values add the diameter plus 2, leaving a margin for the outline.
   */
  protected final void apply(SortedBoxSet shapes, TalvitecElement element, int index) {
    Point2D pos = element.getPos();
    double x = pos.getX() - stateRadius;
    double y = pos.getY() - stateRadius;
    shapes.setBox(index, x - 1, y - 1, x + stateDiameter + 2, y + stateDiameter + 2);
  }

  public final void paintState(SortedBoxSet shapes, int index, Graphics2D g2) {
    TalvitecElement element = (TalvitecElement) shapes.getKey(index);

    Point2D pos = element.getPos();
    fillAndOutlineCircle(g2, pos.getX(), pos.getY(), stateRadius,
        GraphicsElement.STATE_OUTLINE_COL,
        pickColor(shapes, index, GraphicsElement.STATE_FILL_COL));

    if (isEmphasized(element))
      fillCircle(g2, pos.getX(), pos.getY(), 2 * (GraphicsElement.STATE_RADIUS / 3),
          GraphicsElement.EMPH_COL);
    // Precondition: the controller's current key is a TemplateElement with an init child. Its ref
    // attribute is compared with this element's id to decide whether to draw the init ring.
    TemplateElement tpl = (TemplateElement) controller.getCurrentKey();
    String initRef = tpl.getFirstChild("init").getAttribute("ref");
    if (initRef.equals(element.getIdAttribute())) {
      drawCircleOutline(g2, pos.getX(), pos.getY(),
          GraphicsElement.STATE_INIT_RADIUS,
          GraphicsElement.STATE_INIT_OUTLINE_COL);
    }
    // Committed takes precedence, so a location with both children gets only the committed arc.
    if (element.getFirstChild("committed") != null) {
      drawArcOutline(g2, pos.getX(), pos.getY(),
          GraphicsElement.STATE_COMMIT_RADIUS,
          GraphicsElement.STATE_INIT_OUTLINE_COL, 50, 260);
    } else if (element.getFirstChild("urgent") != null) {
      drawArcOutline(g2, pos.getX(), pos.getY(),
          GraphicsElement.STATE_URGENT_RADIUS,
          GraphicsElement.STATE_INIT_OUTLINE_COL, 150, 240);
    }
  }


  public final boolean containsPoint(SortedBoxSet shapes, int index, double x, double y) {
    TalvitecElement element = (TalvitecElement) shapes.getKey(index);

    Point2D pos = element.getPos();
    x -= pos.getX();
    y -= pos.getY();
    // Hit test by squared distance from the centre, so points on the rim count as inside and no
    // square root is needed.
    return x * x + y * y <= stateRadius * stateRadius;
  }

  public final void setHighlight(SortedBoxSet shapes, int index, boolean highlight) {
    TalvitecElement element = (TalvitecElement) shapes.getKey(index);

    // Only direct children are visited, and children of other types are left alone.
    Node kid = element.getFirstChild();
    while (kid != null) {
      if (kid instanceof NameNode)
        setFlag(shapes, elementLevel, kid, highlight);
      else if (kid instanceof LabelElement)
        setFlag(shapes, attrLevel, kid, highlight);

      kid = kid.getNextSibling();
    }
    // Visibility follows the highlight flag, and the entry is then repainted.
    shapes.setVisible(index, highlight);
    controller.repaintElement(index);
  }

  private final void notifyEdit(Object elem, Object child) {

    // Finds the index of child for this painter's type in the model for elem, then repaints that
    // entry.
    controller.repaintElement(controller.modelFor(elem).indexOf(child, type));
  }

  /**
   * Inserting a committed or urgent marker changes how its parent location is painted, so the
   * parent is repainted, not the marker.
   */
  protected final void onNodeInserted(Event evt) {
    if (evt.getTarget() instanceof UrgentLocation
        || evt.getTarget() instanceof CommittedElement) {
      TalvitecElement child = (TalvitecElement) evt.getTarget();
      notifyEdit(evt.getCurrentTarget(), child.getParentNode());
    } else
      super.onNodeInserted(evt);
  }

  /**
   * Removing a marker repaints its parent location for the same reason.
   */
  protected final void onNodeRemoved(Event evt) {
    if (evt.getTarget() instanceof UrgentLocation
        || evt.getTarget() instanceof CommittedElement) {
      TalvitecElement child = (TalvitecElement) evt.getTarget();
      notifyEdit(evt.getCurrentTarget(), child.getParentNode());
    } else
      super.onNodeRemoved(evt);
  }

  /**
   * A changed init ref moves the init ring, so both the previously and the newly referenced
   * locations are repainted. Null or empty refs are skipped, and other attributes of that element
   * are ignored.
   */
  protected final void onAttrModified(MutationEvent evt) {
    if (evt.getTarget() instanceof InitialDocument) {
      if (!evt.getAttrName().equals("ref"))
        return;
      TalvitecElement child = (TalvitecElement) evt.getTarget();
      Document doc = child.getOwnerDocument();
      String oldRef = evt.getPrevValue();
      String newRef = evt.getNewValue();
      if (oldRef != null && oldRef.length() > 0) {
        notifyEdit(evt.getCurrentTarget(), doc.getElementById(oldRef));
      }
      if (newRef != null && newRef.length() > 0) {
        notifyEdit(evt.getCurrentTarget(), doc.getElementById(newRef));
      }
    } else
      super.onAttrModified(evt);
  }
}
