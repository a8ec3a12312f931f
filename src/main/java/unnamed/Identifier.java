package unnamed;

/**
 * One simulator transition, or one step of a trace: the state it leaves, the process edges taking
 * part (one slot per process) and the state it reaches. A transition with no slots is the server's
 * deadlock entry and has no successor. The first step of a trace has no source and no slots.
 */
public final class Identifier {
    /** The state the transition leaves; null for the first step of a trace. */
    public EntryRecord source;

    /** The edges taking part, in the order the server sent them. */
    public NamedSlot[] slots;

    /** The state the transition reaches; null when there are no slots. */
    public EntryRecord successor;

    public Identifier(EntryRecord source, NamedSlot[] slots, EntryRecord successor) {
        this.source = source;
        this.slots = slots;
        this.successor = successor;
    }

    /**
     * The text shown in the transition list and the trace: each edge as process name, 1-based
     * edge number and its synchronisation, e.g. "(P.1.a!, Q.2.a?)". No slots read "deadlock".
     */
    public final String getText() {
        if (slots.length == 0)
            return "deadlock";
        StringBuffer result = new StringBuffer("(");
        for (int i = 0; i < slots.length; i++) {
            if (i > 0)
                result.append(", ");
            NamedSlot slot = slots[i];
            result.append(slot.getName()).append('.').append(slot.index + 1);
            if (slot.label != null && slot.label.length() > 0)
                result.append('.').append(slot.label);
        }
        result.append(')');
        return result.toString();
    }
}
