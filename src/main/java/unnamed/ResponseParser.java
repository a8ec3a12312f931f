/*
 * Parses server replies from TokenReader tokens, where 1 is a lone dot closing a list, 2 a word
 * and 4 an integer. Most replies begin with "ok" or "error". The read methods then build state
 * sets, symbol tables, index arrays, edge lists and error rows, resolving numbers through a
 * VerificationResult. readStructure builds that VerificationResult from word lists and per-process
 * attributes.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Vector;

public final class ResponseParser extends TokenReader {
    public ResponseParser(InputStream input) {
        super(input);
    }

    /**
     * An "error" word is followed by dot-terminated message text, raised as ServerErrorException;
     * any word other than "ok" is a ParseException3.
     */
    public final void expectOk() throws ServerException, IOException {
        String msg;
        if ((msg = expectWord()).equals("error"))
            throw new ServerErrorException(readWord());
        if (!msg.equals("ok"))
            throw new ParseException3("Ok expected");
    }

    public final String expectWord() throws ParseException3, IOException {
        if (nextToken() != 2)
            throw new ParseException3("Word expected");
        return getLastWord();
    }

    public final int expectInt() throws ParseException3, IOException {
        if (nextToken() != 4)
            throw new ParseException3("Integer expected");
        return this.number;
    }

    public final void expectDot() throws ParseException3, IOException {
        int tok;
        if ((tok = nextToken()) != 1)
            throw new ParseException3("Dot expected");
    }

    /**
     * The second set is read only when the item list is non-empty; "0 ." as the list leaves it
     * null.
     */
    public final Identifier readRecord(VerificationResult structure) throws ParseException3, IOException {
        EntryRecord original = readSet(structure);
        NamedSlot[] edges = readItems(structure);
        EntryRecord renamed = edges.length <= 0 ? null : readSet(structure);
        return new Identifier(original, edges, renamed);
    }

    /**
     * The wire order is references, then table, then indices, each closed by a dot.
     */
    public final EntryRecord readSet(VerificationResult structure) throws ParseException3, IOException {
        Cell[] pcs = readRefs(structure);
        Summary symbols = readTable(structure);
        int[] vars = readIndices(structure);
        return new EntryRecord(pcs, vars, symbols);
    }

    public final Cell[] readRefs(VerificationResult structure) throws ParseException3, IOException {
        // At least one integer is read, since the dot test comes after it. More than
        // getProcessCount values fail, and fewer leave trailing nulls; each value is resolved with
        // its position through getState.
        Cell[] refs = new Cell[structure.getProcessCount()];
        int i = 0;
        do {
            if (i >= refs.length)
                throw new ParseException3("Dot expected");
            refs[i] = structure.getState(i, expectInt());
            i++;
        } while (peek() != 1);
        expectDot();
        return refs;
    }

    public final int[] readIndices(VerificationResult structure) throws ParseException3,
            IOException {
        // Reads zero up to getDeclarationCount integers; positions not read stay 0.
        int[] indices = new int[structure.getDeclarationCount()];
        int i = 0;
        while (peek() != 1) {
            if (i >= indices.length)
                throw new ParseException3("Dot expected");
            indices[i++] = expectInt();
        }
        expectDot();
        return indices;
    }

    public final Summary readTable(VerificationResult structure) throws ParseException3,
            IOException {
        Summary symbols = new Summary(structure);
        while (peek() != 1) {
            // Each entry is three integers and a dot, read left to right in wire order; the third
            // has its lowest bit flipped, so 0 becomes 1 and 3 becomes 2.
            symbols.addEntry(expectInt(), expectInt(), expectInt() ^ 0x1);
            expectDot();
        }
        expectDot();
        // finish runs once, after the closing dot, when every entry is in.
        symbols.finish();
        return symbols;
    }

    public final NamedSlot[] readItems(VerificationResult structure) throws ParseException3, IOException {
        // A count prefix fixes how many items follow, then a dot closes the list.
        int count = expectInt();
        if (count < 0)
            throw new ParseException3("Non-negative integer expected");
        Vector v = new Vector();
        for (int i = 0; i < count; i++)
            v.add(readItem(structure));
        expectDot();
        NamedSlot[] e = new NamedSlot[v.size()];
        v.copyInto(e);
        return e;
    }

    public final NamedSlot readItem(VerificationResult structure) throws ParseException3, IOException {
        int chan = expectInt();
        // Process numbers are one-based on the wire: "3 1" gives channel 3, process 0.
        int process = expectInt() - 1;
        return structure.getEdge(chan, process);
    }

    public final Vector readRecords(VerificationResult structure) throws ServerException, IOException {
        Vector results = new Vector();
        expectOk();
        while (peek() != 1)
            results.add(readRecord(structure));
        expectDot();
        return results;
    }

    public final void skipOkLine() throws ServerException, IOException {
        expectOk();
        expectDot();
    }

    public final String readMessage() throws ServerException, IOException {
        expectOk();
        // readWord keeps everything up to a lone dot, so the message may contain spaces; this
        // works because expectOk leaves no token peeked, as readWord requires.
        return readWord();
    }

    public final EntryRecord readResult(VerificationResult structure) throws ServerException,
            IOException {
        expectOk();
        return readSet(structure);
    }

    public final Vector readWordList() throws ServerException, IOException {
        Vector words = new Vector();
        while (peek() != 1)
            words.add(expectWord());
        expectDot();
        return words;
    }

    public final VerificationResult readStructure(SystemModel system) throws ServerException, IOException {
        // Reads declaration names, then template names, each as a dot-closed word list, then the
        // process attributes.
        Vector declarations = readWordList();
        Vector templates = readWordList();
        VerificationResult structure = new VerificationResult(system);
        structure.declarations = declarations;
        structure.instantiations = templates;
        readAttributes(structure);
        return structure;
    }

    public final void readAttributes(VerificationResult structure) throws ServerException, IOException {
        // Each process is a name, a template, and word/text pairs up to a dot, which become a
        // TokenRenamer; a further dot ends the list.
        while (peek() != 1) {
            String name = expectWord();
            String template = expectWord();
            HashMap symbols = new HashMap();
            while (peek() != 1)
                symbols.put(expectWord(), readWord());
            expectDot();
            structure.addProcess(name, template, new TokenRenamer(symbols));
        }
        expectDot();
    }

    public final void readRows(Vector errors) throws ServerException, IOException {
        expectOk();
        while (peek() != 1)
            readRow(errors);
        expectDot();
    }

    /**
     * A row is a kind, dot-terminated detail text, start and end offsets, line, column, and
     * dot-terminated file text, in that order.
     */
    public final void readRow(Vector errors) throws ServerException, IOException {
        String kind = expectWord();
        String detail = readWord();
        int start = expectInt();
        int end = expectInt();
        int line = expectInt();
        int column = expectInt();
        String file = readWord();
        errors.add(new ErrorMarker(kind, detail, start, end, line, column, file));
    }

    public final char readChar() throws ServerException, IOException {
        expectOk();
        return expectWord().charAt(0);
    }

    public final Vector readTrace(VerificationResult structure) throws ParseException3, IOException {
        Vector result = new Vector();
        // The first set has no predecessor and no edges. Each later step reads its set before its
        // edges and pairs them with the previous set, unlike readRecord, where the items come
        // between the sets.
        EntryRecord prev = readSet(structure);
        result.add(new Identifier(null, null, prev));
        while (peek() != 1) {
            EntryRecord next = readSet(structure);
            NamedSlot[] edges = readEdges(structure);
            result.add(new Identifier(prev, edges, next));
            prev = next;
        }
        expectDot();
        return result;
    }

    public final NamedSlot[] readEdges(VerificationResult structure) throws ParseException3, IOException {
        Vector v = new Vector();
        // No count prefix: at least one edge is read, then more until a dot.
        do {
            v.add(readItem(structure));
        } while (peek() != 1);
        expectDot();
        NamedSlot[] edges = new NamedSlot[v.size()];
        v.copyInto(edges);
        return edges;
    }
}
