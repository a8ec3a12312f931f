package unnamed;

import com.talvitec.gui.Main;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Observable;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/** This class helps manage file input and output.
 */
public class FileSelection extends Observable {
    private String title;
    private File file;
    private JFileChooser chooser;
    private Frame frame;
    private Vector _filters;

    // Constructor
    public FileSelection(Frame frame, String title) {
        this._filters = new Vector();
        this.frame = frame;
        this.title = title;
    }

    // Add a file type for the file choosers
    public final void addFilter(FileFilter newf) {
        // add to file chooser, if already built
        if (chooser != null) {
            chooser.addChoosableFileFilter(newf);
            // Once the chooser exists, a new filter also becomes the selected one, matching the
            // last-added choice in getChooser.
            chooser.setFileFilter(newf);
        }
        _filters.addElement(newf);
    }

    // returns the original name of the selected file
    public final String getFileName() {
        // Returns an empty string, not null, when no file is set.
        return file == null ? "" : file.getName();
    }

    // returns the file chooser, creating it with all added filters on first use
    public final JFileChooser getChooser() {
	// if we haven't already made a file chooser
        if (chooser == null) {
            chooser = new JFileChooser();
            for (int i = 0; i < _filters.size(); i++)
                chooser.addChoosableFileFilter((FileFilter) _filters.elementAt(i));

            // and finally select the last added filter
            chooser.setFileFilter((FileFilter) _filters.elementAt(_filters.size() - 1));
        }

	// return the configured file chooser object
	return chooser;
    }

    // returns the folder where the selected file is located
    public final String getParentPath() {
        // Throws NullPointerException when no file is set; toString checks for this first.
        return file.getParent();
    }

    // returns the full path to the selected file
    public final String getFilePath() {
        return file == null ? "" : file.getPath();
    }

    // true if the selection represents an existing file
    public final boolean hasFile() {
        return file != null && file.exists();
    }

    // set the file to the parent path and the name given
    public final void setFile(String parent, String name) {
        // Replaces any earlier selection; the file need not exist.
        file = new File(parent, name);
    }

    // creates file object from the path given
    public final void setPath(String path) {
        file = path == null ? null : new File(path);
    }

    // clear reference to previously specified file
    public final void clearFile() {
        file = null;
    }

    // Display a file chooser, and update file. Return whether one was selected
    public final boolean chooseFile(String label) {
	JFileChooser chooser = getChooser();		    // get FileChooser
	// The chooser opens at the selected file, or else at the shared current directory.
	chooser.setCurrentDirectory(file == null ? new File(Main.currentDir) : file);

	// show it to get a selected file, and assign it to this object
	if (chooser.showDialog(frame, label) == JFileChooser.APPROVE_OPTION) {
            file = chooser.getSelectedFile();
            Main.currentDir = chooser.getCurrentDirectory().getAbsolutePath();
	    return true;
        } else {
            // The directory is remembered even on cancel, so the next chooser opens there.
            Main.currentDir = chooser.getCurrentDirectory().getAbsolutePath();
	    return false;
        }
    }

    // returns a stream used to read the selected file, or null if there is none.
    public final FileInputStream openInputStream() throws FileNotFoundException {
        return file == null ? null : new FileInputStream(file);
    }

    // returns a stream used to write the selected file, or null if there is none.
    public final FileOutputStream openOutputStream() throws FileNotFoundException {
        // Returns null when no file is set; otherwise the file is created or truncated.
        return file == null ? null : new FileOutputStream(file);
    }
    
    // returns whether the specified path points to a normal file
    public final boolean isFile() {
        return file != null && file.isFile();
    }            

    // returns whether the specified path can be written to
    public final boolean isWritable() {
        return file != null && file.canWrite();
    }            

    // outputs a brief description of the internal state of the object.
    public final String toString() {
        // get class name
        String out = getClass().getName();
        out += "[name:" + getFileName();
        out += ",dir:" + (file == null ? "" : getParentPath());
        out += ",frame:" + frame;

        // add end-of-object bracket
        out += "]";
        return out;
    }
}
