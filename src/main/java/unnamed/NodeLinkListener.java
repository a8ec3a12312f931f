package unnamed;

public final class NodeLinkListener extends ElementVisitor {
  public final LinkEventSource owner;

  public NodeLinkListener(LinkEventSource o) {
    owner = o;
  }

  @Override
  public final void handleLinkEvent(Edge edge) {
    // Only edges whose input or output port is the owner's node are forwarded; others are ignored.
    if (edge.inputPort == owner.node || edge.outputPort == owner.node) {
      owner.outer.edgeChanged(edge);
    }
  }
}
