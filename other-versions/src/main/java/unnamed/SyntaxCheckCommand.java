/*
 * Sends the document to a server for a syntax check and reads back the result. run2 writes the
 * command name, then the document as XML, then a "." line, and waits for an ok. It then reads
 * error entries and an optional process system: an inputs line, an outputs line, then processes,
 * each with a type, an id and parameter pairs. Subclasses receive the outcome through one of the
 * two onResult overloads.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class SyntaxCheckCommand extends Command
{

    public String commandName()
    {
        return "syntaxCheck";
    }
    
    public SyntaxCheckCommand( CommandStack document )
    {
        this.document= document;        
    }
    
    public CommandStack document;
    
    /*----------------------------------------------------------------.
    | Command.                                                        |
    `----------------------------------------------------------------*/
    
    // Token types: 2 is a word, 0 is end of line.
    private Vector readIdentifiers( Tokenizer tk )
        throws IOException, ExitException
    {
        Vector ids= new Vector();
        // Starts from the current token, so the caller must already have advanced onto the line;
        // "a b" then end of line gives [a, b].
        while (tk.type==2)
        {
            ids.addElement(tk.text());
            tk.next();
        }
        if (tk.type!=0)
            throw new ExitException("While reading identifiers");
        return ids;        
    }
    
    private String readId( Tokenizer tk )
        throws ExitException, IOException
    {
        // An id must stand alone on its line: a word directly followed by end of line.
        if (tk.type!=2)
            throw new ExitException("While reading ID");
        String id= tk.text();
        if (tk.next()!=0)
            throw new ExitException("While reading ID");
        return id;
    }
    
    public final void run2()
        throws AbortException, ExitException, IOException
    {
        writeLine(commandName());

        // Output document.
        try
        {
            document.accept(new XmlVisitor(out));
        }
        catch (Exception ex)
        {
            // Any visitor failure becomes an abort carrying its message.
            throw new AbortException("Cannot generate XML: "+ex.getMessage());
        }
        writeLine("\n");

        // Flush it.
        writeLine(".");
        flushOutput();

        // Check for errors.
        expectOk();

        // Read errors; token type 1 closes each list.
        Vector errors= new Vector();
        Tokenizer tk= tokens;
        // Reads error entries until the list closes; each ErrorEntry consumes its own tokens.
        while (tk.next()!=1)
        {
            errors.add(new ErrorEntry(document, tk));
        }

        // Read system.
        if (tk.next()==1)
        {
            // A closing token right after the errors means there is no system to report.
            onResult(errors);
            return;
        }

            ProcessSystem system= new ProcessSystem(document);
            system.inputs= readIdentifiers(tk);
            // Moves past the end of the inputs line onto the outputs line.
            tk.next();
            system.outputs= readIdentifiers(tk);

            while (tk.next()!=1)
            {
                // Each process is given as a type line and then an id line.
                String processType= readId(tk);
                tk.next();
                String processId= readId(tk);

                Map parameters= new HashMap();
                // Parameters follow as id line and value pairs until a closing token; a repeated
                // id keeps the last value.
                while (tk.next()!=1)
                {
                    String id= readId(tk);
                    Object arg= tk.readValue();
                    parameters.put(id ,arg);
                }

                system.add(processType, processId, new ProcessParameters(parameters));
            }

        onResult(errors, system);
    }

    /**
     * Empty hooks; subclasses override them to act on the result.
     */
    public void onResult( Vector errors )
    {}

    public void onResult( Vector errors, ProcessSystem system )
    {}

}
