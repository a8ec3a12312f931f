/*
 * Runnable that applies a finished result to the importer's owner: it clears the
 * pending-simulation flag, sets the verified and synced modification counts from the importer's
 * index, selects the given entries, then stores the model in the simulator holder.
 */
package unnamed;

import java.util.Vector;

class UpdateTask implements Runnable {
	private final Vector entries;
	private final TemplateSet model;
	private final XmlErrorImporter owner;

	UpdateTask(XmlErrorImporter owner, Vector entries, TemplateSet model) {
		this.owner = owner;
		this.entries = entries;
		this.model = model;
	}

	public final void run() {
		owner.getOwner().setSimulationPending(false);
		// The value returned by setVerifiedModCount is passed to setSyncedModCount, so both counts
		// come from the one index.
		owner.getOwner().setSyncedModCount(owner.getOwner().setVerifiedModCount(owner.getIndex()));
		owner.getOwner().selectItemsOf(entries);
		owner.getOwner().getSimulatorModelHolder().setValue(model);
	}
}
