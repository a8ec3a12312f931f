package unnamed;

/**
 * An error attached to a model element under "errors": the character range [start, end) of the
 * element's text it covers, and its message.
 */
public final class ErrorEntry {
	public int start, end;
	public String message;

	public ErrorEntry(int start, int end, String message) {
		this.start = start;
		this.end = end;
		this.message = message;
	}
}
