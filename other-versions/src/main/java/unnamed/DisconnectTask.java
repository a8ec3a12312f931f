package unnamed;

/*
  Disconnects the interface from the verifier.
  */
class DisconnectTask implements Runnable {
    private final TalvitecFrame owner;

    // Constructor
    DisconnectTask(TalvitecFrame owner) {
	this.owner = owner;
    }

    // perform the disconnect task, and reset interface controls
    public final void run() {
      // reset views etc.
      TalvitecFrame.getVerifier(owner).showStatus("Disconnected.");
      // The synced modification count goes back to zero and the simulator's current model is
      // cleared.
      TalvitecFrame.setSyncedModCount(owner, 0);
      TalvitecFrame.getVerifier(owner).reset();
      TalvitecFrame.getSimulatorModelHolder(owner).setCurrent(null);
    }
}
