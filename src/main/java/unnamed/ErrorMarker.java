package unnamed;

/**
 * One error or warning reported by the server. itemId is the path of the element it concerns in
 * the uploaded document (SystemModel.findItem resolves it); the four numbers are the 1-based start
 * and end line and column in that element's text.
 */
public final class ErrorMarker {
	public String kind;
	public String itemId;
	public int line, column, endLine, endColumn;
	public String message;

	public ErrorMarker(String kind, String itemId, int line, int column, int endLine, int endColumn, String message) {
		this.kind = kind;
		this.itemId = itemId;
		this.line = line;
		this.column = column;
		this.endLine = endLine;
		this.endColumn = endColumn;
		this.message = message;
	}
}
