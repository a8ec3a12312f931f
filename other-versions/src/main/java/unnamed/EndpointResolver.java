package unnamed;

public final class EndpointResolver extends Resolver {
    
    public EndpointResolver(int num) {
        super(num);
    }
    
    @Override
    public final Node resolveStart(Document node) {
        return node.start;
    }
    
    @Override
    public final Node resolveEnd(Document node) {
        // A linked history entry takes precedence over the document's own end.
        final HistoryBase link;
        if ((link = node.link) == null)
            return node.end;
        return link;
    }
}
