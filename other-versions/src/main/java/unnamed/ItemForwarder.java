/*
 * Visitor that asks the painter to update its box set for each element before the inherited child
 * traversal runs on it.
 */
package unnamed;

class ItemForwarder extends SafeNodeVisitor {
    private final ElementPainter owner;
    private final SortedBoxSet element;

    ItemForwarder(ElementPainter owner, SortedBoxSet element) {
        this.owner = owner;
        this.element = element;
    }

    public final void visitChildren(final ModelElement tree) {
        this.owner.update(this.element, tree);
        super.visitChildren(tree);
    }
}
