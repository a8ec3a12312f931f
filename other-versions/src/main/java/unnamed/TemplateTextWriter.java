/*
 * Visitor that writes one template element as text to a Writer. visitTemplate drives the walk: a
 * first pass over the name, parameter, declaration and location children, then a second pass over
 * the init and transition children. Locations are written as a comma-separated state list, while
 * their urgent and committed children only collect names; these are printed as commit and urgent
 * lists between the two passes. Elements without a name child get generated names kept in a
 * per-template map, which is stored on the template as its writerMap property, and each I/O error
 * is rethrown unchecked.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Prints a template as XTA text.
 */
 public class TemplateTextWriter extends NodeVisitor {
	private Writer out;
	private StringConverter converter;
	private boolean skipParams;
	private Vector urgentNames;
	private Vector committedNames;
	/**
	 * firstState and firstTransition decide whether a keyword or a separator opens the next item,
	 * and whether the closing text is written at all.
	 */
	private boolean firstState;
	private boolean firstTransition;
	/**
	 * The template being written; it supplies generated names, and its counter is reset for each
	 * template so the names restart.
	 */
	private TemplateElement system;
	/**
	 * Maps each element without a name child to its generated name, so the element keeps one name
	 * across every reference to it.
	 */
	private Hashtable nameMap;

	public TemplateTextWriter(Writer writer) {
		out = writer;
		// Every label, location and init name passes through this converter before it is written.
		converter = new IdentityNameMapper();			
		skipParams = false;
	}

	private final void writeLabel(TalvitecElement node, String start, String end) {
		try {
			String text = converter.convert(node.getText());
			// Labels that are empty or only whitespace produce nothing, not even start and end, so
			// a blank guard writes no "guard ; ".
			if (!text.trim().equals("")) {
				out.write(start + text + end);
			}
		} catch(Throwable t) {
			throw rethrow(t);
		}
	}

	private final void writeList(String keyword, java.util.Vector names) throws IOException {
		// Writes the keyword, the names joined by ", " and a closing ";" with a newline, e.g.
		// urgent with [L1, L2] gives "urgent L1, L2;"; an empty list writes nothing.
		if (!names.isEmpty()) {
			out.write(keyword + " ");
			out.write((String) names.elementAt(0));
			for (int i = 1; i < names.size(); i++) {
				out.write(", " + (String) names.elementAt(i));
			}
			out.write(";\n");
		}
	}

	/**
	 * A name child wins. Otherwise the cached generated name is used, and it is created on first
	 * request so that source, target and init references to the same element agree. nameMap and
	 * system are set only by visitTemplate, so this must be called during a template visit.
	 */
	private final String nameOf(TalvitecElement c) {
		TalvitecElement name = c.getFirstChild("name");
		String rc = null;
		if (name != null) {
			rc = name.getText();
		} else {
			rc = (String) nameMap.get(c);
			if (rc == null) {
				rc = system.generateName();
				nameMap.put(c, rc);
			}
		}
		return rc;
	}

	private final String nameOfParent(Node c) {
		return nameOf((TalvitecElement)c.getParentNode());
	}

	private final String referenceName(TalvitecElement node) {
		return nameOf(node.getReference());
	}

	/**
	 * @see unnamed.NodeVisitor#visitDeclaration(unnamed.Imports)
	 */
	public final void visitDeclaration(Imports node) {
		writeLabel(node, "", "\n");
	}

	/**
	 * @see unnamed.NodeVisitor#visitParameter(unnamed.DeclarationNode)
	 */
	public final void visitParameter(DeclarationNode node) {
		writeLabel(node, "", "\n");
	}

	public final void visitData(DataElement d) {
		try {
			out.write(converter.convert(d.getText()));
		} catch(Throwable t) {
			throw rethrow(t);
		}
	}

	public final void visitText(SystemElement node) {
		try {
			out.write(converter.convert(node.getText()));
		} catch(Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * @see unnamed.NodeVisitor#visitTemplate(unnamed.TemplateElement)
	 */
	public final void visitTemplate(TemplateElement node) {
		try {
		// Fresh state for each template: names generated for an earlier template are forgotten and
		// the counter restarts.
		nameMap = new Hashtable();
		system = node;
		system.resetNameCounter();
		committedNames = new Vector();
		urgentNames = new Vector();
		out.write("process ");
		firstState = true;
		firstTransition = true;
		String[] transientNodes = {"name", "parameter", "declaration", "location"};
		String[] permanentNodes = {"init", "transition"};
		// This pass writes the header and the states, and it also gathers the urgent and committed
		// names, which must be complete before the lists below are printed.
		node.childrenAccept(this, transientNodes);
		// The state list is closed only if at least one location was written.
		if (!firstState) {
			out.write(";\n");
		}

		writeList("commit", committedNames);
		writeList("urgent", urgentNames);
		// The second pass writes the init line and the transitions, after the lists.
		node.childrenAccept(this, permanentNodes);
		// Each transition leaves its target brace open; the last one is closed here, and earlier
		// ones by the "}," written at the start of the next transition.
		if (!firstTransition) {
			out.write("};\n");
		}

		out.write("}\n");
		// Attaches the name map to the template as writerMap, so the generated names outlive the
		// walk.
		node.setProperty("writerMap", nameMap);
		} catch(Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * @see unnamed.NodeVisitor#visitLocation(unnamed.NameNode)
	 */
	public final void visitLocation(NameNode node) {
		try {
			out.write(converter.convert(node.getText()));
		} catch(Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * @see unnamed.NodeVisitor#visitName(unnamed.ParameterItem)
	 */
	public final void visitName(ParameterItem node) {
		try {
			if (!skipParams) {
				// Parameters are written in parentheses just before the body's opening brace, e.g.
				// "(int a){"; blank parameters write only "{".
				writeLabel(node, "(", ")");
			}
			out.write("{\n");
		} catch(Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * @see unnamed.NodeVisitor#visitItem(unnamed.Location)
	 */
	public final void visitItem(Location node) {
		try {
			// The first location opens the list with "state " and later ones follow a comma, e.g.
			// "state A, B".
			if (firstState) {
				firstState = false; out.write("state ");
			} else {
				out.write(", ");
			}
			String name = nameOf(node);
			out.write(name);
					// A label child prints its text in braces right after the name, e.g. "A{x<5}";
					// urgent and committed children only record the name.
					String[] names = {"label", "urgent", "committed"};
			node.childrenAccept(this, names);
		} catch(Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * @see unnamed.NodeVisitor#visitHeader(unnamed.UrgentLocation)
	 */
	public final void visitHeader(UrgentLocation node) {
		// nameOfParent gives the location that owns this marker, so the recorded name matches the
		// one written in the state list.
		urgentNames.addElement(nameOfParent(node));
	}

	/**
	 * @see unnamed.NodeVisitor#visitComment(unnamed.CommittedElement)
	 */
	public final void visitComment(CommittedElement node) {
		committedNames.addElement(nameOfParent(node));
	}

	public final void visitEnum(LabelElement node) {
		writeLabel(node, "{", "}");
	}

	/**
	 * @see unnamed.NodeVisitor#visitQuery(unnamed.InitialDocument)
	 */
	public final void visitQuery(InitialDocument node) {
		try {
			TalvitecElement location = node.getReference();
			if (location != null) {
				// Nothing is written when the init element references no location; unlike in the
				// state list, the name passes through the converter here.
				out.write("init " + converter.convert(nameOf(location)) + ";\n");
			}
		} catch(Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * @see unnamed.NodeVisitor#visitTransition(unnamed.Transition)
	 */
	public final void visitTransition(Transition node) {
		try {
			LabelElement gl = null;
			LabelElement sl = null;
			LabelElement up = null;

		// If several labels share a kind, the last one wins; kinds outside 0 to 2 are ignored.
		Enumeration labels = node.getChildNodes("label");
		while (labels.hasMoreElements()) {
				LabelElement child = (LabelElement)labels.nextElement();
				switch (child.getKindIndex()) {
					case 0: { gl = child; break; }
					case 1: { up = child; break; }
					case 2: { sl = child; break; }
				}	
			}
			
			// Opens the list with "trans " or closes the previous transition's brace with "},", so
			// every transition after the first starts on a new line.
			if (firstTransition) {
				firstTransition = false;
				out.write("trans ");
			} else {
				out.write("},\n");
			}
			// Source comes before target: visitLabel writes "A -> " and visitInvariant writes
			// "B{", so the labels written next fall inside that brace.
			node.getFirstChild("source").accept(this);
			node.getFirstChild("target").accept(this);
			// Labels are written in the fixed order guard, sync, assign whatever their order in
			// the document: kind 0 as guard, kind 2 as sync and kind 1 as assign.
			if (gl != null) {
				visitPrimitive(gl);
			}
			if (sl != null) {
				visitStruct(sl);
			}
			if (up != null) {
				visitArray(up);
			}
		} catch(Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * @see unnamed.NodeVisitor#visitLabel(unnamed.SourceElement)
	 */
	public final void visitLabel(SourceElement label) {
		try {
			out.write(referenceName(label) + " -> ");
		} catch(Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * @see unnamed.NodeVisitor#visitInvariant(unnamed.TargetNode)
	 */
	public final void visitInvariant(TargetNode node) {
		try {
			out.write(referenceName(node) + "{");
		} catch(Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * @see unnamed.NodeVisitor#visitPrimitive(unnamed.LabelElement)
	 */
	public final void visitPrimitive(LabelElement node) {
		writeLabel(node, "guard ", "; ");
	}

	/**
	 * @see unnamed.NodeVisitor#visitStruct(unnamed.LabelElement)
	 */
	public final void visitStruct(LabelElement node) {
		writeLabel(node, "sync ", "; ");
	}

	/**
	 * @see unnamed.NodeVisitor#visitArray(unnamed.LabelElement)
	 */
	public final void visitArray(LabelElement node) {
		writeLabel(node, "assign ", "; ");
	}

	/**
	 * Rethrows any throwable without declaring it.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Throws the given throwable unwrapped, checked or not; callers write "throw rethrow(t)"
		// only so their method has no path that falls through.
		throw (T) thrown;
	}

}
