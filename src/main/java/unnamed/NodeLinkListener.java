/*
 * Visits edges and asks the owner's painter to update each edge whose input or output port is the
 * owner's location.
 */
package unnamed;

public final class NodeLinkListener extends ElementVisitor {
  public final LinkEventSource owner;

  public NodeLinkListener(LinkEventSource o) {
    owner = o;
  }

  @Override
  public final void visitEdge(Edge edge) {
    if (edge.inputPort == owner.location || edge.outputPort == owner.location) {
      owner.painter.update(edge);
    }
  }
}
