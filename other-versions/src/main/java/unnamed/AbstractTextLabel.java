/*
 * Measures, paints and hit-tests multi-line text labels for template elements, while subclasses
 * supply the font, color, position, text and error ranges. When attached to a template it listens
 * for error and text change events on it. apply turns per-line string bounds into a box, update
 * keeps a box only for non-empty text, and draw renders newline-separated lines one ascent apart,
 * marking error ranges in red with an underline. contains tests a point against the individual
 * line widths, and every measurement goes through the controller's Graphics.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.TextAttribute;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.AttributedString;
import java.util.Vector;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

public abstract class AbstractTextLabel
    extends ElementPainter
{
    private EventListener errorsListener =
        new ForwardingListener (this);

    private EventListener textListener =
        new DomEventListener (this);

    /**
     * Metrics come from the controller's Graphics and the subclass font, so apply, draw and
     * contains all measure the same way.
     */
    protected final FontMetrics getFontMetrics2 (TalvitecElement elem)
    {
	return controller.getGraphics().getFontMetrics (getFont (elem));
    }

    public abstract Font getFont (TalvitecElement elem);
    public abstract Color getColor (TalvitecElement elem);
    public abstract Point2D getPosition (TalvitecElement elem);
    public abstract String getText (TalvitecElement elem);
    public abstract Vector getRanges (TalvitecElement elem);
    /**
     * Added to each error range's start and end in draw; the default of zero means ranges index
     * the text directly.
     */
    public int getTextOffset (TalvitecElement elem) { return 0; }

    public AbstractTextLabel (int pType)
    {
        super (pType);
    }
    
    /**
     * The template must be a TemplateElement or the cast throws; both listeners are registered for
     * the bubbling phase, not capture.
     */
    public final void attach (SortedBoxSet set, Object template)
    {
	super.attach (set, template);

	TemplateElement elem = (TemplateElement) template;
	elem.addEventListener ("TALVITECErrorsChanged", errorsListener, false);
	elem.addEventListener ("TALVITECTextChanged", textListener, false);
    }

    protected final void apply (SortedBoxSet boxes,
                                TalvitecElement key,
                                int at)
    {
        String text = getText (key);
        FontMetrics fontMetrics = getFontMetrics2 (key);
        // Each line advances by the ascent, and only the last line adds its full string-bounds
        // height; for example three lines with ascent 10 and a last-line height of 13 give
        // minHeight 33.
        int height = fontMetrics.getAscent();
        double minWidth = 0;
        double minHeight = 0;
        Graphics graphics = controller.getGraphics();

        int index = 0;
        int next = text.indexOf ('\n');
        // Each newline-terminated line adds its width to the running maximum and one ascent to the
        // height, and the text after the last newline, possibly empty, is measured after the loop.
        while (next > -1) {
            Rectangle2D size = fontMetrics.getStringBounds (
                text, index, next, graphics);
            minWidth = Math.max (minWidth, size.getWidth());
            minHeight += height;
            index = next + 1;
            next = text.indexOf ('\n', index);
        }
        Rectangle2D size = fontMetrics.getStringBounds (text, index,
                                               text.length(), graphics);
        minWidth = Math.max (minWidth, size.getWidth());
        minHeight += size.getHeight();

        // Add a bit to the width to compensate for rounding
        // differences between the String rendering and ellipse
        // rendering.
        minWidth *= 1.03;

        Point2D position = getPosition (key);
        boxes.setBox (at, position.getX(), position.getY(),
                      position.getX() + minWidth,
                      position.getY() + minHeight);
    }

    protected int update (SortedBoxSet boxes, TalvitecElement key)
    {
        FontMetrics fontMetrics = getFontMetrics2 (key);
        int height = fontMetrics.getAscent();

        // Empty text gets no box: -1 is returned without calling the base update, while non-empty
        // labels are forced visible.
        if (getText (key).length() > 0)
        {
            int at = super.update (boxes, key);
            boxes.setVisible (at, true);
            return at;
        }

        return -1;
    }

    public final void draw (SortedBoxSet boxes,
                            int at,
                            Graphics2D g)
    {
        TalvitecElement key = (TalvitecElement) boxes.getKey (at);
        Vector ranges = getRanges (key);
        String text = getText (key);
        Point2D position = getPosition (key);
        int next = text.indexOf ('\n');

        int rangeCount = (ranges == null) ? 0 : ranges.size();
        Font font = getFont (key);
        Color foreground = this.getColor (key);
        foreground = pickColor (boxes, at, foreground);
        int height = getFontMetrics2 (key).getAscent();

        // With error ranges the text is styled through an AttributedString; otherwise font and
        // color are set on the Graphics itself.
        if (rangeCount > 0) {
            int offset = getTextOffset (key);
            AttributedString astr = new AttributedString (text);
            astr.addAttribute (TextAttribute.FOREGROUND, foreground);
            astr.addAttribute (TextAttribute.FONT, font);

            for (int i = 0; i < rangeCount; i++) {
                IndexRangeException e = (IndexRangeException) ranges.get(i);
                int start = e.getStart() + offset;
                int end = e.getEnd() + offset;
                // A range starting at the text end is moved to start at 0, so with length 5 and
                // range 5..5 the whole text 0..5 is marked; an empty range elsewhere is widened to
                // one character, so 2..2 becomes 2..3.
                if (start == text.length())
                    start = 0;
                else if (start == end)
                    end++;
                astr.addAttribute (TextAttribute.FOREGROUND, Color.red, start, end);
                astr.addAttribute (TextAttribute.UNDERLINE,
				   TextAttribute.UNDERLINE_LOW_ONE_PIXEL,
				   start, end);
            }

            int index = 0;
            // Each line's baseline sits one ascent below its top, which starts at the label
            // position.
            int lineHeight = (int) position.getY();
            int x = (int) position.getX();
            while (next > -1) {
		// Empty lines are not drawn but still advance the baseline by one ascent.
		if (next > index)
		    g.drawString (astr.getIterator (null, index, next), x,
				  lineHeight + height);
                lineHeight += height;
                index = next + 1;
                next = text.indexOf ('\n', index);
            }
            if (text.length() > index)
                g.drawString (astr.getIterator (null, index, text.length()),
                              x, lineHeight + height);
        }
        else
        {
            g.setFont (font);
            g.setColor (foreground);

            int index = 0;
            int lineHeight = (int) position.getY();
            int x = (int) position.getX();
            while (next > -1) {
                g.drawString (text.substring (index, next), x,
                              lineHeight + height);
                lineHeight += height;
                index = next + 1;
                next = text.indexOf ('\n', index);
            }
            // With no newline index stays 0 and the whole text is drawn as one line.
            g.drawString ((index > 0) ? text.substring (index) : text,
                          x, lineHeight + height);
        }
    }

    public final boolean contains (SortedBoxSet boxes,
				   int at, double x, double y)
    {
	TalvitecElement elem = (TalvitecElement) boxes.getKey (at);

	String text = getText (elem);
	int next = text.indexOf ('\n');
	// Single-line text accepts every point; only multi-line labels are checked against their
	// individual line widths.
	if (next == -1)
	    return true;

	FontMetrics fontMetrics = getFontMetrics2 (elem);
	int height = fontMetrics.getAscent();
	double minWidth = 0;
        double minHeight = 0;
        Graphics graphics = controller.getGraphics();

	Point2D position = getPosition (elem);
	int index = 0;
	// The point becomes relative to the label origin, and each pass drops one ascent band, so with
	// ascent 10 a relative y of 25 is tested against the third line's width.
	x -= position.getX();
	y -= position.getY();
	do {
	    Rectangle2D size = fontMetrics.getStringBounds (text, index,
							    next, graphics);
	    if (y <= height)
		return x <= size.getWidth();
	    y -= height;
	    index = next + 1;
	    next = text.indexOf ('\n', index);
	} while (next > -1);
        Rectangle2D size = fontMetrics.getStringBounds (text, index,
                                                        text.length(),
						       graphics);
	// The last line uses a strict comparison, whereas earlier lines accept x equal to the width.
	return x < size.getWidth();
    }

    public void setSelected (SortedBoxSet pBoxes, int pAt, boolean pSelected) {
	pBoxes.setSelected (pAt, pSelected);
	controller.repaintAt (pAt);
    }

    /** Handle the error event. */
    protected final void onErrorsChanged (Event event)
    {
	// When a template element's errors change, its box is removed from the set kept for that
	// template.
	SortedBoxSet boxes = lookup ((TemplateElement) event.getCurrentTarget());

	TalvitecElement elem = (TalvitecElement) event.getTarget();
	removeElement (boxes, elem);
    }

    /** Handle the text changed event. */
    protected final void onTextChanged (Event event)
    {
	SortedBoxSet boxes = lookup ((TemplateElement) event.getCurrentTarget());

	// A text change only repaints this painter's box if one exists; the box size is not recomputed
	// here.
	int at = boxes.indexOf (event.getTarget(), type);
	if (at > -1)
	    controller.repaintAt (at);
    }
}
