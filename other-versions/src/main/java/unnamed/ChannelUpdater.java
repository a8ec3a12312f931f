/*
 * Runnable that, when run, stores its state record as the trace for the target's current channel
 * and then fires the target's update notification.
 */
package unnamed;

class ChannelUpdater implements Runnable {
    private final StateRecord node;
    private final ResultHandler owner;

    ChannelUpdater(ResultHandler resulthandler, StateRecord staterecord) {
        owner = resulthandler;
        node = staterecord;
    }

    public final void run() {
        ChangeTarget.getTraceHolder(ResultHandler.getTarget(owner)).setTrace(ChangeTarget.getChannel(ResultHandler.getTarget(owner)), node);
        ChangeTarget.fireUpdated(ResultHandler.getTarget(owner));
    }
}
