/*
 * Sends a model check request for the named model and parses the reply from the shared tokenizer.
 * The reply is a one-character result, then optionally two counts, each followed by that many
 * parsed terms. Subclasses observe the run through onResult, onStart and onDone, and progress
 * counts parsed terms for other threads to read.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public class QueryRunner extends Command {
	private String modelName;
	private ProcessSystem context;
	public int progress = 0;
	
	public QueryRunner(final ProcessSystem context, final String modelName) {
		this.context = context;
		this.modelName = modelName;
	}

	public void run2() throws AbortException, ExitException, IOException {
		Vector terms = null;
		Vector ids = null;

		// The request is the command, the model name and a lone dot, flushed before the reply is
		// awaited.
		writeLine("modelCheck");
		writeLine(modelName);
		writeLine(".");
		flushOutput();
		expectOk();

		final Tokenizer tokens = this.tokens;

		if (tokens.nextType() != 2)
			throw new ExitException("While processing query");

		final char result = tokens.text().charAt(0);

		if (tokens.nextType() != 0)
			throw new ExitException("While processing query");

		onResult(result);

		if (tokens.nextType() == 1)
			return; // nothing follows the result

		int numterms = 0, numids = 0;

		// The token read by the check above is still current, so its kind is tested here instead
		// of reading another.
		if (tokens.kind != 4)
			throw new ExitException("While processing query");
		numterms = tokens.value;

		if (tokens.nextType() != 0)
			throw new ExitException("While processing query");

		if (tokens.nextType() != 4)
			throw new ExitException("While processing query");
		numids = tokens.value;

		if (tokens.nextType() != 0)
			throw new ExitException("While processing query");

		// The progress maximum is the sum of both counts, matching one increment per parsed term
		// below.
		onStart(numterms + numids);
		
		// onDone always runs. terms and ids stay null unless every term and the closing token were
		// read, so a failed parse reports nulls.
		try {
			Vector terms1 = new Vector();
			for (int i = 0; i < numterms; i++) {
				tokens.nextType();
				terms1.addElement(Term.parse(context, tokens));
				// Locked so that a reader synchronizing on this runner sees each increment.
				synchronized (this) {
				    progress += 1;
				} 
			}

			Vector ids1 = new Vector();
			for (int i = 0; i < numids; i++) {
				tokens.nextType();
				ids1.addElement(Term.parse(context, tokens));
				synchronized (this) {
				    progress += 1;
				} 
			}

			if (tokens.nextType() != 1)
				throw new ExitException("While processing query");

			terms = terms1;
			ids = ids1;
		} finally {		
			onDone(terms, ids);
		}
	}
	
	public void onStart(final int progressMax) {}
	public void onResult(final char result) {}
	public void onDone(final Vector terms, final Vector ids) {}
}
