/*
 * Action listener that, on any action event, reads the current errors from the field's model and
 * passes them to the field's showErrors helper.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ErrorsAction implements ActionListener {
    private final ErrorsTextField field;

    ErrorsAction(ErrorsTextField field) {
        this.field = field;
    }

    public final void actionPerformed(ActionEvent ev) {
        ErrorsTextField.callShowErrors(field, ErrorsTextField.getModel(field).getErrors());
    }

}
