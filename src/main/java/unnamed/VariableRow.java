package unnamed;

  public class VariableRow extends TransitionPainter {
    // Currently selected (interesting), if any ...
    private Edge selectedNode = null;

    public VariableRow(int type) {
      super(type,-1,-1,-1,-1,-1,-1,-1);
    }

    /**
     * Specifies whether the graphical object is emphasized (e.g.,
     * "selected" or "highlighted").
     * @return <code>true</code> if the graphical object is emphasized.
     */
    public final boolean isEmphasised(Attributed ue) {
      // This is an identity comparison. When nothing is selected, a null argument counts as
      // emphasized.
      return ue == selectedNode;
    }

    /**
     * Set the emphasized node, refreshing the previous and the new one.
     */
    public final void setSelected(Edge node) {
      // Does nothing if the node is unchanged. Otherwise the old row and the new row are each
      // refreshed so both redraw.
      if (selectedNode != node){
        GraphData xset;
        if (selectedNode != null && (xset = getLayout(selectedNode)) != null)
          model.repaintItem(xset.indexOf(selectedNode,index));
        selectedNode = node;
        if (selectedNode != null && (xset = getLayout(selectedNode)) != null)
          model.repaintItem(xset.indexOf(selectedNode,index));
      }
    }
  }
