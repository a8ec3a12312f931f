package unnamed;

import java.util.Iterator;

/**
 * Yields the parent element of each source or target element found by the wrapped iterator and
 * skips all other objects.
 */
class FilteredIterator
  implements Iterator {
  // Fields


  private Object nextItem;

  private Iterator iterator;

  // The Location this iterator was created for.
  private final Location location;

  // Constructors
  /**
   *  Constructor
   *
   *@param loc       the owning location
   *@param iterator  Iterator
   */
  FilteredIterator(Location loc, Iterator iterator) {
    super();
    this.location = loc;
    this.iterator = iterator;
    // Fetches the first item up front so hasNext can answer without consuming anything.
    advanceToNext();
  }

  // Methods
  private final void advanceToNext() {
    while (iterator.hasNext()) {
      Object obj = iterator.next();
      if (obj instanceof SourceElement ||
        obj instanceof TargetNode) {

        nextItem = ((TalvitecElement) obj).getParentTalvitecElement();
        return;
      }
    }
    nextItem = null;
  } // end of advanceToNext


  public final boolean hasNext() {
    // A null parent counts as no item, so scanning resumes in the wrapped iterator.
    if (nextItem == null) advanceToNext();
    return nextItem != null;
  }


  public final Object next() {
    Object item = nextItem;
    advanceToNext();
    return item;
  }


  public final void remove() {}

} // End of class FilteredIterator
