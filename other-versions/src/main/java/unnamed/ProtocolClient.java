/*
 * Base for a line-based client. connect stores the writer, wraps the input in a TokenReader and
 * runs process, which subclasses fill with the exchange; a failure there is passed to handleError.
 * Subclasses send commands with sendLine and flushWriter and read replies with expectOkOrError and
 * skipLine. Checked I/O and parsing exceptions leave these helpers unchecked through sneakyThrow.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.InputStream;

public class ProtocolClient implements StreamWriter {

    protected BufferedWriter writer;
    private TokenReader parser;

    public final void connect(BufferedWriter bufferedwriter, InputStream inputstream) {
        try {
            writer = bufferedwriter;
            parser = new TokenReader(inputstream);
            process();
        } catch(Throwable throwable) {
         handleError(throwable);   
        }
    }

    protected final TokenReader getParser() {
        return parser;
    }

    /**
     * By default the throwable is rethrown unchanged, so connect's caller sees the original
     * failure; subclasses can override this to report it instead.
     */
    protected void handleError(Throwable throwable) {
        throw sneakyThrow(throwable);
    }

    /**
     * Empty here, so connect on this class only sets up the writer and the parser.
     */
    protected void process() throws ModelException {
    }

    protected final void flushWriter() {
        try {
            writer.flush();
        } catch(Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Reads the rest of the server's reply and throws it as the ValidationException message.
     */
    private final void throwServerError() throws ValidationException {
        final String s = parser.readBlock();
        throw new ValidationException(s);
    }

    protected final void skipLine() {
        parser.readBlock();
    }

    /**
     * A reply must be a token of type 2 followed by a token of type 0, or a ModelException names
     * the type found. The word "ok" returns normally. "error" throws a ValidationException
     * carrying the following block, and any other word skips a line and throws a ModelException
     * quoting it.
     */
    protected final void expectOkOrError() {
      final String s;
      try {
         if(parser.nextToken() != 2) {
             throw new ModelException((new StringBuffer()).append("Server violated protocol: Did expect 'ok' or 'error', but got a token of type ").append(parser.getTokenType()).toString());
         }

         s = parser.getToken();
         if(parser.nextToken() != 0) {
             throw new ModelException((new StringBuffer()).append("Server violated protocol: Expected a new line but got a token of type ").append(parser.getTokenType()).toString());
         }
         if(!s.equals("ok")) {
             if(s.equals("error")) {
                 throwServerError();
            } else {
                 skipLine();
                 throw new ModelException((new StringBuffer()).append("Server violated protocol: Did expect 'ok' or 'error', but got '").append(s).append("'").toString());
            }
        }
      } catch(Throwable throwable) {
          throw sneakyThrow(throwable);
      }
   
 }

 protected final void sendLine(String s) {
    try {
        writer.write(s);
        // Character 10 ends the line. Nothing reaches the server until flushWriter is called.
        writer.write(10);
    } catch(Throwable throwable) {
        throw sneakyThrow(throwable);
    }
   
 }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
