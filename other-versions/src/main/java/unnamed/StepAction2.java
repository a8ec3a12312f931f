package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/*
  Action that delegates to the owning dialog.
  */
class StepAction2 extends AbstractAction {
    private final ElementEditDialog owner;

    // Constructor
    StepAction2(ElementEditDialog owner, String name) {
        super(name);
        this.owner = owner;
    }

    // receives the notification of a button press
    public final void actionPerformed(ActionEvent e) {
        // Calls onClose rather than closeDialog; the event is ignored.
        owner.onClose();
    }
}
