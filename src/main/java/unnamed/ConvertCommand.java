package unnamed;

import java.util.Vector;

/**
 * Edit > Convert: rewrites the texts of a system from the old syntax, where ":=" assigns and "="
 * compares, to the current one, where "=" assigns and "==" compares. Declarations, process
 * assignments and edge assignments get ":=" replaced by "="; guards and invariants get a lone "="
 * replaced by "==". Comments are left as they are. Each changed text is one ValueField, so the
 * conversion is undone as one command.
 */
public final class ConvertCommand extends Lifecycle {
	public SystemModel system;
	public LifecycleGroup changes;

	public ConvertCommand(SystemModel system) {
		this.system = system;
	}

	public final void execute() {
		// The texts are read on the first execute; redo replays the same changes.
		if (changes == null) {
			final Vector fields = new Vector();
			system.acceptUnchecked(new ElementVisitor() {
				@Override
				public void visitSystem(SystemModel s) throws Exception {
					convert(s, "declaration", false);
					convert(s, "instantiation", false);
					super.visitSystem(s);
				}
				@Override
				public void visitTemplate(Template t) throws Exception {
					convert(t, "declaration", false);
					super.visitTemplate(t);
				}
				@Override
				public void visitLocation(Location l) {
					convert(l, "invariant", true);
				}
				@Override
				public void visitEdge(Edge e) {
					convert(e, "guard", true);
					convert(e, "assignment", false);
				}
				private void convert(Attributed element, String name, boolean comparison) {
					if (!element.hasProperty(name) || !(element.getValue(name) instanceof String))
						return;
					final String text = (String) element.getValue(name);
					final String converted = convertText(text, comparison);
					if (!converted.equals(text))
						fields.add(new ValueField(element, name, converted));
				}
			});
			changes = new LifecycleGroup((Lifecycle[]) fields.toArray(new Lifecycle[fields.size()]));
		}
		changes.execute();
	}

	public final void undo() {
		changes.undo();
	}

	/**
	 * With comparison set, a "=" that is not part of ":=", "<=", ">=", "!=" or "==" becomes "==";
	 * otherwise ":=" becomes "=". For example "x := 0" gives "x = 0", and the guard "x = 1" gives
	 * "x == 1".
	 */
	public static final String convertText(String text, boolean comparison) {
		final StringBuffer out = new StringBuffer(text.length() + 8);
		int i = 0;
		while (i < text.length()) {
			final char c = text.charAt(i);
			final char next = i + 1 < text.length() ? text.charAt(i + 1) : 0;
			if (c == '/' && next == '/') {
				int end = text.indexOf('\n', i);
				if (end < 0)
					end = text.length();
				out.append(text, i, end);
				i = end;
			}
			else if (c == '/' && next == '*') {
				int end = text.indexOf("*/", i + 2);
				end = end < 0 ? text.length() : end + 2;
				out.append(text, i, end);
				i = end;
			}
			else if (!comparison && c == ':' && next == '=') {
				out.append('=');
				i += 2;
			}
			else if (comparison && c == '=' && next != '=' && (i == 0 || "<>!=:".indexOf(text.charAt(i - 1)) < 0)) {
				out.append("==");
				i++;
			}
			else if (comparison && c == '=' && next == '=') {
				out.append("==");
				i += 2;
			}
			else {
				out.append(c);
				i++;
			}
		}
		return out.toString();
	}
}
