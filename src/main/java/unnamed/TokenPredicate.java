/*
 * Readers call matches before each token to decide when to stop reading.
 */
package unnamed;

/**
 * Interface used to generate predicate objects that test the stream, not a single token.
 */
public interface TokenPredicate
{
    boolean matches();
}
