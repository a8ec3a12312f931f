/*
 * Builds a SystemModel from a token stream: a free-text declaration, any number of templates with
 * locations and edges, then free-text instantiation and system sections. The parse methods branch
 * on token kinds, held in each token's depth field. They call expect, nextToken, lookAhead and
 * fetchKind, which share the current token, a chain of fetched tokens linked through parent, and a
 * cached next kind. readUntil and readUntilKind gather free text by joining token labels with the
 * special tokens linked through next. A skipped optional part stamps its position in expectStamps,
 * so a later error can list every kind acceptable there.
 */
package unnamed;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

/**
 * Parser that reads a token stream and creates model objects
 * (like Templates, Locations and Edges).
 */
public final class XtaReader implements TokenSource
{
    /**
     * Creates a SystemModel for the given object and populates it from the stream.
     * @param attributed object the SystemModel is created from
     * @return the populated SystemModel.
     */
    public final SystemModel read(Attributed attributed) throws ParseException2
    {
        // The model is created from the given object and filled in place by parseModel; if a
        // ParseException2 propagates, the partly filled model is not returned.
        SystemModel system = new SystemModel(attributed);

        this.parseModel(system);
        // The text has no positions; they come from the .ugi file, or else from the grid layout.
        system.acceptUnchecked(new AutoLayout());
        return system;
    }

    /**
     * Returns the labels of the tokens chained through next, in reverse order,
     * followed by the label of the given token.
     * @return an empty StringBuffer if the token is null.
     */
    private StringBuffer tokenWithSpecials(Token regularToken)
    {
        // A null token yields empty text, so readUntil can pass a missing st.next link without
        // checking it first.
        if (regularToken != null)
        {
            return this.buildTokenText(regularToken, regularToken.label);
        }
        return new StringBuffer("");
    }

    private StringBuffer buildTokenText(Token token, String tokenLabel)
    {
        // The stack reverses the chain. With a token labelled x whose next chain holds a and then
        // b, the pushes are x, a, b and the pops are b, a, x, giving "bax".
        Stack stack = new Stack();
        StringBuffer strBuf = new StringBuffer();

        stack.push(tokenLabel);

        Token st = token.next;
        for (;st != null; st = st.next)
        {
            stack.push(st.label);
        }
        while ( ! stack.empty())
        {
            strBuf.append((String) stack.pop());
        }
        return strBuf;
    }

    /**
     * Returns the labels of the tokens read until a token matches the condition.
     * The special tokens before each token are included, except for the first
     * token unless withFirstSpecials is set.
     * @param predicate condition for which to stop reading.
     * @param withFirstSpecials include the special tokens of the first token.
     * @return StringBuffer
     */
    private StringBuffer readUntil(TokenPredicate predicate, boolean withFirstSpecials)
        throws ParseException2
    {
        StringBuffer strBuf = new StringBuffer();
        // start is false only when the first token's specials are to be dropped, and it becomes
        // true after the first token, so every later token gets its specials.
        boolean start = withFirstSpecials;
        Token st;
        // The predicate looks at the upcoming token before it is consumed, so the token that
        // satisfies it stays in the stream for the caller's next step.
        while (predicate.matches() == false)
        {
            st = this.nextToken();

            // At end of input the predicate gets one more check; reading stops quietly only if it
            // matches now, otherwise the section was never terminated.
            if (st.depth == 0) // EOF ( kind = 0 for EOF)
            {
                if ( ! predicate.matches())
                {
                    throw new ParseException2("Unexpected end of file.");
                }
                break; // past EOF, did match predicate
            }

            if (start)
            {
                // Specials come from st.next and are placed before the token's own label.
                strBuf.append(tokenWithSpecials(st.next));
            }
            else start = true;
            strBuf.append(st.label);
        }
        return strBuf;
    }

    /**
     * Appends token.label until matchKind is found.
     * The special tokens before each token are included, except for the first
     * token unless withFirstSpecials is set.
     * @param matchKind token kind that ends the loop.
     * @param withFirstSpecials include the special tokens of the first token.
     * @return String
     */
    private String readUntilKind(int matchKind, boolean withFirstSpecials) throws ParseException2
    {
        StringBuffer strBuf = new StringBuffer();
        boolean start = withFirstSpecials;
        // Unlike readUntil, the matching token is consumed here but its label is not added to the
        // text.
        Token st = this.nextToken();
        while (st.depth != matchKind)
        {
            // Reaching kind 0 first is an error, except when kind 0 is the wanted kind, as in
            // parseSystem, where the loop ends before this check.
            if (st.depth == 0) // EOF ( kind = 0 for EOF)
            {
                throw new ParseException2("Token '" + TOKEN_IMAGES[matchKind] + "'expected.");
            }

            if (start)
            {
                strBuf.append(tokenWithSpecials(st.next));
            }
            else start = true;
            strBuf.append(st.label);
            st = this.nextToken();
        }
        return strBuf.toString();
    }

    /**
     * Parses an entire model.
     */
    public final void parseModel(SystemModel system) throws ParseException2
    {
        // declaration
        this.parseDeclaration(system);

        // all templates, if there are any
        while (lookAhead(1).depth == 4)
        {
            // Each template begins with a kind 4 token; the loop only peeks at it, so
            // parseTemplateName can still expect it.
            this.parseTemplate(system);
        }

        // instantiation
        this.parseInstantiation(system);

        // system
        this.parseSystem(system);
    }

    /**
     * Parses a declaration.
     * The section consists of all tokens up until the next token of kind 20 or 4.
     */
    public final void parseDeclaration(SystemModel system) throws ParseException2
    {
        // Stops before a kind 20 or kind 4 token without consuming it, and keeps the first token's
        // specials, so specials before the very first token of the input become part of the
        // declaration.
        StringBuffer strBuf = this.readUntil(new TokenPredicate()
        {
            public final boolean matches()
            {
                if (lookAhead(1).depth == 20 || lookAhead(1).depth == 4)
                {
                    return true;
                }
                return false;
            }
        }, true);

        // An empty declaration adds no section, unlike the system section, which is always added.
        if (strBuf.length() != 0)
        {
            system.putProperty("declaration", strBuf.toString());
        }
    }

    /**
     * Parses a template and its body.
     */
    public final void parseTemplate(SystemModel system) throws ParseException2
    {
        Template template = system.createTemplate();

        // name
        this.parseTemplateName(template);

        // parameter and parameter list
        this.parseParameter(template);
        this.parseParameterList(template);
        // The template is registered only after its name, parameters and body have parsed, so a
        // template whose parsing throws is never added.
        system.insertAfter(template, system.lastChild());
    }

    /**
     * Parses an instantiation section.
     */
    public final void parseInstantiation(SystemModel system) throws ParseException2
    {
        // Reading starts wherever the templates or declaration ended, so a kind 20 token that
        // stopped the declaration becomes the first text here, without its specials. Reading stops
        // before a kind 19 token.
        StringBuffer strBuf = this.readUntil(new TokenPredicate()
        {
            public final boolean matches()
            {
                if (lookAhead(1).depth == 19)
                {
                    return true;
                }
                return false;
            }
        }, false);

        if (strBuf.length() != 0)
        {
            system.putProperty("instantiation", strBuf.toString());
        }
    }

    /**
     * Parses a system section, which runs up to the end of the input.
     */
    public final void parseSystem(SystemModel system) throws ParseException2
    {
        // The first token consumed is the kind 19 token that stopped the instantiation; its label,
        // every later label and their specials up to end of input form the text, and the section
        // is added even when empty.
        String sectionString = this.readUntilKind(0, false);

        system.putProperty("system", sectionString);
    }

    /**
     * Parses a template name.
     * If it cannot parse the name as a single token, it uses the text
     * up to the next token of kind 25 or 31 as the name.
     */
    public final void parseTemplateName(Template template) throws ParseException2
    {
        String name;
        TokenPredicate predicate = new TokenPredicate()
        {
            public final boolean matches()
            {
                if (lookAhead(1).depth == 25 || lookAhead(1).depth == 31)
                {
                    return true;
                }
                return false;
            }
        };
        // If either expected token is missing, the fallback reads raw text instead. expect leaves
        // the current token unchanged on failure, but a kind 4 token already matched stays
        // consumed, so a fallback name starts after it.
        try
        {
            this.expect(4);
            Token name_token = this.expect(47);
            name = name_token.label;
        }
        catch (ParseException2 e)
        {
            // Reads up to, but not including, the next kind 25 or kind 31 token, keeping the first
            // token's specials.
            StringBuffer strBuf = this.readUntil(predicate, true);
            name = new String(strBuf);
        }

        // set template name
        template.putProperty("name", name);
    }

    /**
     * Parses the parameters of a template.
     * The parameter attribute is empty if there are none.
     */
    public final void parseParameter(Template template) throws ParseException2
    {
        String parameter = "";
        // This idiom reuses nextKind when a peek has already cached it and fetches it otherwise;
        // both forms only peek, so expect still has to consume the token.
        switch ((nextKind == -1) ? fetchKind() : nextKind)
        {
            case 25:
            {
                // The parameter text runs to the next kind 26 token, which is consumed but not
                // included, and keeps the specials of its first token.
                this.expect(25);
                //parse parameters
                parameter = this.readUntilKind(26, true);
                break;
            }

            default:
                // Records the position at which this optional part was skipped;
                // generateParseException lists slot 0's kinds only if the next error happens at
                // this same position.
                this.expectStamps[0] = this.tokenIndex;
                break;
        }
        template.putProperty("parameter", parameter);
    }

    /**
     * Parses a parameter list, which encloses the template body.
     */
    public final void parseParameterList(Template template) throws ParseException2
    {
        // The body must be enclosed by kind 31 and kind 32 tokens; parseLocalDeclaration stops
        // before the closing kind 32 so that this expect can consume it.
        this.expect(31);

        this.parseTemplateBody(template);

        this.expect(32);

    }

    /**
     * Parses a template body.
     */
    public final void parseTemplateBody(Template template) throws ParseException2
    {
        // Location names resolve only within this template, because the map is created for each
        // body and passed to every section parser below.
        Map locations = new HashMap();

        // declaration?
        this.parseLocalDeclaration(template);

        // location list?
        switch ((nextKind == -1) ? fetchKind() : nextKind)
        {
            // Each optional section is tested once, in the fixed order locations, committed,
            // urgent, initial, transitions. Names used by the later sections are looked up in the
            // map filled by the location list.
            case 13:
                this.expect(13);
                this.parseVariableList(template, locations);
                break;

            default:
                this.expectStamps[1] = this.tokenIndex;
                //nothing
                break;
        }

        // committed locations?
        committedList:
        switch ((nextKind == -1) ? fetchKind() : nextKind)
        {
            // The committed list is one or more names separated by kind 29 tokens and ended by a
            // kind 30 token; the urgent list below has the same shape.
            case 15:
                this.expect(15);
                this.markCommitted(locations);
                while (true)
                {
                    switch ((nextKind == -1) ? fetchKind() : nextKind)
                    {
                        case 29: // separator
                            this.expect(29);
                            this.markCommitted(locations);
                            break;

                        default:
                            this.expectStamps[2] = this.tokenIndex;
                            this.expect(30);
                            // The labelled break leaves the outer switch, so the default branch,
                            // which stamps slot 3, does not run after a list was read.
                            break committedList;
                    }
                }

            default:
                this.expectStamps[3] = this.tokenIndex;
                break;
        }

        // urgent locations?
        urgentList:
        switch ((nextKind == -1) ? fetchKind() : nextKind)
        {
            case 11:
                this.expect(11);
                this.markUrgent(locations);
                while (true)
                {
                    switch ((nextKind == -1) ? fetchKind() : nextKind)
                    {
                        case 29: // separator
                            this.expect(29);
                            this.markUrgent(locations);
                            break;

                        default:
                            this.expectStamps[4] = this.tokenIndex;
                            this.expect(30);
                            break urgentList;
                    }
                }

            default:
                this.expectStamps[5] = this.tokenIndex;
                break;
        }

        // initial?
        switch ((nextKind == -1) ? fetchKind() : nextKind)
        {
            case 12:
                this.expect(12);
                this.parseInit(template, locations);
                break;

            default:
                this.expectStamps[6] = this.tokenIndex;
                break;
        }

        // transition list?
        switch ((nextKind == -1) ? fetchKind() : nextKind)
        {
            // The transition list must be the last part of the body; parseParameterList then
            // expects the closing kind 32 token.
            case 14:
                this.expect(14);
                this.parseEdges(template, locations);
                break;

            default:
                this.expectStamps[7] = this.tokenIndex;
                break;
        }
    }


    /**
     * Parses a local declaration.
     */
    public final void parseLocalDeclaration(Template template) throws ParseException2
    {
        // The text runs up to a kind 13 token or to the kind 32 token that closes the body, with
        // the first token's specials dropped. Sections placed before a kind 13 token, or in a body
        // without one, are read as part of this text.
        StringBuffer strBuf = this.readUntil(new TokenPredicate()
        {
            // level counts kind 31 and kind 32 nesting inside the body. For tokens a, 31, b, 32
            // followed by the closing 32, level goes to 1, then 0, then -1, and reading stops
            // before the closing token.
            public int level = 0;

            public final boolean matches()
            {
                Token next = lookAhead(1);
                if (next.depth == 31)
                {
                    ++level;
                }
                else if (next.depth == 32)
                {
                    --level;
                }
                // stop at kind 13, or when the enclosing kind 32 closes
                if (next.depth == 13 || level == -1)
                {
                    return true;
                }
                return false;
            }
        }, false);

        if (strBuf.length() != 0)
        {
            template.putProperty("declaration", strBuf.toString());
        }
    }

    /**
     * Parses a location list.
     */
    public final void parseVariableList(Template template, Map locations) throws ParseException2
    {
        // one location is mandatory
        this.parseLocation(template, locations);
        // At least one location is required; further locations follow kind 29 separators, and any
        // other token must be the kind 30 terminator.
        while (true)
        {
            switch ((nextKind == -1) ? fetchKind() : nextKind)
            {
                case 29: // separator
                    this.expect(29);
                    this.parseLocation(template, locations);
                    break;

                default: // end of the list
                    // Slot 8 is stamped before expect(30), so a failure there also lists the kinds
                    // that could have continued the list.
                    this.expectStamps[8] = this.tokenIndex;
                    this.expect(30);
                    return;
            }
        }
    }


    /**
     * Parses a location.
     */
    public final void parseLocation(Template template, Map locations) throws ParseException2
    {
        // name
        Token tn = this.expect(47);
        Location location = template.createLocation();
        location.putProperty("name", tn.label);
        template.insertAfter(location, template.lastChild());
        // A repeated name replaces the earlier map entry, so later references reach the last
        // location with that name, while both locations stay added to the template.
        locations.put(tn.label, location);

        // invariant?
        switch ((nextKind == -1) ? fetchKind() : nextKind)
        {
            case 31:
                this.expect(31);
                // The invariant is the text up to the first kind 32 token, which is consumed. The
                // first token's specials are dropped, and nested kind 31 and kind 32 pairs are not
                // counted.
                location.putProperty("invariant", this.readUntilKind(32, false));
                break;

            default:
                this.expectStamps[9] = this.tokenIndex;
                //nothing
                break;
        }
        return;
    }

    /**
     * Marks a location as committed
     */
    public final void markCommitted(Map locations) throws ParseException2
    {
        // findLocation always consumes a name token; a name not declared in the location list
        // gives null and is ignored without error.
        Location location = this.findLocation(locations);
        if (location != null)
        {
            location.putProperty("committed", Boolean.valueOf(true));
        }
    }

    /**
     * Marks a location as urgent
     */
    public final void markUrgent(Map locations) throws ParseException2
    {
        Location location = this.findLocation(locations);
        if (location != null)
        {
            location.putProperty("urgent", Boolean.valueOf(true));
        }
    }




    /**
     * Marks a location as initial.
     */
    public final void parseInit(Template template, Map locations) throws ParseException2
    {
        Location location = this.findLocation(locations);
        // The kind 30 terminator must be present before the flag is set, so a missing terminator
        // throws and leaves the location unmarked.
        this.expect(30);
        if (location != null)
        {
            location.putProperty("init", Boolean.valueOf(true));
        }
    }

    /**
     * Parses a transition list.
     */
    public final void parseEdges(Template template, Map locations) throws ParseException2
    {
        // The first transition must begin with a source name, and a kind 41 token separates the
        // source from the target.
        Location location = this.findLocation(locations);

        this.expect(41);
        this.parseEdge(template, locations, location);
        while (true)
        {
            switch ((nextKind == -1) ? fetchKind() : nextKind)
            {
                case 29: // separator
                    this.expect(29);
                    // After a separator, a name token starts a new source; otherwise the previous
                    // source is kept. For example, source a, kind 41, target b, separator, kind
                    // 41, target c yields the edges a to b and a to c.
                    switch ((nextKind == -1) ? fetchKind() : nextKind)
                    {
                        case 47: // input was source name
                            location = this.findLocation(locations);
                            break;

                        default:
                            this.expectStamps[11] = this.tokenIndex;
                            // no source name: keep the previous source location
                            break;
                    }

                    this.expect(41);
                    this.parseEdge(template, locations, location);
                    break;

                default:
                    this.expectStamps[10] = this.tokenIndex;
                    this.expect(30);
                    return;
            }
        }
    }

    /**
     * Find a location in a Map. The name of the location is the label of the next token.
     * @return Location or null if the location was not found
     */
    public final Location findLocation(Map locations) throws ParseException2
    {
        // Throws if the next token is not kind 47 and leaves it unconsumed; a known label maps to
        // its location, and any other label maps to null.
        Token tn = this.expect(47);
        return (Location) locations.get(tn.label);
    }

    /**
     * Parses an edge.
     */
    public final void parseEdge(Template template, Map locations, Location source) throws ParseException2
    {
        // Any parse error inside an edge is handled by skipping through the next kind 32 token, so
        // one bad edge does not end the transition list. The skip itself throws if end of input
        // comes first.
        try
        {
            Location target = this.findLocation(locations);
            Edge edge = template.createEdge();
            edge.setInputPort(source);
            edge.setOutputPort(target);
            // The edge is added before its braces are parsed, so an edge that fails later stays in
            // the template with the attributes set so far. Source or target can be null when a
            // name is unknown.
            template.insertAfter(edge, template.lastChild());

            this.expect(31);
            // "select" is no keyword of the lexer, so it comes as a kind 47 token.
            if (((nextKind == -1) ? fetchKind() : nextKind) == 47 && lookAhead(1).label.equals("select"))
            {
                this.nextToken();
                edge.putProperty("select", this.readUntilKind(30, false));
            }
            // Guard, synchronisation and assignment are each optional but recognised only in this
            // order, and each runs to a consumed kind 30 token.
            switch ((nextKind == -1) ? fetchKind() : nextKind)
            {
                case 16: // guard?
                    this.expect(16);
                    edge.putProperty("guard", this.readUntilKind(30, false));
                    break;

                default:
                    this.expectStamps[12] = this.tokenIndex;
                    //nothing
                    break;
            }

            switch ((nextKind == -1) ? fetchKind() : nextKind)
            {
                case 17: // synchronisation?
                    this.expect(17);
                    edge.putProperty("synchronisation", this.readUntilKind(30, false));
                    break;

                default:
                    this.expectStamps[13] = this.tokenIndex;
                    //nothing
                    break;
            }

            switch ((nextKind == -1) ? fetchKind() : nextKind)
            {
                case 18: // assignment?
                    this.expect(18);
                    edge.putProperty("assignment", this.readUntilKind(30, false));
                    break;

                default:
                    this.expectStamps[14] = this.tokenIndex;
                    //nothing
                    break;
            }

            this.expect(32);
        }
        catch (ParseException2 pe)
        {
            // skip toward next edge
            this.readUntilKind(32, false);
        }
    }

    /*
     * Parser code below
     */

    private static final void initLowMasks()
    {
        // One low mask per expectStamps slot; bit j of a mask marks token kind j as expected.
        firstSetLow = new int[]
        {
        33554432, 8192, 536870912, 32768, 536870912, 2048, 4096, 16384, 536870912, Integer.MIN_VALUE, 536870912, 0, 65536, 131072, 262144
        };
    }


    private static final void initHighMasks()
    {
        // High masks for the same slots; bit j of a mask marks kind 32 + j.
        firstSetHigh = new int[]
        {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 32768, 0, 0, 0
        };
    }


    private static int[] firstSetLow;
    private static int[] firstSetHigh;

    /**
     * The masks are filled once when the class loads, before any parse error can read them.
     */
    static
    {
        initLowMasks();
        initHighMasks();
    }

    /**
     * Reused by every generateParseException call and cleared at its start.
     */
    private Vector expectedList = new Vector();

    public Tokenizer tokenManager;
    public CharStream charStream;
    public Token token;

    private int[] tempExpect;
    /**
     * fetchKind sets this to the already cached token after the current one, or to null when none
     * had been cached yet.
     */
    public Token lookahead;
    /**
     * Kind of the token after the current one, or -1 when not cached; every advance resets it.
     */
    private int nextKind;
    /**
     * Kind that a failed expect wanted; generateParseException reads it and resets it, and -1
     * means none.
     */
    private int expectedKind = -1;

    /**
     * Count of consumed tokens, used as the position stamp; expect increments it only on success.
     */
    private int tokenIndex;
    /**
     * Position at which each optional choice last took its default branch, or -1 until that first
     * happens.
     */
    private final int[] expectStamps = new int[15];


    public XtaReader(InputStream stream)
    {
        this.charStream = new CharStream(stream, 1, 1);
        this.tokenManager = new Tokenizer(charStream);
        // A placeholder current token; its parent link receives the first real token on the first
        // peek or advance.
        this.token = new Token();
        this.nextKind = -1;
        this.tokenIndex = 0;
        // With every stamp at -1, no slot matches tokenIndex 0 before any default branch has run.
        for (int i = 0; i < 15; i++)
        {
            this.expectStamps[i] = -1;
        }
    }

    /* Consume a token based on kind.
     * Used to consume nonterminals
     */
    private final Token expect(int kind) throws ParseException2
    {
        Token curr_token = token;
        if (token.parent != null)
        {
            token = token.parent;
        }
        else
        {
            // The next token is taken from the parent link if already fetched; otherwise it is
            // read from the tokenizer and linked, so a peeked token is never fetched twice.
            token = token.parent = tokenManager.nextToken();
        }
        nextKind = -1;
        if (token.depth == kind)
        {
            tokenIndex++;
            return token;
        }
        // On a mismatch the current token is restored, so the wrong token stays next in the stream
        // and a caller that catches the error can read it again.
        token = curr_token;
        expectedKind = kind;
        throw generateParseException();
    }


    /** Get the next Token. */
    public final Token nextToken()
    {
        // Consumes the following token without checking its kind; the end-of-input token, kind 0,
        // is returned like any other.
        if (token.parent != null)
        {
            token = token.parent;
        }
        else
        {
            token = token.parent = tokenManager.nextToken();
        }
        // nextKind must be cleared because the cached kind described the token just consumed.
        nextKind = -1;
        ++tokenIndex;
        return token;
    }

    /** Get the Token the given number of positions ahead, without consuming it. */
    public final Token lookAhead(int index)
    {
        // Walks index links past the current token, fetching and linking any not yet read;
        // lookAhead(1) is the next token, and lookAhead(0) is the current one.
        Token tok = token;
        for (int i = 0; i < index; i++)
        {
            if (tok.parent != null)
            {
                tok = tok.parent;
            }
            else
            {
                tok = tok.parent = tokenManager.nextToken();
            }
        }
        return tok;
    }


    private final int fetchKind()
    {
        // Peeks one token ahead and caches its kind in nextKind, so repeated switches at the same
        // position need no further fetch.
        if ((lookahead = token.parent) == null)
        {
            return nextKind = (token.parent = tokenManager.nextToken()).depth;
        }
        else
        {
            return nextKind = lookahead.depth;
        }
    }

    public final ParseException2 generateParseException()
    {
        expectedList.removeAllElements();
        boolean[] la1tokens = new boolean[50];
        for (int i = 0; i < 50; i++)
        {
            la1tokens[i] = false;
        }
        // The expected kinds, 0 to 49, are the kind a failed expect asked for plus the kinds of
        // every slot stamped at the current position, where an optional part was skipped and no
        // token was consumed since.
        if (expectedKind >= 0)
        {
            la1tokens[expectedKind] = true;
            expectedKind = -1;
        }
        // For example, if parseLocation skips its invariant at position n and parseVariableList
        // then fails expect(30) at n, the error lists kind 30 plus the kinds of slots 9 and 8.
        for (int i = 0; i < 15; i++)
        {
            if (expectStamps[i] == tokenIndex)
            {
                // A low mask of 4 has bit 2 set and marks kind 2; a high mask of 4 marks kind 34.
                for (int j = 0; j < 32; j++)
                {
                    if ((firstSetLow[i] & (1 << j)) != 0)
                    {
                        la1tokens[j] = true;
                    }
                    if ((firstSetHigh[i] & (1 << j)) != 0)
                    {
                        la1tokens[32 + j] = true;
                    }
                }
            }
        }
        // Each expected kind becomes a one-element sequence, in ascending kind order.
        for (int i = 0; i < 50; i++)
        {
            if (la1tokens[i])
            {
                this.tempExpect = new int[1];
                this.tempExpect[0] = i;
                expectedList.addElement(tempExpect);
            }
        }
        int[][] exptokseq = new int[expectedList.size()][];
        for (int i = 0; i < expectedList.size(); i++)
        {
            exptokseq[i] = (int[]) expectedList.elementAt(i);
        }
        // The exception receives the last consumed token, since a failed expect restored it,
        // together with the expected kinds.
        return new ParseException2(token, exptokseq, TOKEN_IMAGES);
    }
}
