package unnamed;

import java.util.EventListener;

/**
 * Told when an option of an OptionRegistry changes.
 */
public interface ModelChangeListener extends EventListener {
    void onChange(EditorRef ref);
}
