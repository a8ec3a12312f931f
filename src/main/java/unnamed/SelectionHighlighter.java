/*
 * Keeps one selected element and paints it in the emphasis colour, leaving every other element to
 * the base colour choice.
 */
package unnamed;

import com.talvitec.gui.canvas.GraphicsElement;

import java.awt.Color;

public final class SelectionHighlighter extends GraphElement {

    private Attributed selected = null;


    public SelectionHighlighter(int layerIndex) {
        super(layerIndex, -1, -1);
    }


    @Override
    public final Color chooseColor(GraphData data, int index, Color color) {
        Attributed element = (Attributed) data.getElement(index);
        if (element == selected)
            return GraphicsElement.EMPH_COL;
        return super.chooseColor(data, index, color);
    }


    public final void refreshSelection() {
        GraphData layout;
        // Nothing is repainted when no element is selected or it has no layout.
        if (this.selected != null && (layout = getLayout(this.selected)) != null)
            this.model.repaintItem(layout.indexOf(this.selected, this.index));
    }


    public final void setSelected(Attributed element) {
        // Repainting before and after the swap clears the old highlight and draws the new one.
        if (this.selected != element) {
            refreshSelection();
            this.selected = element;
            refreshSelection();
        }
    }
}
