/*
 * Runnable that passes the name given at construction to execute on the TalvitecFrame's verifier.
 */
package unnamed;

class NamedTask implements Runnable {
	private final String name;
	private final TalvitecFrame owner;

	NamedTask(TalvitecFrame owner, String name) {
		this.owner = owner;
		this.name = name;
	}

	public final void run() {
		TalvitecFrame.getVerifier(owner).execute(name);
	}
}
