/*
 * Paints the strip above the chart: a light grey fill with a black rule on its last pixel row,
 * then each process name centred over its chart column. Its width follows the chart's preferred
 * width and its height is the log's fixed header height, so the names line up with the chart
 * columns below.
 */
package unnamed;

import com.talvitec.gui.simulator.JMSCLog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * 
 * shows the process header names of the message sequence chart log.
 * 
 * @see JComponent
 *
 */
public final class MscHeaderPanel extends JComponent{
	private JMSCLog log;
	private Font headerFont;
        private static final Color background = new Color(230, 230, 230);
        private static final Color textColor = new Color(49, 101, 255);
	
	public MscHeaderPanel(JMSCLog log) {
		this.log = log;
		headerFont = new Font(JMSCLog.headerFontName,JMSCLog.headerFontStyle,JMSCLog.headerFontSize);
	}
	
	@Override
	public final Dimension getPreferredSize() {
		Dimension size = log.chart.getPreferredSize();
		return new Dimension(size.width,JMSCLog.headerHeight);
	}

	@Override
	public final void paint(Graphics g) {
            revalidate();

            Rectangle clip = g.getClipBounds();
            g.setColor(background);
            // Only the clip region is filled and ruled, so a partial repaint leaves the rest
            // untouched.
            g.fillRect(clip.x, clip.y, clip.width, clip.height);

            g.setColor(Color.black);
            g.drawLine(clip.x,JMSCLog.headerHeight-1,clip.x+clip.width,JMSCLog.headerHeight-1);

            ProcessSystem system = log.getSystem();
            // The background and rule are still drawn when there is no system or the trace is
            // empty.
            if (log.trace == null || system == null || log.trace.getSize() == 0) return;
            // Column positions come from the chart layout, computed here with this Graphics if the
            // chart has not done so yet.
            if (!log.chart.layoutDone) log.chart.computeLayout(g);
			int processCount = system.getProcessCount();
			int highlighted = log.trace.getSize();
			int buttom = 0;
			int top = 0;
                        g.setColor(textColor);
            g.setFont(headerFont);
            for (int p = 0; p < processCount; ++p)   //paint header strings for processes
			{
				String name = system.getProcess(p).name;
				// Centres the name in its column: a column at 100 and 80 wide with a name 40 wide
				// gives x = 1 + 100 + 20 = 121; 13 is the text baseline.
				g.drawString(name,1+log.chart.columnX[p] + (log.chart.columnWidth[p]-log.chart.stringWidth(g,name))/2,13);
			}
	}
}
