package unnamed;

/**
 * Generic application model exception.
 */
public final class ModelException extends Exception {
}
