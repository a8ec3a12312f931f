/*
 * Recursive-descent parser that records a process text into a CommandStack. The text is read as a
 * free-text declaration block, any number of templates that each start with a kind-4 token, an
 * instantiation block, and finally the system text up to end of input. Each template becomes a
 * Session with name, parameter and declaration properties, StateVariables marked committed, urgent
 * or init, and Document edges that link source and target variables. Tokens form a linked chain
 * that consume, getNextToken and peekToken walk, and generation counts advances. A choice point
 * that takes its default branch stamps its lookaheadStamps slot with generation, so
 * generateParseError can list the kinds that would have been accepted at the failing token.
 */
package unnamed;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

/**
 * 
 * This parser constructs the model on-the-fly.
 * Token kinds are the numeric codes of the tokenizer.
 *
 */
public final class TemplateParser implements TokenNames {
    public Tokenizer tokenizer;
    public CharStream charStream;
    /**
     * Last consumed token; its next links hold the lookahead, filled from the tokenizer on demand.
     */
    public Token token;
    public Token lookahead;
    /**
     * Kind of the token after token, or -1 when it must be fetched again; consume and getNextToken
     * reset it.
     */
    private int nextKind;
    /**
     * Bumped by every advance, so a stamp equal to it belongs to the current position.
     */
    private int generation;
    /**
     * One slot per optional choice point, holding the generation at which it last fell into its
     * default branch; all start at -1.
     */
    private final int[] lookaheadStamps = new int[15];
    /**
     * Bit masks indexed like lookaheadStamps: bit j of flags1 marks kind j and bit j of flags2
     * marks kind 32+j as expected.
     */
    private static int[] flags1;
    private static int[] flags2;
    private Vector expectedList = new Vector();
    private int[] currentSequence;
    /**
     * Kind that consume failed to match; the next generateParseError adds it to the expected list
     * and resets it to -1.
     */
    private int forcedKind = -1;
	
	public final CommandStack parse(Node root) throws ParseException {
		CommandStack commandStack = new CommandStack(root);
		parseProcess(commandStack);
		return commandStack;
	}

    /**
     * Returns the text of the chain of special tokens ending at token; null gives an empty buffer.
     */
    private StringBuffer tokenText(Token token) {
    	if (token != null) {
    		return tokenTextWithPrefix(token, token.image);
    	}
    	
    	return new StringBuffer("");
    }

    /**
     * Special tokens link backwards, so they are pushed and then popped to restore source order,
     * with prefix last: for specials C then W before X, X links to W and W to C, and the output is
     * C, W, X.
     */
    private StringBuffer tokenTextWithPrefix(Token token, String prefix) {
    	StringBuffer buf = new StringBuffer();
    	Stack buffer = new Stack();

    	buffer.push(prefix);
    	Token special = token.specialToken;
    	while (special != null) {
    		buffer.push(special.image);
    		special = special.specialToken;
    	}
    	
    	while (!buffer.empty()) {
    		buf.append((String)buffer.pop());
    	}
    	
    	return buf;
    }

    /**
     * Consumes tokens until condition holds and returns their images with the special-token text
     * before each one; that text is dropped for the first token when startRecording is false.
     * Because condition peeks ahead, the stopping token stays unconsumed. End of input is accepted
     * only if condition then holds, otherwise ParseException is thrown.
     */
    private StringBuffer collectUntil(Condition condition, 
    								  boolean startRecording) throws ParseException {
		Token t;
		StringBuffer buf = new StringBuffer();
		
		while (!condition.test()) {
			t = getNextToken();
			if (t.kind == 0) {
				if (condition.test()) {
					break;
				}
				
				throw new ParseException("Unexpected end of file.");
			}
		
			if (startRecording) {
				buf.append(tokenText(t.specialToken));
			}
			else {
				startRecording = true;
			}
			
			buf.append(t.image);
		}
		
		return buf;
	}

	/**
	 * Consumes up to and including the first token of kind tokenId and returns the text before it,
	 * without the matched token; end of input first throws ParseException naming the expected
	 * token.
	 */
	private String readUntilToken(int tokenId, 
								  boolean startRecording) throws ParseException {
		Token t;
		StringBuffer buf = new StringBuffer();
		
		t = getNextToken();
		while (t.kind != tokenId) {
			if (t.kind == 0) {
				throw new ParseException("Token '" + tokenNames[tokenId] + "'expected.");
			}

			if (startRecording) {
				buf.append(tokenText(t.specialToken));
			}
			else {
				startRecording = true;
			}
		
			buf.append(t.image);
			t = getNextToken();
		}
		
		return buf.toString();
	}

	public final void parseProcess(final CommandStack commandStack) throws ParseException {
					// The four sections must come in this order, each reader stopping just before
					// the token that starts the next.
					parseDeclarations(commandStack);
					// Every template starts with a kind-4 token, so templates repeat while the
					// next token has that kind.
					while ((peekToken(1).kind == 4)) {
						parseTransition(commandStack);
					}
					parseInstantiations(commandStack);
					parseSystem(commandStack);
		}

	public final void parseDeclarations(final CommandStack commandStack) throws ParseException {
						// Stops before a kind-20 or kind-4 token, keeping special text from the
						// first token on; an empty block sets no property.
						StringBuffer buf = collectUntil(new Condition() {
							public final boolean test() {
								if ((peekToken(1).kind == 20) ||
									(peekToken(1).kind == 4 )) {
									return true;
								}
			
								return false;
							}
						}, true);
	
						if (buf.length() != 0) {
							commandStack.setProperty("declaration", buf.toString());
						}
	}

	public final void parseTransition(final CommandStack commandStack) throws ParseException {
						// Name, optional parameters and the enclosed body are read into a fresh
						// Session before it is added at the stack's current position.
						Session template = commandStack.createTemplate();
						parseName(template);
						parseParameters(template);
						parseParenthesised(template);
						commandStack.addEntry(template, commandStack.currentPosition());
	}

	public final void parseInstantiations(final CommandStack commandStack) throws ParseException {
						// Stops before a kind-19 token; with startRecording false, special text
						// before the first token is not kept.
						StringBuffer buf = collectUntil(new Condition() {
							public final boolean test() {
								if (peekToken(1).kind == 19) {
									return true;
								}
			
								return false;
							}
						}, false);
	
						if (buf.length() != 0) {
							commandStack.setProperty("instantiation", buf.toString());
						}
	}

	public final void parseSystem(final CommandStack commandStack) throws ParseException {
						// Kind 0 marks end of input, so the system property holds all remaining
						// text.
						String sysDef = readUntilToken(0, false);
						commandStack.setProperty("system", sysDef);
	}

	public final void parseName(final Session template) throws ParseException {
						String name;
						Condition c = new Condition() {
							public final boolean test() {
								if ((peekToken(1).kind == 25) ||
									(peekToken(1).kind == 31)) {
									return true;
								}
							
								return false;
							}
						};
						
						// Expects a kind-4 token followed by a kind-47 token; if either is
						// missing, consume leaves the failing token unread and the name is instead
						// collected as raw text up to the next kind-25 or kind-31 token.
						try {
							consume(4);
							Token temp1;
							temp1 = consume(47);
							name = temp1.image;
						}
						catch (ParseException e) {
							name = new String(collectUntil(c, true)); 
						}
	
						template.setProperty("name", name);
	}

	public final void parseParameters(final Session template) throws ParseException {
						String parameters = "";
						// Parameters exist only when the next token is kind 25 and run to the
						// kind-26 token; otherwise the property is the empty string and choice
						// point 0 is stamped.
						switch ((nextKind == -1) ? fetchNextKind() : nextKind) {
						case 25:
							consume(25);
							parameters = readUntilToken(26, true);
							break;
						default:
							lookaheadStamps[0] = generation;
						}
	
						template.setProperty("parameter", parameters);
	}

	public final void parseParenthesised(final Session template) throws ParseException {
						// The body must sit between a kind-31 and a kind-32 token, and
						// parseDeclarationText depends on finding that kind-32 token.
						consume(31);
						parseVariables(template);
						consume(32);
	}

    /*
     * Body of a template: declarations, then the optional state, committed,
     * urgent, init and transition sections in this order.
     */
	public final void parseVariables(final Session template) throws ParseException {
						// Maps variable names to their StateVariables so the later sections, which
						// name variables, can mark or link them; committed, urgent and init
						// entries for undeclared names are ignored.
						final Map variableMap = new HashMap();
	
						parseDeclarationText(template);
						switch ((nextKind == -1) ? fetchNextKind() : nextKind) {
						case 13:
							consume(13);
							parseVariableList(template, variableMap);
							break;
						default:
							lookaheadStamps[1] = generation;
						}
						switch ((nextKind == -1) ? fetchNextKind() : nextKind) {
						case 15:
							// The committed and urgent sections each list one or more names
							// separated by kind-29 tokens and closed by a kind-30 token.
							consume(15);
							parseCommitted(variableMap);
							label_2:
							while (true) {
								switch ((nextKind == -1) ? fetchNextKind() : nextKind) {
								case 29:
									consume(29);
									parseCommitted(variableMap);
									break;
								default:
									lookaheadStamps[2] = generation;
									break label_2;
								}
							}
							consume(30);
							break;
						default:
							lookaheadStamps[3] = generation;
						}
						switch ((nextKind == -1) ? fetchNextKind() : nextKind) {
						case 11:
							consume(11);
							parseUrgent(variableMap);
							label_3:
							while (true) {
								switch ((nextKind == -1) ? fetchNextKind() : nextKind) {
								case 29:
									consume(29);
									parseUrgent(variableMap);
									break;
								default:
									lookaheadStamps[4] = generation;
									break label_3;
								}
							}
							consume(30);
							break;
						default:
							lookaheadStamps[5] = generation;
						}
						switch ((nextKind == -1) ? fetchNextKind() : nextKind) {
						case 12:
							consume(12);
							parseInit(template, variableMap);
							break;
						default:
							lookaheadStamps[6] = generation;
						}
						switch ((nextKind == -1) ? fetchNextKind() : nextKind) {
						case 14:
							consume(14);
							parseEdgeList(template, variableMap);
							break;
						default:
							lookaheadStamps[7] = generation;
						}
	}

	public final void parseDeclarationText(final Session template) throws ParseException {
						// The condition counts kind-31 and kind-32 tokens as they are peeked, so
						// the scan stops before a kind-13 token or before the kind-32 token that
						// closes the body; kind-31, kind-32, kind-32 move the count to 1, 0, -1
						// and stop before the last.
						StringBuffer buf = collectUntil(new Condition() {
							int count = 0;
							
							public final boolean test() {
								Token t = peekToken(1);
								if (t.kind == 31) {
									++count;
								}
								else if (t.kind == 32) {
									--count;
								}
								
								if ((t.kind == 13) || (count == -1)) {
									return true;
								}

								return false;
							}
						}, false);
					
						if (buf.length() != 0) {
							template.setProperty("declaration", buf.toString());
						}
	}

	public final void parseVariableList(final Session template, final Map variableMap) throws ParseException {
						parseVariable(template, variableMap);
						label_5:
						while (true) {
							switch ((nextKind == -1) ? fetchNextKind() : nextKind) {
							case 29:
								consume(29);
								parseVariable(template, variableMap);
								break;
							default:
								lookaheadStamps[8] = generation;
								break label_5;
							}
						}
						consume(30);
	}

	public final void parseVariable(final Session template, final Map variableMap) throws ParseException {
						StateVariables variables;
						Token name;
						// The optional invariant is the raw text between kind-31 and kind-32
						// tokens after the name; the variable is already registered and mapped
						// before it is read.
						name = consume(47);
						variables = template.createStateVariables();
						variables.setProperty("name", name.image);
						template.addVariable(variables, template.currentPosition());
						variableMap.put(name.image, variables);

						switch ((nextKind == -1) ? fetchNextKind() : nextKind) {
						case 31:
							consume(31);
							String domain;
							domain = readUntilToken(32, false);
							variables.setProperty("invariant", domain);
							break;
						default:
							lookaheadStamps[9] = generation;
						}
	}

	public final void parseCommitted(final Map variableMap) throws ParseException {
						// An undeclared name makes lookupVariable return null, and the mark is
						// then skipped.
						StateVariables variables = lookupVariable(variableMap);
						if (variables != null) {
							variables.setProperty("committed", Boolean.valueOf(true));
						}
	}

	public final void parseUrgent(final Map variableMap) throws ParseException {
						StateVariables variables = lookupVariable(variableMap);
						if (variables != null) {
							variables.setProperty("urgent", Boolean.valueOf(true));
						}
	}

	public final void parseInit(final Session template, final Map variableMap) throws ParseException {
						// Only one init name is read, and it must be followed by a kind-30 token.
						StateVariables variables = (StateVariables)variableMap.get(consume(47).image);
						consume(30);

						if (variables != null) {
							variables.setProperty("init", Boolean.valueOf(true));
						}
	}

	public final void parseEdgeList(final Session template, final Map variableMap) throws ParseException {
						StateVariables source;

						// Each edge is a source name, a kind-41 token and a body; after a kind-29
						// separator the source name may be left out, reusing the previous source,
						// so naming a once and omitting it on the next entry gives two edges from
						// a.
						source = lookupVariable(variableMap);
						consume(41);
						parseTransitionBody(template, variableMap, source);
						label_6:
						while (true) {
							switch ((nextKind == -1) ? fetchNextKind() : nextKind) {
							case 29:
								consume(29);
								switch ((nextKind == -1) ? fetchNextKind() : nextKind) {
								case 47:
									source = lookupVariable(variableMap);
									break;
								default:
									lookaheadStamps[11] = generation;
								}
								consume(41);
								parseTransitionBody(template, variableMap, source);
								break;
							default:
								lookaheadStamps[10] = generation;
								break label_6;
							}
						}
						consume(30);
	}

	public final StateVariables lookupVariable(final Map variableMap) throws ParseException {
						Token temp;
						temp = consume(47);
						return (StateVariables)variableMap.get(temp.image);
	}

	public final void parseTransitionBody(final Session template, final Map variableMap,
									final StateVariables source) throws ParseException {
						// Once the target is read, the edge is added with source and target before
						// its body is parsed, so a failure inside the body keeps the edge; the
						// catch then skips to the closing kind-32 token and the list continues.
						try {
							Document edge;
							StateVariables target = lookupVariable(variableMap);
							edge = template.createDocument();
							edge.setSource(source);
							edge.setTarget(target);
							template.addDocument(edge, template.currentPosition());
							consume(31);
							String guard;
							String sync;
							String update;

							// Guard, synchronisation and assignment are each optional, in that
							// order, each introduced by its own kind and ending at a kind-30
							// token.
							switch ((nextKind == -1)? fetchNextKind() : nextKind) {
							case 16:
								consume(16);
								guard = readUntilToken(30, false);
								edge.setProperty("guard", guard);
								break;
							default:
								lookaheadStamps[12] = generation;
							}
							switch ((nextKind == -1) ? fetchNextKind() : nextKind) {
							case 17:
								consume(17);
								sync = readUntilToken(30, false);
								edge.setProperty("synchronisation", sync);
								break;
							default:
								lookaheadStamps[13] = generation;
							}
							switch ((nextKind == -1) ? fetchNextKind() : nextKind) {
							case 18:
								consume(18);
								update = readUntilToken(30, false);
								edge.setProperty("assignment", update);
								break;
							default:
								lookaheadStamps[14] = generation;
							}
							consume(32);
						} catch (ParseException pe) {
							readUntilToken(32, false);
						}
	}

	private static void initFlags1() {
		// Entry i is the mask for choice point i; generateParseError is its only reader.
		flags1 = new int[] {
			0x2000000,
			0x2000,
			0x20000000,
			0x8000,
			0x20000000,
			0x800,
			0x1000,
			0x4000,
			0x20000000,
			0x80000000,
			0x20000000,
			0x0,
			0x10000,
			0x20000,
			0x40000
		};
	}

	private static void initFlags2() {
		flags2 = new int[] {
			0x0,
			0x0,
			0x0,
			0x0,
			0x0,
			0x0,
			0x0,
			0x0,
			0x0,
			0x0,
			0x0,
			0x8000,
			0x0,
			0x0,
			0x0
		};
	}
	
	static {
		// The masks are static and shared by all parser instances.
		initFlags1();
		initFlags2();
	}
	
	public TemplateParser(InputStream in) {
		charStream = new CharStream(in, 1, 1);
		tokenizer = new Tokenizer(charStream);
		token = new Token();
		nextKind = -1;
		generation = 0;
		// With every stamp at -1, no choice point counts as taken before the first token is read.
		for (int i = 0; i < 15; i++) lookaheadStamps[i] = -1;
	}

	private final Token consume(int kind) throws ParseException {
		Token token = this.token;
		// On a mismatch the previous token is restored, so nothing is consumed; the wanted kind
		// goes to forcedKind and an error is thrown. Only a match bumps generation, which makes
		// older stamps stale.
		this.token = token.next != null ? token.next : (token.next = tokenizer.nextToken());
		nextKind = -1;
		if (this.token.kind == kind) {
			generation++;
			return this.token;
		}
		this.token = token;
		forcedKind = kind;
		throw generateParseError();
	}

	public final Token getNextToken() {
		// Advances without checking the kind; the free-text readers use it.
		token = token.next != null ? token.next : (token.next = tokenizer.nextToken());
		nextKind = -1;
		generation++;
		return token;
	}

	public final Token peekToken(int i) {
		Token token = this.token;
		// Walks i links without moving, extending the chain as needed: peekToken(1) is the next
		// token and peekToken(0) the current one.
		for (int j = 0; j < i; j++)
			token = token.next != null ? token.next : (token.next = tokenizer.nextToken());

		return token;
	}

	private final int fetchNextKind() { 
		// Caches the next kind in nextKind so repeated checks at one choice point don't walk the
		// chain again; lookahead stays null when that token had to be fetched.
		lookahead = token.next;
		if (lookahead == null) {
			return nextKind = (token.next = tokenizer.nextToken()).kind;
		}
		return nextKind = lookahead.kind;
	}

	public final ParseException generateParseError() {
		// The expected kinds are the one consume failed on plus the masks of every choice point
		// stamped at the current generation, i.e. those that defaulted since the last advance;
		// with only slot 0 stamped and kind 31 wanted, the list holds kind 31 and the kinds whose
		// bits are set in flags1[0] and flags2[0].
		expectedList.removeAllElements();
		boolean[] la1tokens = new boolean[50];
		for (int i = 0; i < 50; i++)
			la1tokens[i] = false;
		
		if (forcedKind >= 0) {
			la1tokens[forcedKind] = true;
			forcedKind = -1;
		}

		for (int i = 0; i < 15; i++)
			if (lookaheadStamps[i] == generation)
				for (int j = 0; j < 32; j++) {
					if ((flags1[i] & (1 << j)) != 0)
						la1tokens[j] = true;
					if ((flags2[i] & (1 << j)) != 0)
						la1tokens[32 + j] = true;
				}
		
		for (int i = 0; i < 50; i++)
			if (la1tokens[i]) {
				// Each expected kind becomes a one-element sequence for ParseException.
				currentSequence = new int[1];
				currentSequence[0] = i;
				expectedList.addElement(currentSequence);
			}

		int[][] expectedSequences = new int[expectedList.size()][];
		for (int i = 0; i < expectedList.size(); i++)
			expectedSequences[i] = (int[])expectedList.elementAt(i);
		
		return new ParseException(token, expectedSequences, tokenNames);
	}
}
