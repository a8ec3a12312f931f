/*
 * Removes, through remover.outer, each visited edge whose source or target is the same object as
 * remover.location.
 */
package unnamed;

public final class EdgeDeletionListener extends EdgeVisitor {

    public final LocationRemover remover;

    public EdgeDeletionListener(LocationRemover remover) {
        super();
        this.remover = remover;
    }

    @Override
    public final void visit(Document edge) {
        if (edge.source == remover.location)
            remover.outer.removeEdge(edge);
        else if (edge.target == remover.location)
            remover.outer.removeEdge(edge);
    }
}
