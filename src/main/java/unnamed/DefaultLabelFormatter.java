package unnamed;

/**
 * Default formatter, does absolutely nothing.
 *
 * {@link #map} just returns the given argument.
 */
public final class DefaultLabelFormatter implements LabelFormatter {
    public final String map(String label) {
	// The label is returned unchanged, null included.
	return label;
    }
}
