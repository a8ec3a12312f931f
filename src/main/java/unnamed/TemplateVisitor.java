package unnamed;

/**
 * Called by SystemModel.visitTemplates once for each template, in order.
 */
public abstract class TemplateVisitor {
	public abstract void visit(Template template);
}
