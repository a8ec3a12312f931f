/*
 * A LabelView column whose cell text is the inherited text mapped through the given
 * LabelFormatter, and whose error list is always null.
 */
package unnamed;

import java.util.Vector;

public final class FormattedColumn
    extends LabelView
{
    /**
        The reference to a {@link LabelFormatter} for this column.
    */
    private LabelFormatter formatter;

    public FormattedColumn(
            final int colNum,
            final String title,
            final String type,
            final LabelFormatter formatter) {
        super(colNum, title, type, -1);
        this.formatter = formatter;
    }

    @Override
    public final String getText(
            final ListenerEvent e) {
        return formatter.map(super.getText(e));
    }

    @Override
    public final Vector getErrors(
            final ListenerEvent e) {
        // Callers get null rather than an empty Vector, whatever the event.
        return null;
    }
}
