/*
 * Weak reference to a key that also holds a strong value, so the value stays readable after the
 * key is collected and the reference is queued.
 */
package unnamed;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

class WeakValueReference extends WeakReference {

    public final Object getValue() {
        return value;
    }

    private Object value;

    WeakValueReference(Object referent, ReferenceQueue referencequeue, Object value) {
        super(referent, referencequeue);
        this.value = value;
    }
}
