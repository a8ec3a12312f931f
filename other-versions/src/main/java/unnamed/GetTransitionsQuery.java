/*
 * Sends the getTransitions query with one formatted state record, then parses TransitionRecord
 * entries until a type-1 token and passes them to onResults, which does nothing unless overridden.
 */
package unnamed;

import java.util.Vector;

public class GetTransitionsQuery extends ProtocolClient {
   private static String QUERY_NAME = "getTransitions";
   private TemplateSet model;
   private StateRecord rec;

    public GetTransitionsQuery(TemplateSet model, StateRecord rec) {
      this.model = model;
      this.rec = rec;
   }

   protected final void process() throws ModelException {
      this.sendLine(QUERY_NAME);
      this.sendLine(this.rec.format());
      this.flushWriter();
      this.expectOkOrError();
      TokenReader parser = this.getParser();
      Vector transitions = new Vector();

      while(parser.nextToken() != 1) {
         transitions.addElement(TransitionRecord.parse(this.model, parser));
      }

      this.onResults(transitions);
   }

   protected void onResults(Vector transitions) {
   }
}
