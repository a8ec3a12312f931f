/*
 * Pairs a SystemState header with the Transition list that follows it. parse reads the state,
 * skips one token, then reads transitions to the end of input. describe joins the header's
 * serialized form with the transition text.
 */
package unnamed;

import java.io.IOException;

public final class ProcessDef {
	public Transition transitionList;
	public SystemState header;
	
	public ProcessDef(Transition t, SystemState h) {
		header = h;
		transitionList = t;
	}
	
	public static final ProcessDef parse(ProcessSystem system, TokenReader reader) throws ExitException, IOException {
		SystemState state = SystemState.parse(system, reader);
	
		reader.advance();
		Transition t = Transition.parse(system, reader);
		ProcessDef process = new ProcessDef(t, state);
	
		return process;
	}
	
	public final String describe() {
		StringBuffer buf = new StringBuffer("");
		buf.append(header.serialize());
		buf.append(transitionList.toText());
	
		return new String(buf); 
	}
}
