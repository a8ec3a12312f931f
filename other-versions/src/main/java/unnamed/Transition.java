/*
 * Holds an ordered list of TransitionEffect entries read from a token stream and writes them back
 * in three text forms. parse pairs a node id with a one-based position and stores the effect that
 * ProcessSystem finds for the zero-based position. serialize and toText add the one back, so a
 * pair read as 3 2 is written out again as 3 and 2.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class Transition {
	public Vector transitions = new Vector();
	
	// Reads pairs of numbers, each pair closed by a terminator token, until the end of input.
	public static final Transition parse(ProcessSystem system, TokenReader reader) throws ExitException, IOException {
		Transition transition = new Transition();
		try {
			int n, p;
			// A pair must be a kind-4 token, another kind-4 token, then a kind-0 token; any other
			// order aborts with ExitException, and the loop ends only at a kind-1 token.
			while (reader.kind != 1) {
				if (reader.kind == 4) {
					n = reader.value;
					if (reader.advance() != 4)
						throw new ExitException("While reading transition");

					p = reader.value;
					if (reader.advance() != 0)
						throw new ExitException("While reading transition");
					
					// The second number is stored minus one, so the pair 3 2 looks up position 1
					// of node 3.
					transition.transitions.add(system.findEffect(n, p-1));
					reader.advance();
				}
				else
					throw new ExitException("While reading transition");
			}

			return transition;
		} catch (NumberFormatException e) {
			throw new ExitException(e.getMessage());
		}
	}

	public final String format() {
		StringBuffer buf = new StringBuffer("(");

		boolean first = true;
		// Joins the describe() results with commas inside parentheses; an empty list gives ().
		for (TransitionEffect e : (Vector<TransitionEffect>)transitions) {
			if (first)
				first = false;
			else
				buf.append(", ");

			buf.append(e.describe());
		}

		buf.append(')');
		return buf.toString();
	}

	@SuppressWarnings("unchecked")
	@Override
	public final boolean equals(Object object) {
		if (object == null)
			return false;

		return ((Transition)object).transitions.equals(transitions);
	}

	public final String serialize() {
		StringBuffer buf = new StringBuffer();

		// Count first, then each id and one-based position on its own line: effects (3, 1) and (5,
		// 0) give 2, 3, 2, 5, 1 on five lines.
		buf.append(transitions.size());
		
		for (TransitionEffect e : (Vector<TransitionEffect>)transitions) {
			buf.append('\n');
			buf.append(e.node.id).append('\n');
			buf.append(e.position+1);
		}

		return buf.toString();
	}

	public final String toText() {
		StringBuffer buf = new StringBuffer();

		for (TransitionEffect e : (Vector<TransitionEffect>)transitions) {
			buf.append(e.node.id).append(' ');
			buf.append(e.position+1).append('\n');
		}

		// A closing dot line is always written, so an empty list yields only that line.
		buf.append(".\n");

		return buf.toString();
	}

	public final TransitionEffect get(int i) {
		return (TransitionEffect)transitions.get(i);
	}

	public final int size() {
		return transitions.size();
	}

	@SuppressWarnings("unchecked")
	public final boolean containsSource(int id) {
		for (TransitionEffect e : (Vector<TransitionEffect>)transitions) {
			if (e.node.id == id) {
				return true;
			}
		}
		
		return false;
	}
}
