/*
 * Base for one request and reply exchange over a text stream. execute stores the writer, wraps the
 * input in a Tokenizer and then calls the run2 hook, which subclasses fill in. They write with
 * writeLine and flushOutput and read the reply with expectOk. Any throwable goes to handleError,
 * which rethrows it unless overridden.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;

public class Command implements CommandRunner
{
    public final void execute( BufferedWriter out, InputStream in ) 
        throws Throwable
    {
        try
        {
            // Both fields are set here, so the helpers below work only during run2.
            this.out= out;        
            this.tokens= new Tokenizer(in);
            run2();
        }
        catch (Throwable ex)
        {
            handleError(ex);
        }
    }
    
    public BufferedWriter out;
    public Tokenizer tokens;    

    public void handleError( Throwable ex )
        throws Throwable
    {
        throw ex;
    }
    
    public void run2()
        throws Throwable
    {
        // Empty.
    }
    
    public final void flushOutput()
        throws IOException
    {
        out.flush();
    }

    private void throwServerError()
        throws AbortException, IOException
    {
        // The rest of the line after 'error' becomes the abort message.
        String message= tokens.readRest();
        throw new AbortException(message);
    }

    public final void skipLine()
        throws IOException
    {
        tokens.readRest();
    }

    // Token types: 2 is a word, 0 is end of line.
    public final void expectOk()
        throws AbortException, ExitException, IOException
    {
        // The reply must be a single word followed by end of line.
        if (tokens.next()!=2)
            throw new ExitException(
                "Server violated protocol: "+
                "Did expect 'ok' or 'error', "+
                "but got a token of type "+tokens.type);
        
        String acknowledge= tokens.text();        

        if (tokens.next()!=0)
            throw new ExitException(
                "Server violated protocol: "+
                "Expected a new line "+
                "but got a token of type "+tokens.type);
        if (acknowledge.equals("ok"))
            return;

        if (acknowledge.equals("error"))
            throwServerError();

        // Drains the rest of the line before failing on an unknown word.
        skipLine();
        
        throw new ExitException(
            "Server violated protocol: "+
            "Did expect 'ok' or 'error', "+
            "but got '"+acknowledge+"'");            
    }
    
    public final void writeLine( String line )
        throws IOException
    {
        out.write(line);
        out.write('\n');        
    }
    
}
