/*
 * Splits a character stream into keyword, punctuation, identifier and number tokens. nextToken
 * skips whitespace, then scanFirstChar dispatches on the first character: punctuation is matched
 * at once, letters that can start a keyword go through the matchKeywords chain, and anything else
 * goes to runStates. The keyword chain narrows a bit set of candidate kinds character by character
 * and records a keyword when one completes. Otherwise it falls back through advanceState and
 * moveString to runStates, which extends identifiers and numbers by longest match. All of these
 * share m_matchedKind, m_tokenKind and currentChar, which nextToken reads back to trim the
 * overshoot and build the token.
 */
package unnamed;

import java.io.IOException;

public final class ModelLexer implements TokenSource2
{
    static {
        String[] lexStateNames = { "DEFAULT" };
        long[] skippedKinds = { 30L };
    }

    /**
     * Called when m_genSeq is about to reach its limit. It restarts the sequence and stamps every
     * state slot with a lower value, so no slot looks already marked in the next generation.
     */
    private void resetStateSets() {
    	m_genSeq = 0x80000001;
    	int i = 3;
    	for (; i-- > 0;) {
    	    m_stateSet[i] = 0x80000000;
    	}
    }
    /**
     * Generation counter for markState, incremented once per character in runStates.
     */
    public int m_genSeq;
    
	/** 
	 * Creates a lexer reading from the given character source.
	 */
    public ModelLexer(CharStream cso) {
    	input = cso;
    }
    
    /**
     * Extracts next token with minimal error recovery.
     */
    public final Token nextToken() {
	    Token   TheToken;
	    int     kind;
	    
	    // Loops until a kind whose bit is set in expectedBits is matched; any other matched kind
	    // is dropped and scanning restarts at the next token.
	    for (;;) {
	        // End of input at a token start yields a kind 0 token, whose entry in tokenImage is
	        // empty.
	        try { currentChar = input.beginToken(); }
	        catch(IOException ex) { m_matchedKind = 0;
	        						TheToken = makeToken();
							        return TheToken;
				}
	        try {
	            input.backup(0);
	            // Skips characters at or below 32 whose bit is set in this mask, making each
	            // following character a fresh token start.
	            while (currentChar <= 32 && (0x100002600L & (1L << currentChar)) != 0L) {
	                currentChar = input.beginToken();
	            }
	        }
	        catch (java.io.IOException ex) { continue; }
	        
	        // 0x7fffffff means nothing matched; the scanners lower it when they record a kind.
	        m_matchedKind = 0x7fffffff;
	        m_tokenKind = 0;
	        // kind is the number of characters read, which can exceed the match because the
	        // scanners read one character past it.
	        kind = scanFirstChar();
	        
	        // No pattern accepted the text, so the code below throws an error.
	        if (m_matchedKind == 0x7fffffff) {
	            break;
	        }
	        // Example: for "sync " kind is 5 and m_tokenKind is 3, so backup(1) returns the space
	        // to the stream.
	        if (m_tokenKind + 1 < kind) {
	            input.backup(kind - m_tokenKind - 1);
	        }
        	
	        // The kind selects word kind>>6 and bit kind&63; expectedBits has one word, so only
	        // kinds below 64 can be returned.
	        if ((expectedBits[m_matchedKind >> 6] & (1L << (m_matchedKind & 077))) != 0L) {
		        TheToken = makeToken();
		        return TheToken;
	        }
	    }
	    // The position is taken before probing for end of input.
	    int     errorLine = input.getLine();
	    int     errorColumn = input.getColumn();
	    String  error = null;
	    boolean EOFSeen = false;
	    // A successful read shows more input follows. In either case the error text is the image
	    // read so far, or empty when at most one character was read.
	    try { input.readChar(); input.backup(1); }
	    catch (java.io.IOException ex) {
	        EOFSeen = true;
	        error = kind <= 1 ? "" : input.getImage();
	        // At end of input the column moves past the bad character, or the line advances if
	        // that character was a line break.
	        if (currentChar == '\n' || currentChar == '\r' ) { errorLine++; errorColumn = 0; }
	        else errorColumn++;
	    }
	    if (!EOFSeen) { input.backup(1); error =
	        kind <= 1 ? "" : input.getImage();
	    }
		
	    throw new LexicalException(EOFSeen, charCount, errorLine, errorColumn, error, currentChar, 0);
    }

    /**
     * Constructs a token of the matched kind. Kinds without a fixed
     * image take the matched input text as label.
     */
    public final Token makeToken()
    {
        // depth also receives the kind, position the begin line and size the begin column of the
        // token.
        Token  TheToken = Token.create(m_matchedKind);
        TheToken.depth = m_matchedKind;
        String label = tokenImage[m_matchedKind];

        TheToken.label = (label == null)? input.getImage(): label;
        TheToken.position = input.getBeginLine();
        TheToken.size = input.getBeginColumn();
        
        return TheToken;
    }

    /** Current input character. */
    public char currentChar; 
    /** 
     * Index of the last character of the longest match so far.
     */    
    public int m_tokenKind;

    public int charCount = 0;

    /** 
     * Kind of the longest match so far.
     */    
    public int m_matchedKind;

    /**
     * Character source.
     */    
    public CharStream input;

	/**
	 * Indexed by token kind: for example, kind 20 is sync and kind 26 is "(". Null entries, such
	 * as identifiers at 28 and numbers at 29, take the matched text.
	 */
	public final static String[] tokenImage =
    {
    "", // for <EOF>
    null,
    null,
    null,
	null,
    "process",
    "location",
    "locationName",
    "templateName",
    "paramList",
    "globalDecl",
    "imports",
    "procAssign",
    "systemDef",
    "localDecl",
    "externalDecl",
    "invariant",
    "trans",
    "select",
    "guard",
    "sync",
    "assign",
    "graphinfo",
    ",",   // ","
    ";",   // ";"
    ".",   // "."
    "(",   // "("
    ")",   // ")"
	null,  // identifier
	null,  // number
	"{",   // "{"
    "}",   // "}"
    "-",   // "-"
    "+",   // "+"
    };

    /**
     * Token kinds that are returned to the caller.
     */
    public static final long[] expectedBits =
    { 0x3ffffffe1L, 
     };

    /**
     * Matches the first character of a token.
     */
    private final int scanFirstChar()
    {
		// Punctuation is complete after one character, so recordAndAdvance records it at index 0
		// and returns 1. Each letter case passes the set of keyword kinds starting with that
		// letter, one bit per kind: for 's', 1318912 is bits 20, 18 and 13, the kinds of sync,
		// select and systemDef.
		switch(currentChar)
		{
			case '(' : return recordAndAdvance(0, 26);
			case ')' : return recordAndAdvance(0, 27);
			case '+' : return recordAndAdvance(0, 33);
			case ',' : return recordAndAdvance(0, 23);
			case '-' : return recordAndAdvance(0, 32);
			case '.' : return recordAndAdvance(0, 25);
			case ';' : return recordAndAdvance(0, 24);
			case 'a' : return matchKeywords1(2097152L);
			case 'e' : return matchKeywords1(32768L);
			case 'g' : return matchKeywords1(4719616L);
			case 'i' : return matchKeywords1(67584L);
			case 'l' : return matchKeywords1(16576L);
			case 'p' : return matchKeywords1(4640L);
			case 's' : return matchKeywords1(1318912L);
			case 't' : return matchKeywords1(131328L);
			case '{' : return recordAndAdvance(0, 30);
			case '}' : return recordAndAdvance(0, 31);
			// Any other character starts the state machine in state 0 at index 0.
			default : return runStates(0, 0);
		}
    }

    /**
     * Records a match ending at index and returns the next index.
     */
    private final int recordAndAdvance(int index, int matched)
    {
    	m_matchedKind = matched;
		m_tokenKind = index;
		
		return index + 1;
    }
    
    /**
     * Records a match ending at index and continues with the state
     * machine from the next character.
     */
    private final int recordAndMove(int index, int matched, int advance)
    {
	    // Used when a keyword completes but the text may go on as an identifier: the keyword stays
	    // recorded unless runStates finds a longer match. End of input right after it returns the
	    // count of characters read so far.
	    m_matchedKind = matched;
		m_tokenKind = index;
		
		try { currentChar = input.readChar(); }
		catch(IOException ex) { 
							return index + 1;
							}

		return runStates(advance, index+1);
    }
    
    /**
     * Handles the second character. Each case passes a mask of the kinds whose keyword has that
     * character at this position, and the next step intersects it with the active set.
     */
    private final int matchKeywords1(long active0)
    {
		try { currentChar = input.readChar(); }
		catch(IOException ex) { moveString(0, active0);
							return 1;
							}

		switch(currentChar)
		{
			case 'a' : return matchKeywords2(active0, 512L);
			case 'e' : return matchKeywords2(active0, 262400L);
			case 'l' : return matchKeywords2(active0, 1024L);
			case 'm' : return matchKeywords2(active0, 2048L);
			case 'n' : return matchKeywords2(active0, 65536L);
			case 'o' : return matchKeywords2(active0, 16576L);
			case 'r' : return matchKeywords2(active0, 4329504L);
			case 's' : return matchKeywords2(active0, 2097152L);
			case 'u' : return matchKeywords2(active0, 524288L);
			case 'x' : return matchKeywords2(active0, 32768L);
			case 'y' : return matchKeywords2(active0, 1056768L);
			// Example "sa": 'a' has no case here, so advanceState(0, ...) records an identifier
			// ending at index 0 and runStates continues with 'a'.
			default : return advanceState(0, active0);
		}
	}
		
	/**
	 * Each matchKeywords step follows one pattern. It keeps the candidates that allow the
	 * character just read. If none remain, it falls back with the previous position and the
	 * previous set, treating the text as an identifier prefix. Otherwise it reads the next
	 * character. On end of input, moveString resolves the current prefix and the count of
	 * characters read is returned.
	 */
	private final int matchKeywords2(long active0, long cmp)
	{
		long active1;
		active1 = cmp & active0;
		
		if(active1 == 0L)
			return advanceState(0, active0);
		
		try { currentChar = input.readChar(); }
		catch(IOException ex) { moveString(1, active1);
							return 2;
							}
			
		switch(currentChar)
		{
			case 'a' : return matchKeywords3(active1, 4849664L);
			case 'c' : return matchKeywords3(active1, 16576L);
			case 'l' : return matchKeywords3(active1, 262144L);
			case 'm' : return matchKeywords3(active1, 256L);
			case 'n' : return matchKeywords3(active1, 1048576L);
			case 'o' : return matchKeywords3(active1, 5152L);
			case 'p' : return matchKeywords3(active1, 2048L);
			case 'r' : return matchKeywords3(active1, 512L);
			case 's' : return matchKeywords3(active1, 2105344L);
			case 't' : return matchKeywords3(active1, 32768L);
			case 'v' : return matchKeywords3(active1, 65536L);
			default : return advanceState(1, active1);
		}
	}
	
	private final int matchKeywords3(long active0, long cmp)
	{
		long active1;
		active1 = cmp & active0;
		
		if(active1 == 0L)
			return advanceState(1, active0);
		
		try { currentChar = input.readChar(); }
		catch(IOException ex) {	moveString(2, active1);
							return 3;
						 	}

		switch(currentChar)
		{
			case 'a' : return matchKeywords4(active1, 82624L);
			case 'b' : return matchKeywords4(active1, 1024L);
			// For "sync", 's' gives bits 20, 18 and 13, 'y' keeps 20 and 13, 'n' keeps 20, and 'c'
			// here completes kind 20 at index 3 before runStates tries to extend it.
			case 'c' : if((active1 & 1048576L) != 0L)
							return recordAndMove(3, 20, 1);
						return matchKeywords4(active1, 4128L);
			case 'e' : return matchKeywords4(active1, 294912L);
			case 'i' : return matchKeywords4(active1, 2097152L);
			case 'n' : return matchKeywords4(active1, 131072L);
			case 'o' : return matchKeywords4(active1, 2048L);
			case 'p' : return matchKeywords4(active1, 4194560L);
			case 'r' : return matchKeywords4(active1, 524288L);
			case 't' : return matchKeywords4(active1, 8192L);
			default: return advanceState(2, active1);
		}
	}
	
	private final int matchKeywords4(long active0, long cmp)
	{
		long active1;
		active1 = cmp & active0;
		
		if(active1 == 0L)
			return advanceState(2, active0);
		
		try { currentChar = input.readChar(); }
		catch(IOException ex) {	moveString(3, active1);
							return 4;
						 }
		
		switch(currentChar)
		{
			case 'A' : return matchKeywords5(active1, 4096L);
			case 'a' : return matchKeywords5(active1, 1024L);
			case 'c' : return matchKeywords5(active1, 262144L);
			case 'd' : if((active1 & 524288L) != 0L)
							return recordAndMove(4, 19, 1);
						break;
			case 'e' : return matchKeywords5(active1, 8224L);
			case 'g' : return matchKeywords5(active1, 2097152L);
			case 'h' : return matchKeywords5(active1, 4194304L);
			case 'l' : return matchKeywords5(active1, 16640L);
			case 'm' : return matchKeywords5(active1, 512L);
			case 'r' : return matchKeywords5(active1, 100352L);
			case 's' : if((active1 & 131072L) != 0L)
							return recordAndMove(4, 17 ,1);
						break;
			case 't' : return matchKeywords5(active1, 192L);
		}
		// Reached by a character with no case, or by a completing character whose kind is no
		// longer active; the text so far is then handed on as an identifier.
		return advanceState(3, active1);
	}
	
	private final int matchKeywords5(long active0, long cmp) {
		long active1;
		active1 = cmp & active0;
		
		if(active1 == 0L)
			return advanceState(3, active0);
		
		try { currentChar = input.readChar(); }
		catch(IOException ex) {	moveString(4, active1);
							return 5;
						 }
		
		switch(currentChar)
		{
			case 'D' : return matchKeywords6(active1, 16384L);
			case 'L' : return matchKeywords6(active1, 512L);
			case 'a' : return matchKeywords6(active1, 256L);
			case 'i' : return matchKeywords6(active1, 4260032L);
			case 'l' : return matchKeywords6(active1, 1024L);
			case 'm' : return matchKeywords6(active1, 8192L);
			case 'n' : if((active1 & 2097152L) != 0L)
							return recordAndMove(5, 21, 1);
						return matchKeywords6(active1, 32768L);
			case 's' : return matchKeywords6(active1, 4128L);
			case 't' : if((active1 & 262144L) != 0L)
							return recordAndMove(5, 18, 1);
						return matchKeywords6(active1, 2048L);
		}
		
		return advanceState(4, active1);
	}
	
	private final int matchKeywords6(long active0, long cmp) {
		long active1;
		active1 = cmp & active0;
		
		if(active1 == 0L)
			return advanceState(4, active0);
		
		try { currentChar = input.readChar(); }
		catch(IOException ex) {	moveString(5, active1);
							return 6;
						 }
		
		switch(currentChar)
		{
			case 'D' : return matchKeywords7(active1, 9216L);
			case 'a' : return matchKeywords7(active1, 98304L);
			case 'e' : return matchKeywords7(active1, 16384L);
			case 'i' : return matchKeywords7(active1, 512L);
			case 'n' : return matchKeywords7(active1, 4194304L);
			case 'o' : return matchKeywords7(active1, 192L);
			case 's' : if((active1 & 32L) != 0L)
							return recordAndMove(6, 5, 1);
						if((active1 & 2048L) != 0L)
							return recordAndMove(6, 11, 1);
						return matchKeywords7(active1, 4096L);
			case 't' : return matchKeywords7(active1, 256L);
		}
		
		return advanceState(5, active1);
	}
	
	private final int matchKeywords7(long active0, long cmp) {
		long active1;
		active1 = cmp & active0;
				
		if(active1 == 0L)
			return advanceState(5, active0);
		
		try { currentChar = input.readChar(); }
		catch(IOException ex) {	moveString(6, active1);
							return 7;
						 }
		
		switch(currentChar) {
			case 'c' : return matchKeywords8(active1, 16384L);
			case 'e' : return matchKeywords8(active1, 9472L);
			case 'f' : return matchKeywords8(active1, 4194304L);
			case 'i' : return matchKeywords8(active1, 4096L);
			case 'l' : return matchKeywords8(active1, 32768L);
			// location is recorded as kind 6 at index 7 without returning, because locationName
			// shares the prefix. moveString at index 7 keeps this match rather than overwriting it
			// with an identifier.
			case 'n' : if((active1 & 64L) != 0L)
						{
							m_matchedKind = 6;
							m_tokenKind = 7;
						}
						return matchKeywords8(active1, 65664L);
			case 's' : return matchKeywords8(active1, 512L);
		}
		
		return advanceState(6, active1);
	}	
	
	private final int matchKeywords8(long active0, long cmp) {
		long active1;
		active1 = cmp & active0;
				
		if(active1 == 0L)
			return advanceState(6, active0);
		
		try { currentChar = input.readChar(); }
		catch(IOException ex) {	moveString(7, active1);
							return 8;
						 }
		
		switch(currentChar) {
			case 'D' : return matchKeywords9(active1, 32768L);
			case 'N' : return matchKeywords9(active1, 384L);
			case 'c' : return matchKeywords9(active1, 1024L);
			case 'f' : if((active1 & 8192L) != 0L)
							return recordAndMove(8, 13, 1);
						break;
			case 'g' : return matchKeywords9(active1, 4096L);
			case 'l' : if((active1 & 16384L) != 0L)
							return recordAndMove(8, 14, 1);
						break;
			case 'o' : if((active1 & 4194304L) != 0L)
							return recordAndMove(8, 22, 1);
						break;
			case 't' : if((active1 & 512L) != 0L)
							return recordAndMove(8, 9, 1);
						if((active1 & 65536L) != 0L)
							return recordAndMove(8, 16, 1);
						break;
		}
		
		return advanceState(7, active1);
	}
	
	private final int matchKeywords9(long active0, long cmp) {
		long active1;
		active1 = cmp & active0;
				
		if(active1 == 0L)
			return advanceState(7, active0);
		
		try { currentChar = input.readChar(); }
		catch(IOException ex) {	moveString(8, active1);
							return 9;
						 }
		
		switch(currentChar) {
			// 128L+256L are kinds 7 and 8, locationName and templateName, which share their
			// remaining characters.
			case 'a' : return matchKeywords10(active1, 128L+256L);
			case 'e' : return matchKeywords10(active1, 32768L);
			case 'l' : if((active1 & 1024L) != 0L)
							return recordAndMove(9, 10, 1);
						break;
			case 'n' : if((active1 & 4096L) != 0L)
							return recordAndMove(9, 12, 1);
						break;
		}
		
		return advanceState(8, active1);
	}
	
	private final int matchKeywords10(long active0, long cmp) {
		long active1;
		active1 = cmp & active0;
				
		if(active1 == 0L)
			return advanceState(8, active0);
		
		try { currentChar = input.readChar(); }
		catch(IOException ex) {	moveString(9, active1);
							return 10;
						 }
		
		switch(currentChar) {
			case 'm': return matchKeywords11(active1, 128L+256L);
			case 'c': return matchKeywords11(active1, 32768L);
		}
		
		return advanceState(9, active1);
	}
	
	private final int matchKeywords11(long active0, long cmp) {
		long active1;
		active1 = cmp & active0;
				
		if(active1 == 0L) return advanceState(9, active0);
		
		try { currentChar = input.readChar(); }
		catch(IOException ex) {	moveString(10, active1);
							return 11;
						 }
		
		switch(currentChar) {
			// Completing either name records its kind at index 11, the twelfth character.
			case 'e': if((active1 & 128) != 0L) return recordAndMove(11, 7, 1); 
					  if((active1 & 256) != 0L) return recordAndMove(11, 8, 1); break;
			case 'l': if((active1 & 32768L) != 0L) return recordAndMove(11, 15, 1); break;
		}
		
		return advanceState(10, active1);
	}
	
	/**
	 * For the keyword prefixes still active at the given position, records
	 * an identifier match where one applies and returns the state to
	 * continue from, or -1 if there is none.
	 */
	private final int moveString(int selfIndex, long active0)
	{
		// In most cases the first test covers keywords longer than the prefix: the prefix is
		// recorded as an identifier (kind 28) ending at selfIndex, and state 1 is returned so
		// runStates can continue it. The second test covers kinds whose keyword ends exactly at
		// selfIndex, such as bit 20 for the four-letter sync at index 3. Their match stays, and
		// state 1 is still returned. In cases 8 and 9 the two tests come in the opposite order.
		switch(selfIndex)
		{
			case 0 : if((active0 & 0x7fffe0L) != 0L) {
							m_matchedKind = 28;
							return 1;
						}
						// -1 means no state continues; runStates finds no case for it and stops
						// after one character.
						return -1;
			case 1 : if((active0 & 0x7fffe0L) != 0L) {
							m_matchedKind = 28;
							m_tokenKind = 1;
							return 1;
						}
						return -1;
			case 2 : if((active0 & 0x7fffe0L) != 0L) {
							m_matchedKind = 28;
							m_tokenKind = 2;
							return 1;
						}
						return -1;
			case 3 : if((active0 & 0x6fffe0L) != 0L) {
							m_matchedKind = 28;
							m_tokenKind = 3;
							return 1;
						}
						if((active0 & 0x100000L) != 0L)
							return 1;
						return -1;
			case 4 : if((active0 & 0x65ffe0L) != 0L) {
							m_matchedKind = 28;
							m_tokenKind = 4;
							return 1;
						}
						if((active0 & 0xa0000L) != 0L)
							return 1;
						return -1;
			case 5 : if((active0 & 0x41ffe0L) != 0L) {
							m_matchedKind = 28;
							m_tokenKind = 5;
							return 1;
						}
						if((active0 & 0x240000L) != 0L)
							return 1;
						return -1;
			case 6 : if((active0 & 0x41f7c0L) != 0L) {
							m_matchedKind = 28;
							m_tokenKind = 6;
							return 1;
						}
						if((active0 & 0x820L) != 0L)
							return 1;
						return -1;
			case 7 : if((active0 & 0x41f700L) != 0L) {
							// Keeps kind 6, recorded by matchKeywords7 at index 7, from being
							// overwritten.
							if(m_tokenKind != 7) {
								m_matchedKind = 28;
								m_tokenKind = 7;
							}
							return 1;
						}
						if((active0 & 0xc0L) != 0L)
							return 1;
						return -1;
			case 8 : if((active0 & 0x416200L) != 0L)
							return 1;
						if((active0 & 0x9580L) != 0L) {
							m_matchedKind = 28;
							m_tokenKind = 8;
							return 1;
						}
						return -1;
			case 9 : if((active0 & 0x1400L) != 0L)
							return 1;
						if((active0 & 0x8180L) != 0L) {
							m_matchedKind = 28;
							m_tokenKind = 9;
							return 1;
						}
						return -1;
			case 10 : if((active0 & 0x8180L) != 0L) {
							m_matchedKind = 28;
							m_tokenKind = 10;
							return 1;
						}
						return -1;
			default : return -1;
		}
	}

    /**
     * Pushes a state for the next character at most once per generation, comparing m_stateSet
     * against m_genSeq instead of clearing a set each step.
     */
    private final void markState(int i) {
    	if (m_stateSet[i] != m_genSeq) {
    	    m_stateStack[m_stackTop++] = i;
    	    m_stateSet[i] = m_genSeq;
    	}
    }
    
    /**
     * Two halves of three slots each: one holds the states for the current character, the other
     * collects the states for the next, and runStates swaps them at every step.
     */
    private final int[] m_stateStack = new int[6];
    public int m_stackTop;
    private final int[] m_stateSet = new int[3];
    
    /**
     * Hands a keyword prefix to the state machine, which starts at the character after selfIndex
     * in the state moveString chose.
     */
    private final int advanceState(int selfIndex, long active0) {
    	int select = moveString(selfIndex, active0);
    	return runStates(select, selfIndex + 1);
    }
    
    /**
     * Runs from currentChar, which sits at index smartBack, and returns the number of characters
     * read. For each character it processes the current half of the stack and keeps the lowest
     * kind seen. It stops when no state survives or input ends. State 0 can lead to kind 28,
     * continued in state 1, or kind 29, continued in state 2. State 2 continues only on characters
     * below '@', and characters from 128 up end every state.
     */
    private final int runStates(int select, int smartBack) {
	int matched = 0x7fffffff;
	m_stateStack[0] = select;
	int prevStack = 1;
	for (m_stackTop = 3, select = 0;;) {
	    if (++m_genSeq == 0x7fffffff) {
	        resetStateSets();
	    }
	    if (currentChar < '@') {
	            // Characters below '@' test bit currentChar of a 64-bit mask; the branch below
	            // uses the low six bits for characters 64 to 127.
	            long i = (1L << currentChar);
	            do {
	                switch (m_stateStack[--prevStack])
	                {
	                case 0 :
	                case 2 :
	                        if ((0x3ff000000000000L & i) == 0L) {
	                            break;
	                        }
	                        if (matched > 29) {
	                            matched = 29;
	                        }
	                        markState(2);
	                        break;
	                case 1:
	                    if ((0x3ff000000000000L & i) == 0L) {
	                        break;
	                    }
	                    if (matched > 28) {
	                        matched = 28;
	                    }
	                    m_stateStack[m_stackTop++] = 1;
	                    break;
	                }
            } while (prevStack != select);
	    }
	    else if (currentChar < 128) {
	            long i = (1L << (currentChar & 077));
	            do {
	                switch (m_stateStack[--prevStack])
	                {
	                case 0:
	                    if ((0x7fffffe07fffffeL & i) == 0L) {
	                        break;
	                    }
	                    if (matched > 28) {
	                        matched = 28;
	                    }
	                    markState(1);
	                    break;
	                case 1:
	                    if ((0x7fffffe87fffffeL & i) == 0L) {
	                        break;
	                    }
	                    if (matched > 28) {
	                        matched = 28;
	                    }
	                    markState(1);
	                    break;
	                }
            } while (prevStack != select);
	    }
	    // A match at this character moves the recorded end to smartBack, so the longest match
	    // wins.
	    if (matched != 0x7fffffff) {
            m_matchedKind = matched;
            m_tokenKind = smartBack;
            matched = 0x7fffffff;
	    }
		// Swaps halves: prevStack becomes the end of the new states, later writes go to the old
		// half starting at select, and select moves to the start of the new half.
		smartBack++;
		prevStack = m_stackTop;
		m_stackTop = select;
		select = 3 - select;
		// Equal bounds mean no state was added. For "sync ", runStates(1, 4) sees the space, whose
		// bit 32 is clear in state 1's mask, so it returns 5.
		if (prevStack == select) {
		    return smartBack;
		}
		// End of input returns the count so far; nextToken then backs up to the recorded end.
		try { currentChar = input.readChar(); }
		catch(IOException ex) { return smartBack; }
    }
    }
    
}
