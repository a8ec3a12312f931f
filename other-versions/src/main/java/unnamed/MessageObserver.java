/*
 * Forwards each observable notification to the tree model's onFileChanged. The argument is cast to
 * String, so any other type throws ClassCastException.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;

class MessageObserver implements Observer {
	private final DocumentTreeModel target;

	MessageObserver(DocumentTreeModel target) {
		this.target = target;
	}

	public final void update(Observable o, Object arg) {
		DocumentTreeModel.onFileChanged(this.target, (String) arg);
	}
}
