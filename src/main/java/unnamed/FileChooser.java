/*
 * Keeps the chosen File and a JFileChooser created on first use, along with filters added earlier.
 * chooseFile opens the dialog at the current file or at Main.currentDir, stores an approved
 * choice, and saves the directory the user ended in either way. The getters and stream openers
 * answer an empty string or null when no file is set.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Observable;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

// Small wrapper around a lazily created JFileChooser.
public final class FileChooser extends Observable {
	private File file;
	private JFileChooser fileChooser;
	private Frame parentFrame;
	/**
	 * Held so that getChooser can add them on creation; the last one added becomes the active
	 * filter.
	 */
	private Vector filters = new Vector();

	public FileChooser(Frame parentFrame, String description) {
		this.parentFrame = parentFrame;
	}
	
	public final void addFilter(FileFilter filter) {
		// Once the chooser exists, a new filter is added and selected at once, and it is also
		// stored.
		if (fileChooser != null) {
			fileChooser.addChoosableFileFilter(filter);
			fileChooser.setFileFilter(filter);
		}
		filters.addElement(filter); // store filter until the file chooser is created
	}
	
	public final String getFileName() {
		if (file == null) {
			return "";
		}

		return file.getName();
	}
	
	public final JFileChooser getChooser() {
		if (fileChooser == null) {
			fileChooser = new JFileChooser();

			for (int i = 0; i < filters.size(); i++) {
				fileChooser.addChoosableFileFilter((FileFilter)filters.get(i));
			}
			
			// At least one filter must be added before the first call, since an empty vector makes
			// get(-1) throw.
			fileChooser.setFileFilter((FileFilter)filters.get(filters.size() - 1));
		}

		return fileChooser;
	}
	
	public final String getParentPath() {
		return (file == null) ? "" : file.getParent();
	}
	
	public final String getPath() {
		if (file == null) {
			return "";
		}

		return file.getPath();
	}
	
	public final boolean exists() {
		if ((file != null) && file.exists()) {
			return true;
		} else {
			return false;
		}
	}
	
	public final void setFileInDirectory(String dir, String name) {
		file = new File(dir, name);
	}
	
	public final void setFile(String path) {
		file = (path == null) ? null : new File(path);
	}
	
	public final void clearFile() {
		file = null;
	}
	
	public final boolean chooseFile(String title) {
		JFileChooser chooser = getChooser();
		// Given a file, JFileChooser uses that file's parent directory.
		chooser.setCurrentDirectory((file == null) ? new File(Main.currentDir) : file);

		if (chooser.showDialog(parentFrame, title) == JFileChooser.APPROVE_OPTION) {
			file = chooser.getSelectedFile();
			Main.currentDir = chooser.getCurrentDirectory().getAbsolutePath();
			return true;
		} else {
			// Saved on cancel as well, so the next dialog without a file opens where the user left
			// off.
			Main.currentDir = chooser.getCurrentDirectory().getAbsolutePath();
			return false;
		}
	}
	
	public final FileInputStream openInputStream() throws FileNotFoundException {
		if (file == null) {
			// Callers must check for null here instead of catching an exception.
			return null;
		} else {
			return new FileInputStream(file);
		}
	}
	
	public final FileOutputStream openOutputStream() throws FileNotFoundException, IOException {
		if (file == null) {
			return null;
		} else {
			return new FileOutputStream(file);
		}
	}
	
	public final boolean isFile() {
		if ((file != null) && file.isFile()) {
			return true;
		} else {
			return false;
		}
	}
	
	public final boolean isWritableFile() {
		// Gives false for a file that does not exist.
		if ((file != null) && file.canWrite()) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public final String toString() {
		String name = getClass().getName() + "[";
		
		name += "name:" + getFileName();
		name += ",dir:" + getParentPath();
		name += ",frame:" + parentFrame;
		name += "]";
		
		return name;
	}
}
