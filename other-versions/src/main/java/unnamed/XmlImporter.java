package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/*
  Sends the document to the engine as XML and reads back the reported
  problems and, if there are any, the resulting template set.
  */
public class XmlImporter extends ProtocolClient {
    
    // owns document structure
    private TalvitecDocument owner;

    // Constructor:
    public XmlImporter(TalvitecDocument owner) {
        this.owner = owner;
    }

    // helper which parses a potentially empty list of identifiers
    private final Vector readIdentifiers(TokenReader p) {
      try {
        Vector ids = new Vector();

        // Collects identifiers (type 2) until another token appears, which must be type 0. An
        // empty list is allowed.
        while (p.getTokenType() == 2) {
          ids.addElement(p.getToken());
          p.nextToken();
        }
        if (p.getTokenType() != 0)
          throw new ModelException("While reading identifiers");

        return ids;
      } catch (Throwable t) {
        // Checked exceptions are rethrown unchanged without being declared.
        throw sneakyThrow(t);
      }
    }

    // helper which parses a single identifier from the specified reader
    private final String readIdentifier(TokenReader p) {
      try {
        // read and return the id
        if (p.getTokenType() != 2) {
          // expected an identifier, but found something else
          throw new ModelException("While reading ID");
        }

        String id = p.getToken();

        // expect the terminating token after the id
        if (p.nextToken() != 0) {
          throw new ModelException("While reading ID");
        }
      
        // return the id parsed
        return id;
      } catch (Throwable t) {
        throw sneakyThrow(t);
      }
    }

    /*
     * Sends the document to the engine as XML and reads the reply
     */
    protected final void process() {
      // The request is the command line, the XML and a "." line, flushed before waiting for the
      // reply.
      sendLine("newXMLSystem2");
      sendLine(owner.saveXML(null));
      sendLine(".");
      flushWriter();
      
      // wait for the engine to process the request
      expectOkOrError();

      // read the sequences output from the engine
      Vector problems = new Vector();
      TokenReader p = getParser();

      // PROBLEMS
      while (p.nextToken() != 1)
        problems.add(new ProblemReport(p));

      // TEMPLATES
      // if there is an error then there won't be any more lines
      if (p.nextToken() != 1) {
        TemplateSet t = new TemplateSet(owner);

	t.setDocs(readIdentifiers(p));
	p.nextToken();
	t.setLabels(readIdentifiers(p));

        // then one entry for each template
        while (p.nextToken() != 1) {
          String id = readIdentifier(p);
	  p.nextToken();

          String template = readIdentifier(p);

          // read zero or more parameter lines
          Hashtable ht = new Hashtable();
          while (p.nextToken() != 1) {
            String key = readIdentifier(p);
            // Each parameter line is an identifier key with the rest of the line as its value. No
            // lines means an IdentityNameMapper is used.
            ht.put(key, p.readLine());
          }
          // check if there is a parameter list for the template
          if (ht.isEmpty())
            t.addTemplate(id, template, new IdentityNameMapper());
          else
            t.addTemplate(id, template, new ParamList(ht));
        }

        onSuccess(problems, t);
      } else
        onEmpty(problems);
    }

    // these methods should be overridden in client object
    protected void onSuccess(Vector problems, TemplateSet t) {
    }

    protected void onEmpty(Vector problems) {
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The cast is unchecked, so the throwable leaves as it is; the return type lets callers
        // write throw.
        throw (T) t;
    }
}
