/*
 * Filters a file chooser by a comma-separated list of extensions; the description appends that
 * list, e.g. "Models (*.xml,xta)".
 */
package unnamed;

import java.io.File;
import java.util.StringTokenizer;

import javax.swing.filechooser.FileFilter;

public final class ExtensionFileFilter extends FileFilter {
    private String extensions;
    private String description;

    public ExtensionFileFilter(String extensions, String description) {
        this.extensions = extensions;
        this.description = (description + " (*." + extensions + ")");
    }

    public final boolean accept(File file) {
        // An empty list accepts every file; directories are accepted too.
        if (this.extensions.length() == 0) {
            return true;
        }
        if (file.isDirectory()) {
            return true;
        }
        String name = file.getName();
        StringTokenizer tokenizer = new StringTokenizer(this.extensions, ",");
        while (tokenizer.hasMoreTokens()) {
            // Only the file name is lowercased, so extensions must be listed in lowercase: with
            // "xml", "A.XML" matches, but with "XML" nothing does.
            if (name.toLowerCase().endsWith("." + tokenizer.nextToken())) {
                return true;
            }
        }
        return false;
    }

    public final String getDescription() {
        return this.description;
    }
}
