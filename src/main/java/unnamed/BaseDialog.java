package unnamed;

/**
 * Base class for error handling (actual functionality is defined by
 * subclasses).
 */
public abstract class BaseDialog {
    /**
     * Handles an error message.
     *
     *@param message the error message.
     *@return true in this base implementation.
     */
    public boolean showError(String message) {
        // Shows nothing; subclasses override this to actually report the message.
        return true;
    } // end of showError
}
