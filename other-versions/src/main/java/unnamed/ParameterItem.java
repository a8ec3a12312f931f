/*
 * Named element built with "parameter", handled by visitors through visitName, never deletable,
 * with "/Parameter" appended to its inherited description.
 */
package unnamed;

public class ParameterItem extends NamedElement {
   public ParameterItem(TalvitecDocument document) {
      super(document, "parameter");
   }

   public final void accept(NodeVisitor visitor) {
      visitor.visitName(this);
   }

   public final boolean canBeDeleted() {
      return false;
   }

   public final String getDescription() {
      return super.getDescription() + '/' + "Parameter";
   }
}
