package unnamed;

/**
 * Thrown by the lexers (Tokenizer, ModelLexer) when no token matches the input. It is unchecked
 * because nextToken declares no exceptions; the message names the line and column of the error.
 */
public final class LexicalException extends RuntimeException {
	public LexicalException(boolean eofSeen, int lexState, int errorLine, int errorColumn, String errorAfter, char curChar, int reason) {
		super("Lexical error at line " + errorLine + ", column " + errorColumn + ".  Encountered: "
			+ (eofSeen ? "<EOF> " : "\"" + curChar + "\" (" + (int) curChar + "), ")
			+ "after : \"" + errorAfter + "\"");
	}
}
