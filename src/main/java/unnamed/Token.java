package unnamed;

/**
 * Representative class for a token entry.
 */
public final class Token
{
	/**
	 * The string describing the token.
	 */
	public String label;

	/**
	 * The size of the token.
	 */
	public int size;

	/**
	 * The position of the token.
	 */
	public int position;

	/**
	 * The token depth.
	 */
	public int depth;

	/**
	 * Reference to the parent token.
	 */
	public Token parent;

	/**
	 * Reference to the next token.
	 */
	public Token next;

	public Token() {
	}

	/**
	 * Return the token string.
	 *
	 * @return the associated label.
	 */
	@Override
	public final String toString()
	{
		// Returns null until label is set.
		return this.label;
	}

	/**
	 * Returns a new, empty token; the position is not used.
	 *
	 * @param pos the position in the source.
	 * @return the new token.
	 */
	public static final Token create(int pos) {
		// pos is ignored, and every field starts at null or 0.
		return new Token();
	}
}
