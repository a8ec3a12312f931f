/*
 * Pairs a name and enabled flag with display text, which a PathBuilder writes while visiting the
 * given element, or "Unknown" when that element is null.
 */
package unnamed;

public final class  CellValue {
    public String name;
    public String text;
    public boolean enabled;

    public CellValue(Attributed element, String name, boolean enabled) {
        this.name = name;
        if (element == null) {
            this.text = "Unknown";
        } else {
            StringBuffer buf = new StringBuffer();
            element.acceptUnchecked(new PathBuilder(buf));
            this.text = buf.toString();
        }
        this.enabled = enabled;
    }
}
