/*
 * Sends the document as XML for a syntax check and parses the reply: problem reports up to an
 * end-of-block token, then, unless the next token also ends a block, two identifier lists and one
 * entry per template with its parameters. Results go to onParsed when templates were read, else to
 * onIdentifiersParsed; both do nothing unless overridden.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class SyntaxCheckQuery extends ProtocolClient {
   private TalvitecDocument doc;

   public SyntaxCheckQuery(TalvitecDocument doc) {
      this.doc = doc;
   }

   /**
    * Collects consecutive identifier tokens of type 2 and requires a type-0 token after them; zero
    * identifiers is allowed.
    */
   private final Vector readIdentifiers(TokenReader parser) {
      try {
          Vector identifiers = new Vector();

          while(parser.getTokenType() == 2) {
              identifiers.addElement(parser.getToken());
              parser.nextToken();
          }

          if(parser.getTokenType() != 0) {
              throw new ModelException("While reading identifiers");
          }

          return identifiers;
      } catch(Throwable thrown) {
          throw rethrow(thrown);
      }
   }

   /**
    * Exactly one identifier, followed by a type-0 token.
    */
   private final String readId(TokenReader parser) {
      try {
         if(parser.getTokenType() != 2) {
            throw new ModelException("While reading ID");
         }

         String id = parser.getToken();
         if(parser.nextToken() != 0) {
            throw new ModelException("While reading ID");
         }

         return id;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   protected final void process() {
      this.sendLine("syntaxCheck");
      this.sendLine(this.doc.saveXML(null));
      this.sendLine(".");
      this.flushWriter();
      this.expectOkOrError();
      Vector problems = new Vector();
      TokenReader parser = this.getParser();

      while(parser.nextToken() != 1) {
         problems.add(new ProblemReport(parser));
      }

      if(parser.nextToken() != 1) {
         TemplateSet templates = new TemplateSet(this.doc);
         templates.setDocs(this.readIdentifiers(parser));
         parser.nextToken();
         templates.setLabels(this.readIdentifiers(parser));

         // Each template entry is two IDs followed by parameter name and value lines up to a
         // type-1 token.
         while(parser.nextToken() != 1) {
            String firstId = this.readId(parser);
            parser.nextToken();
            String secondId = this.readId(parser);
            Hashtable parameters = new Hashtable();

            while(parser.nextToken() != 1) {
               parameters.put(this.readId(parser), parser.readLine());
            }

            if(parameters.isEmpty()) {
               templates.addTemplate(firstId, secondId, new EmptyParamList());
            } else {
               templates.addTemplate(firstId, secondId, new ParamList(parameters));
            }
         }

         this.onParsed(problems, templates);
      } else {
         this.onIdentifiersParsed(problems);
      }
   }

   protected void onParsed(Vector problems, TemplateSet templates) {
   }

   protected void onIdentifiersParsed(Vector problems) {
   }

    /**
     * The unchecked cast lets a checked ModelException leave methods that have no throws clause;
     * it always throws, and its RuntimeException return type only lets callers write throw
     * rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        //noinspection unchecked
        throw (T) x;
    }
}
