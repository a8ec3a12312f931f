/*
 * Asks a protocol peer for the successor of a state along one transition. It sends the command
 * name, the formatted state, the serialized transition and a "." line, then flushes and waits for
 * an ok-or-error reply. The reply is then read as either one state or an immediate end token.
 */
package unnamed;

public class GetSuccessorCommand extends ProtocolClient
{
    private static String successorCommand;
    private StateRecord state;
    private ArcList transition;
    private TemplateSet system;
    
    public GetSuccessorCommand( TemplateSet system,
				StateRecord state,
				ArcList transition )
    {
	this.system = system;
	this.state = state;
	this.transition = transition;
    }
    
    protected final void process()
	throws ModelException
    {
	TokenReader parser = getParser();
	sendLine( successorCommand );
	sendLine( state.format() );
	sendLine( transition.serialize() );
	sendLine( "." );
	flushWriter();
	expectOkOrError();
	// A reply that is just token code 1 gives null; otherwise a state is read and must be followed
	// by code 1, or ModelException is thrown.
	if ( parser.nextToken() != 1 ) {
	    onResult( StateRecord.read( system, parser ) );
	    if ( parser.nextToken() != 1 ) 
		throw new ModelException( "End of block expected" );
	} else {
	    onResult( null );
	}
    }

    /**
     * Subclasses override this hook to receive the result; by default the result is ignored.
     */
    protected void onResult( StateRecord sr ) {}
    
    static {
	successorCommand = "getSuccessor";
    }
}
