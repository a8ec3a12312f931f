package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/*
  Action that delegates to the owning dialog.
  */
class CommandAction3 extends AbstractAction {
    private final ElementEditDialog owner;

    // Constructor
    CommandAction3(ElementEditDialog owner, String name) {
	super(name);
	this.owner = owner;
    }

    // receives the notification of a button press
    public final void actionPerformed(ActionEvent e) {
      // Every press closes the owning dialog; the event itself is not examined.
      owner.closeDialog();
    }
}
