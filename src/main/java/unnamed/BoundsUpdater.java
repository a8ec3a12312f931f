package unnamed;

/**
 * Visitor run by a LocationListener over the moved location's template: every edge that starts or
 * ends at that location is refreshed by the listener's policy.
 */
public final class BoundsUpdater extends ElementVisitor {
  public final LocationListener owner;

  public BoundsUpdater(LocationListener o) {
    owner = o;
  }

  @Override
  public final void visitEdge(Edge edge) {
    // Only edges whose input or output port is the moved location are refreshed; others are
    // ignored.
    if (edge.inputPort == owner.location || edge.outputPort == owner.location) {
      owner.policy.update(edge);
    }
  }
}
