/*
 * Pairs a state record with the arc list that follows it in a parsed log; toString prints the
 * header first, then the body.
 */
package unnamed;

public class ParsedRecord {
    private ArcList body;
    private StateRecord header;

    public ParsedRecord(ArcList body, StateRecord header) {
        this.header = header;
        this.body = body;
    }

    /**
     * Reads the state record, skips exactly one token, then parses the arc list from the same
     * reader, so this order must match the input layout.
     */
    public static final ParsedRecord parse(final TemplateSet templateSet, final TokenReader tokenReader) throws ModelException {
        final StateRecord read = StateRecord.read(templateSet, tokenReader);
        tokenReader.nextToken();
        final ArcList parse = ArcList.parse(templateSet, tokenReader);
        return new ParsedRecord(parse, read);
    }

    public final String toString() {
        final StringBuffer sb = new StringBuffer("");
        sb.append(this.header.toString());
        sb.append(this.body.toString());
        return new String(sb);
    }

    public final StateRecord getHeader() {
        return this.header;
    }

    public final ArcList getBody() {
        return this.body;
    }
}
