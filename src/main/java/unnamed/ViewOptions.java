/*
 * Mutable view flags, read and written directly. All default to true except verbose, debugMode and
 * printMode.
 */
package unnamed;

/**
 * Holds view option flags.
 */
public class ViewOptions {
    // Fields
    public boolean verbose = false;

    public boolean showLabels = true;

    public boolean antialias = true;

    public boolean snapToGrid = true;

    public boolean showTooltips = true;

    public boolean animate = true;

    public boolean debugMode = false;

    public boolean printMode = false;
}
