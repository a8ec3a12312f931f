package unnamed;

/**
 * Wraps the simulator-update prompt for the listener's panel as a Runnable.
 */
class RefreshRunnable2 implements Runnable {

    private final TabChangeListener listener;

    RefreshRunnable2(final TabChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Prompts the simulator update of the listener's editor.
     */
    public final void run() {
        Editor.promptSimulatorUpdateOf(TabChangeListener.getPanelOf(listener));
    }
}
