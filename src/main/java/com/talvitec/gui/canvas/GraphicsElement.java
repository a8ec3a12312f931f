/*
 * Holds the canvas drawing settings, meaning sizes, colours, fonts and grid constants, as public
 * static fields that drawing code reads directly. When the class is initialized, its static block
 * passes the class to FieldSettings.loadFromPreferences under the name "graphics". releaseGraphics
 * passes it to saveToPreferences under the same name, so loading and saving act on one set of
 * fields.
 */
package com.talvitec.gui.canvas;

import java.awt.Color;
import java.awt.Font;

import unnamed.FieldSettings;

/**
 * <B>Description:</B>:<BR>
 * This class define all the grahpics elements used in the TALVITEC tool.
 */
public abstract class GraphicsElement {
    /**
     * Sizes are non-final ints and can be replaced at run time, unlike the final grid constants
     * below.
     */
    public static int STATE_RADIUS = 12; // Default :  12.
    public static int STATE_COMMIT_RADIUS = 5; // Default : 5.
    public static int STATE_URGENT_RADIUS = 5; // Default : 5.
    public static int STATE_INIT_RADIUS = 8; // Default :  8.
    public static int ARROW_LENGTH = 10; // Default : 10.
    /**
     * PI/12 radians is 15 degrees.
     */
    public static double ARROW_ANGLE = Math.PI / 12; // Default: PI/12.
    public static int TRANS_TOUCH_DISTANCE = 3;
    public static int NAIL_RADIUS = 5; // Default :  5.

    // Colours
    public static Color PROCESS_OUTLINE_COL = new Color(100, 100, 100);
    public static Color PROCESS_FILL_COL = new Color(255, 255, 255);
    public static Color STATE_OUTLINE_COL = Color.black;
    public static Color STATE_INIT_OUTLINE_COL = Color.black;
    public static Color STATE_FILL_COL = new Color(165, 175, 205);
    public static Color TRANS_COL = Color.black;
    public static Color NAIL_FILL_COL = new Color(165, 175, 205);
    public static Color NAIL_COL = Color.black;
    public static Color AREA_SELECT_COL = new Color(0, 128, 0);
    public static Color STATE_LABEL_COL = new Color(140, 56, 99);
    public static Color INVARIANT_COL = new Color(167, 66, 168);
    public static Color LABEL_COL = new Color(140, 56, 99);
    public static Color ASSIGN_COL = new Color(66, 66, 168);
    public static Color SYNC_COL = new Color(66, 160, 168);
    public static Color GUARD_COL = new Color(66, 168, 72);
    public static Color SELECT_COL = new Color(163, 168, 66);
    public static Color MOUSE_OVER_COL = new Color(200, 200, 50);
    public static Color MOUSE_OVER_REL_COL = new Color(196, 0, 0);
    public static Color SELECTED_COL = Color.orange;
    public static Color EMPH_COL = new Color(192, 0, 0);
    public static Color GLOBAL_DECL_COL = new Color(49, 101, 140);
    public static Color GLOBAL_PROCESSASSIGN_COL = new Color(49, 101, 140);
    public static Color GLOBAL_SYSTEM_COL = new Color(49, 101, 140);

    public static Color TEMPLATE_NAME_COL = new Color(49, 101, 140);
    public static Color TEMPLATE_PARAMLIST_COL = new Color(49, 101, 140);

    public static String FONTNAME = "Dialog";
    public static String BIGFONTNAME = "Dialog";
    /**
     * FONT and BIGFONT are built once from the names at initialization; assigning FONTNAME or
     * BIGFONTNAME later leaves these fonts unchanged.
     */
    public static Font FONT = new Font(FONTNAME, Font.PLAIN, 14);
    public static Font BIGFONT = new Font(BIGFONTNAME, Font.BOLD, 18);

    /**
     * Final compile-time constants, copied into code that uses them instead of being read from
     * this class at run time.
     */
    public final static int GRIDCHANGE = 32;
    public final static int GRIDMIN = 32;
    public final static int SNAP_PER_GRID = 4;

    // The class is looked up by its name, so that name must survive obfuscation
    static {
        try {
            // The field initializers above have already run when this block executes; if the name
            // lookup fails, the error is printed and those initial values stay.
            Class c = Class.forName("com.talvitec.gui.canvas.GraphicsElement");
            FieldSettings.loadFromPreferences(c, "graphics");
        } catch (ClassNotFoundException e) {
            System.err.println("Do not obfuscate com.talvitec.gui.canvas.GraphicsElement");
        }
    }

    /**
     * Uses the same lookup and name as the static block; if the lookup fails, it returns without
     * saving anything.
     */
    public static final void releaseGraphics() {
        try {
            Class c = Class.forName("com.talvitec.gui.canvas.GraphicsElement");
            FieldSettings.saveToPreferences(c, "graphics");
        } catch (ClassNotFoundException e) {
            return;
        }
    }

}
