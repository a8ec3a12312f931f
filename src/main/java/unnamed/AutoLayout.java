package unnamed;

import java.awt.Point;

public class AutoLayout extends SafeNodeVisitor {
    private final int originX = 40;
    private final int originY = 80;
    private final int spacing = 150;
    private int column;
    private int row;

    /**
     * Only elements without a position are placed, so existing layout is kept; children are
     * visited either way.
     */
    private final void placeNode(TalvitecElement element, int x, int y) {
        if (element.getPos() == null) {
            element.setPos(x, y);
        }
        element.childrenAcceptSafe(this);
    }

    private final void placeRelativeTo(TalvitecElement element, TalvitecElement anchor, int dx, int dy) {
        Point pos = anchor.getPos();
        // Requires the anchor to already have a position.
        pos.translate(dx, dy);
        placeNode(element, pos.x, pos.y);
    }

    private final void placeRelativeToParent(TalvitecElement element, int dx, int dy) {
        placeRelativeTo(element, (TalvitecElement) element.getParentNode(), dx, dy);
    }

    public final void visitTemplate(TemplateElement template) {
        // Each template's locations start again from the first grid cell.
        column = 0;
        row = 0;
        template.childrenAcceptSafe(this);
    }

    /**
     * Names directly under a template go to a fixed corner; other names sit up and left of their
     * parent.
     */
    public final void visitLocation(NameNode name) {
        if (((TalvitecElement) name.getParentNode()).getTagName() == "template") {
            placeNode(name, 5, 5);
        } else {
            placeRelativeToParent(name, -10, -30);
        }
    }

    public final void visitName(ParameterItem parameter) {
        placeNode(parameter, 5, 20);
    }

    // Fills the grid cell by cell in growing square shells around the origin.
    public final void visitItem(Location location) {
        // With origin (40,80) and spacing 150, cells fill as (0,0), (1,0), (1,1), (0,1), (2,0),
        // giving pixels (40,80), (190,80), (190,230), (40,230), (340,80).
        placeNode(location, 40 + 150 * column, 80 + 150 * row);
        // Once a shell ends at column 0, the next shell starts at row 0 of a new column.
        if (column == 0) {
            column = row + 1;
            row = 0;
        } else if (row < column) {
            row++;
        } else {
            column--;
        }
    }

    public final void visitEnum(LabelElement label) {
        placeRelativeToParent(label, -10, 15);
    }

    private final void addNail(TalvitecElement transitionElement, Point point) {
        TalvitecElement nail = (TalvitecElement) transitionElement.getOwnerDocument().createElement("nail");
        nail.setPos(point.x, point.y);
        transitionElement.appendChild(nail);
    }

    public final void visitTransition(Transition transition) {
        if (transition.getFirstChild("nail") == null) {
            TalvitecElement source = transition.getSource();
            // Only self-loops without nails get two nails; a location at (100,100) gets nails at
            // (70,70) and (130,70).
            if (source == transition.getTarget()) {
                Point point = source.getPos();
                point.translate(-30, -30);
                addNail(transition, point);
                point.translate(60, 0);
                addNail(transition, point);
            }
        }
        transition.childrenAcceptSafe(this);
    }

    /**
     * Integer midpoint, so both ends need positions; (0,0) and (5,9) give (2,4).
     */
    private final Point midpoint(Transition transition) {
        TalvitecElement source = transition.getSource();
        TalvitecElement target = transition.getTarget();
        Point point = source.getPos();
        Point point1 = target.getPos();
        return new Point((point.x + point1.x) / 2, (point.y + point1.y) / 2);
    }

    /**
     * These three label kinds stack 15 px apart, left of the midpoint: this one at -30,
     * visitStruct at -15, visitArray at 0.
     */
    public final void visitPrimitive(LabelElement label) {
        Point point = midpoint((Transition) label.getParentNode());
        point.translate(-60, -30);
        placeNode(label, point.x, point.y);
    }

    public final void visitStruct(LabelElement label) {
        Point point = midpoint((Transition) label.getParentNode());
        point.translate(-60, -15);
        placeNode(label, point.x, point.y);
    }

    public final void visitArray(LabelElement label) {
        Point point = midpoint((Transition) label.getParentNode());
        point.translate(-60, 0);
        placeNode(label, point.x, point.y);
    }
}
