package unnamed;

import java.util.LinkedList;
import java.util.StringTokenizer;

/**
 * The document root. Its children are the templates; its prototype is the descriptor, which holds
 * the "#template" prototype and the defaults of the "declaration", "instantiation" and "system"
 * sections. Changes made through execute are kept for undo and redo, and each one gives the system
 * a new revision; changes made directly with putProperty leave the revision alone.
 */
public final class SystemModel extends Waypoint {

	public int revision;
	public LinkedList<Lifecycle> done = new LinkedList<Lifecycle>();
	public LinkedList<Lifecycle> undone = new LinkedList<Lifecycle>();

	public SystemModel(Attributed descriptor) {
		super(descriptor);
	}

	@Override
	public final void accept(Visitor visitor) throws Exception {
		visitor.visitSystem(this);
	}

	/**
	 * The system is the context of everything inserted below it, so their changes are fired.
	 */
	@Override
	public final SystemModel getContext() {
		return this;
	}

	public final void setDescriptor(Attributed descriptor) {
		setParent(descriptor);
	}

	/**
	 * A new template, not yet inserted.
	 */
	public final Template createTemplate() {
		return new Template((Attributed) getValue("#template"));
	}

	public final void visitTemplates(TemplateVisitor visitor) {
		for (Waypoint node = firstChild; node != null; node = node.nextSibling)
			visitor.visit((Template) node);
	}

	/**
	 * Does the commands, several as one group, and keeps them for undo. The revision goes up by
	 * one; after an undo it goes past every revision given before, so none is reused.
	 */
	public final void execute(Lifecycle... commands) {
		final Lifecycle command = commands.length == 1 ? commands[0] : new LifecycleGroup(commands);
		command.revision = revision;
		if (undone.isEmpty())
			revision++;
		else {
			// The first command undone carries the highest revision given so far.
			revision = undone.getFirst().revision + 1;
			undone.clear();
		}
		done.add(command);
		command.execute();
	}

	/**
	 * Swaps the revision with the command's stamp, so undoing back to a saved state gives back
	 * its revision and redo swaps them again.
	 */
	public final void undo() throws ModelException {
		if (done.isEmpty())
			throw new ModelException();
		final Lifecycle command = done.removeLast();
		final int current = revision;
		revision = command.revision;
		command.revision = current;
		command.undo();
		undone.add(command);
	}

	public final void redo() throws UndoException {
		if (undone.isEmpty())
			throw new UndoException();
		final Lifecycle command = undone.removeLast();
		final int current = revision;
		revision = command.revision;
		command.revision = current;
		command.execute();
		done.add(command);
	}

	/**
	 * A copy of the templates with their locations, edges and nails; the copy keeps the revision
	 * but has no history and no listeners. Like every clone it has no prototype until
	 * setDescriptor is called.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		final SystemModel copy = (SystemModel) super.clone();
		copy.done = new LinkedList<Lifecycle>();
		copy.undone = new LinkedList<Lifecycle>();
		copy.acceptUnchecked(new ElementVisitor() {
			@Override
			public void visitLabel(Attributed element) throws Exception {
				element.listeners = null;
				super.visitLabel(element);
			}
		});
		return copy;
	}

	/**
	 * Resolves the path of an element in the document the server was given, such as
	 * "/nta/template[2]/transition[1]/label[3]" or "/nta/declaration": the element names and
	 * 1-based indexes of the XML form (see findStep). A section or label resolves to its property,
	 * whose value is the text the error lines and columns refer to. Returns null when the path
	 * leads nowhere.
	 */
	public final Attributed findItem(String itemId) {
		final StringTokenizer steps = new StringTokenizer(itemId, "/");
		if (!steps.hasMoreTokens() || !steps.nextToken().equals("nta"))
			return null;
		Attributed item = this;
		while (item != null && steps.hasMoreTokens())
			item = findStep(item, steps.nextToken());
		return item;
	}

	private static final String[] LOCATION_LABELS = { "invariant" };
	private static final String[] EDGE_LABELS = { "select", "guard", "synchronisation", "assignment" };

	/**
	 * One step "name[index]" below item. The system has declaration, template, instantiation and
	 * system; a template has name, parameter, declaration, location and transition (counted among
	 * the locations, respectively the edges, in child order) and init (its initial location); a
	 * location has name, label (its non-empty labels, of LOCATION_LABELS) and urgent/committed (the
	 * location itself); an edge has source and target (its ports), label (its non-empty labels, in
	 * the order of EDGE_LABELS) and nail. A label step may also name its kind: label[@kind='guard'].
	 */
	private static Attributed findStep(Attributed item, String step) {
		String name = step;
		String predicate = null;
		final int bracket = step.indexOf('[');
		if (bracket >= 0) {
			name = step.substring(0, bracket);
			predicate = step.substring(bracket + 1, step.lastIndexOf(']')).trim();
		}
		int index = 1;
		if (predicate != null && !predicate.startsWith("@"))
			index = Integer.parseInt(predicate);
		if (item instanceof SystemModel) {
			if (name.equals("template"))
				return child(item, Template.class, index);
			if (name.equals("declaration") || name.equals("instantiation") || name.equals("system"))
				return item.getLocalProperty(name);
		}
		else if (item instanceof Template) {
			if (name.equals("location"))
				return child(item, Location.class, index);
			if (name.equals("transition"))
				return child(item, Edge.class, index);
			if (name.equals("init")) {
				for (Waypoint node = ((Waypoint) item).firstChild; node != null; node = node.nextSibling)
					if (node instanceof Location && node.getBooleanValue("init"))
						return node;
				return null;
			}
			if (name.equals("name") || name.equals("parameter") || name.equals("declaration"))
				return item.getLocalProperty(name);
		}
		else if (item instanceof Location) {
			if (name.equals("name"))
				return item.getLocalProperty(name);
			if (name.equals("label"))
				return label(item, LOCATION_LABELS, predicate, index);
			if (name.equals("urgent") || name.equals("committed"))
				return item;
		}
		else if (item instanceof Edge) {
			if (name.equals("source"))
				return ((Edge) item).inputPort;
			if (name.equals("target"))
				return ((Edge) item).outputPort;
			if (name.equals("label"))
				return label(item, EDGE_LABELS, predicate, index);
			if (name.equals("nail"))
				return child(item, LabelElement.class, index);
		}
		return null;
	}

	private static Attributed child(Attributed item, Class type, int index) {
		for (Waypoint node = ((Waypoint) item).firstChild; node != null; node = node.nextSibling)
			if (type.isInstance(node) && --index == 0)
				return node;
		return null;
	}

	private static Attributed label(Attributed item, String[] kinds, String predicate, int index) {
		for (int i = 0; i < kinds.length; i++) {
			final Object text = item.getValue(kinds[i]);
			if (predicate != null && predicate.startsWith("@")) {
				if (predicate.indexOf("'" + kinds[i] + "'") >= 0 || predicate.indexOf("\"" + kinds[i] + "\"") >= 0)
					return item.getLocalProperty(kinds[i]);
			}
			else if (text != null && text.toString().length() > 0 && --index == 0)
				return item.getLocalProperty(kinds[i]);
		}
		return null;
	}
}
