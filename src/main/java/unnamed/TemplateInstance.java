package unnamed;

/**
 * Adds a template to a system after the given template (at the head when it is null).
 */
public final class TemplateInstance extends Lifecycle {
	public SystemModel system;
	public Waypoint previous;
	public Template template;

	public TemplateInstance(SystemModel system, Waypoint previous, Template template) {
		this.system = system;
		this.previous = previous;
		this.template = template;
	}

	public final void execute() {
		system.insertAfter(template, previous);
	}

	public final void undo() {
		template.unlink();
	}
}
