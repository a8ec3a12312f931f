/*
 * An exception built from a token and expected token sequences, whose getMessage renders what was
 * found and what would have fit. When built any other way, it returns the plain message.
 */
package unnamed;

// Parse error describing the encountered token and the expected token sequences.
public final class ParseException2 extends Exception {
	public boolean specified;
	public Token currentToken;
	public int expectedTokenSequences[][];
	public String tokenImage[];
	public String lineSeparator;

	public ParseException2(Token token, int[][] expected, String[] tokens) {
		super("");
		lineSeparator = System.getProperty("line.separator", "\n");
		// Only this constructor sets specified, which getMessage needs before it reads the token
		// fields.
		specified = true;
		
		currentToken = token;
		expectedTokenSequences = expected;
		tokenImage = tokens;
	}

	public ParseException2() {
		lineSeparator = System.getProperty("line.separator", "\n");
		specified = false;
	}

	public ParseException2(String message) {
		super(message);
		lineSeparator = System.getProperty("line.separator", "\n");
		specified = false;
	}

	@Override
	public final String getMessage() {
		if (!specified) {
			return super.getMessage();
		}
		
		String str = "";
		int maxSize = 0;
		
		// Builds one line per expected sequence and records the longest sequence length, which
		// limits how many found tokens are shown.
		for (int i = 0; i < expectedTokenSequences.length; i++) {
			if (maxSize < expectedTokenSequences[i].length) {
				maxSize = expectedTokenSequences[i].length;
			}
			
			for (int j = 0; j < expectedTokenSequences[i].length; j++) {
				str += tokenImage[expectedTokenSequences[i][j]] + " ";
			}
			
			// "..." is added after any sequence whose last entry is not 0.
			if (expectedTokenSequences[i][expectedTokenSequences[i].length - 1] != 0) {
				str += "...";
			}
			
			str += lineSeparator + "    ";
		}
		
		String retval = "Encountered \"";
		Token tok = currentToken.parent;
		
		// Follows parent links for at most maxSize tokens and stops early, printing tokenImage[0],
		// at a token whose depth is 0.
		for (int i = 0; i < maxSize; i++) {
			if (i != 0) {
				retval += " ";
			}

			if (tok.depth == 0) {
				retval += tokenImage[0];
				break;
			}
			
			retval += addEscapes(tok.label);
			tok = tok.parent;
		}
		
		// The position and size of the first found token are given as line and column.
		retval += "\" at line " + currentToken.parent.position + ", column " + currentToken.parent.size;
		retval += "." + lineSeparator;

		if (expectedTokenSequences.length == 1) {
			retval += "Was expecting:" + lineSeparator + "    ";
		} else {
			retval += "Was expecting one of:" + lineSeparator + "    ";
		}
		
		retval += str;
		
		return retval;
   }

	public final String addEscapes(String str) {
		StringBuffer retval = new StringBuffer();
		char ch;
		
		for (int i = 0; i < str.length(); i++) {
			switch (str.charAt(i)) {
				case 0 : break;
				case '\b' :	retval.append("\\b");break;
				case '\t' :	retval.append("\\t");break;
				case '\n' :	retval.append("\\n");break;
				case '\f' :	retval.append("\\f");break;
				case '\r' :	retval.append("\\r");break;
				case '\"' :	retval.append("\\\"");break;
				case '\'' :	retval.append("\\\'");break;
				case '\\' :	retval.append("\\\\");break;
				default :
					if ((ch = str.charAt(i)) < 0x20 || ch > 0x7e) {
						String s = "0000" + Integer.toString(ch, 16);
						retval.append("\\u" + s.substring(s.length() - 4, s.length()));
					} else {
						retval.append(ch);
					}

					break;
			}
		}
		
		return retval.toString();
	}
}
