package unnamed;

  public class SelectableVertex extends ArrowedEdge {
    // Currently selected (interesting), if any ...
    private TalvitecElement selectedNode = null;

    public SelectableVertex(int type) {
      super(type,-1,-1,-1,-1,-1,-1);
    }

    /**
     * Specifies whether the graphical object is emphasized (e.g.,
     * "selected" or "highlighted").
     * @return <code>true</code> if the graphical object is emphasized.
     */
    public final boolean isEmphasized(TalvitecElement ue) {
      // This is an identity comparison. When nothing is selected, a null argument counts as
      // emphasized.
      return ue == selectedNode;
    }

    /**
     * Set the emphasized node, refreshing the previous and the new one.
     */
    public final void setSelected(TalvitecElement node) {
      // Does nothing if the node is unchanged. Otherwise the old row and the new row are each
      // refreshed so both redraw.
      if (selectedNode != node){
        SortedBoxSet xset = getBoxSet(view.getModel());
        if (selectedNode != null)
          view.refresh(xset.indexOf(selectedNode,type));
        selectedNode = node;
        if (selectedNode != null)
          view.refresh(xset.indexOf(selectedNode,type));
      }
    }
  }
