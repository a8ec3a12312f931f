/*
 * Draws a simulation log as a message sequence chart and lets the user pick rows in it. The list
 * model in the scroll pane alternates state records at even indices with transition arc lists at
 * odd ones. Each row is logEventHeight tall and sits below a 15-pixel header band, so state k is
 * row 2k and the transition after it is row 2k+1. computeLayout measures one column per entry of
 * the simulation state, and paint draws lifelines, state boxes, arrows and messages from that
 * layout. The mouse and key handlers turn y positions into row indices and keep selectedRow and
 * the scroll pane's selection model in step.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.Scrollable;

/**
 * The component that draws inside the log scroll pane.
 */
public class LogGraphPanel extends JComponent implements Scrollable, MouseMotionListener, MouseListener, FocusListener, KeyListener {
    private static final Color hoverColor = new Color(230, 230, 230);
    private static final Color pressedColor = new Color(240, 240, 240);
    private static final Color selectedColor = new Color(185, 194, 226);
    private static final Color focusColor = new Color(165, 174, 206);
    private static final Color unmatchedColor = new Color(226, 156, 156);
    private static final Color altColor = new Color(206, 207, 255);
    private static final Color redColor = new Color(185, 115, 115);
    private static final Color blueColor = new Color(165, 174, 206);
    private static final Color dimBorderColor = new Color(70, 70, 70);

    /**
     * Source of the list model (model.model), the selection model, the simulation state and the
     * beyond-end test; every drawing step reads through it.
     */
    private MscLogScrollPane model = null;
    /**
     * True from a mouse press until the next selectRow; while set, paint draws an inset shaded
     * band inside the hover row.
     */
    private boolean pressed = false;
    /**
     * Both are indices into the full row list, counting states and transitions alike, with -1
     * meaning no row.
     */
    private int selectedRow = -1;
    private int hoverRow = -1;

    /**
     * Pixel geometry indexed by column of the simulation state; computeLayout fills them and paint
     * and getPreferredSize read them.
     */
    int[] columnWidths;
    int[] columnCenters;
    int[] columnLeft;

    /**
     * Set only by computeLayout. Once true, paint no longer recomputes the columns, and
     * getPreferredSize reports a real width.
     */
    boolean layoutValid = false;
    private Font messageFont;
    private Font stateFont;
    private Font headerFont;

    /**
     * Mouse motion is not registered here; mouseEntered adds it and mouseExited removes it, so
     * hover is tracked only while the pointer is inside.
     */
    LogGraphPanel(MscLogScrollPane model) {
        this.model = model;
        addFocusListener(this);
        addKeyListener(this);
        addMouseListener(this);
        messageFont = new Font(MscLogScrollPane.logMessageFontName, MscLogScrollPane.logMessageFontStyle, MscLogScrollPane.logMessageFontSize);
        stateFont = new Font(MscLogScrollPane.logStateFontName, MscLogScrollPane.logStateFontStyle, MscLogScrollPane.logStateFontSize);
        headerFont = new Font(MscLogScrollPane.headerFontName, MscLogScrollPane.headerFontStyle, MscLogScrollPane.headerFontSize);
    }

    /**
     * Measures with whatever font g currently holds, so callers must set the font first.
     */
    final int stringWidth(final Graphics g, final String str) {
        return (int) g.getFontMetrics().getStringBounds(str, g).getWidth();
    }

    /**
     * Makes each column as wide as the widest of its header name and every state's location name
     * plus 4. The gap between columns is logEventHorizontalSpacing.
     */
    final void computeLayout(final Graphics g) {
        final TemplateSet simulationState = model.getSimulationState();
        // Returns without setting layoutValid, so paint tries again on its next call.
        if (model.model == null || simulationState == null || model.model.getSize() == 0) {
            return;
        }
        final int width = simulationState.size();
        // Number of states. For example, a size of 5 gives 3 states, at indices 0, 2 and 4.
        final int n = (model.model.getSize() + 1) / 2;
        if (width == 0) {
            return;
        }
        this.columnWidths = new int[width];
        this.columnCenters = new int[width];
        this.columnLeft = new int[width];
        int n2 = 0;
        for (int i = 0; i < width; ++i) {
            g.setFont(headerFont);
            int n3 = stringWidth(g, simulationState.getName(i));
            g.setFont(stateFont);
            for (int j = 0; j < n; ++j) {
                String locationName;
                // Uses the same lookup and "-" fallback as paint, so the measured text is the
                // drawn text.
                if ((locationName = simulationState.getLocationName(i, ((StateRecord) model.model.getElementAt(2 * j)).getLocation().locationOf(i))) == null) {
                    locationName = "-";
                }
                final int n4 = stringWidth(g, locationName) + 4;
                if (n4 > n3) {
                    n3 = n4;
                }
            }
            this.columnWidths[i] = n3;
            // Example: widths 40 and 60, margin 5 and spacing 10 give lefts 5 and 55 and centers
            // 25 and 85.
            this.columnLeft[i] = MscLogScrollPane.logLeftMargin + n2 + i * MscLogScrollPane.logEventHorizontalSpacing;
            this.columnCenters[i] = this.columnLeft[i] + this.columnWidths[i] / 2;
            n2 += this.columnWidths[i];
        }
        this.layoutValid = true;
    }

    public final void paint(final Graphics g) {
        // Revalidating on each paint lets a growing model change the preferred size that the
        // scroll pane sees.
        this.revalidate();
        final TemplateSet simulationState = model.getSimulationState();
        final Rectangle clipBounds = g.getClipBounds();
        // The clip is cleared to white first, so an empty or missing model still paints a blank
        // area.
        g.setColor(Color.white);
        g.fillRect(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);
        if (model.model == null || simulationState == null || model.model.getSize() == 0) {
            return;
        }
        // If the model has shrunk since the last paint, rows that are now out of range are dropped
        // here.
        if (this.selectedRow >= model.model.getSize()) {
            this.selectedRow = -1;
        }
        if (this.hoverRow >= model.model.getSize()) {
            this.hoverRow = -1;
        }
        if (!this.layoutValid) {
            this.computeLayout(g);
        }
        final int width = this.getWidth();
        final int n = simulationState.size();
        // n2 is the number of transitions and n3 the number of states. A size of 5 gives 2 and 3.
        final int n2 = model.model.getSize() / 2;
        final int n3 = n2 + 1;
        if (this.hoverRow != -1) {
            g.setColor(LogGraphPanel.hoverColor);
            // A row's band starts at row * logEventHeight + logTopMargin + 15. The pressed and
            // selected fills are inset by 2 pixels at the top and bottom.
            g.fillRect(0, this.hoverRow * MscLogScrollPane.logEventHeight + MscLogScrollPane.logTopMargin + 15, width, MscLogScrollPane.logEventHeight);
            if (this.pressed) {
                g.setColor(LogGraphPanel.pressedColor);
                g.fillRect(0, this.hoverRow * MscLogScrollPane.logEventHeight + 2 + MscLogScrollPane.logTopMargin + 15, width, MscLogScrollPane.logEventHeight - 4);
            }
        }
        if (this.selectedRow != -1) {
            g.setColor(LogGraphPanel.selectedColor);
            g.fillRect(0, this.selectedRow * MscLogScrollPane.logEventHeight + 2 + MscLogScrollPane.logTopMargin + 15, width, MscLogScrollPane.logEventHeight - 4);
            // The outline appears only with keyboard focus, which is why focusGained and focusLost
            // repaint.
            if (this.hasFocus()) {
                g.setColor(focusColor);
                g.drawRect(1, this.selectedRow * MscLogScrollPane.logEventHeight + 2 + MscLogScrollPane.logTopMargin + 16, width - 3, MscLogScrollPane.logEventHeight - 7);
            }
        }
        g.setColor(Color.black);
        // The header band draws a 5-pixel box per column and a stub down to logTopMargin + 15,
        // where row 0 begins.
        for (int i = 0; i < n; ++i) {
            g.drawRect(this.columnLeft[i], MscLogScrollPane.logTopMargin, this.columnWidths[i], 5);
            g.drawLine(this.columnCenters[i], MscLogScrollPane.logTopMargin + 5, this.columnCenters[i], MscLogScrollPane.logTopMargin + 15);
        }
        g.setFont(stateFont);
        // Each state plus its following transition spans 2 * logEventHeight, so dividing the clip
        // edges gives the first and last visible state, with the last capped at n3 - 1. Example:
        // height 20, top margin 10 and clip y 105 give (105 - 25) / 40 = 2, so drawing starts at
        // state 2.
        for (int j = (int) (clipBounds.getY() - MscLogScrollPane.logTopMargin - 15.0) / (MscLogScrollPane.logEventHeight * 2), min = Math.min((int) (clipBounds.getY() + clipBounds.getHeight() - MscLogScrollPane.logTopMargin - 15.0) / (MscLogScrollPane.logEventHeight * 2), n3 - 1), k = j; k <= min; ++k) {
            // A state counts as beyond the end when the transition leading into it does, hence k -
            // 1; the first state passes -1.
            final boolean beyondEnd = model.isBeyondEnd(k - 1);
            final int n4 = k * MscLogScrollPane.logEventHeight * 2 + MscLogScrollPane.logTopMargin + 15;
            for (int l = 0; l < n; ++l) {
                boolean b = true;
                g.setColor(beyondEnd ? Color.red : Color.black);
                g.drawLine(this.columnCenters[l], n4, this.columnCenters[l], n4 + MscLogScrollPane.logEventHeight);
                // State 0 draws every box. Later states draw a column's box only if the preceding
                // transition has a source there, or draw it faded when the row is hovered.
                if (k > 0) {
                    b = ((ArcList) model.model.getElementAt(2 * k - 1)).hasSource(l);
                }
                if (b || this.hoverRow == k * 2) {
                    String locationName2;
                    if ((locationName2 = simulationState.getLocationName(l, ((StateRecord) model.model.getElementAt(2 * k)).getLocation().locationOf(l))) == null) {
                        locationName2 = "-";
                    }
                    // The box is the text width plus 10 and the text starts 6 pixels in, which
                    // leaves a small margin on each side.
                    final int n5 = stringWidth(g, locationName2) + 10;
                    if (b) {
                        g.setColor(beyondEnd ? redColor : blueColor);
                    }
                    else {
                        g.setColor(beyondEnd ? unmatchedColor : altColor);
                    }
                    g.fillRoundRect(this.columnCenters[l] - n5 / 2, n4 + MscLogScrollPane.logEventMargin, n5 + 1, MscLogScrollPane.logEventHeight - MscLogScrollPane.logEventMargin * 2, MscLogScrollPane.logRoundCorner, MscLogScrollPane.logRoundCorner);
                    g.setColor(b ? Color.black : dimBorderColor);
                    g.drawRoundRect(this.columnCenters[l] - n5 / 2, n4 + MscLogScrollPane.logEventMargin, n5, MscLogScrollPane.logEventHeight - MscLogScrollPane.logEventMargin * 2 - 1, MscLogScrollPane.logRoundCorner, MscLogScrollPane.logRoundCorner);
                    // Approximate glyph height; the baseline is placed so that this height is
                    // centered in the row.
                    final int n6 = g.getFontMetrics().getAscent() - g.getFontMetrics().getLeading() - g.getFontMetrics().getDescent();
                    g.drawString(locationName2, this.columnCenters[l] - n5 / 2 + 6, n4 + n6 + (MscLogScrollPane.logEventHeight - n6) / 2);
                }
            }
        }
        // This uses the same range calculation as for states, shifted down one row because
        // transitions are the odd rows, with the last capped at n2 - 1.
        final int n7 = (int) (clipBounds.getY() - MscLogScrollPane.logTopMargin - 15.0 - MscLogScrollPane.logEventHeight) / (2 * MscLogScrollPane.logEventHeight);
        final int min2 = Math.min((int) (clipBounds.getY() + clipBounds.getHeight() - MscLogScrollPane.logTopMargin - 15.0 - MscLogScrollPane.logEventHeight) / (2 * MscLogScrollPane.logEventHeight), n2 - 1);
        for (int n8 = n7; n8 <= min2; ++n8) {
            final boolean beyondEnd2 = model.isBeyondEnd(n8);
            final int n9 = (2 * n8 + 1) * MscLogScrollPane.logEventHeight + MscLogScrollPane.logTopMargin + 15;
            final ArcList list = (ArcList) model.model.getElementAt(2 * n8 + 1);
            g.setColor(beyondEnd2 ? Color.red : Color.black);
            for (int n10 = 0; n10 < n; ++n10) {
                g.drawLine(this.columnCenters[n10], n9, this.columnCenters[n10], n9 + MscLogScrollPane.logEventHeight);
                // The arrowhead's tip lies logEventMargin below the end of this transition row, at
                // the top of the next state's box, and points down into it.
                if (list.hasSource(n10)) {
                    g.drawLine(this.columnCenters[n10], n9 + MscLogScrollPane.logEventMargin + MscLogScrollPane.logEventHeight, this.columnCenters[n10] - MscLogScrollPane.logArrowWidth, n9 + MscLogScrollPane.logEventMargin - MscLogScrollPane.logArrowLength + MscLogScrollPane.logEventHeight);
                    g.drawLine(this.columnCenters[n10], n9 + MscLogScrollPane.logEventMargin + MscLogScrollPane.logEventHeight, this.columnCenters[n10] + MscLogScrollPane.logArrowWidth, n9 + MscLogScrollPane.logEventMargin - MscLogScrollPane.logArrowLength + MscLogScrollPane.logEventHeight);
                }
            }
        }
        g.setFont(messageFont);
        g.setColor(Color.red);
        // Only arc lists with two or more entries draw a message. A horizontal line at mid-height
        // of the transition row runs from the first source's column to each other source, with the
        // arrowhead at the receiving end.
        for (int n11 = n7; n11 <= min2; ++n11) {
            final ArcList list2 = (ArcList) model.model.getElementAt(2 * n11 + 1);
            if (list2.size() > 1) {
                int n12 = 0;
                int n13 = 0;
                final int n14 = n11 * MscLogScrollPane.logEventHeight * 2 + MscLogScrollPane.logTopMargin + 15 + (int) (MscLogScrollPane.logEventHeight * 1.5);
                final int source = list2.getSource(0);
                final String parameter = simulationState.getParameter(source, list2.getTargetIndex(0));
                // The label is the first source's parameter with its last character dropped.
                final String substring = parameter.substring(0, parameter.length() - 1);
                for (int n15 = 1; n15 < list2.size(); ++n15) {
                    final int source2 = list2.getSource(n15);
                    g.drawLine(this.columnCenters[source], n14, this.columnCenters[source2], n14);
                    if (source < source2) {
                        g.drawLine(this.columnCenters[source2], n14, this.columnCenters[source2] - MscLogScrollPane.logArrowLength, n14 - MscLogScrollPane.logArrowWidth);
                        g.drawLine(this.columnCenters[source2], n14, this.columnCenters[source2] - MscLogScrollPane.logArrowLength, n14 + MscLogScrollPane.logArrowWidth);
                        n12 = 1;
                    }
                    else {
                        g.drawLine(this.columnCenters[source2], n14, this.columnCenters[source2] + MscLogScrollPane.logArrowLength, n14 - MscLogScrollPane.logArrowWidth);
                        g.drawLine(this.columnCenters[source2], n14, this.columnCenters[source2] + MscLogScrollPane.logArrowLength, n14 + MscLogScrollPane.logArrowWidth);
                        n13 = 1;
                    }
                }
                // The label goes right of the sender if any arrow points right, left of it if any
                // points left, and on both sides when arrows go both ways.
                if (n12 != 0) {
                    g.drawString(substring, this.columnCenters[source] + 5, n14 - 3);
                }
                if (n13 != 0) {
                    g.drawString(substring, this.columnCenters[source] - 3 - this.stringWidth(g, substring), n14 - 3);
                }
            }
        }
        g.setColor(Color.black);
        for (int n16 = 0; n16 < n; ++n16) {
            // (n3 + n2) rows end at this y, which is the bottom of the last row when the list has
            // an odd size. The footer mirrors the header with a stub and a filled bar.
            final int n17 = n3 * MscLogScrollPane.logEventHeight + n2 * MscLogScrollPane.logEventHeight;
            g.drawLine(this.columnCenters[n16], n17 + MscLogScrollPane.logTopMargin + 15, this.columnCenters[n16], n17 + MscLogScrollPane.logTopMargin + 25);
            g.fillRect(this.columnLeft[n16], n17 + MscLogScrollPane.logTopMargin + 25, this.columnWidths[n16], 5);
        }
    }

    /**
     * The width is the right edge of the last column. The height is the row count times
     * logEventHeight plus 50, so 5 rows of 20 give 150.
     */
    public final Dimension getPreferredSize() {
        final TemplateSet simulationState = model.getSimulationState();
        if (this.layoutValid && simulationState != null) {
            final int size = simulationState.size();
            return new Dimension(this.columnWidths[size - 1] + this.columnLeft[size - 1], model.model.getSize() * MscLogScrollPane.logEventHeight + 50);
        }
        return new Dimension(0, model.model.getSize() * MscLogScrollPane.logEventHeight + 50);
    }

    public final void mouseMoved(final MouseEvent mouseEvent) {
        final int hoverRow = this.hoverRow;
        // Converts y to a row. Points above row 0 or past the last row give -1.
        this.hoverRow = mouseEvent.getPoint().y - MscLogScrollPane.logTopMargin - 15;
        if (this.hoverRow >= 0) {
            this.hoverRow /= MscLogScrollPane.logEventHeight;
            if (this.hoverRow >= model.model.getSize()) {
                this.hoverRow = -1;
            }
        }
        else {
            this.hoverRow = -1;
        }
        // Only the old and new hover bands are repainted, not the whole component.
        if (hoverRow != this.hoverRow) {
            if (hoverRow != -1) {
                this.repaint(0, hoverRow * MscLogScrollPane.logEventHeight + MscLogScrollPane.logTopMargin + 15, this.getWidth(), MscLogScrollPane.logEventHeight);
            }
            if (this.hoverRow != -1) {
                this.repaint(0, this.hoverRow * MscLogScrollPane.logEventHeight + MscLogScrollPane.logTopMargin + 15, this.getWidth(), MscLogScrollPane.logEventHeight);
            }
        }
    }

    public final void mouseDragged(final MouseEvent mouseEvent) {
    }

    public final void mouseClicked(final MouseEvent mouseEvent) {
    }

    public final void mouseEntered(final MouseEvent mouseEvent) {
        // Calling mouseMoved first makes the hover band appear on entry, before any movement.
        this.mouseMoved(mouseEvent);
        this.addMouseMotionListener(this);
    }

    public final void mouseExited(final MouseEvent mouseEvent) {
        this.removeMouseMotionListener(this);
        this.hoverRow = -1;
        this.repaint();
    }

    public final void mousePressed(final MouseEvent mouseEvent) {
        // Grabbing focus lets the key handler receive arrow keys after a click.
        this.grabFocus();
        this.pressed = true;
        this.repaint();
    }

    /**
     * Out-of-range input clears the selection. The selection model is updated only when the row
     * actually changes, and pressed and hover are reset either way.
     */
    public final void selectRow(final int n) {
        final int selectedRow = this.selectedRow;
        this.pressed = false;
        this.selectedRow = ((n >= 0 && n < model.model.getSize()) ? n : -1);
        if (selectedRow != this.selectedRow) {
            if (this.selectedRow == -1) {
                model.selectionModel.clearSelection();
            }
            else {
                model.selectionModel.setSelectionInterval(this.selectedRow, this.selectedRow);
            }
        }
        this.hoverRow = -1;
        this.repaint();
    }

    public final void scrollToSelected() {
        // Revalidating first makes the size include newly added rows before scrolling the selected
        // band into view.
        this.revalidate();
        this.repaint();
        this.scrollRectToVisible(new Rectangle(0, this.selectedRow * MscLogScrollPane.logEventHeight + MscLogScrollPane.logTopMargin + 15, this.getWidth(), MscLogScrollPane.logEventHeight));
    }

    public final void mouseReleased(final MouseEvent mouseEvent) {
        final int offset = mouseEvent.getPoint().y - MscLogScrollPane.logTopMargin - 15;
        // A click above row 0 passes -1, and selectRow also maps rows past the end to -1, so
        // either case clears the selection.
        this.selectRow(offset >= 0 ? offset / MscLogScrollPane.logEventHeight : -1);
    }

    public final Dimension getPreferredScrollableViewportSize() {
        return this.getPreferredSize();
    }

    public final int getScrollableUnitIncrement(final Rectangle rectangle, final int n, final int n2) {
        // One row per scroll step.
        return MscLogScrollPane.logEventHeight;
    }

    public final int getScrollableBlockIncrement(final Rectangle rectangle, final int n, final int n2) {
        // Orientation 1 is SwingConstants.VERTICAL, which pages by the visible height; otherwise
        // it pages by the visible width.
        return (n == 1) ? rectangle.height : rectangle.width;
    }

    public final boolean getScrollableTracksViewportWidth() {
        // The component stretches to fill a larger viewport and scrolls once it is smaller than
        // its preferred size. Height behaves the same way.
        if (this.getParent() instanceof JViewport) {
            return this.getParent().getWidth() > this.getPreferredSize().width;
        }
        return false;
    }

    public final boolean getScrollableTracksViewportHeight() {
        if (this.getParent() instanceof JViewport) {
            return this.getParent().getHeight() > this.getPreferredSize().height;
        }
        return false;
    }

    public final void focusGained(final FocusEvent focusEvent) {
        this.repaint();
    }

    public final void focusLost(final FocusEvent focusEvent) {
        this.repaint();
    }

    public final boolean isFocusable() {
        return true;
    }

    public final void keyPressed(final KeyEvent keyEvent) {
    }

    public final void keyReleased(final KeyEvent keyEvent) {
        // Key codes 40 and 38 are KeyEvent.VK_DOWN and VK_UP. Down from no selection picks row 0,
        // up stops at row 0, and down stops at the last row.
        if (keyEvent.getKeyCode() == 40 && this.selectedRow < model.model.getSize() - 1) {
            this.selectRow(this.selectedRow + 1);
        }
        if (keyEvent.getKeyCode() == 38 && this.selectedRow > 0) {
            this.selectRow(this.selectedRow - 1);
        }
    }

    public final void keyTyped(final KeyEvent keyEvent) {
    }
}
