/*
 * Parses a textual network description into a document tree made of a global declaration, zero or
 * more templates, an instantiation and a system section. It is a recursive descent over a
 * TokenManager, and tokens are chained through their parent field so that a peeked token is kept
 * and reused by consume and advance. Each template body yields location, init and transition
 * elements, and location names are resolved through a per-template table. Optional branches record
 * the token count in expectedAt, so a failing consume can list the expected token kinds from the
 * first and follow bitsets. createDocument is the entry point, and the document field is set only
 * while that call runs.
 */
package unnamed;

import java.io.Reader;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;

public class NtaParser implements TokenNames {
    /** Used by element creators. */
    private TalvitecDocument document;

    /**
     * Appended to "id" to make the generated location string, such as id0 for the first location.
     * It is never reset, so values keep rising across templates and across repeated createDocument
     * calls on one parser.
     */
    private int idCounter = 0;

    public TokenManager tokenManager;
    SimpleCharStream charStream;
    /**
     * The last accepted token; its parent link holds the following token once that token has been
     * read.
     */
    public NodeData token;
    public NodeData nextToken;
    /**
     * Kind of the peeked next token, or -1 when nothing has been peeked since the last consume or
     * advance; the switch statements read it to avoid peeking twice.
     */
    private int nextKind;
    /**
     * Tokens moved over so far; compared with expectedAt entries to find which optional branches
     * were skipped at the current position.
     */
    private int tokenCount;

    /**
     * One slot per optional choice point, holding the tokenCount at which that choice last took
     * its default branch, or -1 if it never did.
     */
    private final int[] expectedAt;
    /**
     * Bitsets per choice point: firstSets marks token kinds 0 to 31 directly, and followSets marks
     * kinds from 32 up, shifted down by 32.
     */
    private static int[] firstSets;
    private static int[] followSets;
    private Vector expectedSeqs;
    private int[] currentSeq;
    private int expectedKind;

    static {
        // Filled once when the class loads and shared by all parser instances.
        initFirstSets();
        initFollowSets();
    }


    /////////////////////
    // DOCUMENT OUTPUT //
    /////////////////////

    public final TalvitecDocument createDocument() {
        try {
            TalvitecDocument result;

            // The finally clears the document field whether parsing succeeds or fails; result
            // keeps the reference returned to the caller.
            try {
                DocumentBuilderFactory docFactory =
                    DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
                DOMImplementation domImpl = docBuilder.getDOMImplementation();
                DocumentType docType =
                    domImpl.createDocumentType("nta",
                                               "-//Example Team//DTD Flat System 1.0//EN",
                                               "http://schemas.example/xml/flat-1_0.dtd");

                document = new TalvitecDocument(docType);
                result = document;

                // Creates the nta element
                Element nta = document.createElement("nta");
                // The root is attached before traversal, and parseNta then fills it in grammar
                // order; the cast on the next call needs createElement to return an NtaElement for
                // the name nta.
                document.appendChild(nta);

                // Traverses the parse tree
                parseNta((NtaElement)nta);
            } catch (ParserConfigurationException pce) {
                // A builder configuration failure is rewrapped so callers see a single failure
                // type.
                throw new ParseException(pce.getMessage());
            } finally {
                document = null;
            }

            return result;
        } catch (Throwable t) {
            // ParseException is checked but not declared here; it is rethrown unchanged
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns the labels of the chain that starts at t and is linked by next, or an empty buffer
     * when t is null.
     */
    private final StringBuffer specialTokenText(NodeData t){
        if(t!=null)
            return collectSpecials(t, t.label);
        else
            return new StringBuffer("");
    }

    /**
     * Labels are pushed from t along the next chain and then popped, so they come out in reverse
     * chain order: for a chain a, b, c the result is cba.
     */
    private final StringBuffer collectSpecials(NodeData t, String labels){
        Stack labelStack = new Stack();
        StringBuffer ret = new StringBuffer();
        NodeData tmp;
        labelStack.push(labels);

        tmp = t.next;

        while(tmp!=null){
            labelStack.push(tmp.label);
            tmp = tmp.next;
        }

        while(!labelStack.empty())
            ret.append((String)labelStack.pop());

        return ret;
    }


    /**
     * Consumes tokens until cond holds and appends each token's label. When returnWhitespace is
     * true, the text of the token's next chain goes in front of the label; when it is false, that
     * text is dropped only for the first token and kept for every later one.
     */
    private final StringBuffer readText(Condition cond, boolean returnWhitespace)
            throws ParseException {
        StringBuffer tmp = new StringBuffer();

        while (!cond.evaluate()) {
            NodeData t = advance();

            // Kind 0 ends reading: it is an error unless cond holds at that point, and otherwise
            // the loop stops without adding it.
            if(t.x != 0){
                if(returnWhitespace)
                    tmp.append(specialTokenText(t.next));
                else{
                    returnWhitespace = true;
                }

                tmp.append(t.label);
            }else if (!cond.evaluate()) {
                throw new ParseException("Unexpected end of file.");
            } else {
                break;
            }
        }

        return tmp;
    }

    /**
     * Consumes tokens up to and including one of kind dest and returns the text before it, since
     * the dest label itself is not added. With dest 0, as parseSystem uses it, reaching kind 0
     * just ends the loop; for any other dest, reaching kind 0 first throws.
     */
    private final String readUntil(int dest, boolean returnWhitespace) throws ParseException{
        StringBuffer ret = new StringBuffer();

        NodeData next;

        next = advance();

        while(next.x != dest){
            if(next.x != 0){
                if(returnWhitespace)
                    ret.append(specialTokenText(next.next));
                else
                    returnWhitespace = true;

                ret.append(next.label);

                next = advance();
            }else
                throw new ParseException("Token '"+tokenNames[dest]+"'expected.");
        }

        return ret.toString();
    }


    /**
     * <code>
     *  ::= declaration template* instantiation system
     *  </code>
     */
    public final void parseNta(NtaElement nnta) throws ParseException {
        parseDeclaration(nnta);

        // A template starts only when the next token is kind 4; peekToken(1) looks ahead without
        // moving the position.
        while (peekToken(1).x == 4) {
            parseTemplate(nnta);
        }

        parseInstantiation(nnta);
        parseSystem(nnta);
    }

    final void parseDeclaration(NtaElement nta) throws ParseException {
        Condition stopCond = new LocationTypeCheck(this);
        StringBuffer decl = readText(stopCond, true);

        // An empty text adds no element, so the nta can end up without a declaration child.
        if (decl.length() != 0) {
            TalvitecElement declaration =
                (TalvitecElement)document.createElement("declaration");

            declaration.setText(decl.toString());
            nta.appendChild(declaration);
        }
    }

    /**
     * The template is appended to nta only after header, parameters and body have all parsed, so a
     * failure leaves no partial template in the tree.
     */
    public final void parseTemplate(NtaElement nta) throws ParseException {
        TemplateElement template = parseTemplateHeader();

        parseParameters(template);
        parseTemplateBody(template);
        nta.appendChild(template);
    }

    final void parseInstantiation(NtaElement nta) throws ParseException {
        Condition stopCond = new LocationCheck(this);

        // Passing false drops the text before the first token read here, unlike the global
        // declaration, which keeps it.
        StringBuffer defs = readText(stopCond, false);

        if (defs.length() != 0) {
            TalvitecElement defsNode =
                (TalvitecElement)document.createElement("instantiation");

            defsNode.setText(defs.toString());
            nta.appendChild(defsNode);
        }
    }

    /**
     * Everything left up to end of input becomes the system text; the system element is added even
     * when that text is empty.
     */
    final void parseSystem(NtaElement network) throws ParseException {
        String system = readUntil(0, false);

        TalvitecElement systemNode =
            (TalvitecElement)document.createElement("system");

        systemNode.setText(system);
        network.appendChild(systemNode);
    }




    /**
     * Reads the template header: a keyword token followed by the template
     * name. If the header doesn't have that form, the raw text up to the
     * stop condition is used as the name.
     */
    public final TemplateElement parseTemplateHeader()
            throws ParseException {
        String id="";
        TokenKindPredicate cond = new TokenKindPredicate(this);

        // consume restores the position when it fails, so readText starts again at the rejected
        // token; a kind 4 token that was already accepted stays consumed.
        try {
            consume(4);
            id = consume(47).label;
        } catch (ParseException pe) {
            id = new String(readText(cond, true));
        }

        TemplateElement newNetwork =
            (TemplateElement)document.createElement("template");

        TalvitecElement name = (TalvitecElement)document.createElement("name");

        name.setText(id);
        newNetwork.appendChild(name);

        return newNetwork;
    }

    /**
     * Call when this is at position in TA description stream where
     * parameters can be specified as produced by rules:
     *
     * <pre>
     * &lt;OpenParentheses&gt; ::=
     *          '('
     *
     * &lt;CloseParentheses&gt; ::=
     *          ')'
     *
     * &lt;Parameters&gt;:
     *          &lt;OpenParentheses&gt; &lt;Declarations&gt; &lt;CloseParentheses&gt;
     *          &lt;Empty&gt;
     * </pre>
     *
     * @throws ParseException If the closing parenthesis is missing.
     */
    public final void parseParameters(TemplateElement template) throws ParseException{
        String

        local = "";
        // Without a kind 25 token the default branch only records the count, and a parameter
        // element with empty text is still added.
        switch (nextKind==-1?peekKind():nextKind) {
        case 25:
            consume(25);
            // Text up to the closing kind 26 token, with whitespace kept, becomes the parameter
            // text; reaching end of input first throws.
            local = readUntil(26, true);

            break;
        default:
            expectedAt[0] = tokenCount;
            break;
        }

        TalvitecElement params =
            (TalvitecElement) document.createElement("parameter");

        params.setText(local);
        template.appendChild(params);
    }

    /**
     * Reads the enclosed body of a template.
     */
    public final void parseTemplateBody(TemplateElement template) throws ParseException {
        // The body must be enclosed by kind 31 and kind 32 tokens, and consume throws if either is
        // absent.
        consume(31);
        parseBodySections(template);
        consume(32);
    }

    /**
     * Reads the sections of a template body: the local declarations followed
     * by the optional location, urgent, committed, init and transition
     * sections.
     */
    public final TemplateElement parseBodySections(TemplateElement template) throws ParseException{
        // Maps location names to their records for this template only, so the later sections can
        // refer to locations declared earlier in the same body.
        Hashtable locations = new Hashtable();

        parseLocalDeclaration(template);

        // The sections are tried only in this fixed order; a token that matches none of them is
        // left for the consume of kind 32 after this method returns.
        switch (nextKind==-1?peekKind():nextKind) {
        case 13:
            consume(13);
            parseLocations(template, locations);
            break;
        default:
            expectedAt[1] = tokenCount;
            break;
        }

        // A kind 15 token opens a list of location names separated by kind 29 and closed by kind
        // 30; the labelled break leaves the whole switch once the closing token is consumed.
        urgentSection:
        switch (nextKind==-1?peekKind():nextKind) {
        case 15:
            consume(15);
            markUrgent(locations);

            while(true){
                switch (nextKind==-1?peekKind():nextKind) {
                case 29:
                    consume(29);
                    markUrgent(locations);
                    break;
                default:
                    expectedAt[2] = tokenCount;
                    consume(30);
                    break urgentSection;
                }
            }
        // Reached only when the section is absent, because the case above leaves by the labelled
        // break or an exception and never falls through.
        default:
            expectedAt[3] = tokenCount;
            break;
        }

        // Same list shape as the section above, opened by a kind 11 token.
        committedSection:
        switch (nextKind==-1?peekKind():nextKind) {
        case 11:
            consume(11);
            markCommitted(locations);

            while(true){
                switch (nextKind==-1?peekKind():nextKind) {
                case 29:
                    consume(29);
                    markCommitted(locations);
                    break;
                default:
                    expectedAt[4] = tokenCount;
                    consume(30);
                    break committedSection;
                }
            }
        default:
            expectedAt[5] = tokenCount;
            break;
        }

        switch (nextKind==-1?peekKind():nextKind) {
        case 12:
            consume(12);
            parseInit(template, locations);
            break;
        default:
            expectedAt[6] = tokenCount;
            break;
        }

        switch (nextKind==-1?peekKind():nextKind) {
        case 14:
            consume(14);
            parseTransitions(template, locations);
            break;
        default:
            expectedAt[7] = tokenCount;
            break;
        }

        return template;
    }


    /**
     * Reads the local declarations of a template, if there are any, into a
     * new declaration element of the template.
     */
    final void parseLocalDeclaration(TemplateElement template) throws ParseException {
        // Text before the first token read here is dropped; an empty result adds no declaration
        // element.
        Condition stopCond = new NestingCounter(this);
        StringBuffer decl = readText(stopCond, false);

        if (decl.length() != 0) {
            TalvitecElement declaration =
                    (TalvitecElement)document.createElement("declaration");

            declaration.setText(decl.toString());
            template.appendChild(declaration);
        }
    }

    /**
     * At least one location, with items separated by kind 29 tokens and closed by a kind 30 token;
     * any other token after an item makes consume(30) throw.
     */
    public final void parseLocations(TemplateElement template, Hashtable locations) throws ParseException {
        parseLocation(template, locations);

        while(true){
            switch (nextKind==-1?peekKind():nextKind) {
            case 29:
                consume(29);
                parseLocation(template, locations);
                break;
            default:
                expectedAt[8] = tokenCount;
                consume(30);
                return ;
            }
        }
    }

    public final void parseLocation(TemplateElement template, Hashtable locations)
        throws ParseException{
        NodeData id = consume(47);
        // The first constructor argument is the generated string "id" plus the counter, while the
        // token label gives the name.
        NamedDeclaration idRecord = new NamedDeclaration("id"+(idCounter++), id.label);

        idRecord.location =
            (Location)document.createElement("location");

        // The location's id attribute receives the record's prefix, which init, source and target
        // elements later use as their ref value.
        idRecord.location.setAttribute("id", idRecord.prefix);

        NameNode location = (NameNode)document.createElement("name");
        location.setText(idRecord.localName);
        idRecord.location.appendChild(location);

        // A repeated name replaces the earlier table entry, but both location elements stay in the
        // template.
        locations.put(idRecord.localName, idRecord);
        template.appendChild(idRecord.location);

        // An optional invariant follows a kind 31 token, and parseLabel reads its text up to and
        // including the closing kind 32 token.
        switch (nextKind==-1?peekKind():nextKind) {
        case 31:
            consume(31);
            LabelElement invariant = parseLabel("invariant", 32);
            idRecord.location.appendChild(invariant);
            break;
        default:
            expectedAt[9] = tokenCount;
            break;
        }
    }

    public final void markUrgent(Hashtable locations) throws ParseException{
        NamedDeclaration id = findLocation(locations);
        id.location.setCommitted(true);
    }

    public final void markCommitted(Hashtable locations) throws ParseException{
        NamedDeclaration id = findLocation(locations);
        id.location.setUrgent(true);
    }

    public final void parseInit(TemplateElement template, Hashtable locations) throws ParseException {

        NamedDeclaration initD = findLocation(locations);

        TalvitecElement init =
            (TalvitecElement)document.createElement("init");

        // The ref carries the same prefix value that parseLocation stored in the location's id
        // attribute, which links the two; the section must end with a kind 30 token.
        init.setAttribute("ref", initD.prefix);
        template.appendChild(init);
        consume(30);
    }

    /**
     * Each transition is a source name, a kind 41 token and the part parsed by parseTransition.
     * The first source is required; after a kind 29 separator it is optional, and when it is left
     * out the previous source is reused.
     */
    public final void parseTransitions(TemplateElement template, Hashtable locations)
        throws ParseException {
        NamedDeclaration source = findLocation(locations);

        consume(41);
        template.appendChild(parseTransition(locations, source));

        while(true){
            switch (nextKind==-1?peekKind():nextKind) {
            case 29:
                consume(29);

                // Only a kind 47 token starts a new source; otherwise source keeps its earlier
                // value.
                switch (nextKind==-1?peekKind():nextKind) {
                case 47:
                    source = findLocation(locations);
                    break;
                default:
                    expectedAt[11] = tokenCount;
                    break;
                }
                consume(41);
                template.appendChild(parseTransition(locations, source));

                break;
            default:
                expectedAt[10] = tokenCount;
                consume(30);
                return;
            }
        }
    }

    public final NamedDeclaration findLocation(Hashtable locations)
        throws ParseException {
        // Consumes one kind 47 token and looks up its label; a name not declared in the location
        // section throws a ParseException.
        NodeData t = consume(47);

        NamedDeclaration ret = (NamedDeclaration)locations.get(t.label);

        if(ret==null)
            throw new ParseException("State '"+t.label+"' undeclared, but used in transition.");
        else
            return ret;
    }

    public final LabelElement parseLabel(String kind, int closeTag) throws ParseException{
        // The closing token is consumed but not included in the text, and kind becomes the label's
        // kind attribute.
        String expr = readUntil(closeTag, false);
        LabelElement label =
            (LabelElement)document.createElement("label");

        label.setAttribute("kind", kind);
        label.setText(expr);
        return label;
    }

    public final Transition parseTransition(Hashtable locations, NamedDeclaration source)
        throws ParseException{
            // Builds source and target elements whose ref attributes carry the two records' prefix
            // values. Then, inside kind 31 and kind 32 tokens, it reads an optional guard,
            // synchronisation and assignment, each ended by kind 30 and accepted only in that
            // order.
            try{
                NamedDeclaration target = findLocation(locations);
                Transition transition =
                    (Transition)document.createElement("transition");

                TalvitecElement sourceE =
                    (TalvitecElement)document.createElement("source");
                sourceE.setAttribute("ref", source.prefix);
                transition.appendChild(sourceE);
                TalvitecElement targetE =
                    (TalvitecElement)document.createElement("target");

                targetE.setAttribute("ref", target.prefix);
                transition.appendChild(targetE);

                consume(31);
                switch (nextKind==-1?peekKind():nextKind) {
                case 16:
                    consume(16);
                    transition.appendChild(parseLabel("guard", 30));
                    break;
                default:
                    expectedAt[12] = tokenCount;
                    break;
                }
                switch (nextKind==-1?peekKind():nextKind) {
                case 17:
                    consume(17);
                    transition.appendChild(parseLabel("synchronisation", 30));
                    break;
                default:
                    expectedAt[13] = tokenCount;
                    break;
                }
                switch (nextKind==-1?peekKind():nextKind) {
                case 18:
                    consume(18);
                    transition.appendChild(parseLabel("assignment", 30));
                    break;
                default:
                    expectedAt[14] = tokenCount;
                    break;
                }
                consume(32);

                return transition;

            }catch(ParseException e){
                // On any error the input up to the next kind 32 token is skipped before
                // rethrowing; if the skip itself reaches end of input, its own exception replaces
                // e.
                readUntil(32, false);

                throw e;
            }
    }


    /**
     * Entry i marks, as bits, the token kinds that would have taken the non-default branch of
     * choice point i; entry 11 is empty.
     */
    private static final void initFirstSets() {
        firstSets =
            new int[] {
                1 << 25,
                1 << 13,
                1 << 29,
                1 << 15,
                1 << 29,
                1 << 11,
                1 << 12,
                1 << 14,
                1 << 29,
                1 << 31,
                1 << 29,
                0,
                1 << 16,
                1 << 17,
                1 << 18};
    }

    /**
     * Only entry 11 is nonzero; its bit 15 becomes token kind 47 once generateParseError adds the
     * offset of 32.
     */
    private static final void initFollowSets() {
        followSets = new int[]
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1<<15, 0, 0, 0 };
    }

    public NtaParser (Reader r){
        // All expectedAt slots start at -1, so none matches a tokenCount before any choice has
        // been made.
        expectedAt = new int[15];
        expectedSeqs = new Vector();
        expectedKind = -1;

        this.charStream = new SimpleCharStream(r,1,1);
        this.tokenManager = new TokenManager(charStream);
        // An empty starting token whose parent link receives the first real token.
        this.token = new NodeData();
        this.nextKind = -1;
        this.tokenCount = 0;
        for(int i=0; i<15; i++) expectedAt[i] = -1;
    }

    /**
     * Moves to the next token, reusing one already read by a peek through the parent link, and
     * returns it if its kind matches. On a mismatch it restores the position, records kind as the
     * expected one and throws the error built by generateParseError; tokenCount grows only on
     * success.
     */
    private final NodeData consume(int kind) throws ParseException {

        NodeData oldToken;

    	if((oldToken=token).parent!=null)
    		token=token.parent;
    	else
    		token=token.parent=tokenManager.getNextToken();

        // Clears the cached peek kind, because it described the token just moved onto.
        nextKind = -1;

        // If there is a consumption problem, don't move ahead in the token stream.
        if (token.x == kind) {
            tokenCount++;
            return token;
        } else {
            token = oldToken;
            expectedKind = kind;
            throw generateParseError();
        }
    }

    /**
     * Moves like consume but checks no kind, so every call counts one token and returns it.
     */
    public final NodeData advance(){
        if(token.parent!=null)
            token=token.parent;
        else
    	    token=token.parent=tokenManager.getNextToken();

        nextKind = -1;
        tokenCount++;

        return token;
    }

    /**
     * Follows offset links from the current token, reading and linking new tokens as needed,
     * without moving the position; offset 1 gives the next token.
     */
    public final NodeData peekToken(int offset){
        NodeData t = token;
        for (int i = 0; i<offset; i++) {
            if (t.parent != null) t = t.parent;
            else t = t.parent = tokenManager.getNextToken();
        }
        return t;
    }

    /**
     * Caches the next token's kind in nextKind, and the callers' switches reuse it until consume
     * or advance resets it to -1.
     */
    private final int peekKind(){
        nextToken = token.parent;

        if(nextToken == null)
            return nextKind=(token.parent=tokenManager.getNextToken()).x;
        else
            return nextKind=nextToken.x;
    }

    /**
     * The expected list holds the kind consume wanted, plus the set bits of every choice point
     * whose recorded count equals the current count. For example, if parseTransitions records
     * expectedAt[11] after a separator and consume(41) then fails at the same count, the list
     * holds kinds 41 and 47.
     */
    public final ParseException generateParseError() {
        expectedSeqs.removeAllElements();

        boolean[] tokens = new boolean[50];


        for(int i=0; i<50; i++) tokens[i]=false;

        // Reset so that a later error not raised through consume does not repeat this kind.
        if(expectedKind>=0){
            tokens[expectedKind]=true;
            expectedKind = -1;
        }
        for(int i=0; i<15; i++){
            if(expectedAt[i]==tokenCount){
                for(int j=0; j<32; j++){
                    if(((firstSets[i] & (1<<j)) != 0))
                        tokens[j]=true;
                    if((followSets[i] & (1<<j)) != 0)
                        tokens[32+j]=true;
                }
            }
        }

        // Each marked kind becomes a one-element sequence, added in ascending kind order.
        for(int i=0; i<50; i++){
            if(tokens[i]){
                currentSeq = new int[1];
                currentSeq[0]=i;
                expectedSeqs.addElement(currentSeq);
            }
        }

        int[][] exptokseq = new int[expectedSeqs.size()][];

        for (int i = 0; i<expectedSeqs.size(); i++) {
           exptokseq[i] = (int[])expectedSeqs.elementAt(i);
        }

        // The error carries the current token, which consume has already restored to the last
        // accepted one.
        return new ParseException(token, exptokseq, tokenNames);
    }

    /**
     * The cast to T is erased, so the Throwable propagates unchanged whether checked or not; the
     * RuntimeException return type lets a caller write throw sneakyThrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
