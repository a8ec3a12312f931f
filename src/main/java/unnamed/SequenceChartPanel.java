/*
 * Paints a trace as a sequence chart with one column per process. State rows (even indices of
 * log.traceModel) appear as name boxes, and transition rows (odd indices) as lifeline segments and
 * horizontal message arrows. computeLayout fills the column geometry on the first paint, and paint
 * and getPreferredSize reuse it. Mouse and key handlers keep hoverRow and selectedRow as
 * traceModel indices, each owning one logEventHeight band below the header, and select passes
 * selection changes to log.selectionModel.
 */
package unnamed;

import com.talvitec.gui.simulator.JMSCLog;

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
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.Scrollable;

/**
* Component doing the actual GUI work for the log panel
*/
public final class SequenceChartPanel extends JComponent implements Scrollable, MouseMotionListener, MouseListener, FocusListener, KeyListener {

	/**
	 * DEFAULT_FILL paints the hovered band and HOVER_FILL its inner strip while pressed; the
	 * SELECTED pair paint the selection band and its focus border.
	 */
	private static final Color DEFAULT_FILL = new Color(230, 230, 230);
	private static final Color HOVER_FILL = new Color(240, 240, 240);
	private static final Color SELECTED_FILL = new Color(185, 194, 226);
	private static final Color SELECTED_BORDER = new Color(165, 174, 206);

	/**
	 * Processes active in the preceding transition get boxes filled with ACTIVE_ERROR_BORDER or
	 * INACTIVE_BORDER; hover-only boxes use ACTIVE_ERROR_FILL or INACTIVE_ERROR_FILL. log.hasError
	 * picks the error variant.
	 */
	private static final Color ACTIVE_ERROR_FILL = new Color(226, 156, 156);
	private static final Color INACTIVE_ERROR_FILL = new Color(206, 207, 255);
	private static final Color ACTIVE_ERROR_BORDER = new Color(185, 115, 115);
	private static final Color INACTIVE_BORDER = new Color(165, 174, 206);

	private static final Color TEXT_GRAY = new Color(70, 70, 70);

	private JMSCLog log = null;

	/**
	 * Set on mouse press and cleared by select. selectedRow and hoverRow are traceModel indices,
	 * with -1 meaning none.
	 */
	private boolean pressed = false;
	private int selectedRow = -1;
	private int hoverRow = -1;

	/**
	 * Per-process geometry filled by computeLayout, valid once layoutDone is true.
	 */
	public int[] columnWidths;
	public int[] columnCenters;
	public int[] columnLefts;
	public boolean layoutDone = false;

	private Font messageFont;
	private Font stateFont;
	private Font headerFont;

	public SequenceChartPanel(JMSCLog context) {
		this.log = context;

		addFocusListener(this);
		addKeyListener(this);
		addMouseListener(this);

		messageFont 			= new Font(JMSCLog.logMessageFontName, JMSCLog.logMessageFontStyle, JMSCLog.logMessageFontSize);
		stateFont 			= new Font(JMSCLog.logStateFontName, JMSCLog.logStateFontStyle, JMSCLog.logStateFontSize);
		headerFont 			= new Font(JMSCLog.headerFontName, JMSCLog.headerFontStyle, JMSCLog.headerFontSize);
	}

	public final int stringWidth(Graphics g, String s) {
		return (int) g.getFontMetrics().getStringBounds(s, g).getWidth();
	}

	/**
	 * Each column takes the widest of three: the process name in the header font, its location
	 * names in the state font, and a dash plus 4 pixels. Lefts add up the earlier widths plus a
	 * fixed gap per column. For example, widths 60 and 80 with margin 10 and spacing 30 give lefts
	 * 10 and 100 and centers 40 and 140. An early return leaves layoutDone false, so the next
	 * paint retries.
	 */
	public final void computeLayout(Graphics c) {
		VerificationResult trace = log.getTrace();
		if (log.traceModel == null || trace == null || log.traceModel.getSize() == 0)
			return;

		int processCount = trace.getProcessCount();
		int N = log.traceModel.getSize();
		int totalWidth = 0;

		if (processCount == 0)
			return;

		columnWidths = new int[processCount];
		columnCenters = new int[processCount];
		columnLefts = new int[processCount];

		c.setFont(headerFont);
		for ( int i = 0; i < processCount; i++ ) {
			columnWidths[i] = Math.max(columnWidths[i], stringWidth(c, trace.getProcess(i).name));
		}

		c.setFont(stateFont);
		for (int i = 0; i < processCount; i++) {
			for (Cell cellInfo : (Vector<Cell>)trace.getProcess(i).locations) {
				final String cell;
				if ((cell = cellInfo.getName()) != null && cell.length() > 0)
					columnWidths[i] = Math.max(columnWidths[i], stringWidth(c, cell));
			}
		}

		final int minWidth = stringWidth(c, "-") + 4;
		for (int i = 0; i < processCount; i++) {
			columnWidths[i] = Math.max(minWidth, columnWidths[i]);
			columnLefts[i] = JMSCLog.logLeftMargin + totalWidth + i * JMSCLog.logEventHorizontalSpacing;
			columnCenters[i] = columnLefts[i] + columnWidths[i] / 2;

			totalWidth += columnWidths[i];
		}

		layoutDone = true;
	}

	public final void paint(Graphics c) {
		revalidate();

		VerificationResult trace = log.getTrace();
		Rectangle r = c.getClipBounds();

		c.setColor(Color.white);
		c.fillRect(r.x, r.y, r.width, r.height);

		if (log.traceModel == null || trace == null || log.traceModel.getSize() == 0)
			return;

		// Drops a hover or selection that points past the end of a model that has shrunk.
		if (selectedRow >= log.traceModel.getSize())
			selectedRow = -1;

		if (hoverRow >= log.traceModel.getSize())
			hoverRow = -1;

		if (!layoutDone)
			computeLayout(c);
		int width = getWidth();

		int processCount = trace.getProcessCount();
		int N = log.traceModel.getSize();
		// N entries hold halfN transitions and h = halfN + 1 states; N = 5 gives states at indices
		// 0, 2, 4 and transitions at 1 and 3.
		int halfN = N / 2;
		int h = halfN + 1;

		// highlight the row the mouse is hovering over...
		if (hoverRow != -1) {
			c.setColor(DEFAULT_FILL);
			c.fillRect(0, hoverRow * JMSCLog.logEventHeight + JMSCLog.logTopMargin + 15, width, JMSCLog.logEventHeight);
			if (pressed) {
				c.setColor(HOVER_FILL);
				c.fillRect(0, hoverRow * JMSCLog.logEventHeight + 2 + JMSCLog.logTopMargin + 15, width, JMSCLog.logEventHeight - 4);
			}
		}

		// The selection is an inset band 2 pixels in from each edge, with a border only while the
		// component has focus.
		if (selectedRow != -1) {
			c.setColor(SELECTED_FILL);
			c.fillRect(0, selectedRow * JMSCLog.logEventHeight + 2 + JMSCLog.logTopMargin + 15, width, JMSCLog.logEventHeight - 4);
			if (hasFocus()) {
				c.setColor(SELECTED_BORDER);
				c.drawRect(1, selectedRow * JMSCLog.logEventHeight + 2 + JMSCLog.logTopMargin + 15 + 1, width - 2 - 1, JMSCLog.logEventHeight - 7);
			}
		}

		// The header is an outlined 5-pixel bar per column with a 10-pixel stub down to the first
		// row, which gives the recurring offset of 15.
		c.setColor(Color.black);
		for (int i = 0; i < processCount; i++) {
			c.drawRect(columnLefts[i], JMSCLog.logTopMargin, columnWidths[i], 5);
			c.drawLine(columnCenters[i], JMSCLog.logTopMargin + 5, columnCenters[i], JMSCLog.logTopMargin + 15);
		}

		c.setFont(stateFont);
		// Only state rows that meet the clip are drawn, each spanning two event heights. With
		// logEventHeight 20 and logTopMargin 10, a clip from y 105 to 185 gives rows (105-25)/40 =
		// 2 through (185-25)/40 = 4, capped at h - 1.
		int lowerBound = (int)(r.getY() - JMSCLog.logTopMargin - 15) / (JMSCLog.logEventHeight * 2);
		int upperBound = (int)(r.getY() + r.getHeight() - JMSCLog.logTopMargin - 15) / (JMSCLog.logEventHeight * 2);
		upperBound = Math.min(upperBound, h - 1);
		for (int row = lowerBound; row <= upperBound; row++) {
			// The color follows the error flag of the transition just before this state, at index
			// row - 1.
			boolean hasError = log.hasError(row - 1);
			int yPos = row * JMSCLog.logEventHeight * 2 + JMSCLog.logTopMargin + 15;

			for (int i = 0; i < processCount; i++) {
				int arrows = 1;
				c.setColor(hasError ? Color.red : Color.black);
				c.drawLine(columnCenters[i], yPos, columnCenters[i], yPos + JMSCLog.logEventHeight);
				// Row 0 always shows its boxes. Later rows mark process i active when any slot of
				// the preceding transition has it as processId.
				if (row > 0) {
					arrows = 0;
					Identifier msg = (Identifier)log.traceModel.getElementAt(2 * row - 1);
					for (NamedSlot a : msg.slots)
						arrows |= a.declaration.processId == i ? 1 : 0;
				}

				// An inactive process gets a box only while the pointer hovers this state's model
				// index, and it is drawn with gray text rather than black. A null or empty state
				// name shows as a dash.
				if (arrows != 0 || hoverRow == row *2) {
					String transistionMsg;
					final EntryRecord transitionEntry =  (EntryRecord)log.traceModel.getElementAt(2 * row);
					if ((transistionMsg = transitionEntry.entries[i].getName()) == null || transistionMsg.length() == 0)
						transistionMsg = "-";

					int boxWidth = stringWidth(c, transistionMsg) + 10;
					if (arrows != 0) {
						c.setColor(hasError ? ACTIVE_ERROR_BORDER : INACTIVE_BORDER);
					} 
					else {
						c.setColor(hasError ? ACTIVE_ERROR_FILL : INACTIVE_ERROR_FILL);
					}

					c.fillRoundRect(columnCenters[i] - boxWidth / 2, yPos + JMSCLog.logEventMargin,
						boxWidth + 1, JMSCLog.logEventHeight - JMSCLog.logEventMargin * 2,
						JMSCLog.logRoundCorner, JMSCLog.logRoundCorner);
					c.setColor(arrows != 0 ? Color.black : TEXT_GRAY);
					c.drawRoundRect(columnCenters[i] - boxWidth / 2, yPos + JMSCLog.logEventMargin,
						boxWidth, JMSCLog.logEventHeight - JMSCLog.logEventMargin * 2 - 1,
						JMSCLog.logRoundCorner, JMSCLog.logRoundCorner);

					// Ascent minus leading and descent, used to center the text vertically in the
					// event band.
					int fontHeight = c.getFontMetrics().getAscent() 
						- c.getFontMetrics().getLeading()
						- c.getFontMetrics().getDescent();

					c.drawString(transistionMsg, columnCenters[i] - boxWidth / 2 + 6, yPos + fontHeight + (JMSCLog.logEventHeight - fontHeight) / 2);
				}
			}
		}

		// Transition rows sit one event height lower, at odd multiples of logEventHeight, so the
		// visible range shifts to match and is capped at halfN - 1.
		lowerBound = (int)(r.getY() - JMSCLog.logTopMargin - 15 - JMSCLog.logEventHeight) / (2 * JMSCLog.logEventHeight);
		upperBound = (int)(r.getY() + r.getHeight() - JMSCLog.logTopMargin - 15 - JMSCLog.logEventHeight) / (2 * JMSCLog.logEventHeight);
		upperBound = Math.min(upperBound, halfN - 1);

		for (int i = lowerBound; i <= upperBound; i++) {
			boolean hasError = log.hasError(i);

			int y = (2 * i + 1) * JMSCLog.logEventHeight + JMSCLog.logTopMargin + 15;
			Identifier msg = (Identifier)log.traceModel.getElementAt(2 * i + 1);

			c.setColor(hasError ? Color.red : Color.black);
			for (int x = 0; x < processCount; x++) {
				c.drawLine(columnCenters[x], y, columnCenters[x], y + JMSCLog.logEventHeight);
				int arrows = 0;
				for (NamedSlot a : msg.slots)
					arrows |= a.declaration.processId == x ? 1 : 0;
				// A process that takes part gets a downward arrowhead at the bottom of its
				// segment, pointing into the next state box.
				if (arrows != 0) {
					c.drawLine(columnCenters[x], y + JMSCLog.logEventMargin + JMSCLog.logEventHeight,
						columnCenters[x] - JMSCLog.logArrowWidth,
						y + JMSCLog.logEventMargin - JMSCLog.logArrowLength + JMSCLog.logEventHeight);
					c.drawLine(columnCenters[x], y + JMSCLog.logEventMargin + JMSCLog.logEventHeight,
						columnCenters[x] + JMSCLog.logArrowWidth,
						y + JMSCLog.logEventMargin - JMSCLog.logArrowLength + JMSCLog.logEventHeight);
				}
			}
		}

		// Reuses the transition range just computed. A transition needs at least two slots; slot
		// 0's process is the source, and each other slot gets a line from it ending in an
		// arrowhead that faces the target.
		c.setFont(messageFont);
		c.setColor(Color.red);
		for (int i = lowerBound; i <= upperBound; i++) {
			Identifier received = (Identifier)log.traceModel.getElementAt(2 * i + 1);
			if (received.slots.length <= 1)
				continue;

			boolean drawn = false, drawn2 = false;
			// The middle of the transition band, half an event height below its top.
			int y = i * JMSCLog.logEventHeight * 2
				+ JMSCLog.logTopMargin
				+ 15
				+ (int)(JMSCLog.logEventHeight * 1.5);

			int first = received.slots[0].declaration.processId;

			String msg = received.slots[0].label;
			msg = msg.substring(0, msg.length() - 1);
			for ( int ax = 1; ax < received.slots.length; ax++) {
				int second = received.slots[ax].declaration.processId;
				c.drawLine(columnCenters[first], y, columnCenters[second], y);
				if (first < second) {
					c.drawLine(columnCenters[second], y, columnCenters[second] - JMSCLog.logArrowLength, y - JMSCLog.logArrowWidth);
					c.drawLine(columnCenters[second], y, columnCenters[second] - JMSCLog.logArrowLength, y + JMSCLog.logArrowWidth);
					drawn = true;
				}
				else {
					c.drawLine(columnCenters[second], y, columnCenters[second] + JMSCLog.logArrowLength, y - JMSCLog.logArrowWidth);
					c.drawLine(columnCenters[second], y, columnCenters[second] + JMSCLog.logArrowLength, y + JMSCLog.logArrowWidth);
					drawn2 = true;
				}
			}

			// The label goes right of the source if any arrow goes right and left of it if any
			// goes left, so it can appear twice.
			if (drawn) {
				c.drawString(msg, columnCenters[first] + 5, y - 3);
			}
			if (drawn2) {
				c.drawString(msg, columnCenters[first] - 3 - stringWidth(c, msg), y - 3);
			}
		}

		c.setColor(Color.black);
		// The closing bars are filled, unlike the header bars, and start (h + halfN) event heights
		// down, at the bottom of the last state row; for N = 5 that is 5 heights.
		for (int i = 0; i < processCount; i++) {
			int y = h * JMSCLog.logEventHeight + (halfN) * JMSCLog.logEventHeight;
			c.drawLine(columnCenters[i], y + JMSCLog.logTopMargin + 15, columnCenters[i], y + JMSCLog.logTopMargin + 25);
			c.fillRect(columnLefts[i], y + JMSCLog.logTopMargin + 25, columnWidths[i], 5);
		}
	}

	/**
	 * Height is one event height per model entry plus 50. Width is the right edge of the last
	 * column, or 0 before layout.
	 */
	public final Dimension getPreferredSize() {
		VerificationResult trace = log.getTrace();
		if (!layoutDone || trace == null)
			return new Dimension(0, log.traceModel.getSize() * JMSCLog.logEventHeight + 50);

		int processCount = trace.getProcessCount();
		return new Dimension(columnWidths[processCount - 1] + columnLefts[processCount - 1],
			log.traceModel.getSize() * JMSCLog.logEventHeight + 50);
	}

	/**
	 * Maps the pointer to a model index, or -1 above the first band or past the last entry. When
	 * that changes, only the old and new bands are repainted.
	 */
	public final void mouseMoved(MouseEvent e) {
		int oldRHit = hoverRow;
		hoverRow = e.getPoint().y - JMSCLog.logTopMargin - 15;
		if (hoverRow >= 0) {
			hoverRow /= JMSCLog.logEventHeight;
			if (hoverRow >= log.traceModel.getSize()) {
				hoverRow = -1;
			}
		}
		else {
			hoverRow = -1;
		}

		if (oldRHit != hoverRow) {
			if (oldRHit != -1) {
				repaint(0, oldRHit * JMSCLog.logEventHeight + JMSCLog.logTopMargin + 15, getWidth(), JMSCLog.logEventHeight);
			}
			if (hoverRow != -1) {
				repaint(0, hoverRow * JMSCLog.logEventHeight + JMSCLog.logTopMargin + 15, getWidth(), JMSCLog.logEventHeight);
			}
		}
	}

	public final void mouseDragged(MouseEvent e) {
	}

	public final void mouseClicked(MouseEvent e) {
	}

	/**
	 * Motion events are received only while the pointer is inside, so hover tracking stops on
	 * exit.
	 */
	public final void mouseEntered(MouseEvent e) {
		mouseMoved(e);
		addMouseMotionListener(this);
	}

	public final void mouseExited(MouseEvent e) {
		removeMouseMotionListener(this);
		hoverRow = -1;
		repaint();
	}

	public final void mousePressed(MouseEvent e) {
		grabFocus();
		pressed = true;
		repaint();
	}

	/**
	 * Out-of-range indices become -1, which clears the selection model. The model is touched only
	 * when the row actually changes; hover and pressed are reset either way.
	 */
	public final void select(int newSelection) {
		int oldSelection = selectedRow;
		pressed = false;
		selectedRow = newSelection >= 0 && newSelection < log.traceModel.getSize() ? newSelection : -1;
		if (oldSelection != selectedRow) {
			if (selectedRow == -1)
				log.selectionModel.clearSelection();
			else
				log.selectionModel.setSelectionInterval(selectedRow, selectedRow);
		}
		hoverRow = -1;
		repaint();
	}

	public final void scrollToSelection() {
		revalidate();
		repaint();
		scrollRectToVisible(new Rectangle(
			0,
			selectedRow * JMSCLog.logEventHeight + JMSCLog.logTopMargin + 15,
			getWidth(),
			JMSCLog.logEventHeight));
	}

	/**
	 * A release above the first band clears the selection.
	 */
	public final void mouseReleased(MouseEvent e) {
		int offset = e.getPoint().y - JMSCLog.logTopMargin - 15;
		select(offset >= 0 ? offset / JMSCLog.logEventHeight : -1);
	}

	public final Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	public final int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return JMSCLog.logEventHeight;
	}

	public final int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		if (orientation == javax.swing.SwingConstants.VERTICAL) {
			return visibleRect.height;
		}
		else {
			return visibleRect.width;
		}
	}

	/**
	 * Stretches to the viewport when the viewport is wider than the preferred size; the height
	 * version below does the same vertically.
	 */
	public final boolean getScrollableTracksViewportWidth() {
		if (getParent() instanceof JViewport) {
			if (((JViewport)getParent()).getWidth() > getPreferredSize().width)
				return true;
			else return false;
		}
		else {
			return false;
		}
	}

	public final boolean getScrollableTracksViewportHeight() {
		if (getParent() instanceof JViewport) {
			if (((JViewport)getParent()).getHeight() > getPreferredSize().height)
				return true;
			else return false;
		}
		else {
			return false;
		}
	}

	public final void focusGained(FocusEvent e) {
		repaint();
	}

	public final void focusLost(FocusEvent e) {
		repaint();
	}

	public final boolean isFocusable() {
		return true;
	}

	public final void keyPressed(KeyEvent e) {
	}

	/**
	 * Down with nothing selected selects index 0. Up stops at 0, and Down stops at the last entry.
	 */
	public final void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_DOWN) {
			if (selectedRow < log.traceModel.getSize() - 1) {
				select(selectedRow + 1);
			}
		}
		if (e.getKeyCode() == KeyEvent.VK_UP) {
			if (selectedRow > 0) {
				select(selectedRow - 1);
			}
		}
	}

	public final void keyTyped(KeyEvent e) {
	}
}
