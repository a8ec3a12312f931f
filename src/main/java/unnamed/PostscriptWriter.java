/*
 * Renders one template as an Encapsulated PostScript drawing. visitTemplate writes a header with
 * bounding box, coordinate setup, colour choices and drawing procedures, then sends the template
 * through two small visitors: the first forwards locations to visitLocation, the second forwards
 * edges to visitEdge. Vertex drawings therefore precede edge drawings in the output. Model y
 * values are negated on output and the header's translate brings them back into the bounding box.
 * Label text passes through the formatter, is split into lines and escaped before it is shown.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.gui.canvas.GraphicsElement;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public final class PostscriptWriter extends ElementVisitor {
	
    /**
     * Wraps the caller's stream with the platform default charset; output is buffered, so nothing
     * is guaranteed to reach the stream before the flush at the end of visitTemplate.
     */
    private Writer           out = null;
    private Rectangle2D      bounds = null;   
    /**
     * Must be non-null because writeHeader calls length on it; an empty name drops the "of ..."
     * part of the title line.
     */
    private String           systemName = null;
   
    /**
     * Uses a DefaultLabelFormatter, so label text goes through the same mapping path either way.
     */
    public PostscriptWriter(OutputStream os, String sn, Rectangle2D bounds) {
    	this(os, sn, bounds, new DefaultLabelFormatter());
    }
    
    public PostscriptWriter(OutputStream os, String sn, Rectangle2D bounds,
							LabelFormatter formatter) {
        out = new OutputStreamWriter(os);
        this.bounds = bounds;
        this.systemName = sn;
		this.formatter = formatter;
    }
    
    /**
     * True only when the attribute is present and is Boolean true; a missing key gives false, and
     * a value of any other type throws ClassCastException from the cast.
     */
    public final boolean isFlagSet(Attributed e, String key) {
        Object b = null;
        if ((b = e.getValue(key)) != null  && ((Boolean)b).booleanValue() == true) {
            return true;
        }
        return false;
    }

    private void writeHeader(String name) throws IOException {
        // The bounding box casts (coordinate ± 10) to int and then halves with integer division,
        // matching the 0.5 scale below. With bounds x=100, y=50, w=200, h=100 the box is 45 20 155
        // 80. The translate is 2*50+100=200, so model y=50 prints at 0.5*(200-50)=75 and y=150 at
        // 25, flipped but inside the box.
        out.write("%!PS-Adobe-3.0 EPSF-3.0\n" +
                  "%%Title:   Process template '" + name +
                  ((systemName.length()==0) ? "'.\n" : "' of "+systemName+".\n") +
                  "%%Creator: TALVITEC toPostscript (by Alex Morgan).\n" +
                  "%%         For more information about TALVITEC see " +
		  "http://www.modelchecker.example/.\n" + 
                  "%%Pages: 1\n" + 
                  "%%BoundingBox: " + 
		  (int)(bounds.getX()-10.0)/2 + " " + 
		  (int)(bounds.getY()-10.0)/2 + " " + 
		  (int)(bounds.getX()+bounds.getWidth()+10.0)/2 +" "+ 
		  (int)(bounds.getY()+bounds.getHeight()+10.0)/2 +"\n" +
                  "%%EndComments\n" + 
                  "\n" +
                  "% Basic coordinate transformation.\n" + 
                  "0.5 0.5 scale\n" +
                  "\n" +
                  "% Move the origin.\n" + 
                  "0 " + (int)(2.0*bounds.getY() + bounds.getHeight()) + " translate\n" +
                  "\n" + 
                  "% Size of graphical elements.\n" +
                  "/vertex-radius "        + GraphicsElement.STATE_RADIUS + " def\n" + 
                  "/vertex-urgent-radius " + GraphicsElement.STATE_URGENT_RADIUS + " def\n" + 
                  "/vertex-commit-radius " + GraphicsElement.STATE_COMMIT_RADIUS + " def\n" +
                  "/vertex-init-radius " + GraphicsElement.STATE_INIT_RADIUS + " def\n" + 
                  "/vertex-lw 1.2 def\n" + 
                  "/edge-lw 0.5 def\n" + 
                  "\n" );
        // Both branches define the same set of names, so the procedures below work with either;
        // aliases such as inv-col call another colour, so changing that one also changes them.
        if(Main.psOpt.useColor) {
	    /* Color settings for printing. */
            out.write("% Color setting of graphical elements.\n" +
		      "/black { 0 0 0 setrgbcolor } def\n" +
		      "/vertex-fill-col { 0.647 0.686 0.803 setrgbcolor} def\n" +
		      "/vertex-ol-col { black } def\n" +
		      "/urgent-ol-col { black } def\n" +
		      "/commit-ol-col { black } def\n" +
		      "/initial-ol-col { black } def\n" +
		      "/state-name-col { 0.192 0.396 0.549 setrgbcolor } def\n" +
		      "/inv-col { state-name-col } def\n" +
		      "/select-col { 0.541 0.220 0.380 setrgbcolor } def\n" +
		      "/guard-col { select-col } def\n" +
		      "/sync-col { guard-col } def\n" +
		      "/assign-col { guard-col } def\n" +
		      "/trans-col { black } def\n\n");
        } else {
	    /* B&W&Grey-settings for printing. */
            out.write("% B&W&Grey setting of graphical elements.\n" +
		      "/black { 0 0 0 setrgbcolor } def\n" +
		      "/grey { .8 .8 .8 setrgbcolor } def\n" +
		      "/vertex-fill-col { grey } def\n" +
		      "/vertex-ol-col { black } def\n" +
		      "/urgent-ol-col { black } def\n" +
		      "/commit-ol-col { black } def\n" +
		      "/initial-ol-col { black } def\n" +
		      "/state-name-col { black } def\n" +
		      "/inv-col { state-name-col } def\n" +
		      "/select-col { black } def\n" +
		      "/guard-col { select-col } def\n" +
		      "/sync-col { guard-col } def\n" +
		      "/assign-col { guard-col } def\n" +
		      "/trans-col { black } def\n\n");
        }
        // Each arc consumes one x y pair, so vertex copies the pair first to fill and then stroke
        // the same circle; the marker procedures consume a single pair, which is why visitLocation
        // writes the coordinates again for each marker.
        out.write("% Draw (filled) vertex at given position.\n" +
                  "/vertex { \n" +
                  "   2 copy\n" +
		  "   vertex-fill-col\n" +
		  "   newpath vertex-lw setlinewidth \n" +
		  "   /vertex-radius load 0 360 arc fill\n" +
                  "   vertex-ol-col\n" +
		  "   /vertex-radius load 0 360 arc stroke\n" +
                  "} def\n" +
                  "\n" + 
                  "% Mark vertex as urgent.\n" + 
                  "/urgent { \n" +
                  "   urgent-ol-col\n" +
		  "   newpath vertex-lw setlinewidth \n" + 
                  "   /vertex-urgent-radius load 150 30 arc stroke \n" +   
                  "} def\n" +
                  "\n" + 
                  "% Mark vertex as committed.\n" + 
                  "/commit { \n" +
                  "   commit-ol-col\n" +
		  "   newpath vertex-lw setlinewidth \n" + 
                  "   /vertex-commit-radius load 50 310 arc stroke \n" +   
                  "} def\n" +
                  "\n" + 
                  "% Mark vertex as initial.\n" + 
                  "/initial { \n" +
                  "   initial-ol-col\n" +
		  "   newpath vertex-lw setlinewidth \n" + 
                  "   /vertex-init-radius load 0 360 arc stroke \n" +   
                  "} def\n" +
                  "\n" );
    }
    
    private void writeTrailer() throws IOException {
        out.write("showpage\n");
    }
    
    /**
     * Uses the label's own x and y attributes, not those of the element it belongs to. Lines are
     * split on the formatted text, each placed 18 units further down starting 14 below the label;
     * a two-line label at y=40 prints its lines at -54 and -72.
     */
    private void writeLabel(ListenerEvent label, String col) throws IOException {
        int     lines = 0;
        int     pos = 0;
        int     i;
	String  s = label.value.toString();
	s = formatter.map(s);
        int     x = ((Integer)label.getValue("x")).intValue();
        int     y = ((Integer)label.getValue("y")).intValue();
 	
	// The search runs on the rest of the string after pos, so i is relative to pos; the final part
	// after the last newline, possibly empty, is written after the loop.
	while ((i = s.substring(pos).indexOf("\n")) != -1) {
            writeText(x, - (int)(y + lines * 18 + 14), 
		      s.substring(pos, pos+i), col);
            pos = pos+i+1;
            lines++;
	} 

        writeText(x,  - (int)(y + lines * 18 + 14), 
		  s.substring(pos, s.length()),  col);
    }    
     
    /**
     * Brackets and backslash are escaped because they would otherwise end or alter a PostScript
     * string literal; the listed control characters become their backslash escapes, and everything
     * else is written unchanged through the writer's charset.
     */
    private void writeText(int x, int y, String s, String col) 
	throws IOException {
        out.write("   " + x + " " + y + " moveto " + col + " (");
	for (int i = 0; i < s.length(); i++) {
            char c;
            switch (c = s.charAt(i)) {
            case '(':
                out.write("\\(");
                break;
            case ')':
                out.write("\\)");
                break;
            case '\\':
                out.write("\\\\");
                break;
            case '\b':
                out.write("\\b");
                break;
            case '\t':
                out.write("\\t");
                break;        
            case '\f':
                out.write("\\f");
                break;
            case '\r':
                out.write("\\r");
                break;
            default:
                out.write(c);
            }
	}
	out.write(") show\n");	
    }

    /* Draws the path with rounded corners at the intermediate points. */
    private void writeEdgePath(Point2D[] path) throws IOException {   
        // With no interior corner there is nothing to round, so the points are drawn as plain
        // straight segments.
        if (path.length <= 2) {
            writePolyline(path);
            return;        
        }  
        
        out.write("newpath edge-lw setlinewidth\n"); 
        out.write("   trans-col\n");
        double u_x, u_y, w_x, w_y, v_x, v_y;
        double wlen, vlen;
        out.write("   " + path[0].getX() + " " + (-path[0].getY()) + "  moveto\n");
	
	// For each interior corner w, u and v become vectors from w to its previous and next points.
	// Example u=(0,0), w=(40,0), v=(40,30): wlen 40 gives a lineto at (30,0), vlen 30 gives a
	// curve ending at (40,10), y negated on output.
	for (int i = 2; i < path.length; i++) {
            u_x = path[i-2].getX(); u_y = path[i-2].getY();  
            w_x = path[i-1].getX(); w_y = path[i-1].getY();  
	    v_x = path[i].getX();   v_y = path[i].getY();  
	    
            u_x = u_x - w_x; u_y = u_y - w_y;
            v_x = v_x - w_x; v_y = v_y - w_y;
	    wlen = Math.sqrt(u_x*u_x + u_y*u_y);
	    vlen = Math.sqrt(v_x*v_x + v_y*v_y);
            if (vlen > 0) {
		// The line stops at most 10 units before the corner, and never past the incoming segment's
		// midpoint, only when the incoming segment is long enough.
		// Otherwise the curve starts from the current point.
		if (wlen >= 10.0) 
		    out.write("   " + (w_x + Math.min(wlen/2.0, 10.0)*u_x/wlen) + " " + 
			      (-(w_y + Math.min(wlen/2.0, 10.0)*u_y/wlen)) + " lineto\n");
		// Both control points sit on the corner itself, so the curve bends tightly around it and
		// ends at most 10 units along the outgoing segment; when the next point equals the corner
		// the else branch draws a straight line to it instead.
		out.write("   " + w_x + " " + (-w_y) + " " + 
			  w_x + " " + (-w_y) + " " +  
			  (w_x + Math.min(vlen/2.0, 10.0)*v_x/vlen) + " " + 
			  (-(w_y + Math.min(vlen/2.0, 10.0)*v_y/vlen)) + " curveto");
            } else 
		out.write("   " + w_x + " " + (-w_y) + " lineto\n");
	}
        out.write("   " + (path[path.length-1].getX()) + " " + 
		  (-path[path.length-1].getY()) + "  lineto\n");
        out.write("stroke\n");
    }
    
    /**
     * The first point starts the path with moveto and each later point adds a straight segment;
     * the arrow head reuses this with three points.
     */
    private void writePolyline(Point2D[] path) throws IOException {   
        out.write("newpath edge-lw setlinewidth\n"); 
        out.write("   trans-col\n");
        for (int i = 0; i < path.length; i++) { 
            out.write("   " + path[i].getX() + " " + (-path[i].getY()));
            if (i == 0) 
		out.write("   moveto\n");
	    else
		out.write("   lineto\n"); 
        }
        out.write("stroke\n");
    }
    
    /**
     * Expects integer x and y attributes; a missing one throws when it is unboxed.
     */
    public final Vector2 getPosition(Attributed n) {
	int x = ((Integer)n.getValue("x")).intValue();
	int y = ((Integer)n.getValue("y")).intValue();
	
	return new Vector2(x, y);
    }
    
    /* Clips the edge at the vertex borders and draws it with an arrow head. */
    private void writeTransition(Edge e) throws IOException {    
	// Starts at 2 for the two port ends and adds one per waypoint, so the array holds source,
	// waypoints in sibling order, then target.
	int y = 2;
	Waypoint wp = e.firstChild;
	while (wp != null) {
            y++;
            wp = wp.nextSibling;
	}
	
	Vector2[] path = new Vector2[y];
	
	Vector2 p1 = getPosition(e.inputPort);
	path[0] = p1;
	wp = e.firstChild;
	
	int x = 1;
	while (wp != null) {
            path[x] = getPosition(wp);
            wp = wp.nextSibling;
            x++;
	}

	Vector2 p2 = getPosition(e.outputPort);
	path[y-1] = p2;
	// The ends are moved onto the vertex circles: the start moves STATE_RADIUS toward the first
	// following point, and the end moves back the same distance from the last preceding one. With
	// no waypoints both use the straight line between the ports.
	Vector2 anchor = path[1];
	
	Vector2 n1 = p1.add(anchor.subtract(p1).normalize().scale(
					   GraphicsElement.STATE_RADIUS));   
	
	anchor = path[y-2]; 
	Vector2 vertex2_1 = p2.subtract(anchor).normalize();
	
	Vector2 n2 = p2.subtract(vertex2_1.scale(GraphicsElement.STATE_RADIUS));    
	  
	path[0] = n1;
	path[y-1] = n2;
	
	writeEdgePath(path);
	
	// The arrow head's two side points lie ARROW_LENGTH back from the clipped end along the
	// incoming direction, rotated by plus and minus ARROW_ANGLE, and are joined through the tip as
	// p to n2 to q.
	Vector2 bp = vertex2_1.scale(
				     GraphicsElement.ARROW_LENGTH);
	Vector2 p = n2.subtract(bp.rotate(GraphicsElement.ARROW_ANGLE));
	Vector2 q = n2.subtract(bp.rotate(-GraphicsElement.ARROW_ANGLE));
	
	Vector2[] tmp = new Vector2[3]; 
	tmp[0] = p; 
	tmp[1] = n2;
	tmp[2] = q;
	writePolyline(tmp);
    }
    
    @Override
    public final void visitTemplate(Template t) throws Exception {
        writeHeader(t.getValue("name").toString()); 
          
        out.write("% Vertices.\n");
        out.write("% Font used for vertex names and invariants.\n");
        // setfont stays in effect for all later show calls, so each group of elements sets its
        // font before it is drawn.
        out.write("/Times-Bold findfont 14 scalefont setfont\n");
               	     
        t.accept(new ElementVisitor() {
            @Override
            public final void visitLocation(Location v) throws Exception {
                PostscriptWriter.this.visitLocation(v);
            }
	    });
        out.write("\n");
        out.write("% Edges.\n");
        out.write("% Font used for selects, guards, syncs and assigns.\n");
        out.write("/Times-Roman findfont 14 scalefont setfont\n");
                 
        // The second pass starts only after every location has been written, which keeps the two
        // font settings apart.
        t.accept(new ElementVisitor() {
            @Override
            public final void visitEdge(Edge trans) throws Exception {
                PostscriptWriter.this.visitEdge(trans);
            }
	    });
        writeTrailer();
        // Flushes the writer's buffer into the stream but leaves closing the stream to the caller.
        out.flush();
    }    
    
    @Override
    public final void visitLocation(Location v) throws Exception {
        int x = ((Integer)v.getValue("x")).intValue();
        int y = ((Integer)v.getValue("y")).intValue();
        
        // The markers are drawn after the filled vertex so their strokes are not covered by its
        // fill; labels are optional per the print options.
        out.write(x + " " + (-y) + " vertex\n");
        if (isFlagSet(v, "init")) 
            out.write("   " + x + " " + (-y) + " initial\n"); 
        if (isFlagSet(v, "committed"))
            out.write("   " + x + " " + (-y) + " commit\n"); 
        if (isFlagSet(v, "urgent"))
            out.write("   " + x + " " + (-y) + " urgent\n"); 
        if (Main.psOpt.showName)
            writeLabel(v.findProperty("name"), "state-name-col");  
        if (Main.psOpt.showInvariant)
            writeLabel(v.findProperty("invariant"), "inv-col"); 
    }
	
	
	@Override
	public final void visitEdge(Edge e) throws Exception {
        // The transition line and arrow come first, then each enabled label at its own position in
        // its own colour.
        writeTransition(e);  
        if (Main.psOpt.showSelect)
            writeLabel(e.findProperty("select"), "select-col");         
        if (Main.psOpt.showGuard)    
            writeLabel(e.findProperty("guard"), "guard-col");           
        if (Main.psOpt.showSync)    
            writeLabel(e.findProperty("synchronisation"), "sync-col"); 
        if (Main.psOpt.showAssign)    
            writeLabel(e.findProperty("assignment"), "assign-col");
	}

	/**
	 * Set only by the constructors; writeLabel applies it before splitting, so it is the formatted
	 * text, not the raw value, that is broken into lines.
	 */
	private LabelFormatter formatter;
}
