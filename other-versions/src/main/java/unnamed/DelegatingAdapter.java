/*
 * Wraps a Sequence as an IndexAction of the sequence's owner, forwarding accepts and apply to it.
 */
package unnamed;

public final class DelegatingAdapter extends IndexAction {
	public final Sequence sequence;
	public DelegatingAdapter(Sequence s) {
		s.owner.super();
		sequence = s;
	}
	@Override
	public final boolean accepts(int i) { return sequence.accepts(i); }
	@Override
	public final void apply(int i) { sequence.apply(i); }
}
