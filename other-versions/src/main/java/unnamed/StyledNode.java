/*
 * Text label whose font and colour are fixed at construction and which only handles LabelElements
 * with one kind index; position, text and error ranges are read from the element itself. Selecting
 * or removing one of its boxes also changes the parent element's selection at the configured level
 * through setParentSelected.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.util.Vector;

import org.w3c.dom.events.Event;

public class StyledNode extends AbstractTextLabel {
	private int kind;
	private Color color;
	private Font font;
	private int level;

	public StyledNode(int type, int kind, Font font, Color color, int level) {
		super(type);
		this.kind = kind;
		this.color = color;
		this.font = font;
		this.level = level;
	}

	public final int update(SortedBoxSet boxes, TalvitecElement elem) {
		// Elements of another class or kind return -1 without reaching the superclass update.
		if(elem instanceof LabelElement && ((LabelElement)elem).getKindIndex() == kind)
			return super.update(boxes, elem);
		return -1;
	}

	public final Font getFont(TalvitecElement elem) {
		return font;
	}

	public final Color getColor(TalvitecElement elem) {
		return color;
	}

	public final Point2D getPosition(TalvitecElement elem) {
		return elem.getPos();
	}

	public final String getText(TalvitecElement elem) {
		return elem.getText();
	}

	public final Vector getRanges(TalvitecElement elem) {
		return elem.getErrors();
	}

	protected final void onNodeRemoved(Event event) {
		SortedBoxSet boxes = controller.getBoxes((Template)event.getCurrentTarget());
		TalvitecElement elem = (TalvitecElement)event.getTarget();
		int ix = boxes.indexOf(elem, type);

		// Only a box that is present and visible clears the parent's selection, and this happens
		// before the superclass removes it.
		if(ix > -1 && boxes.isVisible(ix))
			setParentSelected(boxes, level, elem.getParentNode(), false);

		super.onNodeRemoved(event);
	}
	
	public final void setSelected(SortedBoxSet boxes, int ix, boolean selected) {
		TalvitecElement elem = (TalvitecElement)boxes.getKey(ix);

		// The parent is updated first, with the same flag, before the superclass changes this box.
		setParentSelected(boxes, level, elem.getParentNode(), selected);
		
		super.setSelected(boxes, ix, selected);
	}
}
