/*
 * Main window that builds the actions, menus, tool bar and the editor, simulator and verifier
 * tabs, reads and writes systems as XML, XTA or TA files, and keeps a server connection in step
 * with the edited system. Three revisions are compared with the counter of the CommandStack in
 * systemHolder: savedRevision drives the discard-changes prompt, serverRevision decides uploads
 * and checkedRevision decides syntax checks, with -1 meaning nothing is known to match. Methods
 * that compare them call editorPanel.refreshAll() first. Server results arrive through callback
 * objects that post work to the Swing event thread and update this window through its static
 * accessors.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.gui.canvas.GraphicsElement;
import com.talvitec.gui.simulator.JMSCLog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.xml.stream.XMLStreamException;

public final class SimulatorWindow extends JFrame implements ErrorListener, ConnectionListener
{
  /**
   * applyFileExtension compares the chooser's filter by identity with these instances, so only
   * these exact objects select an extension; SYSTEM_FILTER combines the extensions of the other
   * three.
   */
  private static final FileFilter TA_FILTER = new FileFilter("ta", "TALVITEC TA File");

  private static final FileFilter XTA_FILTER = new FileFilter("xta", "TALVITEC XTA File");

  private static final FileFilter XML_FILTER = new FileFilter("xml", "TALVITEC XML File");

  private static final FileFilter SYSTEM_FILTER = new FileFilter(
    "ta,xta,xml",
    "TALVITEC System"
  );

  /**
   * Fixed when the class is initialised, so Main.demo must already be set before this class is
   * first used.
   */
  public static final String APP_TITLE = Main.demo ? "TALVITEC - Demo Version" : "TALVITEC";

  /**
   * Configured and started in the constructor; resetServerState synchronizes on this object while
   * stopping it.
   */
  public Connection server;

  /**
   * Counter value last written to or read from a file; confirmDiscardChanges prompts whenever the
   * current counter differs from it.
   */
  private int savedRevision;

  /**
   * Counter value of the last successful upload, set through UploadCallback; it becomes -1 after a
   * load, a disconnect or a server restart, which makes promptUpload upload without asking.
   */
  private int serverRevision;

  /**
   * Counter value last sent for a syntax check or successfully uploaded, -1 after a load;
   * verifyUpToDate submits a new check only when the counter differs from it.
   */
  private int checkedRevision;

  // //////////////////////////////////////////////////////////////////////////////////////////
  // M o d e l l i n g

  private ObservableHolder systemHolder = new ObservableHolder();

  /**
   * Passed on to the editor; this class does not read it.
   */
  private ObservableHolder simulatorHolder = new ObservableHolder();

  /**
   * Holds the ProcessSystem returned after a successful upload; itemRemoved clears it to null when
   * the connection goes away.
   */
  private ObservableHolder verifierHolder = new ObservableHolder();

  // //////////////////////////////////////////////////////////////////////////////////////////
  // G u i
  private JTabbedPane tabs;

  private JToolBar toolBar;

  /**
   * Assigned in the constructor right after the matching addTab, so it equals the tab's position
   * (editor 0).
   */
  private int editorTabIndex;

  /**
   * Assigned right after the simulator tab is added, so it is 1.
   */
  private int simulatorTabIndex;

  /**
   * Field initialisers run before the constructor body, so this copies the default 0, which is
   * also the editor tab's index once assigned.
   */
  private int lastTabIndex = editorTabIndex;

  /**
   * Stays null when the help set cannot be loaded; helpAction is then disabled.
   */
  private HelpBroker helpBroker;

  /**
   * True from submitting an upload until UploadCallback reports success, syntax errors or an
   * abort; promptUpload does nothing while it is set.
   */
  private boolean uploading = false;

  private FileSaveDialog openProjectDialog, saveAsDialog, importDialog;

  /**
   * Maps action id to Action, filled by registerAction; getAction returns null for an id that was
   * never registered, and registering an id again replaces the earlier Action.
   */
  private Map actions = new HashMap();

  private TemplateEditor editorPanel;

  public SimulatorPanel simulatorPanel;

  public VerifierPanel verifierPanel;

  // /////////////////////////////////////////////////////////////////////////////////

  public SimulatorWindow()
  {
    super(SimulatorWindow.APP_TITLE);

    // Closing is left to the window listener below, which calls exit() and so can be cancelled by
    // the discard-changes prompt.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

    try
    {
      // Any failure to find or load the help set leaves helpBroker null; this must run before
      // createActions, which enables helpAction from it.
      URL u = HelpSet.findHelpSet(null, "com/talvitec/resource/help/help.hs");
      helpBroker = (new HelpSet(null, u)).createHelpBroker();
    }
    catch(Exception ignored)
    {
      // No help is available.
    }

    // Actions must exist before the menu bar is built, because createMenuItem looks each one up by
    // id.
    createActions();

    JMenuBar menu = createMenuBar();
    setJMenuBar(menu);

    // Try to connect to the model checking engine...

    server = new Connection();
    server.command = Main.enginePath + Main.engineName;
    server.port = Main.serverPort;
    server.host = Main.serverHost;

    // nativeOnly takes precedence over serverOnly; with neither set, MODE_AUTO is used.
    server.mode = Main.nativeOnly ? Connection.MODE_PROCESS
      : (Main.serverOnly ? Connection.MODE_SOCKET : Connection.MODE_AUTO);

    server.startWorker();
    server.addErrorListener((ErrorListener)this);
    server.addConnectionListener((ConnectionListener)this);

    editorPanel = new TemplateEditor(this, systemHolder, simulatorHolder);

    // The editor's own actions also go through registerAction, so they pick up resource texts and
    // icons and can be found by id; this must precede the tool bar, whose mode buttons use ids not
    // created in createActions.
    registerActions(editorPanel.getActions());

    simulatorPanel = new SimulatorPanel(this, verifierHolder, server);
    simulatorPanel.addMenus(menu);

    verifierPanel = new VerifierPanel(this);
    verifierPanel.addMenus(menu);

    // Create file dialogs...

    openProjectDialog = new FileSaveDialog(this, "Process Template File");
    // Open and import accept all four filters, while Save As offers only XTA and XML, the two
    // formats saveToFile can write.
    openProjectDialog.addFilter(SimulatorWindow.TA_FILTER);
    openProjectDialog.addFilter(SimulatorWindow.XTA_FILTER);
    openProjectDialog.addFilter(SimulatorWindow.XML_FILTER);
    openProjectDialog.addFilter(SimulatorWindow.SYSTEM_FILTER);

    saveAsDialog = new FileSaveDialog(this, "Process Template File");
    saveAsDialog.addFilter(SimulatorWindow.XTA_FILTER);
    saveAsDialog.addFilter(SimulatorWindow.XML_FILTER);

    importDialog = new FileSaveDialog(this, "Process Template File");
    importDialog.addFilter(SimulatorWindow.TA_FILTER);
    importDialog.addFilter(SimulatorWindow.XTA_FILTER);
    importDialog.addFilter(SimulatorWindow.XML_FILTER);
    importDialog.addFilter(SimulatorWindow.SYSTEM_FILTER);

    // Populate the tool bar...

    toolBar = new JToolBar();
    toolBar.setRollover(true);

    toolBar.add(createToolButton("newSystemAction"));
    toolBar.add(createToolButton("openProjectAction"));
    toolBar.add(createToolButton("saveSystemAction"));
    toolBar.addSeparator();
    toolBar.add(createToolButton("zoomToFitAction"));
    toolBar.add(createToolButton("zoomInAction"));
    toolBar.add(createToolButton("zoomOutAction"));
    toolBar.addSeparator();

    // The four mode toggles share one ButtonGroup, so selecting one deselects the others.
    ButtonGroup modesGroup = new ButtonGroup();

    JToggleButton selectSystemTool = createToggleButton("selectToolAction");
    modesGroup.add(selectSystemTool);
    toolBar.add(selectSystemTool);

    JToggleButton addProcessTool = createToggleButton("locationToolAction");
    modesGroup.add(addProcessTool);
    toolBar.add(addProcessTool);

    JToggleButton addTransitionTool = createToggleButton("transitionToolAction");
    modesGroup.add(addTransitionTool);
    toolBar.add(addTransitionTool);

    JToggleButton addNailTool = createToggleButton("nailToolAction");
    modesGroup.add(addNailTool);
    toolBar.add(addNailTool);

    getContentPane().setLayout(new BorderLayout());

    tabs = new JTabbedPane();

    tabs.addTab("System Editor ", null, editorPanel, "Edit system description.");
    editorTabIndex = 0;

    tabs.addTab("Simulator     ", null, simulatorPanel, "Examine dynamic behavior of system.");
    simulatorTabIndex = 1;

    tabs.addTab("Verifier      ", null, verifierPanel, "Model check and edit system requirements.");

    // Registered only after all three tabs exist, so the change events fired while adding them do
    // not reach it.
    tabs.addChangeListener(new TabChangeListener(this));

    getContentPane().add(tabs, BorderLayout.CENTER);
    getContentPane().add(toolBar, BorderLayout.NORTH);

    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e)
      {
        exit();
      }
    });

    tabs.setSelectedIndex(editorTabIndex);
  }

  /**
   * Prompts the user to upload the system.
   */

  public final void promptUpload()
  {
    String p = "The model in the editor is different from\n"
      + "the model uploaded to the server. Do you\n"
      + "want to upload the model now?";

    editorPanel.refreshAll();

    // While an upload is pending nothing happens; otherwise a counter that differs from
    // serverRevision leads to an upload, without a question when serverRevision is -1 and after a
    // yes from the user in any other case.
    if(!uploading)
    {
      CommandStack s = getSystem();

      if(s.counter != serverRevision)
      {
        if(serverRevision == -1 || Main.choiceError.show(p))
        {
          uploadIfNeeded();
        }
      }
    }
  }

  /**
   * Uploads the system to the server if there are any changes.
   * @return true The system is uploaded to the server without errors.
   */

  public final boolean uploadIfNeeded()
  {
    editorPanel.refreshAll();

    // Short-circuit: uploadSystem runs only when the counter differs from serverRevision. True
    // means only that an upload was submitted or was not needed; its outcome arrives later in
    // UploadCallback.
    if(serverRevision != getSystem().counter && !uploadSystem())
    {
      return false;
    }

    return true;
  }

  // //////////////////////////////////////////////////////////////////////////////////////////
  // M o d e l

  private CommandStack getSystem()
  {
    // The cast assumes systemHolder holds a CommandStack, which loadSystem puts there.
    return (CommandStack)systemHolder.value;
  }

  // //////////////////////////////////////////////////////////////////////////////////////////

  private void putTextValue(Action a, String k0, String k1)
  {
    // The resource key is the action id and the Action key joined by a dot, e.g. "undoAction" with
    // Action.NAME gives "undoAction.Name"; a missing resource leaves the value unset.
    String v = Main.getResourceString(k0 + "." + k1);

    if(v != null)
    {
      a.putValue(k1, v);
    }
  }

  private void putMnemonicValue(Action a, String k0, String k1)
  {
    String v = Main.getResourceString(k0 + "." + k1);

    if(v != null)
    {
      // Only the key code of the parsed KeyStroke is stored; text that KeyStroke cannot parse
      // yields null and is skipped.
      KeyStroke m = KeyStroke.getKeyStroke(v);

      if(m != null)
      {
        a.putValue(k1, new Integer(m.getKeyCode()));
      }
    }
  }

  private void putAcceleratorValue(Action a, String k0, String k1)
  {
    String v = Main.getResourceString(k0 + "." + k1);

    if(v != null)
    {
      a.putValue(k1, KeyStroke.getKeyStroke(v));
    }
  }

  private void putIconValue(Action a, String k0, String k1)
  {
    // The icon is looked up as a URL, so a missing image simply leaves the action without an icon.
    URL v = Main.getResourceUrl(k0 + "." + k1);

    if(v != null)
    {
      a.putValue(k1, new ImageIcon(v));
    }
  }

  private void registerAction(String id, Action a)
  {
    // The id is stored as the command key, the same key registerActions reads when re-registering
    // actions that come from the editor.
    a.putValue(Action.ACTION_COMMAND_KEY, id);
    putAcceleratorValue(a, id, Action.ACCELERATOR_KEY);
    putTextValue(a, id, Action.DEFAULT);
    putTextValue(a, id, Action.LONG_DESCRIPTION);
    putMnemonicValue(a, id, Action.MNEMONIC_KEY);
    putTextValue(a, id, Action.NAME);
    putTextValue(a, id, Action.SHORT_DESCRIPTION);
    putIconValue(a, id, Action.SMALL_ICON);

    actions.put(id, a);
  }

  private void registerActions(Collection c)
  {
    for(Iterator i = c.iterator(); i.hasNext();)
    {
      Action a = (Action)i.next();
      // Each editor action is registered under the command key it already carries.
      String s = (String)a.getValue(Action.ACTION_COMMAND_KEY);
      registerAction(s, a);
    }
  }

  private void createActions()
  {
    // //////////////////////////////////////////////////////////////////////////////////
    // Edit Menu:

    registerAction("undoAction", new AbstractAction() {
      public void actionPerformed(ActionEvent e)
      {
        // Undo and redo act on the CommandStack; an empty history throws, which is caught so the
        // menu item then does nothing.
        try
        {
          getSystem().undo();
        }
        catch(NothingToUndoException x)
        {
          // Nothing to undo.
        }
      }
    });

    registerAction("redoAction", new AbstractAction() {
      public void actionPerformed(ActionEvent e)
      {
        try
        {
          getSystem().redo();
        }
        catch(NothingToRedoException x)
        {
          // Nothing to redo.
        }
      }
    });

    // //////////////////////////////////////////////////////////////////////////////////
    // Help Menu:

    registerAction("helpAction", new AbstractAction() {
      public void actionPerformed(ActionEvent e)
      {
        // Only reachable when helpBroker is non-null, since the action is disabled otherwise.
        helpBroker.setCurrentID("top");
        helpBroker.setDisplayed(true);
      }
    });

    // Depends on the help set having been loaded in the constructor before createActions runs.
    getAction("helpAction").setEnabled(helpBroker != null);

    registerAction("aboutAction", new AbstractAction() {
      public void actionPerformed(ActionEvent e)
      {
        showAboutDialog();
      }
    });

    // //////////////////////////////////////////////////////////////////////////////////
    // System:

    registerAction("openProjectAction", new AbstractAction() {
      public void actionPerformed(ActionEvent e)
      {
        if(confirmDiscardChanges())
        {
          openProjectDialog.setSelectedFile((String)null);

          if(openProjectDialog.showDialog("Open Project"))
          {
            try
            {
              // The chosen path is turned into a file: URL, the form readSystem and openSystem
              // take.
              openSystem(new URL("file:" + openProjectDialog.getPath()));
            }
            catch(IOException ex)
            {
              Main.infoError.show(ex.getMessage());
            }
          }
        }
      }
    });

    registerAction("newSystemAction", new AbstractAction() {
      public void actionPerformed(ActionEvent e)
      {
        if(confirmDiscardChanges())
        {
          openProjectDialog.reset();
          newSystem();
        }
      }
    });

    registerAction("openSystemAction", new AbstractAction() {
      public void actionPerformed(ActionEvent e)
      {
        if(confirmDiscardChanges())
        {
          openProjectDialog.setSelectedFile((String)null);

          if(openProjectDialog.showDialog("Open System"))
          {
            try
            {
              // Unlike Open Project, this loads without uploading or reading queries, then only
              // starts a syntax check whose AtomicBoolean result is not read.
              loadSystem(new URL("file:" + openProjectDialog.getPath()));
              verifyUpToDate(new AtomicBoolean());
            }
            catch(IOException ex)
            {
              Main.infoError.show(ex.getMessage());
            }
          }
        }
      }
    });

    registerAction("saveSystemAction", new AbstractAction() {
      public void actionPerformed(ActionEvent e)
      {
        saveSystem();
      }
    });

    // Save actions are disabled in demo mode, and confirmDiscardChanges never prompts there
    // either.
    getAction("saveSystemAction").setEnabled(!Main.demo);

    registerAction("saveSystemAsAction", new AbstractAction() {
      public void actionPerformed(ActionEvent e)
      {
        saveSystemAs();
      }
    });

    getAction("saveSystemAsAction").setEnabled(!Main.demo);

    registerAction("checkSyntaxAction", new AbstractAction() {
      public void actionPerformed(ActionEvent e)
      {
        verifyUpToDate(new AtomicBoolean());
      }
    });

    registerAction("loadFromEditorAction", new AbstractAction() {
      public void actionPerformed(ActionEvent e)
      {
        // With serverRevision reset to -1, uploadIfNeeded sees a mismatch and uploadSystem
        // restarts the server through resetServer if it is no longer active.
        resetServerState();
        uploadIfNeeded();
      }
    });

    registerAction("exitAction", new AbstractAction() {
      public void actionPerformed(ActionEvent e)
      {
        exit();
      }
    });

    // //////////////////////////////////////////////////////////////////////////////////
    // Templates:

    registerAction("addTemplateAction", new AbstractAction() {
      public void actionPerformed(ActionEvent e)
      {
        editorPanel.newTemplate();
      }
    });

    registerAction("deleteTemplateAction", new AbstractAction() {
      public void actionPerformed(ActionEvent e)
      {
        editorPanel.deleteTemplate();
      }
    });

    registerAction("importTemplateAction", new AbstractAction() {
      public void actionPerformed(ActionEvent e)
      {
        // Templates are read with the same readers as a whole system and then offered for
        // selection by importTemplates.
        if(importDialog.showDialog("Import From"))
        {
          try
          {
            URL u = new URL("file:" + importDialog.getPath());
            importTemplates(readSystem(u));
          }
          catch(IOException ex)
          {
            Main.infoError.show(ex.getMessage());
          }
        }
      }
    });

    registerAction("saveTemplateToPostScriptAction", new AbstractAction() {
      public void actionPerformed(ActionEvent e)
      {
        editorPanel.exportCurrentTemplate();
      }
    });

    getAction("saveTemplateToPostScriptAction").setEnabled(!Main.demo);

    // //////////////////////////////////////////////////////////////////////////////////
    // Zoom:

    registerAction("zoomToFitAction", new AbstractAction() {
      public void actionPerformed(ActionEvent e)
      {
        if(tabs.getSelectedIndex() == editorTabIndex)
        {
          editorPanel.paste();
        }
      }
    });

    registerAction("zoomTo200Action", new AbstractAction() {
      public void actionPerformed(ActionEvent e)
      {
        // Each fixed zoom applies the same factor to the editor or to the simulator, whichever tab
        // is selected, and does nothing while the verifier tab is selected.
        if(tabs.getSelectedIndex() == editorTabIndex)
        {
          editorPanel.setZoom(2f);
        }

        if(tabs.getSelectedIndex() == simulatorTabIndex)
        {
          simulatorPanel.setProcessScale(2f);
        }
      }
    });

    registerAction("zoomTo150Action", new AbstractAction() {
      public void actionPerformed(ActionEvent e)
      {
        if(tabs.getSelectedIndex() == editorTabIndex)
        {
          editorPanel.setZoom(1.5f);
        }

        if(tabs.getSelectedIndex() == simulatorTabIndex)
        {
          simulatorPanel.setProcessScale(1.5f);
        }
      }
    });

    registerAction("zoomTo100Action", new AbstractAction() {
      public void actionPerformed(ActionEvent e)
      {
        if(tabs.getSelectedIndex() == editorTabIndex)
        {
          editorPanel.setZoom(1f);
        }

        if(tabs.getSelectedIndex() == simulatorTabIndex)
        {
          simulatorPanel.setProcessScale(1f);
        }
      }
    });

    registerAction("zoomTo75Action", new AbstractAction() {
      public void actionPerformed(ActionEvent e)
      {
        if(tabs.getSelectedIndex() == editorTabIndex)
        {
          editorPanel.setZoom(0.75f);
        }

        if(tabs.getSelectedIndex() == simulatorTabIndex)
        {
          simulatorPanel.setProcessScale(0.75f);
        }
      }
    });

    registerAction("zoomTo63Action", new AbstractAction() {
      public void actionPerformed(ActionEvent e)
      {
        if(tabs.getSelectedIndex() == editorTabIndex)
        {
          editorPanel.setZoom(0.63f);
        }

        if(tabs.getSelectedIndex() == simulatorTabIndex)
        {
          simulatorPanel.setProcessScale(0.63f);
        }
      }
    });

    registerAction("zoomTo50Action", new AbstractAction() {
      public void actionPerformed(ActionEvent e)
      {
        if(tabs.getSelectedIndex() == editorTabIndex)
        {
          editorPanel.setZoom(0.5f);
        }

        if(tabs.getSelectedIndex() == simulatorTabIndex)
        {
          simulatorPanel.setProcessScale(0.5f);
        }
      }
    });

    registerAction("zoomTo25Action", new AbstractAction() {
      public void actionPerformed(ActionEvent e)
      {
        if(tabs.getSelectedIndex() == editorTabIndex)
        {
          editorPanel.setZoom(0.25f);
        }

        if(tabs.getSelectedIndex() == simulatorTabIndex)
        {
          simulatorPanel.setProcessScale(0.25f);
        }
      }
    });

    registerAction("zoomInAction", new AbstractAction() {
      public void actionPerformed(ActionEvent e)
      {
        if(tabs.getSelectedIndex() == editorTabIndex)
        {
          editorPanel.redo();
        }

        if(tabs.getSelectedIndex() == simulatorTabIndex)
        {
          simulatorPanel.showProcesses();
        }
      }
    });

    registerAction("zoomNormalAction", new AbstractAction() {
      public void actionPerformed(ActionEvent e)
      {
        if(tabs.getSelectedIndex() == editorTabIndex)
        {
          editorPanel.undo();
        }

        if(tabs.getSelectedIndex() == simulatorTabIndex)
        {
          simulatorPanel.refreshProcesses();
        }
      }
    });

    registerAction("zoomOutAction", new AbstractAction() {
      public void actionPerformed(ActionEvent e)
      {
        if(tabs.getSelectedIndex() == editorTabIndex)
        {
          editorPanel.copy();
        }

        if(tabs.getSelectedIndex() == simulatorTabIndex)
        {
          simulatorPanel.updateProcesses();
        }
      }
    });

    // //////////////////////////////////////////////////////////////////////////////////
    // Grid:

    registerAction("gridOnAction", new AbstractAction() {
      public void actionPerformed(ActionEvent e)
      {
        // The new state is read from the event source, so this and snapAction must be fired by a
        // JCheckBoxMenuItem; any other source fails the cast.
        editorPanel.showGrid(((JCheckBoxMenuItem)e.getSource()).getState());
      }
    });

    registerAction("snapAction", new AbstractAction() {
      public void actionPerformed(ActionEvent e)
      {
        editorPanel.setSnapToGrid(((JCheckBoxMenuItem)e.getSource()).getState());
      }
    });

    registerAction("coarserAction", new AbstractAction() {
      public void actionPerformed(ActionEvent e)
      {
        editorPanel.clearSelection();
      }
    });

    registerAction("tighterAction", new AbstractAction() {
      public void actionPerformed(ActionEvent e)
      {
        editorPanel.deleteSelection();
      }
    });

    registerAction("snapifyAction", new AbstractAction() {
      public void actionPerformed(ActionEvent e)
      {
        editorPanel.duplicateSelection();
      }
    });
  }

  private Action getAction(String id)
  {
    return (Action)actions.get(id);
  }

  private JButton createToolButton(String id)
  {
    // The action supplies text and small icon; an "id.ToolBarIcon" resource, when present,
    // replaces the icon.
    JButton tb = new JButton(getAction(id));

    URL u;

    if((u = Main.getResourceUrl(id + ".ToolBarIcon")) != null)
    {
      tb.setIcon(new ImageIcon(u));
    }

    // Not focusable, so clicking a tool button leaves keyboard focus in the component that had it.
    tb.setFocusable(false);

    return tb;
  }

  private JToggleButton createToggleButton(String id)
  {
    // ToolToggleButton is used for the mutually exclusive mode tools grouped in the constructor.
    JToggleButton tb = new ToolToggleButton(getAction(id));

    URL u;

    if((u = Main.getResourceUrl(id + ".ToolBarIcon")) != null)
    {
      tb.setIcon(new ImageIcon(u));
    }

    tb.setFocusable(false);

    return tb;
  }

  private JMenuItem createMenuItem(String id)
  {
    JMenuItem mi = new JMenuItem(getAction(id));

    // Menu text comes from "id.Menu" and replaces the action name; icon and mnemonic use
    // "MenuIcon" and "MenuMnemonicKey" keys, separate from those registerAction reads, so menu and
    // tool bar can differ.
    mi.setText(Main.getResourceString(id + "." + "Menu"));

    URL u;

    if((u = Main.getResourceUrl(id + ".MenuIcon")) != null)
    {
      mi.setIcon(new ImageIcon(u));
    }

    String acc;
    KeyStroke key;

    // Both checks are needed: the resource may be absent, and KeyStroke returns null for text it
    // cannot parse.
    if((acc = Main.getResourceString(id + ".MenuMnemonicKey")) != null
      && (key = KeyStroke.getKeyStroke(acc)) != null)
    {
      mi.setMnemonic(key.getKeyCode());
    }

    return mi;
  }

  private JCheckBoxMenuItem createCheckBoxMenuItem(String id, boolean b)
  {
    JCheckBoxMenuItem mi = new JCheckBoxMenuItem(getAction(id));

    mi.setText(Main.getResourceString(id + "." + "Menu"));
    // Initial check state comes from the caller; grid and snap both start checked.
    mi.setState(b);

    URL u;

    if((u = Main.getResourceUrl(id + ".MenuIcon")) != null)
    {
      mi.setIcon(new ImageIcon(u));
    }

    String acc;
    KeyStroke key;

    if((acc = Main.getResourceString(id + ".MenuMnemonicKey")) != null
      && (key = KeyStroke.getKeyStroke(acc)) != null)
    {
      mi.setMnemonic(key.getKeyCode());
    }

    return mi;
  }

  private JMenuBar createMenuBar()
  {
    JMenuBar menuBar = new JMenuBar();

    JMenu fileMenu = new JMenu("File");

    fileMenu.setMnemonic('F');
    fileMenu.add(createMenuItem("openProjectAction"));
    fileMenu.add(new JSeparator());
    fileMenu.add(createMenuItem("newSystemAction"));
    fileMenu.add(createMenuItem("openSystemAction"));
    fileMenu.add(createMenuItem("saveSystemAction"));
    fileMenu.add(createMenuItem("saveSystemAsAction"));
    fileMenu.add(new JSeparator());
    fileMenu.add(createMenuItem("checkSyntaxAction"));
    fileMenu.add(createMenuItem("loadFromEditorAction"));
    fileMenu.add(new JSeparator());
    fileMenu.add(createMenuItem("exitAction"));

    menuBar.add(fileMenu);

    JMenu editMenu = new JMenu("Edit");

    editMenu.setMnemonic('E');
    editMenu.add(createMenuItem("undoAction"));
    editMenu.add(createMenuItem("redoAction"));

    menuBar.add(editMenu);

    JMenu templatesMenu = new JMenu("Templates");

    templatesMenu.setMnemonic('T');
    templatesMenu.add(createMenuItem("addTemplateAction"));
    templatesMenu.add(createMenuItem("deleteTemplateAction"));
    templatesMenu.add(createMenuItem("importTemplateAction"));
    templatesMenu.addSeparator();
    templatesMenu.add(createMenuItem("saveTemplateToPostScriptAction"));

    menuBar.add(templatesMenu);

    JMenu viewMenu = new JMenu("View");

    viewMenu.setMnemonic('V');

    // JMenu.add returns the added component, so the cast gives the Zoom submenu to fill.
    JMenu zoomMenu = (JMenu)viewMenu.add(new JMenu("Zoom"));

    zoomMenu.add(createMenuItem("zoomToFitAction"));
    zoomMenu.add(new JSeparator());
    zoomMenu.add(createMenuItem("zoomTo200Action"));
    zoomMenu.add(createMenuItem("zoomTo150Action"));
    zoomMenu.add(createMenuItem("zoomTo100Action"));
    zoomMenu.add(createMenuItem("zoomTo75Action"));
    zoomMenu.add(createMenuItem("zoomTo63Action"));
    zoomMenu.add(createMenuItem("zoomTo50Action"));
    zoomMenu.add(createMenuItem("zoomTo25Action"));
    zoomMenu.add(new JSeparator());
    zoomMenu.add(createMenuItem("zoomInAction"));
    zoomMenu.add(createMenuItem("zoomNormalAction"));
    zoomMenu.add(createMenuItem("zoomOutAction"));

    viewMenu.add(new JSeparator());
    viewMenu.add(createCheckBoxMenuItem("gridOnAction", true));
    viewMenu.add(createCheckBoxMenuItem("snapAction", true));
    viewMenu.add(createMenuItem("coarserAction"));
    viewMenu.add(createMenuItem("tighterAction"));
    viewMenu.add(createMenuItem("snapifyAction"));

    menuBar.add(viewMenu);

    // Queries and Options get no items here; the finished bar is handed to the simulator and
    // verifier panels afterwards.
    JMenu queriesMenu = new JMenu("Queries");

    queriesMenu.setMnemonic('Q');

    menuBar.add(queriesMenu);

    JMenu optionsMenu = new JMenu("Options");

    optionsMenu.setMnemonic('O');

    menuBar.add(optionsMenu);

    JMenu helpMenu = new JMenu("Help");

    helpMenu.setMnemonic('H');
    helpMenu.add(createMenuItem("helpAction"));
    helpMenu.add(createMenuItem("aboutAction"));

    menuBar.add(helpMenu);

    return menuBar;
  }

  // //////////////////////////////////////////////////////////////////////////////////////////

  private void showAboutDialog()
  {
    // HTML lets JOptionPane render bold text, a rule and colored links; the demo paragraph is
    // included only when Main.demo is set.
    String m = "<html>"
      + "<b>TALVITEC 3.5.5, Apr 2005</b><br>"
      + "<hr>"
      + (Main.demo ? "This is a restricted demo version of TALVITEC.<br>"
        + "All save operations are disabled in this version<br>"
        + "The full version of TALVITEC is available at the web<br>"
        + "site <font color=\"blue\">http://www.modelchecker.example</font>.<br>"
        + "<br>"
        : "")
      + "North University and South University.<br>"
      + "Copyright (c) 1995-2004. All rights reserved.<br>"
      + "<br>"
      + "Information about TALVITEC can be found at<br>"
      + "<font color=\"blue\">http://www.modelchecker.example/</font>. Contact us by emailing<br>"
      + "<font color=\"blue\">team@dept.example</font>. Please report bugs via the<br>"
      + "tracking system at <font color=\"blue\">http://bugs.tracker.example/</font>.";

    m += "</html>";

    JOptionPane.showMessageDialog(this, m, "About " + APP_TITLE, JOptionPane.INFORMATION_MESSAGE);
  }

  // //////////////////////////////////////////////////////////////////////////////////////////
  // F i l e s

  // Make sure the file name has a proper extension.
  private boolean applyFileExtension(FileSaveDialog d)
  {
    // The selected filter is compared by identity with the static filter instances.
    if(d.getChooser().getFileFilter() == SimulatorWindow.TA_FILTER)
    {
      if(!Strings.endsWithIgnoreCase(d.getPath(), ".ta"))
      {
        openProjectDialog.setFile(d.getDirectory(), d.getFileName() + ".ta");
      }
    }
    else if(d.getChooser().getFileFilter() == SimulatorWindow.XTA_FILTER)
    {
      // For the XTA filter, a path such as "plant" becomes "plant.xta"; the check ignores case, so
      // "PLANT.XTA" is kept as it is.
      if(!Strings.endsWithIgnoreCase(d.getPath(), ".xta"))
      {
        d.setFile(d.getDirectory(), d.getFileName() + ".xta");
      }
    }
    else
    { // Default is XML.
      // Any other filter keeps a path already ending in .ta, .xta or .xml and otherwise appends
      // .xml, so "plant" becomes "plant.xml".
      if(!Strings.endsWithIgnoreCase(d.getPath(), ".ta")
        && !Strings.endsWithIgnoreCase(d.getPath(), ".xta")
        && !Strings.endsWithIgnoreCase(d.getPath(), ".xml"))
      {
        d.setFile(d.getDirectory(), d.getFileName() + ".xml");
      }
    }

    // Always true, so it never stops the condition chain in saveSystemAs.
    return true;
  }

  // //////////////////////////////////////////////////////////////////////////////////

  private boolean saveToFile(FileSaveDialog d)
  {
    try
    {
      // A syntax check runs only for .xta targets; for any other path the || short-circuits and b
      // is true, so no warning follows the save.
      boolean b = !Strings.endsWithIgnoreCase(saveAsDialog.getPath(), ".xta") || isUpToDate();
      String p = d.getPath();

      editorPanel.refreshAll();

      CommandStack r = getSystem();

      // Opening the stream creates or truncates the file, so the extension is checked first.
      if(!Strings.endsWithIgnoreCase(p, ".xml") && !Strings.endsWithIgnoreCase(p, ".xta"))
      {
        throw new IOException("The file extension was not recognised" + "(Only .xml and .xta are supported).");
      }

      FileOutputStream os = new FileOutputStream(p);

      try
      {
        if(Strings.endsWithIgnoreCase(p, ".xml"))
        {
          r.accept(new XmlWriter(os));
        }
        else if(Strings.endsWithIgnoreCase(p, ".xta"))
        {
          // The layout goes to a sibling file: dropping the last four characters turns "plant.xta"
          // into "plant.ugi".
          String l = p.substring(0, p.length() - 4) + ".ugi";

          FileOutputStream is = new FileOutputStream(l);

          try
          {
            XtaWriter v;
            r.accept(v = new XtaWriter(os));
            r.accept(v.createUgiWriter(is));
          }
          finally
          {
            // The .ugi stream closes in its own finally and the main stream in the outer one, so
            // both are closed even when writing fails.
            is.close();
          }
        }
        else
        {
          throw new IOException("The file extension was not recognised" + "(Only .xml and .xta are supported).");
        }
      }
      finally
      {
        os.close();
      }

      // Name and savedRevision change only after the writes succeeded; an exception skips them, so
      // confirmDiscardChanges keeps prompting.
      setSystemName(p);

      savedRevision = r.counter;

      // The file is already written at this point; the warning only says the XTA output may not
      // read back.
      if(!b)
      {
        String m = "The current system specification has syntax errors.\n"
          + "The system has been saved, but files with syntax\n"
          + "errors are not guaranteed to be readable in the\n"
          + "XTA format. Please use the XML format instead.";

        Main.warning.show(m);
      }

      return true;
    }
    catch(Exception x)
    {
      // Every failure, including an unrecognised extension, ends here as a message and a false
      // result.
      Main.infoError.show("Error while saving system: " + x.getMessage() + ".");
      return false;
    }
  }

  // //////////////////////////////////////////////////////////////////////////////////

  public final void openSystem(URL f) throws IOException
  {
    // loadSystem resets serverRevision to -1, so uploadIfNeeded uploads the system just loaded.
    loadSystem(f);

    uploadIfNeeded();

    String l = f.toString();

    try
    {
      // The query file shares the system's base name, e.g. "file:/m/plant.xml" gives
      // "file:/m/plant.q"; any failure here, such as a missing file, is ignored.
      verifierPanel.loadQueries(new URL(l.substring(0, l.lastIndexOf(".")) + ".q"));
    }
    catch(Exception ignored)
    {
    } // No query file.
  }

  // //////////////////////////////////////////////////////////////////////////////////////////

  // Saves under the current system name if possible, otherwise asks for a name.
  private boolean saveSystem()
  {
    if(hasSystemName())
    {
      saveAsDialog.setSelectedFile(getSystemName());

      // Saves without a dialog only when the remembered name is an existing, writable file;
      // otherwise, or with no name at all, it falls back to Save As.
      if(saveAsDialog.isFile() && saveAsDialog.canWrite())
      {
        return saveToFile(saveAsDialog);
      }
    }

    return saveSystemAs();
  }

  // //////////////////////////////////////////////////////////////////////////////////////////

  // Shows a standard File/Save As... dialog.
  private boolean saveSystemAs()
  {
    saveAsDialog.setSelectedFile((String)null);

    // Each step short-circuits: a cancelled dialog returns false, and an existing file is
    // overwritten only after the user confirms.
    if(saveAsDialog.showDialog("Save System As") && applyFileExtension(saveAsDialog)
      && (!saveAsDialog.exists() || Main.choiceError.show("Overwrite " + saveAsDialog.getFileName()
        + "?")))
    {
      return saveToFile(saveAsDialog);
    }

    return false;
  }

  // //////////////////////////////////////////////////////////////////////////////////////////

  private boolean confirmDiscardChanges()
  {
    editorPanel.refreshAll();

    CommandStack s = getSystem();

    // No prompt in demo mode, when no system is held, or when the counter still equals
    // savedRevision.
    if(!Main.demo && s != null && savedRevision != s.counter)
    {
      Object[] options = {"Save", "Don't save", "Cancel"};

      int r = JOptionPane.showOptionDialog(
        this,
        "The current system was not saved. Save it now?",
        "Save system",
        JOptionPane.YES_NO_CANCEL_OPTION,
        JOptionPane.QUESTION_MESSAGE,
        null,
        options,
        null
      );

      // Cancel or closing the dialog aborts the caller; Save returns saveSystem's result, so a
      // failed or cancelled save aborts too; Don't save lets the caller proceed.
      switch(r)
      {
      case JOptionPane.CANCEL_OPTION:
      case JOptionPane.CLOSED_OPTION:
        return false;
      case JOptionPane.YES_OPTION:
        return saveSystem();
      case JOptionPane.NO_OPTION:
      default:
        break;
      }
    }

    return true;
  }

  // //////////////////////////////////////////////////////////////////////////////////////////

  private void setSystemName(String n)
  {
    // The name is kept as the "#name" property of the system itself.
    getSystem().setProperty("#name", n);
  }

  private String getSystemName()
  {
    // toString fails if the property is null; saveSystem calls this only after hasSystemName
    // returns true.
    return getSystem().getProperty("#name").toString();
  }

  private boolean hasSystemName()
  {
    return getSystem().hasProperty("#name");
  }

  // //////////////////////////////////////////////////////////////////////////////////////////
  // C o n n e c t i o n H a n d l i n g

  public final void onError(final Throwable t)
  {
    // An abort only reports its message and keeps the connection; every other error closes the
    // connection first.
    if(t instanceof AbortException)
    {
      SwingUtilities.invokeLater(new Runnable() {
        public void run()
        {
          Main.infoError.show(t.getMessage());
        }
      });
    }
    else
    {
      server.close();

      t.printStackTrace();

      final String s;

      if(t instanceof ExitException)
      {
        s = "A protocol error occurred. The server\nconnection has been killed.";
      }
      else if(t instanceof OutOfMemoryError)
      {
        s = "An out of memory error occurred while\n"
          + "communicating with the server. The\nserver connection has been killed.";
      }
      else
      {
        s = "Fatal error: " + t.getMessage() + "\n" + "The server connection has been killed.";
      }

      // Dialogs are posted with invokeLater so they appear on the Swing event thread, whichever
      // thread reported the error.
      SwingUtilities.invokeLater(new Runnable() {
        public void run()
        {
          Main.infoError.show(s);
        }
      });
    }
  }

  // //////////////////////////////////////////////////////////////////////////////////////////
  // C o n n e c t i o n L i s t e n e r

  public final void valueChanged(final Connection c, final String s)
  {
    SwingUtilities.invokeLater(new Runnable() {
      public void run()
      {
        String m;

        // A socket connection is described by host and connectedPort, a connection without a
        // socket as a local server; the reported text s is logged after this line.
        if(c.hasSocket())
        {
          m = "Established connection to server at " + c.host + " on port " + c.connectedPort + ".";
        }
        else
        {
          m = "Established direct connection to local server.";
        }

        verifierPanel.log(m);
        verifierPanel.log(s);
      }
    });
  }

  public final void itemRemoved(Connection c)
  {
    SwingUtilities.invokeLater(new Runnable() {
      public void run()
      {
        // With serverRevision at -1 the next promptUpload uploads without asking, and clearing
        // verifierHolder drops the model the server had returned.
        serverRevision = -1;
        verifierPanel.log("Disconnected.");

        verifierHolder.setValue(null);
      }
    });
  }

  // //////////////////////////////////////////////////////////////////////////////////////////

  // Called when the user wants to close the window.
  private void exit()
  {
    if(confirmDiscardChanges())
    {
      GraphicsElement.cleanup();
      ResourceCleanup.cleanup();
      JMSCLog.cleanup();

      // The window stops listening for errors before quitting, so failures caused by the shutdown
      // do not reach onError, which would close the connection and show a dialog.
      server.removeErrorListener(this);
      server.submit(new QuitCommand());
      server.stopAsync();

      if(simulatorPanel != null)
      {
        simulatorPanel.isIdle();
      }

      if(editorPanel != null)
      {
        editorPanel.shutdown();
      }

      // The window is hidden first; the connection is then flushed and shut down before the JVM
      // exits.
      setVisible(false);
      server.flush();
      server.shutdown();

      System.exit(0);
    }
  }

  /**
   * Loads the system provided by the URL (TA, XTA or XML).
   */

  private void loadSystem(URL url) throws IOException
  {
    // readSystem throws before any state changes, so a failed load keeps the current system.
    CommandStack s = readSystem(url);

    systemHolder.replaceValue(s);

    setSystemName(url.getFile());

    // A freshly loaded system counts as saved; checked and server revisions go to -1 so the next
    // check and upload are not skipped.
    savedRevision = s.counter;
    checkedRevision = -1;
    serverRevision = -1;

    editorPanel.undo();
  }

  public final void newSystem()
  {
    try
    {
      // The default system is read from a bundled resource; if that fails, the error is reported
      // and the lines below act on whatever system is already held.
      loadSystem(ClassLoader.getSystemResource("com/talvitec/resource/default.xml"));
    }
    catch(IOException x)
    {
      Main.internalError.report(x, ".");
    }

    setSystemName(null);

    // Matching serverRevision to the loaded counter means promptUpload does not offer the
    // untouched default system; the first edit changes the counter and ends that.
    serverRevision = savedRevision;

    editorPanel.undo();
  }

  // //////////////////////////////////////////////////////////////////////////////////////////

  private CommandStack readXmlSystem(URL u) throws IOException
  {
    InputStream s = u.openStream();

    try
    {
      XmlSystemReader p;
      return (p = new XmlSystemReader(s)).read(createTreeConfig());
    }
    catch(XMLStreamException e)
    {
      // Parser errors become IOException keeping only the message, so callers handle one exception
      // type; the stream is closed in every case.
      throw new IOException(e.getMessage());
    }
    finally
    {
      s.close();
    }
  }

  private CommandStack readXtaSystem(URL u) throws IOException
  {
    InputStream s = u.openStream();

    try
    {
      XtaSystemReader p;
      // Both .ta and .xta files are parsed here; only a .xta file has a layout file looked up.
      CommandStack t = (p = new XtaSystemReader(s)).read(createTreeConfig());

      String l;

      if(Strings.endsWithIgnoreCase(l = u.toString(), ".xta"))
      {
        // Only process the corresponding graphics file if it exists (and by that
        // we mean if we can open a stream to it).

        String m = l.substring(0, l.length() - 4) + ".ugi";

        try
        {
          // E.g. "file:/m/plant.xta" is paired with "file:/m/plant.ugi".
          InputStream is = new URL(m).openStream();

          try
          {
            UgiReader vp;
            (vp = new UgiReader(is)).apply(t);
          }
          finally
          {
            is.close();
          }
        }
        catch(FileNotFoundException x)
        {
          // A missing layout file is only reported; the parsed system is still returned.
          Main.infoError.show("Graphics information file (the .ugi-file) not\n"
            + "found. Using default grid layout instead.");
        }
      }

      return t;
    }
    catch(Exception e)
    {
      // Any other failure, from parsing or from the layout file, is rethrown as IOException
      // carrying just the message.
      throw new IOException(e.getMessage());
    }
    finally
    {
      s.close();
    }
  }

  // //////////////////////////////////////////////////////////////////////////////////////////

  /**
   * Checks file extension and calls the proper reader method.
   */

  private CommandStack readSystem(URL url) throws IOException
  {
    CommandStack s;

    String l;

    // Extensions are compared ignoring case, so "PLANT.XML" is read as XML; any other extension is
    // rejected before a stream is opened.
    if(Strings.endsWithIgnoreCase(l = url.toString(), ".xml"))
    {
      s = readXmlSystem(url);
    }
    else if(Strings.endsWithIgnoreCase(l, ".xta") || Strings.endsWithIgnoreCase(l, ".ta"))
    {
      s = readXtaSystem(url);
    }
    else
    {
      throw new IOException("The file extension was not recognised. "
        + "Only .xml, .xta and .ta files are supported.");
    }

    return s;
  }

  /**
   * Allows the user to select which templates to import and imports them to the
   * current system.
   */

  public final void importTemplates(final CommandStack s0)
  {
    final Vector t = new Vector(), n = new Vector();

    // Collect all templates in s0 and their names...

    s0.visitTemplates(new EdgeVisitor() {
      @Override
      public void visit(Session t1)
      {
        // t and n are filled in step, so entry r of the dialog names template t.get(r).
        t.add(t1);
        n.add((String)t1.getProperty("name"));
      }
    });

    // The dialog marks the chosen entries in s; every entry starts false.
    boolean[] s = new boolean[t.size()];
    String[] p = (String[])n.toArray(new String[t.size()]);

    try
    {
      if(ProcessSelectionDialog.confirm(this, "Choose Templates", p, s))
      {
        Vector b = new Vector();

        // Push a clone of every selected template to the current stack.

        for(int r = 0; r < s.length; r++)
        {
          if(s[r])
          {
            // Each selected template is cloned and given the current system as owner, so the
            // object from the other stack is not reused.
            Session t1;

            (t1 = (Session)((Session)t.get(r)).clone()).setOwner((Node)getSystem());

            b.add(
              new AddTemplateEdit(
                getSystem(),
                getSystem().getTemplateList(),
                t1
              )
            );
          }
        }

        // All additions reach the stack in one push call; with nothing selected the array is
        // empty.
        getSystem().push((Edit[])b.toArray(new Edit[b.size()]));
      }
    }
    catch(CloneNotSupportedException x)
    {
      // Treated as impossible; with assertions disabled the failure passes without effect.
      assert false;
    }
  }

  private void showSyntaxErrors(Vector errors)
  {
    editorPanel.showErrors(errors);
  }

  private boolean resetServer()
  {
    // Only acts when the connection is inactive; an active connection is kept and true returned.
    if(!isConnected())
    {
      ConnectErrorListener e = new ConnectErrorListener(this);

      // While starting, connection errors go to ConnectErrorListener, which closes the connection
      // and logs the message, instead of to onError; the original listener is restored once start
      // and flush return.
      server.addErrorListener(e);
      server.removeErrorListener(this);

      server.start();
      server.flush();

      server.addErrorListener(this);
      server.removeErrorListener(e);

      verifierPanel.refresh();

      // A newly started server holds no model, so nothing counts as uploaded.
      serverRevision = -1;

      // Reports whether the start left the connection active.
      return server.isActive();
    }

    return true;
  }

  private void resetServerState()
  {
    serverRevision = -1;

    // The active check and the quit run under the connection's monitor; flush runs after the lock
    // is released.
    synchronized(server)
    {
      if(server.isActive())
      {
        server.submit(new QuitCommand());
        server.stopAsync();
      }
    }

    server.flush();
  }

  // //////////////////////////////////////////////////////////////////////////////////////////
  // c h e c k i n g s t u f f

  private boolean isConnected()
  {
    return server.isActive();
  }

  private boolean uploadSystem()
  {
    try
    {
      if(resetServer())
      {
        ObservableHolder p;

        p = new ObservableHolder();

        // The counter is captured at submit time; UploadCallback records this value, so edits made
        // while the upload runs still count as not uploaded.
        int r = getSystem().counter;
        // Set before submitting; UploadCallback clears it on success, syntax errors or an abort.
        uploading = true;

        server.submit(new UploadCallback(this, getSystem(), r));
        verifierPanel.refresh();

        return true;
      }

      return false;
    }
    catch(Throwable t)
    {
      // The upload callback may throw any Throwable; pass it on unchecked.
      throw sneakyThrow(t);
    }
  }

  // //////////////////////////////////////////////////////////////////////////////////////////

  /**
   * Concurrently checks the syntax of the system.
   */

  private void verifyUpToDate(final AtomicBoolean b)
  {
    editorPanel.refreshAll();

    // A check is submitted only for a counter not yet checked, and checkedRevision is set before
    // the result arrives, so repeated calls do not queue duplicate checks; an already-checked
    // counter sets b to true at once.
    if(checkedRevision != getSystem().counter)
    {
      // Starts the server if it is not running; its result is not checked here.
      resetServer();
      checkedRevision = getSystem().counter;

      server.submit(new SyncCheckCallback(this, getSystem(), b));
    }
    else
    {
      b.set(true);
    }
  }

  private boolean isUpToDate()
  {
    // b starts false and becomes true either at once in verifyUpToDate or when SyncCheckCallback
    // receives a result with a model; it is read only after server.flush() returns.
    AtomicBoolean b = new AtomicBoolean();

    verifyUpToDate(b);
    server.flush();

    return b.get();
  }

  // //////////////////////////////////////////////////////////////////////////////////////////

  public final Node createTreeConfig()
  {
    Node p = new ConfigNode();

    // Defaults are key/value pairs in one flat array, e.g. "#name" maps to "<Untitled>" and
    // "system:#tree.caption" to "System declaration".
    p.setDefaults(new Object[] {
      "#tree.label",
      "#tree.caption",
      "#tree.caption",
      "Project",

      "declaration:#tree.label",
      "#tree.caption",
      "declaration:#tree.caption",
      "Declarations",

      "#name",
      "<Untitled>",

      "instantiation:#tree.label",
      "#tree.caption",
      "instantiation:#tree.caption",
      "Process assignment",

      "system:#tree.label",
      "#tree.caption",
      "system:#tree.caption",
      "System declaration",

      "#template/#tree.label",
      "name",
      "#template/declaration:#tree.label",
      "#tree.caption",
      "#template/declaration:#tree.caption",
      "Declarations"
    });

    p.getAttribute("#name").addListener(titleListener);

    return p;
  }

  /*
   * Updates the window title when the system name has changed.
   */

  public ModelListener titleListener = new ModelListener() {
    @Override
    public final void propertyChanged(PropertyBag i, String k, Object l, Object n)
    {
      String s = (String)n;

      // n is tested for null before s.length() is called; a null or empty name shows APP_TITLE
      // alone, and a name such as "plant.xml" gives "plant.xml - " followed by APP_TITLE.
      if(n == null || s.length() <= 0)
      {
        setTitle(APP_TITLE);
      }
      else
      {
        setTitle(s + " - " + APP_TITLE);
      }
    }
  };

  // //////////////////////////////////////////////////////////////////


  public final ProcessSystem getVerifierModel()
  {
    // Null until an upload succeeds and again after a disconnect.
    return (ProcessSystem)verifierHolder.value;
  }

  // //////////////////////////////////////////////////////////////////
  // Access for the listener and callback classes.

  public static final JTabbedPane getTabs(SimulatorWindow w)
  {
    // These static accessors give the listener and callback classes access to private state; the
    // setters return their argument so calls can nest, as in setServerRevision(owner,
    // setCheckedRevision(owner, revision)).
    return w.tabs;
  }

  public static final int getEditorTabIndex(SimulatorWindow w)
  {
    return w.editorTabIndex;
  }

  public static final Action getActionOf(SimulatorWindow w, String id)
  {
    return w.getAction(id);
  }

  public static final int getSimulatorTabIndex(SimulatorWindow w)
  {
    return w.simulatorTabIndex;
  }

  public static final int getLastTabIndex(SimulatorWindow w)
  {
    return w.lastTabIndex;
  }

  public static final int setLastTabIndex(SimulatorWindow w, int i)
  {
    w.lastTabIndex = i;
    return i;
  }

  public static final VerifierPanel getVerifierPanelOf(SimulatorWindow w)
  {
    return w.verifierPanel;
  }

  public static final int setServerRevision(SimulatorWindow w, int r)
  {
    w.serverRevision = r;
    return r;
  }

  public static final ObservableHolder getVerifierHolderOf(SimulatorWindow w)
  {
    return w.verifierHolder;
  }

  public static final Connection getServerOf(SimulatorWindow w)
  {
    return w.server;
  }

  public static final boolean setUploading(SimulatorWindow w, boolean b)
  {
    w.uploading = b;
    return b;
  }

  public static final int setCheckedRevision(SimulatorWindow w, int r)
  {
    w.checkedRevision = r;
    return r;
  }

  public static final void showErrorsOf(SimulatorWindow w, Vector errors)
  {
    w.showSyntaxErrors(errors);
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The cast to T is erased, so any Throwable, checked or not, leaves without being declared;
    // the RuntimeException return type only lets callers write throw sneakyThrow(t).
    throw (T)thrown;
  }
}
