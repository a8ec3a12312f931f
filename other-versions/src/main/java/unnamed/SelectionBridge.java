/*
 * Adapts a Selectable to IntSelector by passing isSelected and select for an index straight to the
 * wrapped model.
 */
package unnamed;

public final class SelectionBridge extends IntSelector {

    public final Selectable model;

    public SelectionBridge(Selectable selectable) {
        selectable.owner.super();
        model = selectable;
    }

    @Override
    public final boolean isSelected(int i) {
        return model.isSelected(i);
    }

    @Override
    public final void select(int i) {
        model.select(i);
    }
}
