/*
 * Element built with the name "urgent"; visitors handle it through visitHeader.
 */
package unnamed;

public class UrgentLocation extends TalvitecElement { 
  public UrgentLocation(TalvitecDocument doc) {
    super(doc, "urgent"); 
  } 
  public final void accept(NodeVisitor v) { v.visitHeader(this); } 
}
