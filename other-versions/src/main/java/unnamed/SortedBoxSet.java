/*
 * Stores keyed entries, each with a float box, flag bits, a depth and an int value. It also keeps
 * a running union of all boxes and an index permutation ordered by value, highest first. Entries
 * are found by key identity and depth through a fixed 1024-slot cache of last-found indices, with
 * a linear scan as fallback. add and remove keep the arrays packed. setBox only widens the cached
 * bounds, and updateBounds recomputes them exactly. ensureSorted sorts the permutation only after
 * an add has flagged it.
 */
package unnamed;

class SortedBoxSet {
    Object[] keys;
    /**
     * Four floats per entry, starting at 4*i: minX, minY, maxX, maxY.
     */
    float[] boxes;
    /**
     * The low 16 bits hold flags (1 visible, 2 movable, 4 resizable, 8 selected); the high 16 bits
     * hold the depth.
     */
    int[] flags;

    /**
     * Maps a hash slot to the index last found there, or -1. It stays at 1024 slots when the other
     * arrays grow, so colliding keys overwrite each other's slot.
     */
    int[] buckets;
    int[] values;
    /**
     * Entry indices ordered by value, highest first, once ensureSorted has run.
     */
    int[] order;
    int size;
    double minX;
    double minY;
    double width;
    double height;
    boolean empty = true;
    boolean dirty;
    /**
     * Set when order may no longer be descending; ensureSorted clears it.
     */
    private boolean sorted = false;
    
    public SortedBoxSet() {
	size = 0;
	keys = new Object[8];
	boxes = new float[4 * keys.length];
	flags = new int[keys.length];
	buckets = new int[1024];
	values = new int[keys.length];
	this.order = new int[keys.length];
	for( int i = 0; i < buckets.length; i++ )
	    buckets[i] = -1;
    }
    
    private final int hash( int a, int b )
    {
	// Pairs the two ints as (a+b)(a+b+1)/2 + a and takes the absolute value; e.g. a 3 and b 2 give
	// 15 + 3 = 18.
	return Math.abs(((a + b) * (a + b + 1) >> 1) + a);
    }

    private final void grow()
    {
	Object[] tempKeys = keys;
	float[] tempBoxes = boxes;
	int[] flags = this.flags;
	int[] tempValues = values;
	int[] tempOrder = order;
	keys = new Object[tempKeys.length << 1];
	// boxes holds four floats per entry, so it is sized at eight times the old entry capacity.
	boxes = new float[tempKeys.length << 3];
	this.flags = new int[tempKeys.length << 1];
	values = new int[tempKeys.length << 1];
	order = new int[tempKeys.length << 1];
	System.arraycopy(tempKeys, 0, keys, 0, size);
	System.arraycopy(tempBoxes, 0, boxes, 0, size << 2);
	System.arraycopy(flags, 0, this.flags, 0, size);
	System.arraycopy(tempValues, 0, values, 0, size);
	System.arraycopy(tempOrder, 0, order, 0, size);
    }
    
    public final int add(Object key, int depth, int value) {
	int hash = hash(key.hashCode(), depth) % buckets.length;
	int index = findIndex(key, depth, hash);
	if (index > -1) {
	    // An existing entry only has its value replaced, and any change of value marks the order
	    // for resorting.
	    sorted |= values[index] != value;
	    values[index] = value;
	    return index;
	}
	if (size == keys.length) grow();
	index = size;
	keys[index] = key;
	boxes[4 * index + 3] = boxes[4 * index + 2] 
	    = boxes[4 * index + 1] = boxes[4 * index] = 0.0f;
	flags[index] = 0;
	values[index] = value;
	buckets[hash] = index;
	order[index] = index;
	setDepth( index, depth );
	// A new entry is last in order, so a sort is needed only if it beats its predecessor; e.g.
	// values 5, 3 then adding 4 flags a sort, while adding 2 does not.
	sorted |= (index > 0 && 
		   values[order[index - 1]] < value);
	size++;
	return index;
    }

    final int indexOf(Object key, int depth) {
	return findIndex(key, depth, hash(key.hashCode(), depth) % buckets.length);
    }
    
    private final int findIndex(Object key, int depth, int hash) 
    {
	// Keys are compared by identity, not equals, and the depth must also match, so one key can
	// hold several entries at different depths.
	if (buckets[hash] > -1 && getKey(buckets[hash]) == key 
	    && getDepth(buckets[hash]) == depth) {
	    return buckets[hash];
	}
	for (int i = 0; i < size; i++) {
	    if (keys[i] == key && getDepth(i) == depth) {
		// The found index takes over the slot, so the next lookup of this key hits the cache.
		buckets[hash] = i;
		return i;
	    }
	}
	return -1;
    }

    private final void shiftRange(int i, int j) {
	// Moves the entries from i up to size so that they start at j; remove passes i+1 and i, which
	// drops entry i.
	int num = size - i;
	System.arraycopy(keys, i, keys, j, num);
	System.arraycopy(boxes, 4 * i, boxes, 4 * j, 4 * num);
	System.arraycopy(flags, i, flags, j, num);
	System.arraycopy(values, i, values, j, num);
	int count = 0;
	// The permutation is rebuilt in place with its relative order kept: indices at or above i are
	// shifted, those below j are kept, and those from j up to i are dropped, so a removal leaves
	// it sorted.
	for (int k = 0; k < size; k++) {
	    if (order[k] >= i) {
		order[count++] = (order[k] + j - i);
	    } else if (order[k] < j) {
		order[count++] = order[k];
	    }
	}
	for (int k = 0; k < buckets.length; k++) {
	    if (buckets[k] >= Math.min(i, j)) {
		// Slots pointing at a moved entry follow it; slots pointing at a dropped entry are cleared
		// to -1.
		buckets[k] = buckets[k] >= i ? (buckets[k] + j - i) : -1;
	    }
	}
	size += j - i;
    }
    
    public final void remove(int i) {
	shiftRange(i + 1, i);
	// When the last entry goes, empty is set so the next setBox starts the bounds afresh.
	empty |= size == 0;
    }
    
    public final int getFlags(int i) {
	return flags[i] & 0xffff;
    }

    public final void setFlags(int i, int j) {
	// The depth in the high bits is kept; j is or-ed in unmasked, so values of 0x10000 or more
	// would change the depth.
	flags[i] = (flags[i] & ~0xffff) | j;
    }

    private final void setFlagBits(int i, boolean enabled, int mask) {
	if (enabled)
	    flags[i] = flags[i] | mask;
	else
	    flags[i] = flags[i] & ~mask;
    }

    private final boolean hasAllFlags(int i, int mask) {
	return (getFlags(i) & mask) == mask;
    }

    private final boolean hasAnyBit(int i, int mask) {
	return (getFlags(i) & mask) > 0;
    }

    public final void setSelected(int i, boolean enabled) {
	setFlagBits(i, enabled, 8);
    }

    public final void setVisible(int i, boolean visible) {
	setFlagBits(i, visible, 1);
    }

    public final void setMovable(int i, boolean movable) {
	setFlagBits(i, movable, 2);
    }

    public final void setResizable(int i, boolean resizable) {
	setFlagBits(i, resizable, 4);
    }

    public final boolean isVisible(int i) {
	return hasAllFlags(i, 1);
    }

    public final boolean isMovable(int i) {
	return hasAllFlags(i, 2);
    }

    public final boolean isResizable(int i) {
	return hasAllFlags(i, 4);
    }

    public final boolean hasAnyFlag(int i) {
	return hasAnyBit(i, 15);
    }
    
    public final void setDepth(int i, int j) {
	flags[i] = flags[i] & 0xffff | (j << 16);
    }
    
    public final Object getKey(int i) {
	return keys[i];
    }
    
    public final int getDepth(int i) {
	// The arithmetic shift keeps the sign, so depths from -32768 to 32767 read back unchanged;
	// e.g. setDepth(i, -1) reads back -1.
	return flags[i] >> 16;
    }
    
    public final void setBox(int i, double minX, double minY, double maxX, double maxY) 
    {
	this.boxes[i * 4] = (float) minX;
	this.boxes[i * 4 + 1] = (float) minY;
	this.boxes[i * 4 + 2] = (float) maxX;
	this.boxes[i * 4 + 3] = (float) maxY;
	if (empty) {
	    this.empty = false;
	    this.dirty = false;;
	    this.minX = minX;
	    this.minY = minY;
	    this.width = (maxX - this.minX);
	    this.height = (maxY - this.minY);
	} else {
	    // The max, which uses the old minX, is evaluated before the assignment lowers minX; e.g.
	    // bounds 0..10 and a box 5..20 give max(10, 20) - 0 = width 20.
	    this.width =
		Math.max(this.minX + this.width, maxX) - (this.minX = Math.min(this.minX, minX));
	    this.height =
		Math.max(this.minY + this.height, maxY) - (this.minY = Math.min(this.minY, minY));
	    // A replaced box may have shrunk, which a union that only grows cannot show, so
	    // updateBounds must recompute.
	    this.dirty = true;
	}
    }

    public final void updateBounds() {
	if (empty || !dirty) return;
	this.minX = boxes[0];
	this.minY = boxes[1];
	this.width = boxes[2] - minX;
	this.height = boxes[3] - minY;
	// Starts from entry 0 and folds in the rest, taking the old max before the new min as setBox
	// does.
	for (int i = 1; i < size; i++) {
	    this.width = Math.max(minX + width, boxes[4 * i + 2])
		- (this.minX = Math.min(this.minX, boxes[4 * i]));
	    this.height = Math.max(minY + height, boxes[4 * i + 3])
		- (this.minY = Math.min(this.minY, boxes[4 * i + 1]));
	}
	this.dirty = false;
    }
    
    private final void sortRange(int p, int q) {
	if (q > p) {
	    int j = partition(p, q);
	    sortRange(p, j - 1);
	    sortRange(j + 1, q);
	}
    }
    
    private final int partition(int p, int q) {
	// The pivot is the last element's value; larger values gather on the left, which gives
	// descending order.
	int v = values[order[q]];
	int i = p - 1;
	int j = q;
	while(true) {
	    while (v < values[order[++i]] && i != q); 
	    while (v > values[order[--j]] && j != p); 
	    // When the scans cross, the pivot is swapped into its final place, and that place is
	    // returned.
	    if (i >= j) {
		swapOrder(i, q);
		return i;
	    }
	    swapOrder(i, j);
	}    
    }
    
    private final void swapOrder(int i, int j) {
	int temp = order[i];
	order[i] = order[j];
	order[j] = temp;
    }
    
    final void ensureSorted() {
	if (sorted) {
	    // A recursive quicksort over the whole permutation; the entries themselves never move.
	    sortRange(0, size - 1);
	    this.sorted = false;
	}
    }
    
}
