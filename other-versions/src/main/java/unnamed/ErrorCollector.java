/*
 * SAX error handler that writes recoverable parse errors into a shared StringBuffer, one per line,
 * ignores warnings, and rethrows fatal errors so the parse stops.
 */
package unnamed;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

class ErrorCollector implements ErrorHandler {
    private int errorCount;
    private final StringBuffer buffer;
    private final TalvitecFrame host;

    ErrorCollector(TalvitecFrame frame, StringBuffer str) {
        host = frame;
        buffer = str;
        errorCount = 0;
    }

    public final void warning(SAXParseException saxparseexception) {
    }

    public final void error(SAXParseException saxparseexception) {
        // only the first four errors are reported
        if (errorCount < 4) {
            buffer.append("Error: " + saxparseexception.toString());
            buffer.append('\n');
        }

        // Counted even past the limit, so later errors are tallied but add no text.
        ++errorCount;
    }

    public final void fatalError(SAXParseException saxparseexception) throws SAXParseException {
        throw saxparseexception;
    }
}
