/*
 * Holds one public, reassignable reference to a ModelRoot.
 */
package unnamed;

public final class SystemHolder {
    public ModelRoot model;
    public SystemHolder(ModelRoot m) {
      this.model = m;
    }
}
