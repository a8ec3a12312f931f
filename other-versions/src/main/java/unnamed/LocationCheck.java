/*
 * Condition that is true exactly when the token the parser peeks at offset 1 has kind 19.
 */
package unnamed;

class LocationCheck implements Condition {
	private final NtaParser owner;

	LocationCheck(NtaParser owner) {
		this.owner = owner;
	}

	public final boolean evaluate() {
		return owner.peekToken(1).kind == 19;
	}
}
