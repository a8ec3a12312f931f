/*
 * Panel that lists variable values and a summary for the current state in a read-only text area.
 * Two observed Holders feed it: one holds the VerificationResult that names the declarations, the
 * other the EntryRecord with the values. attachMenu adds a variable chooser and a Full DBM toggle
 * to a menu bar, and the static accessors let the observer classes refresh text, flags and menu
 * state.
 */
package unnamed;

import com.talvitec.gui.canvas.GraphicsElement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class VariablesView extends JPanel {
    
    
    private JTextArea textArea;
   
    private JScrollPane scrollPane;
    /**
     * Holds a VerificationResult or null; getModel casts its value.
     */
    private Holder variablesSource;
    /**
     * Holds an EntryRecord or null; getSnapshot casts its value.
     */
    private Holder snapshotSource;
    private JMenuBar menuBar;
    private JMenu viewMenu;
    private JMenuItem variablesItem;
    private JCheckBoxMenuItem fullDbmItem;
    /**
     * Chooses between the summary's toFullString and toString form.
     */
    private boolean fullDbm = true;
    /**
     * One flag per declaration, null when there is no model; null also shows every value.
     */
    private boolean[] visibleFlags;  
    /**
     * Tracks the current colour so setActive changes the foreground only when the state changes.
     */
    private boolean highlighted = false;  
    
        /** Creates a new instance of VariablesView */
  public VariablesView(Holder vars, Holder snapshot) {
    super(new BorderLayout()); 
    this.setBorder(BorderFactory.createTitledBorder("Variables")); 
    textArea = new JTextArea(0, 10);
    textArea.setEditable(false);
    textArea.setBackground(GraphicsElement.PROCESS_FILL_COL);
    textArea.setForeground(new Color(0,0,0));
    scrollPane = new JScrollPane(textArea, 
      JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
      JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    add(scrollPane, BorderLayout.CENTER);
    
    variablesSource = vars; 
    // Each Holder gets its own observer.
    variablesSource.addObserver(new RefreshObserver2(this));
    snapshotSource = snapshot; 
    snapshotSource.addObserver(new RefreshObserver(this));
    
    // Sets the flags for whatever model the Holder already has.
    resetVisibleFlags();
  }
  
  private final VerificationResult getModel() { 
    return (VerificationResult)variablesSource.value; 
  } 

    public final void attachMenu(JMenuBar aMenu) {
    
    menuBar = aMenu;

    
    // The menu at index 3 of the bar must be a JMenu; both items are appended to it, and the cast
    // fails otherwise.
    viewMenu = (JMenu)menuBar.getSubElements()[3];    
    variablesItem = (JMenuItem)viewMenu.add(new JMenuItem("Variables..."));
    // Both items start disabled; updateMenuState enables them once a model is present.
    variablesItem.setEnabled(false);
    variablesItem.addActionListener(new OwnerActionListener(this));
    
    fullDbmItem = (JCheckBoxMenuItem)viewMenu.add(new JCheckBoxMenuItem("Full DBM"));
    fullDbmItem.setMnemonic(KeyEvent.VK_D);
    fullDbmItem.setState(fullDbm);
    fullDbmItem.setEnabled(false);
    fullDbmItem.addActionListener(new ToggleListener(this));
    
    updateMenuState();
  }
  
    /**
     * Width is fixed at 100 pixels; the height comes from the layout.
     */
    public final Dimension getPreferredSize() { 
    return new Dimension(100, super.getPreferredSize().height); 
  }
  public final Dimension getMinimumSize() {
    return new Dimension(100, super.getMinimumSize().height);
  }  
  /**
   * Writes one "name = value" line per visible index of the snapshot, then the footer summary and
   * a newline; without a snapshot the area is cleared.
   */
  private final void updateText() {
    if(getSnapshot() != null) {
      StringBuffer aText = new StringBuffer(); 
      int[] vec = getSnapshot().indices;  
      
      // Value i is paired with declaration i of the model, so both must use the same order.
      for(int i=0; i<vec.length; i++) 
        if((visibleFlags == null) || visibleFlags[i]) {

          aText.append(getModel().getDeclaration(i));
          aText.append(" = "); 
          aText.append(String.valueOf(vec[i]));
          aText.append("\n");                    
        }
        Summary vars = getSnapshot().footer;        
        
          if(fullDbm) {
            aText.append(vars.toFullString());  
          } else 
            aText.append(vars.toString());

        aText.append("\n");

        
      textArea.setText(aText.toString());
    } else 
      textArea.setText("");
  }
  
  private final void chooseVisibleVariables() {
    int amount = getModel().getDeclarationCount();
    String[] names = new String[amount]; 
    for(int i=0; i<amount; i++) 
      names[i] = getModel().getDeclaration(i);
    // The dialog is given the visibleFlags array itself, and a true result makes updateText redraw
    // with the flags as they now stand.
    if(TemplateChooser.confirmSelection((JFrame)menuBar.getTopLevelAncestor(), "Visible Variables", names, visibleFlags))
        updateText();
  }
  /**
   * Needs attachMenu to have run first, since both items are created there.
   */
  private final void updateMenuState() { 
      variablesItem.setEnabled(getModel() != null);
      fullDbmItem.setEnabled(getModel() != null);
  }
  /**
   * Keeps the current flags when the declaration count is unchanged; otherwise makes a new array
   * with every entry true. Example: 5 declarations and a 4-entry array give five true flags, and
   * any earlier choices are lost.
   */
  private final void resetVisibleFlags() { 
      
      if(getModel() != null) {          
        int amount = getModel().getDeclarationCount();
        if((visibleFlags == null) || (amount != visibleFlags.length)) { 
          visibleFlags = new boolean[amount]; 
          for(; amount > 0; amount--) 
            visibleFlags[amount-1] = true;            
        }        
      } else 
        visibleFlags = null;
  }
  private final EntryRecord getSnapshot() { 
      return (EntryRecord)snapshotSource.value; 
  }
  

    /**
     * Switches the text to blue when active and back to black when not.
     */
    public final void setActive(boolean aHigh) {
    if(aHigh != highlighted) {
      
      highlighted = aHigh;
      if(highlighted)
        textArea.setForeground( new Color(49,101,255));
      else
        textArea.setForeground(Color.BLACK);
    }
  }  


    
    static final void refreshMenuState(VariablesView view) { view.updateMenuState();}

    static final void resetFlagsOf(VariablesView view) { view.resetVisibleFlags();}

    static final void updateTextOf(VariablesView view) { view.updateText();}

    static final void chooseOf(VariablesView view) { view.chooseVisibleVariables();}

    /**
     * Only stores the flag and returns it; the text changes on the next updateText.
     */
    static final boolean setFullDbmOf(VariablesView view, boolean fullDbm) { return view.fullDbm = fullDbm;}

    static final boolean isFullDbmOf(VariablesView view) { return view.fullDbm; }
    
}
