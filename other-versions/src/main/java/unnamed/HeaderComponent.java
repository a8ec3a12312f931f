package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

/** Component responsible for rendering the header (topmost strip)
 * which contains the process names. This class keeps a reference 
 * to the MscLogScrollPane that creates it so that it may access the 
 * simulation state of MscLogScrollPane for the names. */

public class HeaderComponent extends JComponent
{
    private MscLogScrollPane owner;
    private Font headerFont;
    
    private static final Color headerBackground = new Color(230,230,230);
    private static final Color accentColor = new Color(49,101,255);
    
    public HeaderComponent(MscLogScrollPane owner)
    {
	super();
	this.owner = owner;
	headerFont = new Font(MscLogScrollPane.headerFontName,
		MscLogScrollPane.headerFontStyle,
		MscLogScrollPane.headerFontSize);
    }
    
    /** Returns the preferred size of the component. */
    public final Dimension getPreferredSize()
    {
	// The width follows the log view, so the header spans the same columns.
	Dimension size = owner.logView.getPreferredSize();
	return new Dimension(size.width,MscLogScrollPane.headerHeight);
    }

    /** Paints the header: the background, a separating line
     * at the bottom and the process names centered over their
     * columns. */
    public final void paint(Graphics g)
    {
	/* Make sure preferredSize reflects 
	 * the preferred size of the tool */
	revalidate();
	// Only the clip region is filled, not the whole component.
	Rectangle area = g.getClipBounds();
	/* Render the background first. */
	g.setColor(headerBackground);
	g.fillRect(area.x,area.y,area.width,area.height);
	g.setColor(Color.black);
	// The separating line is drawn on the bottom row of the header.
	g.drawLine(area.x,MscLogScrollPane.headerHeight-1,
		   area.x+area.width,MscLogScrollPane.headerHeight-1);
	TemplateSet system = owner.getSimulationState();
	// Returns after drawing the background, so an empty or missing state still shows a blank
	// strip.
	if (owner.model == null || 
		system == null || 
		owner.model.getSize() == 0) return;
	// The layout needs a Graphics to measure text, so it is computed on the first paint if not
	// done yet.
	if (!owner.logView.layoutDone) 
	    owner.logView.computeLayout(g);
	int numid = system.size();
	int maxNumId = owner.model.getSize()/2+1;
	g.setColor(accentColor);
	g.setFont(headerFont);
	for (int i = 0; i < numid; i++) {
	    String name = system.getName(i);
	    // Centers the name in its column: width 100 and text 40 give offset 60, so x is 1 plus the
	    // column offset plus 30. The baseline is fixed at 13.
	    int offset = owner.logView.columnWidths[i] 
			 - owner.logView.textWidth(g,name);
	    g.drawString(name,1+owner.logView.columnOffsets[i]+offset/2,13);
	}
    }
}
