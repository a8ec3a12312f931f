package unnamed;

import java.util.Vector;

import javax.swing.SwingUtilities;

/** SwingResultHandler is a syntax check query which
 * passes its results on to the Swing event thread.
 * The parsed system is stored in the sink and the
 * errors are handled on the event thread. */

class SwingResultHandler extends SyntaxCheckQuery 
{
    private final ObservableValue sink;
    private final TalvitecFrame owner;

    SwingResultHandler(TalvitecFrame owner,TalvitecDocument doc,
		       ObservableValue sink)
    {
	super(doc);
	this.owner = owner;
	this.sink = sink;
    }

    public final void onParsed(Vector errors,TemplateSet types)
    {
	// The sink is updated on the calling thread, before the errors are queued for the event
	// thread.
	sink.setValue(types);
	onIdentifiersParsed(errors);
    }

    public final void onIdentifiersParsed(Vector errors)
    {
	// Error handling is always deferred to the Swing event thread, whichever thread reports the
	// errors.
	SwingUtilities.invokeLater(new ParseErrorsTask(this,errors));
    }
    
    static final TalvitecFrame getOwner(SwingResultHandler r)
    {
    	return r.owner;
    }
}
