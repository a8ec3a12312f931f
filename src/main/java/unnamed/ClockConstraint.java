/*
 * Holds one difference constraint, clock1 minus clock2 against a bound. The bound code packs the
 * bound value in its upper bits and the strictness flag in its lowest bit. toString renders the
 * constraint using clock names from the Variables system.
 */
package unnamed;

import com.talvitec.gui.Main;

/**
 * Stores a clock constraint with two clock indices, clock1 and clock2,
 * and a difference bound.
 */
class ClockConstraint {

    // Members
    private final Summary system;
    private int clock1; // index in vector of clocks
    private int clock2; // ditto
    private int boundCode; // encoding of constraint bound value

    public ClockConstraint(Summary system, int c1, int c2, int bound) {
	this.system = system;
	// Out-of-range indices are only reported; the constructor still stores them and finishes
	// normally.
	if (c1 > Summary.getClockCount(this.system)
		|| c2 > Summary.getClockCount(this.system)) {
	    Main.internalError.showMessage("clock out of range\n");
	}
	this.clock1 = c1;
	this.clock2 = c2;
	this.boundCode = bound;
    }

    public final int getClock1() {
	return this.clock1;
    }

    public final int getClock2() {
	return this.clock2;
    }

    public final int getBoundCode() {
	return this.boundCode;
    }

    public final boolean isStrict() {
	return this.hasStrictBound();
    }

    public final boolean hasStrictBound() {
	// A lowest bit of 0 means strict: code 10 is strict and code 11 is not.
	return (this.boundCode & 0x1) == 0;
    }

    public final int getBound() {
	return this.getBoundValue();
    }

    public final int getBoundValue() {
	// An arithmetic shift drops the flag bit, so code 11 gives 5 and code -3 gives -2.
	return this.boundCode >> 1;
    }

    /**
     * Method producing string representation of th constraint
     */
    public final String toString() {
	StringBuffer code = new StringBuffer("");

	code.append(Summary.getClockName(this.system, this.clock1));
	code.append(" - ");
	code.append(Summary.getClockName(this.system, this.clock2));
	// A non-strict code prints "<=" and a strict one prints "<", so code 11 renders as "x - y <= 5"
	// and code 10 as "x - y < 5".
	if (!this.isStrict()) {
	    code.append(" <= ");
	} else {
	    code.append(" < ");
	}
	code.append(this.getBound());
	return new String(code);
    }

    /**
     * Static accessors that read the fields directly instead of going through the instance
     * getters.
     */
    static final int getBoundCodeOf(ClockConstraint constraint) {
	return constraint.boundCode;
    }

    static final int getClock1Of(ClockConstraint constraint) {
	return constraint.clock1;
    }

    static final int getClock2Of(ClockConstraint constraint) {
	return constraint.clock2;
    }
}
