package unnamed;

/**
 * Removes a template from its system; undo puts it back at the same place.
 */
public final class RemoveTemplateCommand extends Lifecycle {
	public Template template;
	public Waypoint system;
	public Waypoint previous;

	public RemoveTemplateCommand(Template template) {
		this.template = template;
	}

	public final void execute() {
		// Owner and previous sibling are read before unlink clears the owner.
		system = (Waypoint) template.owner;
		previous = template.prevSibling;
		template.unlink();
	}

	public final void undo() {
		system.insertAfter(template, previous);
	}
}
