package unnamed;

/**
 * Token names of the .ugi grammar, indexed by the token kinds of ModelLexer, for parse error
 * messages. Keywords and punctuation are quoted; other token kinds use angle brackets.
 */
public interface TokenSource2 {
	public static final String[] tokenImage = {
		"<EOF>",
		"\" \"",
		"\"\\t\"",
		"\"\\n\"",
		"\"\\r\"",
		"\"process\"",
		"\"location\"",
		"\"locationName\"",
		"\"templateName\"",
		"\"paramList\"",
		"\"globalDecl\"",
		"\"imports\"",
		"\"procAssign\"",
		"\"systemDef\"",
		"\"localDecl\"",
		"\"externalDecl\"",
		"\"invariant\"",
		"\"trans\"",
		"\"select\"",
		"\"guard\"",
		"\"sync\"",
		"\"assign\"",
		"\"graphinfo\"",
		"\",\"",
		"\";\"",
		"\".\"",
		"\"(\"",
		"\")\"",
		"<IDENTIFIER>",
		"<NUMBER>",
		"\"{\"",
		"\"}\"",
		"\"-\"",
		"\"+\"",
	};
}
