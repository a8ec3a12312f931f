/*
 * Runnable that, only while the verifier process is active, has the writer transfer between the
 * process's writer and input. Any failure is handed back to the process.
 */
package unnamed;

class DeferredRunner implements Runnable {
    private final StreamWriter writer;
    private final VerifierProcess process;

    DeferredRunner(final VerifierProcess process, final StreamWriter writer) {
        this.process = process;
        this.writer = writer;
    }

    public final void run() {
        if (process.isActive()) {
            try {
                writer.transfer(VerifierProcess.getWriterOf(process), VerifierProcess.getInputOf(process));
            } catch (final Throwable t) {
                process.fireError(t);
            }
        }
    }
}
