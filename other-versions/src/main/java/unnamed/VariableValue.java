package unnamed;

/**
 * Pairing of an index and a model node.
 */
public final class VariableValue {
	public int index;
	public StateVariables node;
	
	public VariableValue(final ProcessInfo process, final int index, final StateVariables node) {
		this.index = index;
		this.node = node;
	}

	public final String getName() {
		// The "name" property must hold a String.
		return (String) node.getProperty("name");
	}
}
