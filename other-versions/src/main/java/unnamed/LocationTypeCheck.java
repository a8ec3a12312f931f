/*
 * Condition that holds when the parser's token one position ahead has kind 20 or kind 4.
 */
package unnamed;

class LocationTypeCheck implements Condition { 
	private final NtaParser parser;
	
	LocationTypeCheck(NtaParser parser) {
        this.parser = parser;
    }
    public final boolean evaluate() { 
        return parser.peekToken(1).kind == 20 
                || parser.peekToken(1).kind == 4; 
    } 
}
