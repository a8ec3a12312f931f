/*
 * Reads a ugi stream and writes x/y layout values onto an already-built SystemModel, using a
 * recursive-descent parser over tokens from ModelLexer. read runs parseBody and then visits the
 * model with an AutoLayout. parseBody skips optional header tags and then handles each template
 * block. For each block it finds the named template, indexes that template's locations and edges,
 * and sends each element reference's coordinate pair to the matching object. The parse methods
 * share one lookahead state: currentToken, its parent chain, lookaheadKind and tokenIndex.
 * kindMarks records where each optional choice gave up, so that buildError can report which token
 * kinds were expected.
 */
package unnamed;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public final class UgiReader implements TokenSource2 {
	/**
	 * Maps each location's "name" value to the Location in the template now being parsed; it is
	 * rebuilt for every template block.
	 */
	private Map locations = new HashMap();
	/**
	 * Maps a CountedLabel(source name, target name, counter) to an Edge, so parallel edges between
	 * the same two locations get distinct keys in visit order.
	 */
	private Map transitions = new HashMap();

	public ModelLexer scanner;
	public CharStream inputStream;

	public Token currentToken;
	public Token nextToken;

	/**
	 * Kind of the next unconsumed token, or -1 when it has not been peeked yet; every consumeToken
	 * resets it to -1.
	 */
	private int lookaheadKind;
	/**
	 * Count of tokens consumed successfully; buildError compares it with kindMarks to find the
	 * choice points that failed at the error position.
	 */
	private int tokenIndex;
	/**
	 * One slot per choice point. A slot holds tokenIndex from the last time that point took its
	 * default branch, and -1 before then.
	 */
	private final int[] kindMarks = new int[12];
	private static int[] expectedBitsLow;
	private static int[] expectedBitsHigh;
	private Vector expectedSequences = new Vector();
	private int[] tempSequence;
	/**
	 * Kind that consumeToken wanted just before a mismatch; buildError reads it once and then
	 * resets it to -1.
	 */
	private int errorKind = -1;

	static {
		initBitsLow();
		initBitsHigh();
	}

	/**
	 * The layout visit runs only when the whole body parsed without an exception, and places only
	 * what has no position yet.
	 */
	public final void read(SystemModel systemModel) throws Exception {
		parseBody(systemModel);
		systemModel.accept(new AutoLayout());
	}

	/**
	 * A null target is ignored, which is how the header tags read a coordinate pair and then
	 * discard it.
	 */
	private void addCoordinates(Attributed attributed, int x, int y) {
		if (attributed != null) {
			attributed.putProperty("x", Integer.valueOf(x));
			attributed.putProperty("y", Integer.valueOf(y));
		}
	}

	/**
	 * Each header tag is optional, may appear at most once and must follow the order 11, 10, 12,
	 * 13. Any number of kind 5 template blocks follow, and then a kind 0 token is required.
	 */
	public final void parseBody(SystemModel systemModel) throws ParseException2, Exception {
		switch (lookaheadKind == -1 ? nextKind() : lookaheadKind) {
		case 11:
			parseNameTag();
			break;
		default:
			kindMarks[0] = tokenIndex;
			break;
		}
		switch (lookaheadKind == -1 ? nextKind() : lookaheadKind) {
		case 10:
			parseTypeTag();
			break;
		default:
			kindMarks[1] = tokenIndex;
			break;
		}
		switch (lookaheadKind == -1 ? nextKind() : lookaheadKind) {
		case 12:
			parseSyncTag();
			break;
		default:
			kindMarks[2] = tokenIndex;
			break;
		}
		switch (lookaheadKind == -1 ? nextKind() : lookaheadKind) {
		case 13:
			parseGuardTag();
			break;
		default:
			kindMarks[3] = tokenIndex;
			break;
		}
		loop: while (true) {
			switch (lookaheadKind == -1 ? nextKind() : lookaheadKind) {
			case 5:
				parseTemplate(systemModel);
				break;
			default:
				kindMarks[4] = tokenIndex;
				break loop;
			}
		}
		consumeToken(0);
	}

	public final void parseNameTag() throws ParseException2 {
		consumeToken(11);
		this.parseNailList(null);
	}

	public final void parseTypeTag() throws ParseException2 {
		consumeToken(10);
		this.parseNailList(null);
	}

	public final void parseSyncTag() throws ParseException2 {
		consumeToken(12);
		this.parseNailList(null);
	}

	public final void parseGuardTag() throws ParseException2 {
		consumeToken(13);
		this.parseNailList(null);
	}

	public final void parseTemplate(SystemModel systemModel) throws ParseException2, Exception {
		consumeToken(5);
		// The kind 28 token's label names the template. The loop below walks the model's
		// child-sibling chain to the first child whose "name" value equals that label.
		Token nameToken = consumeToken(28);
		Waypoint template;
		for (template = systemModel.firstChild; template != null && !nameToken.label.equals(template.getValue("name")); template = template.nextSibling) {
			;
		}

		if (template == null)
			throw new ParseException2("Template " + nameToken.label + " undeclared, but used in ugi file.");
		// Clearing the maps ensures a reference resolves only against the current template and
		// never against a template parsed earlier.
		this.locations.clear();
		this.transitions.clear();

		template.accept(new ElementVisitor() {
			@Override
			public final void visitLocation(Location location) throws Exception {
				Object name;
				if ((name = location.getValue("name")) != null)
					locations.put(name, location);
			}

			@Override
			public final void visitEdge(Edge edge) throws Exception {
				String sourceName = edge.inputPort.getValue("name").toString();
				String targetName = edge.outputPort.getValue("name").toString();
				// The counter starts at 1, and increment is called until the key is unused.
				// Parallel edges therefore get distinct keys in visit order, and
				// parseTransitionRef's numeric index selects among them.
				CountedLabel key = new CountedLabel(sourceName, targetName, 1);
				while (transitions.containsKey(key))
					key.increment();
				transitions.put(key, edge);
			}
		});
		// These two tokens must follow the template name before any tag or element; a kind 31
		// token closes the block.
		consumeToken(22);
		consumeToken(30);

		switch (lookaheadKind == -1 ? nextKind() : lookaheadKind) {
		case 8:
			parseInitTag();
			break;
		default:
			kindMarks[5] = tokenIndex;
			break;
		}
		switch (lookaheadKind == -1 ? nextKind() : lookaheadKind) {
		case 9:
			parseLabelTag();
			break;
		default:
			kindMarks[6] = tokenIndex;
			break;
		}
		switch (lookaheadKind == -1 ? nextKind() : lookaheadKind) {
		case 14:
			parseFlagTag();
			break;
		default:
			kindMarks[7] = tokenIndex;
			break;
		}
		// Element lines repeat until a token outside the element kinds appears; that token must
		// then be the closing kind 31.
		loop: while (true) {
			switch (lookaheadKind == -1 ? nextKind() : lookaheadKind) {
			case 6:
			case 7:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
				parseElement();
				break;
			default:
				kindMarks[8] = tokenIndex;
				break loop;
			}
		}
		consumeToken(31);
	}

	public final void parseInitTag() throws ParseException2, ParseException2 {
		consumeToken(8);
		this.parseNailList(null);
	}

	public final void parseLabelTag() throws ParseException2, ParseException2 {
		consumeToken(9);
		this.parseNailList(null);
	}

	public final void parseFlagTag() throws ParseException2 {
		consumeToken(14);
		this.parseNailList(null);
	}

	/**
	 * The kind picks the target that receives the coordinates. Kind 7 targets the location's
	 * "name" property, 6 the location itself and 16 its "invariant". Kind 17 gives the edge's
	 * nails, and 18 to 21 target its select, guard, synchronisation and assignment properties.
	 */
	public final void parseElement() throws ParseException2, ParseException2 {
		switch (lookaheadKind == -1 ? nextKind() : lookaheadKind) {
		case 7:
			consumeToken(7);
			this.parseNailList(this.parseLocationRef().findProperty("name"));
			break;
		case 6:
			consumeToken(6);
			this.parseNailList(this.parseLocationRef());
			break;
		case 16:
			consumeToken(16);
			this.parseNailList(this.parseLocationRef().findProperty("invariant"));
			break;
		case 17:
			consumeToken(17);
			this.parseEdgeBody(this.parseTransitionRef());
			break;
		case 18:
			consumeToken(18);
			this.parseNailList(this.parseTransitionRef().findProperty("select"));
			break;
		case 19:
			consumeToken(19);
			this.parseNailList(this.parseTransitionRef().findProperty("guard"));
			break;
		case 20:
			consumeToken(20);
			this.parseNailList(this.parseTransitionRef().findProperty("synchronisation"));
			break;
		case 21:
			consumeToken(21);
			this.parseNailList(this.parseTransitionRef().findProperty("assignment"));
			break;
		default:
			// Setting the mark first means the failed consume reports every element kind accepted
			// at this position.
			kindMarks[9] = tokenIndex;
			consumeToken(-1);
			throw new ParseException2();
		}
	}

	/**
	 * Resolves one kind 28 token against the current template's locations, and throws when the
	 * name is not among them.
	 */
	public final Location parseLocationRef() throws ParseException2, ParseException2 {
		Token token = consumeToken(28);
		Location location;
		if ((location = (Location) this.locations.get(token.label)) == null)
			throw new ParseException2("Location " + token.label + " undeclared, but used in ugi file.");
		return location;
	}

	/**
	 * Reads source name, target name and an index. For example, "A B 2" looks up the key (A, B,
	 * 2), which is the second A-to-B edge in visit order. A reference to a counter the edge visit
	 * never produced throws.
	 */
	public final Edge parseTransitionRef() throws ParseException2, ParseException2 {
		Token sourceToken = consumeToken(28);
		Token targetToken = consumeToken(28);
		Token indexToken = consumeToken(29);
		CountedLabel key = new CountedLabel(sourceToken.label, targetToken.label, Integer.parseInt(indexToken.label));
		Edge edge;
		if ((edge = (Edge) this.transitions.get(key)) == null)
			throw new ParseException2("Transition no. " + indexToken.label + " from '" + sourceToken.label + "' to '" + targetToken.label + "' undeclared, but used in ugi file.");
		return edge;
	}

	/**
	 * Reads one or more coordinate pairs separated by kind 23 and ended by kind 24. Each pair
	 * inserts a new nail into the edge and stores its x and y on that nail.
	 */
	public final void parseEdgeBody(Edge edge) throws ParseException2 {
		consumeToken(26);
		int x = this.parseCoordinate();
		consumeToken(23);
		int y = this.parseCoordinate();
		consumeToken(27);
		// The nails listed here replace those the grid layout gave the edge.
		while (edge.firstChild != null)
			edge.firstChild.unlink();
		addCoordinates(edge.insertAfter(edge.getNail(), edge.lastChild()), x, y);
		loop: while (true) {
			switch (lookaheadKind == -1 ? nextKind() : lookaheadKind) {
			case 23:
				consumeToken(23);
				consumeToken(26);
				x = this.parseCoordinate();
				consumeToken(23);
				y = this.parseCoordinate();
				consumeToken(27);
				addCoordinates(edge.insertAfter(edge.getNail(), edge.lastChild()), x, y);
				break;
			default:
				kindMarks[10] = tokenIndex;
				break loop;
			}
		}
		consumeToken(24);
	}

	/**
	 * Exactly one coordinate pair is accepted, unlike parseEdgeBody, and the pair is stored only
	 * when the target is not null.
	 */
	public final void parseNailList(Attributed attributed) throws ParseException2 {
		consumeToken(26);
		int x = this.parseCoordinate();
		consumeToken(23);
		int y = this.parseCoordinate();
		consumeToken(27);
		consumeToken(24);
		addCoordinates(attributed, x, y);
	}

	/**
	 * A kind 33 prefix keeps the number's sign, a kind 32 prefix negates it, and a bare kind 29 is
	 * read as it is. For example, kind 32 followed by "15" gives -15.
	 */
	public final int parseCoordinate() throws ParseException2 {
		Token token;
		switch (lookaheadKind == -1 ? nextKind() : lookaheadKind) {
		case 33:
			consumeToken(33);
			return Integer.parseInt((token = consumeToken(29)).label);
		case 32:
			consumeToken(32);
			return -Integer.parseInt((token = consumeToken(29)).label);
		case 29:
			return Integer.parseInt((token = consumeToken(29)).label);
		default:
			kindMarks[11] = tokenIndex;
			consumeToken(-1);
			throw new ParseException2();
		}
	}

	/**
	 * One bitmask per choice point, indexed the same way as kindMarks; bit j set means token kind
	 * j is expected there.
	 */
	private static void initBitsLow() {
		expectedBitsLow = new int[] { 2048, 1024, 4096, 8192, 32, 256, 512, 16384, 4128960, 4128960, 8388608, 536870912 };
	}

	/**
	 * Covers token kinds 32 and above; only choice point 11, the coordinate sign choice, has any.
	 */
	private static void initBitsHigh() {
		expectedBitsHigh = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3 };
	}

	/**
	 * currentToken starts as an empty Token, and later tokens are linked from it lazily through
	 * parent as they are peeked or consumed.
	 */
	public UgiReader(InputStream stream) {
		inputStream = new CharStream(stream, 1, 1);
		this.scanner = new ModelLexer(inputStream);
		this.currentToken = new Token();
		lookaheadKind = -1;
		this.tokenIndex = 0;
		for (int i = 0; i < 12; ++i)
			kindMarks[i] = -1;

	}

	/**
	 * Moves to the already-peeked token when there is one and otherwise fetches a new token. On a
	 * kind mismatch it restores the previous token, so the error is built from the last token that
	 * matched.
	 */
	private final Token consumeToken(int kind) throws ParseException2 {
		Token oldToken;
		if ((oldToken = this.currentToken).parent != null) {
			this.currentToken = this.currentToken.parent;
		} else {
			this.currentToken = this.currentToken.parent = scanner.nextToken();
		}
		lookaheadKind = -1;
		if (this.currentToken.depth == kind) {
			tokenIndex++;
			return this.currentToken;
		}
		this.currentToken = oldToken;
		this.errorKind = kind;
		throw this.buildError();
	}

	/**
	 * Peeks without consuming: the fetched token is cached in currentToken.parent so that
	 * consumeToken reuses it.
	 */
	private final int nextKind() {
		if ((this.nextToken = this.currentToken.parent) == null)
			return lookaheadKind = (this.currentToken.parent = scanner.nextToken()).depth;
		return lookaheadKind = this.nextToken.depth;
	}

	/**
	 * Collects every kind expected at the failure: the kind just requested, plus the mask bits of
	 * every choice point whose mark equals the current tokenIndex. For example, if
	 * parseCoordinate's default branch ran at tokenIndex 7, the error at 7 includes masks[11].
	 * Each expected kind becomes a one-element sequence.
	 */
	public final ParseException2 buildError() {
		this.expectedSequences.removeAllElements();
		boolean[] seen = new boolean[34];
		for (int kind = 0; kind < 34; ++kind)
			seen[kind] = false;
		if (this.errorKind >= 0) {
			seen[this.errorKind] = true;
			this.errorKind = -1;
		}
		for (int i = 0; i < 12; ++i) {
			if (this.kindMarks[i] == tokenIndex) {
				for (int j = 0; j < 32; ++j) {
					if ((UgiReader.expectedBitsLow[i] & (1 << j)) != 0)
						seen[j] = true;
					if ((UgiReader.expectedBitsHigh[i] & (1 << j)) != 0)
						seen[(32 + j)] = true;
				}
			}
		}
		for (int kind = 0; kind < 34; ++kind) {
			if (seen[kind]) {
				this.tempSequence = new int[1];
				this.tempSequence[0] = kind;
				this.expectedSequences.addElement(this.tempSequence);
			}
		}
		int[][] sequences = new int[this.expectedSequences.size()][];
		for (int i = 0; i < this.expectedSequences.size(); ++i) {
			sequences[i] = (int[]) (int[]) this.expectedSequences.elementAt(i);
		}
		return new ParseException2(this.currentToken, sequences, tokenImage);
	}
}
