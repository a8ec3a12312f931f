/*
 * Keeps graph elements in parallel arrays indexed by slot: the element, four bound floats, flags
 * (mark bits low, level high), a weight, and an entry in the order table. add and indexOf find a
 * slot by element identity plus level through a fixed 1024-entry hash cache. When the cache
 * misses, they fall back to a linear scan that refills it. remove shifts later slots down and
 * patches order and the cache. setBounds grows a running bounding box and updateBounds rebuilds
 * it, while sortIfNeeded reorders order by descending weight.
 */
package unnamed;

public final class GraphData {
    /**
     * Stays true until the first setBounds; remove sets it again when the last slot goes, so the
     * next setBounds starts a fresh box.
     */
    public boolean empty = true;
    public float[] bounds;
    public int size;
    public int[] flags;    //Low 16 bits: 1 marked, 2 highlighted, 4 selected, 8 pinned; high 16 bits: level.
    public double height, width, minX, minY;
    public Object[] elements;
    public int[] weights;
    public int[] hashTable;
    public int[] order; //Indirection table of element indices, sorted by weight.
    public boolean boundsDirty; //True if the bounding box must be recomputed.
    private boolean needsSort = false;

    public GraphData() {
        size = 0;
        elements = new Object[8];
        int l = elements.length;
        bounds = new float[4 * l];
        flags = new int[l];
        // The cache never resizes; entries are indexed by hash modulo 1024, and a collision simply
        // overwrites the older slot number.
        hashTable = new int[1024];
        weights = new int[l];
        order = new int[l];
        for (int i = 0; i < hashTable.length; i++) hashTable[i] = -1;
    }

    private int hash(int hashCode, int scope) {
        // Cantor-style pairing of hashCode and scope plus hashCode; for example, hashCode 3 and
        // scope 1 give (4*5>>1)+3 = 13.
        return Math.abs(((hashCode + scope) * (hashCode + scope + 1) >> 1) + hashCode);
    }

    /**
     * Doubles every array; only the first size slots are copied, and bounds holds four floats per
     * slot.
     */
    private void grow() {
        Object[] obj = elements;
        float[] bnd = bounds;
        int[] flg = flags;
        int[] wei = weights;
        int[] ord = order;
        elements = new Object[obj.length << 1];
        bounds = new float[obj.length << 3];
        flags = new int[obj.length << 1];
        weights = new int[obj.length << 1];
        order = new int[obj.length << 1];
        System.arraycopy(obj, 0, elements, 0, size);
        System.arraycopy(bnd, 0, bounds, 0, size << 2);
        System.arraycopy(flg, 0, flags, 0, size);
        System.arraycopy(wei, 0, weights, 0, size);
        System.arraycopy(ord, 0, order, 0, size);
    }

    public final int add(Object element, int scope, int weight) {
        int hashCode = (hash(element.hashCode(), scope)) % hashTable.length;
        int idx;
        // An element already present at this scope keeps its slot, and only its weight is
        // replaced.
        if ((idx = lookup(element, scope, hashCode)) > -1) {
            weights[idx] = weight;
            return idx;
        }
        if (size == elements.length) grow();
        elements[size] = element;
        bounds[4 * size + 3] = bounds[4 * size + 2] = bounds[4 * size + 1] = bounds[4 * size] = 0;
        flags[size] = 0;
        weights[size] = weight;
        hashTable[hashCode] = size;
        order[size] = size;
        setLevel(size, scope);
        // Sorting is flagged only when the new weight exceeds that of the last order entry:
        // weights 2 then 5 flag it, 5 then 2 do not.
        needsSort |= size > 0 && weights[order[size - 1]] < weight;
        return size++;
    }

    public final int indexOf(Object element, int scope) {
        return lookup(element, scope, hash(element.hashCode(), scope) % hashTable.length);
    }

    private int lookup(Object element, int scope, int hashCode) {
        // Fast path: the cached slot must hold the same object, by identity, at the same level.
        if (hashTable[hashCode] > -1 && getElement(hashTable[hashCode]) == element
                && getLevel(hashTable[hashCode]) == scope) return hashTable[hashCode];
        // Fallback scan by identity and level; a hit refreshes the cache entry.
        for (int i = 0; i < size; i++) if (elements[i] == element
                && getLevel(i) == scope) {
            hashTable[hashCode] = i;
            return i;
        }
        return -1;
    }

    /**
     * Moves slots i..size-1 to start at j; remove calls it with j = i-1, so removing slot 2 of 5
     * turns slots 3 and 4 into 2 and 3. Order entries for the removed slot are dropped and later
     * ones renumbered, and cache entries for it become -1.
     */
    private void shift(int i, int j) {
        int t = size - i;
        System.arraycopy(elements, i, elements, j, t);
        System.arraycopy(bounds, 4 * i, bounds, 4 * j, 4 * t);
        System.arraycopy(flags, i, flags, j, t);
        System.arraycopy(weights, i, weights, j, t);
        int idx = 0;
        for (int k = 0; k < size; k++) if (order[k] >= i) order[idx++] = order[k] + j - i;
        else if (order[k] < j) order[idx++] = order[k];
        for (int k = 0; k < hashTable.length; k++) {
            if (hashTable[k] >= Math.min(i, j)) hashTable[k] = hashTable[k] >= i
                    ? hashTable[k] + j - i : -1;
        }
        size += (j - i);
    }


    public final void remove(int idx) {
        shift(idx + 1, idx);
        empty |= (size == 0);
    }

    public final int getFlags(int idx) {
        // Masks off the level so only the flag bits are returned.
        return flags[idx] & 0x0000FFFF;
    }

    private void setFlag(int idx, boolean val, int flag) {
        // Clearing ANDs with the complement of flag, leaving the level and the other bits
        // untouched.
        if (val) flags[idx] |= flag;
        else flags[idx] &= (0xFFFFFFFF ^ flag);
    }

    /**
     * True only when every bit in flag is set; hasAnyFlagIn needs just one.
     */
    private boolean hasFlags(int idx, int flag) {
        if ((getFlags(idx) & flag) == flag) return true;
        return false;
    }

    private boolean hasAnyFlagIn(int idx, int flag) {
        if ((getFlags(idx) & flag) > 0) return true;
        return false;
    }

    public final void setPinned(int idx, boolean val) {
        setFlag(idx, val, 8);
    }

    public final void setMarked(int idx, boolean val) {
        setFlag(idx, val, 1);
    }

    public final void setHighlighted(int idx, boolean val) {
        setFlag(idx, val, 2);
    }

    public final void setSelected(int idx, boolean val) {
        setFlag(idx, val, 4);
    }

    public final boolean isMarked(int idx) {
        return hasFlags(idx, 1);
    }

    public final boolean isHighlighted(int idx) {
        return hasFlags(idx, 2);
    }

    public final boolean isSelected(int idx) {
        return hasFlags(idx, 4);
    }

    public final boolean isFlagged(int idx) {
        return hasAnyFlagIn(idx, 8 | 4 | 2 | 1);
    }

    public final void setLevel(int idx, int level) {
        // The level occupies the high 16 bits, so level 3 stores 0x30000 alongside the flag bits;
        // getLevel shifts it back down.
        flags[idx] = (flags[idx] & 0x0000FFFF) | (level << 16);
    }

    public final Object getElement(int idx) {
        return elements[idx];
    }

    public final int getLevel(int idx) {
        return flags[idx] >> 16;
    }

    /**
     * w and h act as right and bottom edges: x=10 with w=30 gives a box width of 20.
     */
    public final void setBounds(int idx, double x, double y, double w, double h) {
        int i = idx * 4;
        bounds[i] = (float) x;
        bounds[i + 1] = (float) y;
        bounds[i + 2] = (float) w;
        bounds[i + 3] = (float) h;
        if (empty) {
            empty = false;
            boundsDirty = false;
            minX = x;
            minY = y;
            width = w - x;
            height = h - y;
        }
        else {
            // The old right edge is read before minX is reassigned: from minX 10 and width 20, a
            // call with x=5 and w=40 gives minX 5 and width 35.
            width = Math.max(minX + width, w) - (minX = Math.min(minX, x));
            height = Math.max(minY + height, h) - (minY = Math.min(minY, y));
            boundsDirty = true;
        }
    }

    public final void updateBounds() {
        // Rebuilds the box from slot 0 and every later slot; it is skipped when empty or already
        // current.
        if (empty || !boundsDirty) return;
        minX = bounds[0];
        minY = bounds[1];
        width = bounds[2] - minX;
        height = bounds[3] - minY;
        for (int i = 1; i < size; i++) {
            width = Math.max(minX + width, bounds[4 * i + 2]) - (minX = Math.min(minX, bounds[4 * i]));
            height = Math.max(minY + height, bounds[4 * i + 3]) - (minY = Math.min(minY, bounds[4 * i + 1]));
        }
        boundsDirty = false;
    }

    private void quickSort(int lidx, int ridx) {
        if (ridx <= lidx) return;
        int i = partition(lidx, ridx);
        quickSort(lidx, i - 1);
        quickSort(i + 1, ridx);
    }

    /**
     * Uses the weight of the last order entry as pivot and moves heavier entries left and lighter
     * ones right, so order ends up in descending weight.
     */
    private int partition(int lidx, int ridx) {
        int v = weights[order[ridx]];
        int i = lidx - 1;
        int j = ridx;
        for (;;) {
            while (v < weights[order[++i]] && i != ridx) ;
            while (v > weights[order[--j]] && j != lidx) ;
            if (i >= j) break;
            swap(i, j);
        }
        swap(i, ridx);
        return i;
    }

    private void swap(int i, int j) {
        int t = order[i];
        order[i] = order[j];
        order[j] = t;
    }

    public final void sortIfNeeded() {
        if (needsSort) {
            quickSort(0, size - 1);
            needsSort = false;
        }
    }
}
