/*
 * Mapper that returns every name unchanged.
 */
package unnamed;

public final class IdentityMapper implements Mapper {
    public final String map(String name) {
    	return name;
    }
}
