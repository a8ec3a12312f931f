/*
 * Paints the locations of the shown template as circles. initElement sizes each entry's box around
 * the location's position. paint draws the filled circle, adds an init ring for the initial
 * location, and adds an arc for a committed or urgent one. hitTest tests the circle, and
 * applySelection passes the flag on to the name and invariant labels. The listeners on the
 * template's "#location" prototype add and remove views as locations come and go, and refresh a
 * location when its position or its init, urgent or committed flags change.
 */
package unnamed;

import com.talvitec.gui.canvas.GraphicsElement;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;

public class GraphElement extends ElementView {
  private final int stateRadius = GraphicsElement.STATE_RADIUS;
  private final int stateDiameter = 2 * GraphicsElement.STATE_RADIUS;
  /**
   * Shapes reused by every draw; each helper resets their geometry before drawing, so nothing
   * carries over between calls.
   */
  private Arc2D commitArc = new Arc2D.Double(0);
  private Ellipse2D stateEllipse = new Ellipse2D.Double();

  /**
   * Levels handed to setElementFlag in applySelection: attrLevel for the invariant label and
   * elementLevel for the name label. -1 flags nothing.
   */
  private int attrLevel, elementLevel;

  /**
   * Locations inserted into or removed from a template gain or lose a view.
   */
  public TitleListener locationListener = new TitleListener() {
    @Override
    public final void afterInsert(Waypoint parent, Waypoint child) {
      create(child);
    }

    @Override
    public final void beforeRemove(Waypoint parent, Waypoint child) {
      delete(child);
    }
  };

  /**
   * A changed position or flag refreshes the location that owns the property.
   */
  public TitleListener propertyListener = new TitleListener() {
    @Override
    public final void propertyChanged(ListenerEvent property, String name, Object oldValue, Object newValue) {
      update(property.owner);
    }
  };

  private static final String[] PROPERTIES = { "x", "y", "init", "urgent", "committed" };

  public GraphElement(int type, int attrLevel, int elementLevel) {
    super(type);
    this.attrLevel = attrLevel;
    this.elementLevel = elementLevel;
  }


  /**
   * Returns false here, so paint draws the emphasis dot only if a subclass returns true.
   */
  public boolean isEmphasized(Attributed element) {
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
   * Adds a view for every location already in the template.
   */
  @Override
  public final void addListeners(Template template) {
    template.acceptUnchecked(new ElementVisitor() {
      @Override
      public final void visitLocation(Location location) {
        create(location);
      }
    });
  }

  @Override
  public final void bindTemplate(Attributed template) {
    Attributed location = (Attributed) template.getValue("#location");
    location.addListener(locationListener);
    for (String name : PROPERTIES) {
      location.findProperty(name).addListener(propertyListener);
    }
  }

  @Override
  public final void updateTemplate(Attributed template) {
    Attributed location = (Attributed) template.getValue("#location");
    location.removeListener(locationListener);
    for (String name : PROPERTIES) {
      location.findProperty(name).removeListener(propertyListener);
    }
  }


  /**
   * The box starts one unit left of and above the circle's top-left corner (the position minus the
   * radius). Its far values add the diameter plus 2, leaving a margin for the outline.
   */
  @Override
  public final void initElement(GraphData shapes, Attributed element, int index) {
    double x = getX(element) - stateRadius;
    double y = getY(element) - stateRadius;
    shapes.setBounds(index, x - 1, y - 1, x + stateDiameter + 2, y + stateDiameter + 2);
  }

  @Override
  public final void paint(GraphData shapes, int index, Graphics2D g2) {
    Attributed element = (Attributed) shapes.getElement(index);
    int x = getX(element), y = getY(element);

    fillAndOutlineCircle(g2, x, y, stateRadius,
        GraphicsElement.STATE_OUTLINE_COL,
        chooseColor(shapes, index, GraphicsElement.STATE_FILL_COL));

    if (isEmphasized(element))
      fillCircle(g2, x, y, 2 * (GraphicsElement.STATE_RADIUS / 3),
          GraphicsElement.EMPH_COL);
    if (readBoolAttr(element, "init")) {
      drawCircleOutline(g2, x, y,
          GraphicsElement.STATE_INIT_RADIUS,
          GraphicsElement.STATE_INIT_OUTLINE_COL);
    }
    // Committed takes precedence, so a location with both flags gets only the committed arc.
    if (readBoolAttr(element, "committed")) {
      drawArcOutline(g2, x, y,
          GraphicsElement.STATE_COMMIT_RADIUS,
          GraphicsElement.STATE_INIT_OUTLINE_COL, 50, 260);
    } else if (readBoolAttr(element, "urgent")) {
      drawArcOutline(g2, x, y,
          GraphicsElement.STATE_URGENT_RADIUS,
          GraphicsElement.STATE_INIT_OUTLINE_COL, 150, 240);
    }
  }


  @Override
  public final boolean hitTest(GraphData shapes, int index, double x, double y) {
    Attributed element = (Attributed) shapes.getElement(index);

    x -= getX(element);
    y -= getY(element);
    // Hit test by squared distance from the centre, so points on the rim count as inside and no
    // square root is needed.
    return x * x + y * y <= stateRadius * stateRadius;
  }

  @Override
  public final void applySelection(GraphData shapes, int index, boolean highlight) {
    Attributed element = (Attributed) shapes.getElement(index);

    // Only the location's own labels are flagged.
    setElementFlag(elementLevel, element.getLocalProperty("name"), highlight);
    setElementFlag(attrLevel, element.getLocalProperty("invariant"), highlight);
    shapes.setMarked(index, highlight);
    model.repaintItem(index);
  }
}
