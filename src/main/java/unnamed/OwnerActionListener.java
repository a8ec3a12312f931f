package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerActionListener implements ActionListener {

    private final VariablesView owner;

    OwnerActionListener(VariablesView modelview) {
        owner = modelview;
    }

    /**
     * Any action from any source calls VariablesView.chooseOf on the owner.
     */
    public final void actionPerformed(ActionEvent actionevent) {
        VariablesView.chooseOf(owner);
    }
}
