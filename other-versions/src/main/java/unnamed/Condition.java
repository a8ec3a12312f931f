/*
 * Zero-argument predicate that is polled repeatedly to decide when a token scan stops.
 */
package unnamed;

public interface Condition {

   boolean test();

}
