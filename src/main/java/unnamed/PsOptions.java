package unnamed;

/**
 * The options for PostScript export: whether colours are used, and which labels are drawn.
 * Main sets useColor from the --psColors option; PostscriptWriter reads them all.
 */
public class PsOptions {
    public boolean useColor = true;
    public boolean showName = true;
    public boolean showInvariant = true;
    public boolean showSelect = true;
    public boolean showGuard = true;
    public boolean showSync = true;
    public boolean showAssign = true;
}
