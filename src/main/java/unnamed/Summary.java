package unnamed;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * The clock part of a simulator state: its clock difference constraints, as the server sent
 * them. ResponseParser stores each bound with its lowest bit flipped (raw ^ 1), which is the
 * encoding ClockConstraint prints: a set lowest bit is "<=", a clear one "<". toText flips it back
 * for the server. Clock 0 is the reference clock; clock i is the i-th name of the compiled system's
 * clock list (VerificationResult.instantiations), which holds the declared clocks only.
 */
public final class Summary {
    private VerificationResult system;

    /** The constraints, sorted by clock pair once finish has run. */
    private Vector constraints = new Vector();

    public Summary(VerificationResult system) {
        this.system = system;
    }

    public final void addEntry(int clock1, int clock2, int boundCode) {
        constraints.add(new ClockConstraint(this, clock1, clock2, boundCode));
    }

    /**
     * Orders the constraints by clock pair, so two states with the same zone compare equal and
     * print the same whatever order the server used.
     */
    public final void finish() {
        Collections.sort(constraints, new Comparator() {
            public final int compare(Object a, Object b) {
                ClockConstraint c = (ClockConstraint)a, d = (ClockConstraint)b;
                if (c.getClock1() != d.getClock1())
                    return c.getClock1() - d.getClock1();
                return c.getClock2() - d.getClock2();
            }
        });
    }

    /**
     * The constraints in the wire form ResponseParser.readTable reads: "i j bound" and a dot per
     * constraint, then a closing dot.
     */
    public final String toText() {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < constraints.size(); i++) {
            ClockConstraint c = (ClockConstraint)constraints.get(i);
            result.append(c.getClock1()).append(' ').append(c.getClock2()).append(' ')
                .append(c.getBoundCode() ^ 0x1).append("\n.\n");
        }
        result.append(".\n");
        return result.toString();
    }

    /**
     * Every constraint, one a line, e.g. "t - 0 <= 5".
     */
    public final String toFullString() {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < constraints.size(); i++)
            result.append(constraints.get(i)).append('\n');
        return result.toString();
    }

    /**
     * The constraints without the ones every clock meets anyway, "0 - x <= 0" (clocks are never
     * negative).
     */
    public final String toString() {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < constraints.size(); i++) {
            ClockConstraint c = (ClockConstraint)constraints.get(i);
            if (c.getClock1() == 0 && c.getBound() == 0 && !c.isStrict())
                continue;
            result.append(c).append('\n');
        }
        return result.toString();
    }

    @Override
    public final boolean equals(Object object) {
        if (!(object instanceof Summary))
            return false;
        Vector other = ((Summary)object).constraints;
        if (other.size() != constraints.size())
            return false;
        for (int i = 0; i < constraints.size(); i++) {
            ClockConstraint c = (ClockConstraint)constraints.get(i), d = (ClockConstraint)other.get(i);
            if (c.getClock1() != d.getClock1() || c.getClock2() != d.getClock2()
                    || c.getBoundCode() != d.getBoundCode())
                return false;
        }
        return true;
    }

    /** The number of clocks besides the reference clock. */
    static final int getClockCount(Summary summary) {
        return summary.system.getInstantiationCount();
    }

    /** Clock 0 is the reference clock, written "0"; clock i is the (i-1)-th name of the list. */
    static final String getClockName(Summary summary, int clock) {
        if (clock == 0)
            return "0";
        return summary.system.getInstantiation(clock - 1);
    }
}
