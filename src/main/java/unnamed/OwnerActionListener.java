package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerActionListener implements ActionListener {

    private final ModelView owner;

    OwnerActionListener(ModelView modelview) {
        owner = modelview;
    }

    /**
     * Any action from any source calls ModelView.chooseOf on the owner.
     */
    public final void actionPerformed(ActionEvent actionevent) {
        ModelView.chooseOf(owner);
    }
}
