/*
 * Sends one query to the verifier as a "modelCheck" request and parses the reply. The reply gives
 * a kind character, then optionally two counts followed by that many new and old state records.
 * Subclasses hear of the character, the total count and the two parsed lists through the three
 * overridable hooks, and processed lets another caller watch progress.
 */
package unnamed;

import java.util.Vector;

public class QueryTask extends ProtocolClient {

	private String query;
	private TemplateSet templates;
	/**
	 * Counts parsed records of both lists, changed and read only under this object's monitor.
	 */
	private int processed = 0;
	
	public QueryTask(TemplateSet templates, String query) {
	    this.templates = templates;
	    this.query = query;
	}

	protected final void process() throws ModelException{ 
	    String msg = "While processing query";
	    int newstates=0, oldstates=0;
	    Vector newItems = null, oldItems = null;
	    sendLine("modelCheck");
	    sendLine(query);
	    sendLine(".");
	    flushWriter();
	    expectOkOrError();
	    TokenReader reader = getParser();
	    // Token type 2 carries the kind; only its first character is used.
	    if(reader.nextToken() != 2) 
	      throw new ModelException(msg);
	    char kind = reader.getToken().charAt(0);
	
	    if(reader.nextToken() != 0)
	      throw new ModelException(msg);
	    onCharEntered(kind);
	    // A type 1 token right here ends a reply without state lists, and onFinished is then not
	    // called.
	    if(reader.nextToken() != 1) {
	
	      if(reader.getTokenType() != 4)
	        throw new ModelException(msg);
	      newstates = reader.getNumber(); 
	      
	      if(reader.nextToken() != 0)
	        throw new ModelException(msg);  
	      if(reader.nextToken() != 4)
	        throw new ModelException(msg);   
	      oldstates = reader.getNumber();    
	      if(reader.nextToken() != 0)
	        throw new ModelException(msg);
	      // Example: 3 new and 2 old states give onCountKnown(5), and processed reaches 5 if every
	      // record parses.
	      onCountKnown(newstates + oldstates);
	      Vector newList, oldList;
	      try {
	          newList = new Vector();
	          for(int i=0; i<newstates; i++) {
	              // Advances one token before each record so ParsedRecord.parse starts on it.
	              reader.nextToken();
	              newList.addElement(ParsedRecord.parse(templates, reader));
	              synchronized(this) { 
	                  processed++;  
	              }
	          }
	
	          oldList = new Vector();
	          for(int i=0; i<oldstates; i++) {
	              reader.nextToken();
	              oldList.addElement(ParsedRecord.parse(templates, reader)); 
	              synchronized(this) { 
	                  processed++; 
	              }
	          }
	          // The reply must close with a type 1 token after the last record.
	          if(reader.nextToken() != 1) 
	              throw new ModelException(msg);
	      } catch(Throwable e) {
	          // on failure no partial results are reported
	          onFinished(newItems, oldItems);
	          // newItems and oldItems are still null here, so onFinished gets two nulls before the
	          // failure is rethrown unchanged.
	          throw e;
	      }
	      newItems = newList;
	      oldItems = oldList;
	      onFinished(newItems, oldItems);
	    }      
	}	

	public final synchronized int getProcessedCount() { 
		return processed;
	}

	protected void onCountKnown(int anAmount) { /* default implementation */ }

	protected void onCharEntered(char anInChar) { /* default implementation */}

	protected void onFinished(Vector newStates, Vector oldStates) { /* default implementation */}
}
