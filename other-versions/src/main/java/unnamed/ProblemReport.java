/*
 * Parses one problem report from a TokenReader and exposes its parts through getters. The reader
 * must already be on the name token; after it come a summary string, four integers and a closing
 * text block, separated by single tokens that must be of type 0. Any token of the wrong type
 * throws ModelException. toString writes the fields back on separate lines.
 */
package unnamed;

public class ProblemReport {
    private String name;
    private String summary;
    private int n1;
    private int n2;
    private int n3;
    private int n4;
    private String details;

    public final String getName() {
        return name;
    }

    public final String getDetails() {
        return details;
    }

    public final String getSummary() {
        return summary;
    }

    public final int getFirstValue() {
        return n1;
    }

    public final int getSecondValue() {
        return n2;
    }

    public final int getThirdValue() {
        return n3;
    }

    public final int getFourthValue() {
        return n4;
    }

    /**
     * Advances one token, requires it to be of type 4 and returns its number.
     */
    private final int readInt(TokenReader reader) {
        if (reader.nextToken() != 4) {
            throw new ModelException("While reading problem report");
        }
        return reader.getNumber();
    }

    /**
     * Advances one token and requires type 2, returning its text.
     */
    private final String readString(TokenReader reader) {
        if (reader.nextToken() != 2) {
            throw new ModelException("While reading problem report");
        }

        return reader.getToken();
    }

    private final void skipTag(TokenReader reader) {
        if (reader.nextToken() != 0) {
            throw new ModelException("While reading problem report");
        }
    }

    /**
     * Reads the current token rather than advancing, so the caller positions the reader on the
     * name first; the name is interned so equal names share one String instance.
     */
    public ProblemReport(TokenReader scan) {
        if (scan.getTokenType() == 2) {
            name = scan.getToken().intern();
            skipTag(scan);
            summary = readString(scan);
            skipTag(scan);
            n1 = readInt(scan);
            n2 = readInt(scan);
            n3 = readInt(scan);
            n4 = readInt(scan);
            skipTag(scan);
            details = scan.readBlock();
        } else {
            throw new ModelException("While reading problem report");
        }
    }

    public final String toString() {
        return name + "\n" + summary + "\n" + n1 + " " + n2 + " " + n3 + " " + n4 + "\n" + details + "\n";
    }
}
