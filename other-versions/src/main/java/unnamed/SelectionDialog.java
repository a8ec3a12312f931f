/*
 * Modal dialog that lets the user tick entries in a list of strings, with All, None, Ok and Cancel
 * buttons. showDialog works on a copy of the caller's flags and writes them back only if the
 * dialog ends confirmed, returning whether it did. The list model, the cell renderer and each
 * button listener receive the dialog itself and reach its items, flags, model and list through the
 * package-level static accessors.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

  public class SelectionDialog extends JDialog {
    private JButton okButton = new JButton("Ok");
    private JButton cancelButton = new JButton("Cancel");
    private JButton allButton = new JButton("All");
    private JButton noneButton = new JButton("None");
    private JPanel contentPanel = new JPanel(new BorderLayout());
    private JPanel buttonPanel = new JPanel(new FlowLayout());
    private CheckableListModel listModel = new CheckableListModel(this);
    private JList list = new JList(listModel);
    private JScrollPane jsp = new JScrollPane(list);
    private String[] items;
    private boolean[] checked;
    /**
     * showDialog reads this after the modal show returns. It starts false, so closing the window
     * while it is still false counts as a cancel.
     */
    boolean confirmed = false;
  
    public SelectionDialog(JFrame frame, String title, String[] items, boolean[] checked)
    {
      // Passing true makes the dialog modal, so show in showDialog blocks until the dialog closes.
      super(frame, title, true);
      setLocationRelativeTo(frame);
      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      this.items = items;
      this.checked = checked;
      cancelButton.addActionListener(new DisposeListener(this));
      okButton.addActionListener(new DismissListener(this));
      allButton.addActionListener(new DialogOkListener(this));
      noneButton.addActionListener(new CommitActionListener(this));
      buttonPanel.add(allButton);
      buttonPanel.add(noneButton);
      buttonPanel.add(okButton);
      buttonPanel.add(cancelButton);
      list.setCellRenderer(new CheckBoxListRenderer(this));
      // The same model object also handles mouse clicks on the list.
      list.addMouseListener(listModel);
      contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      contentPanel.add(buttonPanel, "South");
      contentPanel.add(jsp, "Center");
      getContentPane().add(contentPanel, "Center");
    }
  
    public static final boolean showDialog(JFrame frame, String title, String[] items, boolean[] checked)
    {
      // The dialog edits only this copy. If the caller passes {true,false} and the user ticks the
      // second entry and then cancels, the caller's array stays {true,false}.
      boolean[] tempChecked = new boolean[checked.length];
      System.arraycopy(checked, 0, tempChecked, 0, checked.length);
      SelectionDialog ssd = new SelectionDialog(frame, title, items, tempChecked);
      ssd.pack();
      ssd.show();
      if(!ssd.confirmed)
        return false;
      else
      {
        System.arraycopy(tempChecked, 0, checked, 0, checked.length);
        return true;
      }
    }

    // Accessors used by the dialog's listeners and renderer.
    static final CheckableListModel getListModel(SelectionDialog dialog)
    {
      return dialog.listModel;
    }

    static final String[] getItems(SelectionDialog dialog)
    {
      return dialog.items;
    }

    static final boolean[] getChecked(SelectionDialog dialog)
    {
      return dialog.checked;
    }

    static final JList getList(SelectionDialog dialog)
    {
      return dialog.list;
    }
    }
