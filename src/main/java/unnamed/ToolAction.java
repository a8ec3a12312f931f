package unnamed;

import javax.swing.AbstractAction;

/**
 * Action that can be marked as selected.
 */
public abstract class ToolAction extends AbstractAction
{
	/**
	 * Sets the 'selected' value of this action.
	 *
	 * @param selected whether this action is the selected action.
	 */
	public final void setSelected(boolean selected) {
		// putValue notifies the action's property listeners under the plain key "Selected" when
		// the value changes.
		this.putValue("Selected", new Boolean(selected));
	}
}
