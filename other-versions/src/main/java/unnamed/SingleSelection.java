package unnamed;

/* Selection that holds at most one selected element and redraws
 * the affected boxes when the selection changes.
 */
public class SingleSelection extends NodeSelector {
    private TalvitecElement selected = null;

    // Constructor
    public SingleSelection(int orientation) {
      super(orientation, -1, -1);
    }

    // Returns whether the given element is the selected one
    public final boolean isSelected(TalvitecElement box) {
	return box == this.selected;
    }

    // Sets the selected element and updates the visual display
    public final void setSelected(TalvitecElement box) {
        // Setting the same element again redraws nothing.
        if (this.selected != box) {
            SortedBoxSet boxes = getBoxes(view.getContent());

            // redraw the previous selection
            if (this.selected != null)
		view.redrawBox(boxes.indexOf(this.selected, type));
    
            // The previous box is redrawn before this assignment and the new one after. Null
            // clears the selection and redraws only the previous box.
            this.selected = box;

            // redraw the new selection
            if (this.selected != null)
		view.redrawBox(boxes.indexOf(this.selected, type));
        }
    }
}
