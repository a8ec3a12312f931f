/*
 * Draws text labels on a graph layer, one element per label property named by valueName on the
 * children of the template node named nodeName. bindTemplate attaches listeners that create,
 * delete or update elements as children come and go, values appear or vanish, and their x, y or
 * errors change; updateTemplate detaches them. initElement measures the multi-line text into
 * bounds, paint draws it line by line with error ranges underlined in red, and hitTest checks a
 * point against the width of the line it falls on.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.TextAttribute;
import java.awt.geom.Rectangle2D;
import java.text.AttributedString;
import java.util.Iterator;
import java.util.Vector;

public class LabelView extends ElementView {
    public String valueName;
    public String nodeName;
    public int slot;
    /**
     * Tracks the watched node's children: an inserted child gets an element for its valueName
     * property, and a child about to be removed loses its element.
     */
    public TitleListener xyListener = new TitleListener() {
        @Override
        public final void afterInsert(Waypoint parent, Waypoint child) {
            LabelView.this.create(child.getLocalProperty(LabelView.this.valueName));
        }

        @Override
        public final void beforeRemove(Waypoint parent, Waypoint child) {
            LabelView.this.delete(child.getLocalProperty(LabelView.this.valueName));
        }
    };
    /**
     * Maps a value change onto the element: a value appearing (old null) creates one, a value
     * vanishing (new null) deletes it, and any other change updates it.
     */
    public TitleListener valueListener = new TitleListener() {
        @Override
        public final void propertyChanged(ListenerEvent event, String property, Object oldValue, Object newValue) {
            if (oldValue == null) {
                LabelView.this.create(event);
                return;
            }
            if (newValue == null) {
                LabelView.this.delete(event);
                return;
            }
            LabelView.this.update(event);
        }
    };
    /**
     * Registered on the x, y and errors sub-properties, so it updates the label that owns them
     * rather than the sub-property itself.
     */
    public TitleListener errorListener = new TitleListener() {
        @Override
        public final void propertyChanged(ListenerEvent event, String property, Object oldValue, Object newValue) {
            LabelView.this.update((ListenerEvent) event.owner);
        }
    };

    @Override
    public final void create(Attributed listener) {
        if (listener != null && getText((ListenerEvent) listener).length() > 0)
            super.create(listener);
    }

    public LabelView(int index, String nodeName, String valueName, int slot) {
        super(index);
        this.nodeName = nodeName;
        this.valueName = valueName;
        this.slot = slot;
    }

    /**
     * Visits the template and creates an element for the valueName property of each label whose
     * parent is the node named nodeName.
     */
    public final void addListeners(Template template) {
        Attributed target = (Attributed) template.getValue(this.nodeName);
        template.acceptUnchecked(new ElementVisitor() {
            @Override
            public final void visitLabel(Attributed element) {
                if (element.parent == target) {
                    LabelView.this.create(element.getLocalProperty(LabelView.this.valueName));
                }
            }
        });
    }

    @Override
    public final void bindTemplate(Attributed element) {
        Attributed node = (Attributed) element.getValue(nodeName);
        node.addListener(this.xyListener);
        ListenerEvent value = node.findProperty(this.valueName);
        value.addListener(this.valueListener);
        value.findProperty("x").addListener(this.errorListener);
        value.findProperty("y").addListener(this.errorListener);
        value.findProperty("errors").addListener(this.errorListener);
    }

    @Override
    public final void updateTemplate(Attributed element) {
        Attributed node = (Attributed) element.getValue(nodeName);
        node.removeListener(this.xyListener);
        ListenerEvent value = node.findProperty(this.valueName);
        value.removeListener(this.valueListener);
        value.findProperty("x").removeListener(this.errorListener);
        value.findProperty("y").removeListener(this.errorListener);
        value.findProperty("errors").removeListener(this.errorListener);
    }

    @Override
    public final void paint(GraphData data, int index, Graphics2D g) {
        ListenerEvent t = (ListenerEvent) data.getElement(index);
        Vector errors = getErrors(t);
        String text = getText(t);
        int x = getX(t);
        int y = getY(t);
        String txt = text;
        int newline = txt.indexOf('\n');
        int numErrors = errors != null ? errors.size() : 0;
        int startIdx = 0;
        Font font = getFont(t);
        Color color = chooseColor(data, index, getColor(t));
        int dy = getFontMetrics(t).getAscent();
        // Any errors vector, even an empty one, takes this path: the whole text gets the chosen
        // colour and font, then each error range, shifted by the margin (always 0 here), is
        // overlaid in red with a one-pixel low underline.
        if (errors != null) {
            int shift = getMargin(t);
            AttributedString recoloredString;
            (recoloredString = new AttributedString(text)).addAttribute(TextAttribute.FOREGROUND, color);
            recoloredString.addAttribute(TextAttribute.FONT, font);
            Iterator<Object> iterator = errors.iterator();
            Object object;
            while (iterator.hasNext()) {
                object = iterator.next();
                ErrorEntry info = (ErrorEntry) object;
                int from = shift + info.start;
                int to = shift + info.end;
                // An error starting at the text's end is moved to start at 0; otherwise an empty
                // range is widened by one character so it shows. For "abc", an error 3..3 marks
                // 0..3, the whole text, and an error 1..1 marks 1..2.
                if (from == txt.length())
                    from = 0;
                else if (from == to)
                    to++;
                recoloredString.addAttribute(TextAttribute.FOREGROUND, Color.red, from, to);
                recoloredString.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_ONE_PIXEL, from, to);
            }
            // Lines are cut from the one attributed string, so error marks keep their offsets;
            // empty lines are not drawn but still move y down one ascent.
            while (newline > -1) {
                if (newline > startIdx)
                    g.drawString(recoloredString.getIterator(null, startIdx, newline), x, y + dy);
                y += dy;
                startIdx = newline + 1;
                newline = txt.indexOf('\n', startIdx);
            }
            if (txt.length() > startIdx)
                g.drawString(recoloredString.getIterator(null, startIdx, txt.length()), x, y + dy);
            return;
        }
        g.setFont(font);
        g.setColor(color);
        // y advances before each draw, so "a\nb" at y=0 with ascent 10 draws "a" at 10 and "b" at
        // 20.
        while (newline > -1) {
            g.drawString(txt.substring(startIdx, newline), x, y += dy);
            startIdx = newline + 1;
            newline = txt.indexOf('\n', startIdx);
        }
        g.drawString(startIdx > 0 ? txt.substring(startIdx) : txt, x, y + dy);
    }

    @Override
    public final boolean hitTest(GraphData data, int index, double px, double py) {
        ListenerEvent t = (ListenerEvent) data.getElement(index);
        String text = getText(t);
        // Text without a newline counts as a hit at once, with no width check here.
        int end = text.indexOf('\n');
        if (end == -1)
            return true;
        FontMetrics fm = getFontMetrics(t);
        int dy = fm.getAscent();
        double width = 0.0D;
        double height = 0.0D;
        Graphics g = this.model.getGraphics();
        int start = 0;
        double qx = px - getX(t);
        double qy = py - getY(t);
        do {
            // The point is relative to the label's origin. The first line whose ascent band holds
            // it decides: a hit when it lies left of that line's width.
            if (qy <= dy)
                return qx <= fm.getStringBounds(text, start, end, g).getWidth();
            qy -= dy;
            start = end + 1;
        } while ((end = text.indexOf('\n', start)) > -1);
        // A point below every earlier band is tested against the last line, with a strict bound,
        // unlike the earlier lines. For "ab\ncdef" with ascent 10, qy=15 misses the first band,
        // drops to 5, and is checked against the width of "cdef".
        if (qx < fm.getStringBounds(text, start, text.length(), g).getWidth())
            return true;
        return false;
    }

    @Override
    public final void applySelection(GraphData data, int index, boolean select) {
        ListenerEvent t = (ListenerEvent) data.getElement(index);
        setElementFlag(this.slot, t.owner, select);
        data.setMarked(index, select);
        this.model.repaintItem(index);
    }

    @Override
    public final void initElement(GraphData data, Attributed element, int index) {
        ListenerEvent t = (ListenerEvent) element;
        String text = getText(t);
        FontMetrics fm = getFontMetrics(t);
        int dy = fm.getAscent();
        double width = 0.0D;
        double height = 0.0D;
        Graphics g = this.model.getGraphics();
        int start = 0;
        for (int end = text.indexOf('\n'); end > -1; end = text.indexOf('\n', start)) {
            width = Math.max(width, fm.getStringBounds(text, start, end, g).getWidth());
            height += dy;
            start = end + 1;
        }
        Rectangle2D sb = fm.getStringBounds(text, start, text.length(), g);
        width = Math.max(width, sb.getWidth());
        // Width is padded by 3 percent, so 100 becomes 103.
        width *= 1.03D;
        height += sb.getHeight();
        int x = getX(element);
        int y = getY(element);
        data.setBounds(index, x, y, x + width, y + height);
    }

    public final FontMetrics getFontMetrics(ListenerEvent t) {
        return this.model.getGraphics().getFontMetrics(getFont(t));
    }

    public final Font getFont(ListenerEvent t) {
        return (Font) t.getValue("font");
    }

    public final Color getColor(ListenerEvent t) {
        return (Color) t.getValue("color");
    }

    /**
     * getText and getErrors are not final, so subclasses can supply other text or errors.
     */
    public String getText(ListenerEvent t) {
        return (String) t.value;
    }

    public Vector getErrors(ListenerEvent t) {
        return (Vector) t.getValue("errors");
    }

    public final int getMargin(ListenerEvent t) {
        return 0;
    }
}
