/*
 * Paints the strip above a message sequence chart: a grey background, a dividing line along its
 * bottom edge, and each process name centred over its lane. Sizes and lane positions come from the
 * log's chart, which is measured on first paint if needed, and the names come from the log's
 * verification result.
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
 * MscHeader is a component representing the header of an MSC log.
 */
public final class MscHeader extends JComponent
{
    private JMSCLog log;
    private Font headerFont;

    private static final Color headerBackground = new Color(230, 230, 230);
    private static final Color textColor = new Color(49, 101, 255);

    public MscHeader(JMSCLog log)
    {
        this.log = log;
        this.headerFont = new Font(JMSCLog.headerFontName, JMSCLog.headerFontStyle, JMSCLog.headerFontSize);
    }

    /**
     * The width of the chart, and the height of the header.
     */
    public final Dimension getPreferredSize()
    {
        // The width comes from the chart so the header spans the same lanes; the height is fixed
        // by JMSCLog.
        Dimension dim = log.chart.getPreferredSize();
        return new Dimension(dim.width, JMSCLog.headerHeight);
    }
    
    /* (non-Javadoc)
     * @see javax.swing.JComponent#paint(java.awt.Graphics)
     */
    public final void paint(Graphics g)
    {
        this.revalidate();

        // Only the clip area is filled, while the bottom line is drawn at a fixed y across the
        // clip width.
        Rectangle rect = g.getClipBounds();

        g.setColor(headerBackground);
        g.fillRect(rect.x, rect.y, rect.width, rect.height);
        g.setColor(Color.black);
        g.drawLine(rect.x, JMSCLog.headerHeight - 1,
                   rect.x + rect.width, JMSCLog.headerHeight - 1);

        VerificationResult result = log.getTrace();
        
        // Without a result or with an empty model there are no names to draw
        if (log.traceModel == null || ((result == null) || (log.traceModel.getSize() == 0)))
        {
            return;
        }

        // Lane offsets and widths are only valid after measure, so an unmeasured chart is measured
        // with this graphics context first.
        if ( ! log.chart.layoutDone)
        {
            log.chart.computeLayout(g);
        }

        int i, count = result.getProcessCount();
        log.traceModel.getSize();
        String procName;

        g.setColor(textColor);
        g.setFont(this.headerFont);
        
        // Draw the names of the processes at the top of the MSCLog panel
        for (i = 0; i < count; ++i)
        {
            // Each name is centred in its lane at baseline 13. With offset 100, lane width 80 and
            // text width 30, x is 1 + 100 + 25 = 126.
            procName = result.getProcess(i).name;

            // Center the name within its lane
            g.drawString(procName, 1 + log.chart.columnLefts[i] + (log.chart.columnWidths[i] - log.chart.stringWidth(g, procName)) / 2, 13);
        }
    }
}
