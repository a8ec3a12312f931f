/*
 * Protocol client that sends setOptions, the system's options and a "." terminator, flushes, then
 * expects an OK or error reply and skips one line.
 */
package unnamed;

public class SetOptionsGenerator extends ProtocolClient {
    private static String SET_OPTIONS = "setOptions";
    private EditorCore source;

    public SetOptionsGenerator(EditorCore uppaalsystem) {
        source = uppaalsystem;
    }

    protected final void process() {
        sendLine(SET_OPTIONS);
        sendLine(source.getOptions());
        sendLine(".");
        flushWriter();
        expectOkOrError();
        skipLine();
        hookOptions();
    }

    /**
     * Runs last, after the reply is consumed; its body is empty.
     */
    protected final void hookOptions() {
    }
}
