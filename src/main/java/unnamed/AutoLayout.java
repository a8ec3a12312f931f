package unnamed;

import java.awt.Point;

/**
 * The default grid layout for a system read without positions (a .ta file, or an .xta file
 * without its .ugi file).
 */
public class AutoLayout extends ElementVisitor {
    private final int originX = 40;
    private final int originY = 80;
    private final int spacing = 150;
    private int column;
    private int row;

    /**
     * Only elements without a position are placed, so existing layout is kept. A label the element
     * does not hold itself (null) is not placed.
     */
    private final void placeNode(Attributed element, int x, int y) {
        if (element != null && !element.hasProperty("x")) {
            element.putProperty("x", Integer.valueOf(x));
            element.putProperty("y", Integer.valueOf(y));
        }
    }

    private final void placeRelativeTo(Attributed element, Attributed anchor, int dx, int dy) {
        Point pos = new Point(anchor.getX(), anchor.getY());
        // Requires the anchor to already have a position.
        pos.translate(dx, dy);
        placeNode(element, pos.x, pos.y);
    }

    @Override
    public final void visitTemplate(Template template) throws Exception {
        // Each template's locations start again from the first grid cell.
        column = 0;
        row = 0;
        // The template's name goes to a fixed corner.
        placeNode(template.getLocalProperty("name"), 5, 5);
        super.visitTemplate(template);
    }

    /**
     * Fills the grid cell by cell in growing square shells around the origin. The name sits up and
     * left of its location, the invariant below it.
     */
    @Override
    public final void visitLocation(Location location) {
        // With origin (40,80) and spacing 150, cells fill as (0,0), (1,0), (1,1), (0,1), (2,0),
        // giving pixels (40,80), (190,80), (190,230), (40,230), (340,80).
        placeNode(location, originX + spacing * column, originY + spacing * row);
        // Once a shell ends at column 0, the next shell starts at row 0 of a new column.
        if (column == 0) {
            column = row + 1;
            row = 0;
        } else if (row < column) {
            row++;
        } else {
            column--;
        }
        placeRelativeTo(location.getLocalProperty("name"), location, -10, -30);
        placeRelativeTo(location.getLocalProperty("invariant"), location, -10, 15);
    }

    private final void addNail(Edge edge, Point point) {
        LabelElement nail = edge.getNail();
        nail.putProperty("x", Integer.valueOf(point.x));
        nail.putProperty("y", Integer.valueOf(point.y));
        edge.insertAfter(nail, edge.lastChild());
    }

    /**
     * The labels stack 15 px apart, left of the midpoint: select at -45, guard at -30,
     * synchronisation at -15, assignment at 0.
     */
    @Override
    public final void visitEdge(Edge edge) {
        Location source = edge.inputPort;
        if (source == null || edge.outputPort == null) {
            return;
        }
        if (edge.firstChild == null) {
            // Only self-loops without nails get two nails; a location at (100,100) gets nails at
            // (70,70) and (130,70).
            if (source == edge.outputPort) {
                Point point = new Point(source.getX(), source.getY());
                point.translate(-30, -30);
                addNail(edge, point);
                point.translate(60, 0);
                addNail(edge, point);
            }
        }
        Point point = midpoint(edge);
        placeNode(edge.getLocalProperty("select"), point.x - 60, point.y - 45);
        placeNode(edge.getLocalProperty("guard"), point.x - 60, point.y - 30);
        placeNode(edge.getLocalProperty("synchronisation"), point.x - 60, point.y - 15);
        placeNode(edge.getLocalProperty("assignment"), point.x - 60, point.y);
    }

    /**
     * Integer midpoint, so both ends need positions; (0,0) and (5,9) give (2,4).
     */
    private final Point midpoint(Edge edge) {
        Location source = edge.inputPort;
        Location target = edge.outputPort;
        return new Point((source.getX() + target.getX()) / 2, (source.getY() + target.getY()) / 2);
    }
}
