/*
 * Parse error that can build a detailed message from the token that was found and the token
 * sequences that were expected. The three-argument constructor marks it specified and stores the
 * current token, the expected sequences and the token images. The other constructors leave it
 * unspecified, so getMessage returns the plain message. getMessage lists each expected sequence,
 * then echoes the found tokens from currentToken.next, escaped by escapeString, with the line and
 * column taken from that first token's y and width.
 */
package unnamed;

public class ParseException extends Exception {

    /**
     * Set only by the token-data constructor, and getMessage relies on it to know that
     * currentToken and both arrays are present.
     */
    protected boolean specified;
    public NodeData currentToken;
    /**
     * Each row is one expected sequence of token kinds, and each kind is an index into tokenImage.
     */
    public int[][] expectedTokenSequences;
    public String[] tokenImage;

    /**
     * Line separator used in the built message, falling back to "\n" when the property is not set.
     */
    protected String eol = System.getProperty("line.separator", "\n");

    public ParseException(NodeData currentTokenVal, int[][] expectedTokenSequencesVal, String[] tokenImageVal) {
        super("");

        specified = true;
        currentToken = currentTokenVal;
        expectedTokenSequences = expectedTokenSequencesVal;
        tokenImage = tokenImageVal;
    }

    public ParseException() {
        specified = false;
    }

    public ParseException(String message) {
        super(message);
        
        specified = false;
    }

    public final String getMessage() {
        if (!specified)
            return super.getMessage();

        String retval = "";
        int maxSize = 0;

        // Builds the expected list one sequence per line. It also tracks the longest sequence, so
        // that no more found tokens than that are echoed.
        for (int i = 0; i < expectedTokenSequences.length; i++) {
            if (maxSize < expectedTokenSequences[i].length) {
                maxSize = expectedTokenSequences[i].length;
            }
            
            for (int j = 0; j < expectedTokenSequences[i].length; j++) {
                retval += tokenImage[expectedTokenSequences[i][j]] + " ";
            }
            
            // When a sequence's last kind is not 0, "..." is appended, so kind 0 is the only
            // ending shown without it.
            if (expectedTokenSequences[i][expectedTokenSequences[i].length - 1] != 0) {
                retval += "...";
            }
            
            retval += eol + "    ";
        }
        
        String retval2 = "Encountered \"";
        // This local shadows the field, and the found tokens start after currentToken, at its
        // next.
        NodeData currentToken = this.currentToken.next;
        
        for (int i = 0; i < maxSize; i++) {
            if (i != 0) retval2 += " "; 
            
            // Kind 0 stops the echo and prints tokenImage[0] in place of a label.
            if (currentToken.x == 0) {
                retval2 += tokenImage[0];
                break;
            }
            
            retval2 += escapeString(currentToken.label);
            currentToken = currentToken.next;
        }
        
        retval2 += "\" at line " + this.currentToken.next.y + ", column " + this.currentToken.next.width;
        retval2 += "." + eol;
        
        if (expectedTokenSequences.length == 1) {
            retval2 += "Was expecting:" + eol + "    ";
        }
        else {
            retval2 += "Was expecting one of:" + eol + "    ";
        }
        
        return retval2 + retval;
    }

    /**
     * Escapes a label for display. It drops NUL, uses backslash escapes for backspace, tab,
     * newline, form feed, carriage return, both quotes and backslash, and writes other characters
     * outside printable ASCII as backslash-u plus four hex digits.
     */
    protected final String escapeString(String label) {
        // Lots of magic numbers in this one
        
        StringBuffer sb = new StringBuffer();
        
        for (int i = 0; i < label.length(); i++) {
            switch(label.charAt(i)) {
            case 0:
                continue;
            case 8:
                sb.append("\\b");
                continue;
            case 9:
                sb.append("\\t");
                continue;
            case 10:
                sb.append("\\n");
                continue;
            case 12:
                sb.append("\\f");
                continue;
            case 13:
                sb.append("\\r");
                continue;
            case 34:
                sb.append("\\\"");
                continue;
            case 39:
                sb.append("\\\'");
                continue;
            case 92:
                sb.append("\\\\");
                continue;
            default:
                char ch;
                // For example, char 0x1b gives "00001b", and its last four characters give
                // backslash-u001b.
                if ((ch = label.charAt(i)) < 0x20 || ch > 0x7e) {
                    String num = "0000" + Integer.toString(ch, 16);
                    sb.append("\\u" + num.substring(num.length() - 4, num.length()));
                }
                else {
                    sb.append(ch);
                }
                
                continue;
            }
        }
        
        return sb.toString();
    }

}
