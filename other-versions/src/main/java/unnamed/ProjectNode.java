/*
 * Tree node for the document root. Its label is the base name of the file held in an observable
 * value, read again on every toString call.
 */
package unnamed;

import java.io.File;

public class ProjectNode extends SyntaxTreeNode
{

    public ProjectNode(NtaElement root, ObservableValue source)
    {
        super(root);
        nameSource = source;
    }

    private final String fileBaseName(String filename)
    {
        if(filename == null || filename.length() == 0)
            return "Project";
        String name = (new File(filename)).getName();
        // Only the last dot counts, and a name without a dot is kept whole: "dir/model.v1.xml"
        // gives "model.v1" and "notes" gives "notes".
        int cut = name.lastIndexOf('.');
        if(cut < 0)
            cut = name.length();
        return name.substring(0, cut);
    }

    public final String toString()
    {
        return fileBaseName((String)nameSource.getValue());
    }

    ObservableValue nameSource;
}
