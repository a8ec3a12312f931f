/*
 * Builds the application's main window: three tabbed views (a template editor, a simulator and a
 * query panel) share observable holders for the loaded system document and its file name. Menus
 * and the toolbar are made from Swing actions that are registered under string keys and filled in
 * from resource strings. The frame also drives a verifier engine process. The document's
 * modification count is compared with savedModCount, syncedModCount and verifiedModCount to decide
 * when to prompt for saving, re-send the model to the engine, or re-run the syntax check. Systems
 * are read from .xml with a validating DOM parser, or from .xta/.ta text plus an optional .ugi
 * graphics file, then repaired by document visitors before they are shown.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.gui.canvas.GraphicsElement;

import java.awt.BorderLayout;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.help.HelpBroker;
import javax.help.HelpSet;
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

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Node;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Receives engine errors through onError, connection changes through onConnected and
 * onDisconnected, and option changes from the menu dispatcher through onChange. The handlers that
 * touch the GUI post their work to the Swing event thread with invokeLater.
 */
public class TalvitecFrame extends JFrame implements ErrorListener, VerifierListener, ModelChangeListener
{
  /**
   * Chosen once, when the class loads, from Main.demo, so changing the flag later does not change
   * the title.
   */
  public static final String APP_TITLE =
      Main.demo ? "TALVITEC - Demo Version" : "TALVITEC";

  /**
   * ensureFileExtension compares the chosen filter by identity (==), so dialogs must be given
   * these exact instances.
   */
  private static final ExtensionFileFilter taFileFilter =
      new ExtensionFileFilter("ta", "TALVITEC TA File");

  private static final ExtensionFileFilter xtaFileFilter =
      new ExtensionFileFilter("xta", "TALVITEC XTA File");

  private static final ExtensionFileFilter xmlFileFilter =
      new ExtensionFileFilter("xml", "TALVITEC XML File");

  /**
   * A single filter that accepts all three system extensions; no extension is appended when it is
   * the active filter and the name already ends in .ta, .xta or .xml.
   */
  private static final ExtensionFileFilter systemFileFilter =
      new ExtensionFileFilter("ta,xta,xml", "TALVITEC System");

  /**
   * Shared with the simulator and the batch query runner. suspendEngineForEdit swaps its error
   * listeners for a short time, holding the engine's own lock.
   */
  private VerifierProcess engine;

  private EditorCore menuDispatcher;

  /**
   * Set by onChange and suspendEngineForEdit. runVerification sends the current options to the
   * engine once and then clears it.
   */
  private boolean engineReloadNeeded = false;

  private TemplateEditorPanel systemEditor;

  private ChangeTarget simulator;

  private QueriesPanel verifier;

  private FileSelection taSaveDialog;

  private FileSelection xtaSaveDialog;

  private FileSelection systemSaveDialog;

  /**
   * Document modification count when the system was last loaded or saved. confirmUnsavedChanges
   * prompts whenever the live count differs from it.
   */
  private int savedModCount;

  /**
   * Modification count last sent to the engine. Resetting it to 0 marks the engine's copy as
   * stale, unless the document's own count is 0.
   */
  private int syncedModCount;

  /**
   * Modification count last accepted by ensureEngineModelCurrent. It is 0 after a load, so the
   * next save to .xta checks the syntax again.
   */
  private int verifiedModCount;

  public ComponentGroupAction modelCheckAction;

  private JTabbedPane tabbedPane;

  private JToolBar toolBar;

  /**
   * The three tab indices are assigned in the constructor right after each addTab, so they must
   * follow the insertion order.
   */
  private int editorTabIndex;

  private int simulatorTabIndex;

  private int verifierTabIndex;

  /**
   * Field initialisers run before the constructor body, so this reads editorTabIndex while it is
   * still 0.
   */
  private int currentTabIndex = editorTabIndex;

  /**
   * Holds the current document as a gf. Views observing it see each replacement, for example from
   * loadModel.
   */
  private ObservableValue systemHolder = new ObservableValue();

  /**
   * Path of the current file. It is the empty string for a new system, which makes saveSystem fall
   * through to Save As.
   */
  private ObservableValue fileNameHolder = new ObservableValue("");

  private ObservableValue editorModelHolder = new ObservableValue();

  private ObservableValue simulatorModelHolder = new ObservableValue();

  private HelpBroker helpBroker;

  /**
   * Set to true when pushModelToEngine queues the model for the engine.
   */
  private boolean simulationPending = false;

  /**
   * Attached to the root element of each document that readSystem returns, for DOMNodeRemoved
   * events.
   */
  private EventListener nodeRemovedListener = new NodeRemovalListener(this);

  /**
   * Maps action keys to Action objects, filled by registerAction. getAction returns null for any
   * key that was never registered.
   */
  private Map actionMap = new HashMap();

  /**
   * Exists only while runVerification is showing its modal progress dialog, and is null otherwise.
   */
  private DialogFactory progressDialog;

  private BatchQueryRunner verificationTask;

  /**
   * Constructor for TalvitecFrame.
   */
  public TalvitecFrame()
  {
    // The order of these steps matters: the help broker must exist before createActions enables
    // helpAction, and actions must be registered before createMenuBar and the toolbar look them up
    // by key.
    super(APP_TITLE);

    // Initialize help system
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    // Any failure to find or load the help set is swallowed and leaves helpBroker null, which
    // keeps the help action disabled.
    try {
      URL url = HelpSet.findHelpSet(null, "com/talvitec/resource/help/help.hs");
      helpBroker = new HelpSet(null, url).createHelpBroker();
    }
    catch (Exception e) {
    }

    // Create actions and menu bars
    createActions();
    // Only the menus built from this frame's own actions exist at this point; the simulator, the
    // verifier and the dispatcher receive this bar later.
    JMenuBar menuBar = createMenuBar();
    setJMenuBar(menuBar);

    // Set up verifier
    engine = new VerifierProcess();
    engine.setCommand(Main.enginePath + Main.engineName);
    engine.setPort(Main.serverPort);
    engine.setHost(Main.serverHost);
    // Start mode follows the flags in order: nativeOnly selects STATE_STOPPED; otherwise
    // serverOnly selects STATE_STARTING; if neither is set, STATE_CONNECTED is used.
    engine.setMode(Main.nativeOnly ? VerifierProcess.STATE_STOPPED :
                   Main.serverOnly ? VerifierProcess.STATE_STARTING :
                   VerifierProcess.STATE_CONNECTED);
    engine.start();

    // Listeners are added after start(), so an event raised during startup itself may not reach
    // this frame.
    engine.addErrorListener(this);
    engine.addStateListener(this);

    // Set up menu actions and listeners
    modelCheckAction = new ParamAction(this, "Model Check");

    // Create views
    systemEditor = new TemplateEditorPanel(this, systemHolder, editorModelHolder, fileNameHolder);
    // The editor supplies its own tool actions, such as selectToolAction. They must be registered
    // before the toolbar toggles below look them up.
    registerActions(systemEditor.getToolActions());
    fileNameHolder.addObserver(new TitleUpdater(this));

    simulator = new ChangeTarget(this, simulatorModelHolder, engine);
    simulator.addMenuItems(menuBar);

    verifier = new QueriesPanel(this);
    verifier.addMenuItems(menuBar);
    // The shared model-check action drives the verifier's check button; setModelCheckEnabled
    // toggles the button and any other control bound to the action.
    verifier.attachCheckButton(modelCheckAction);

    // Create file selection dialogs
    taSaveDialog = new FileSelection(this, "Process Template File");
    // Of the three dialogs, only xtaSaveDialog is used by the save methods in this class.
    taSaveDialog.addFilter(taFileFilter);
    taSaveDialog.addFilter(xtaFileFilter);
    taSaveDialog.addFilter(xmlFileFilter);
    taSaveDialog.addFilter(systemFileFilter);

    xtaSaveDialog = new FileSelection(this, "Process Template File");
    xtaSaveDialog.addFilter(xtaFileFilter);
    xtaSaveDialog.addFilter(xmlFileFilter);

    systemSaveDialog = new FileSelection(this, "Process Template File");
    systemSaveDialog.addFilter(taFileFilter);
    systemSaveDialog.addFilter(xtaFileFilter);
    systemSaveDialog.addFilter(xmlFileFilter);
    systemSaveDialog.addFilter(systemFileFilter);

    menuDispatcher = new EditorCore();
    // Both this frame and the query panel are told of option changes; onChange here only flags
    // that the engine options need reloading.
    menuDispatcher.addListener(this);
    menuDispatcher.addListener(verifier);
    menuDispatcher.installMenu(menuBar);
    // Create tool bar
    toolBar = new JToolBar();
    toolBar.setRollover(true);
    toolBar.add(createToolBarButton("newSystemAction"));
    toolBar.add(createToolBarButton("openProjectAction"));
    toolBar.add(createToolBarButton("saveSystemAction"));
    toolBar.addSeparator();
    toolBar.add(createToolBarButton("zoomToFitAction"));
    toolBar.add(createToolBarButton("zoomInAction"));
    toolBar.add(createToolBarButton("zoomOutAction"));
    toolBar.addSeparator();

    // The ButtonGroup allows only one of the four editing-tool toggles to be selected at a time.
    ButtonGroup toolGroup = new ButtonGroup();
    JToggleButton button = createToolBarToggle("selectToolAction");
    toolGroup.add(button);
    toolBar.add(button);

    button = createToolBarToggle("locationToolAction");
    toolGroup.add(button);
    toolBar.add(button);

    button = createToolBarToggle("transitionToolAction");
    toolGroup.add(button);
    toolBar.add(button);

    button = createToolBarToggle("nailToolAction");
    toolGroup.add(button);
    toolBar.add(button);

    // Finally add all widgets to the main window
    getContentPane().setLayout(new BorderLayout());
    tabbedPane = new JTabbedPane();

    tabbedPane.addTab("System Editor ", null, systemEditor, "Edit system description.");
    editorTabIndex = 0;
    tabbedPane.addTab("Simulator     ", null, simulator, "Examine dynamic behavior of system.");
    simulatorTabIndex = 1;
    tabbedPane.addTab("Verifier      ", null, verifier, "Model check and edit system requirements.");
    verifierTabIndex = 2;
    // Tab switches are handled by TabChangeListener, which is given this frame.
    tabbedPane.addChangeListener(new TabChangeListener(this));
    getContentPane().add(tabbedPane, BorderLayout.CENTER);

    getContentPane().add(toolBar, BorderLayout.NORTH);
    // Because the close operation is DO_NOTHING_ON_CLOSE, closing the window only does what this
    // handler does; Swing will not dispose the frame on its own.
    addWindowListener(new WindowCloseHandler(this));

    tabbedPane.setSelectedIndex(editorTabIndex);
  }

  private final void promptSimulatorUpdate()
  {
    // The model is synced only if the user answers yes; otherwise the simulator and verifier keep
    // the older model.
    if (Main.choiceError.show(
        "The system in the editor has been changed.\n" +
        "Update Simulator and Verifier?"))
    {
      syncSystemModel();
    }
  }

  /**
   * Pushes the model only when syncedModCount differs from the live count. For example, after a
   * load syncedModCount is 0; with a document count of 5 this calls pushModelToEngine. The method
   * returns false only when that push fails.
   */
  private final boolean syncSystemModel()
  {
    systemEditor.resetFields();
    if (syncedModCount != currentSystem().getModCount() &&
        !pushModelToEngine()) {
      return false;
    }
    return true;
  }

  /* Utilities ****************************************************************/

  private final gf currentSystem()
  {
    // The cast assumes the holder only ever holds a gf; it returns null before any system is
    // loaded.
    return (gf) systemHolder.getValue();
  }

  /* Actions ******************************************************************/

  private final void putDescriptionValue(Action action, String key1, String key2)
  {
    // Looks up the resource "key1.key2", for example "saveSystemAction.Name", and stores it under
    // key2. These key2 values match Swing's Action property names. A missing resource leaves the
    // property unset.
    String str = Main.getResourceString(key1 + "." + key2);

    if (str != null) {
      action.putValue(key2, str);
    }
  }

  private final void putMnemonicValue(Action action, String key1, String key2)
  {
    String str = Main.getResourceString(key1 + "." + key2);

    if (str != null) {
      // KeyStroke.getKeyStroke returns null for text it cannot parse, so a malformed resource
      // gives no mnemonic rather than an error.
      KeyStroke keyStroke = KeyStroke.getKeyStroke(str);

      if (keyStroke != null) {
        action.putValue(key2, new Integer(keyStroke.getKeyCode()));
      }
    }
  }

  private final void putAcceleratorValue(Action action, String key1, String key2)
  {
    String str = Main.getResourceString(key1 + "." + key2);

    if (str != null) {
      // Unlike the mnemonic, an unparsable accelerator string is stored as a null value.
      action.putValue(key2, KeyStroke.getKeyStroke(str));
    }
  }

  private final void putIconValue(Action action, String key1, String key2)
  {
    URL url = Main.getResourceUrl(key1 + "." + key2);

    if (url != null) {
      action.putValue(key2, new ImageIcon(url));
    }
  }

  private final void registerAction(String key, Action action)
  {
    // The key is stored as the action command and is also used as the prefix for all seven
    // resource lookups that follow. Registering the same key again replaces the map entry.
    action.putValue("ActionCommandKey", key);
    putAcceleratorValue(action, key, "AcceleratorKey");
    putDescriptionValue(action, key, "Default");
    putDescriptionValue(action, key, "LongDescription");
    putMnemonicValue(action, key, "MnemonicKey");
    putDescriptionValue(action, key, "Name");
    putDescriptionValue(action, key, "ShortDescription");
    putIconValue(action,key, "SmallIcon");

    actionMap.put(key, action);
  }

  private final void registerActions(Collection actions)
  {
    Iterator i = actions.iterator();

    while (i.hasNext()) {
      Action action = (Action) i.next();
      // Each action in the collection must already carry its ActionCommandKey, because that value
      // is the key it is registered under.
      registerAction((String) action.getValue("ActionCommandKey"), action);
    }
  }

  private final void createActions()
  {
    // Help
    registerAction("helpAction", new ShowTopAction(this));
    // This depends on the constructor's help setup, which leaves helpBroker null if the help set
    // could not be loaded.
    getAction("helpAction").setEnabled(helpBroker != null);

    // About menu
    registerAction("aboutAction", new ErrorsAction(this));

    // File menu
    registerAction("openProjectAction", new OpenProjectAction(this));
    registerAction("newSystemAction", new StepAction(this));
    registerAction("openSystemAction", new OpenSystemAction(this));
    registerAction("saveSystemAction", new CommandAction2(this));
    // In demo mode every save-type action is disabled when it is created.
    getAction("saveSystemAction").setEnabled(!Main.demo);
    registerAction("saveSystemAsAction", new ResetAction(this));
    getAction("saveSystemAsAction").setEnabled(!Main.demo);
    registerAction("checkSyntaxAction", new CommandAction(this));
    registerAction("loadFromEditorAction", new ResetAction4(this));
    registerAction("exitAction", new RunAction2(this));

    // Template menu
    registerAction("addTemplateAction", new RunAction(this));
    registerAction("deleteTemplateAction", new SecondAction(this));
    registerAction("importTemplateAction", new ImportAction(this));
    registerAction("saveTemplateToPostScriptAction", new RefreshAction(this));
    getAction("saveTemplateToPostScriptAction").setEnabled(!Main.demo);

    // View menu
    registerAction("zoomToFitAction", new TabSelectionAction(this));
    registerAction("zoomTo200Action", new ScaleAction(this));
    registerAction("zoomTo150Action", new SlowZoomAction(this));
    registerAction("zoomTo100Action", new ResetZoomAction(this));
    registerAction("zoomTo75Action", new ZoomAction2(this));
    registerAction("zoomTo63Action", new SelectionActionHandler(this));
    registerAction("zoomTo50Action", new ZoomAction3(this));
    registerAction("zoomTo25Action", new ZoomAction(this));
    registerAction("zoomInAction", new SelectionAction(this));
    registerAction("zoomNormalAction", new TabSwitchAction2(this));
    registerAction("zoomOutAction", new TabSwitchAction(this));
    registerAction("gridOnAction", new CheckBoxAction(this));
    registerAction("snapAction", new ToggleAction3(this));
    registerAction("coarserAction", new FirstAction(this));
    registerAction("tighterAction", new ResetAction3(this));
    registerAction("snapifyAction", new SnapifyAction(this));
  }

  private final Action getAction(String key)
  {
    return (Action) actionMap.get(key);
  }

  private final JButton createToolBarButton(String key)
  {
    // A ".ToolBarIcon" resource, when present, replaces the SmallIcon taken from the action, so
    // the toolbar and the menus can use different images.
    JButton button = new JButton(getAction(key));
    URL url = Main.getResourceUrl(key + ".ToolBarIcon");

    if (url != null) {
      button.setIcon(new ImageIcon(url));
    }
    // A non-focusable button does not take keyboard focus when clicked.
    button.setFocusable(false);
    return button;
  }

  private final JToggleButton createToolBarToggle(String key)
  {
    JToggleButton button = new ActionToggleButton(getAction(key));
    URL url = Main.getResourceUrl(key + ".ToolBarIcon");

    if (url != null) {
      button.setIcon(new ImageIcon(url));
    }
    button.setFocusable(false);
    return button;
  }

  private final JMenuItem createMenuItem(String key)
  {
    JMenuItem item = new JMenuItem(getAction(key));
    // The menu text comes from the ".Menu" resource and overrides the action's Name, so the same
    // action can show a different label in the menu.
    item.setText(Main.getResourceString(key + "." + "Menu"));
    URL url = Main.getResourceUrl(key + ".MenuIcon");

    if (url != null) {
      item.setIcon(new ImageIcon(url));
    }
    // The ".MenuMnemonicKey" resource is separate from the action's own MnemonicKey and sets only
    // this menu item's mnemonic.
    String str = Main.getResourceString(key + ".MenuMnemonicKey");

    if (str != null) {
      KeyStroke keyStroke = KeyStroke.getKeyStroke(str);

      if (keyStroke != null) {
        item.setMnemonic(keyStroke.getKeyCode());
      }
    }
    return item;
  }

  private final JCheckBoxMenuItem createCheckMenuItem(String key, boolean selected)
  {
    JCheckBoxMenuItem item = new JCheckBoxMenuItem(getAction(key));
    item.setText(Main.getResourceString(key + "." + "Menu"));
    // The check state is set explicitly here rather than read from the action; the grid and snap
    // items start checked.
    item.setState(selected);
    URL url = Main.getResourceUrl(key + ".MenuIcon");

    if (url != null) {
      item.setIcon(new ImageIcon(url));
    }
    String str = Main.getResourceString(key + ".MenuMnemonicKey");

    if (str != null) {
      KeyStroke keyStroke = KeyStroke.getKeyStroke(str);

      if (keyStroke != null) {
        item.setMnemonic(keyStroke.getKeyCode());
      }
    }
    return item;
  }

  private final JMenuBar createMenuBar()
  {
    JMenuBar menuBar = new JMenuBar();
    JMenu menu;
    JMenu subMenu;

    // File
    menu = new JMenu("File");
    menu.setMnemonic('F');
    menu.add(createMenuItem("openProjectAction"));
    menu.add(new JSeparator());
    menu.add(createMenuItem("newSystemAction"));
    menu.add(createMenuItem("openSystemAction"));
    menu.add(createMenuItem("saveSystemAction"));
    menu.add(createMenuItem("saveSystemAsAction"));
    menu.add(new JSeparator());
    menu.add(createMenuItem("checkSyntaxAction"));
    menu.add(createMenuItem("loadFromEditorAction"));
    menu.add(new JSeparator());
    menu.add(createMenuItem("exitAction"));
    menuBar.add(menu);

    // Template
    menu = new JMenu("Templates");
    menu.setMnemonic('T');
    menu.add(createMenuItem("addTemplateAction"));
    menu.add(createMenuItem("deleteTemplateAction"));
    menu.add(createMenuItem("importTemplateAction"));
    menu.addSeparator();
    menu.add(createMenuItem("saveTemplateToPostScriptAction"));
    menuBar.add(menu);

    // View
    menu = new JMenu("View");
    menu.setMnemonic('V');
    // JMenu.add(JMenuItem) returns the item it added, so the cast gives back the new Zoom submenu
    // to fill.
    subMenu = (JMenu) menu.add(new JMenu("Zoom"));
    subMenu.add(createMenuItem("zoomToFitAction"));
    subMenu.add(new JSeparator());
    subMenu.add(createMenuItem("zoomTo200Action"));
    subMenu.add(createMenuItem("zoomTo150Action"));
    subMenu.add(createMenuItem("zoomTo100Action"));
    subMenu.add(createMenuItem("zoomTo75Action"));
    subMenu.add(createMenuItem("zoomTo63Action"));
    subMenu.add(createMenuItem("zoomTo50Action"));
    subMenu.add(createMenuItem("zoomTo25Action"));
    subMenu.add(new JSeparator());
    subMenu.add(createMenuItem("zoomInAction"));
    subMenu.add(createMenuItem("zoomNormalAction"));
    subMenu.add(createMenuItem("zoomOutAction"));
    menu.add(new JSeparator());
    menu.add(createCheckMenuItem("gridOnAction", true));
    menu.add(createCheckMenuItem("snapAction", true));
    menu.add(createMenuItem("coarserAction"));
    menu.add(createMenuItem("tighterAction"));
    menu.add(createMenuItem("snapifyAction"));
    menuBar.add(menu);

    // Queries
    menu = new JMenu("Queries");
    // The Queries and Options menus are left empty by this method.
    menu.setMnemonic('Q');
    menuBar.add(menu);

    // Options
    menu = new JMenu("Options");
    menu.setMnemonic('O');
    menuBar.add(menu);

    // Help
    menu = new JMenu("Help");
    menu.setMnemonic('H');
    menu.add(createMenuItem("helpAction"));
    menu.add(createMenuItem("aboutAction"));
    menuBar.add(menu);
    return menuBar;
  }

  private final void showAboutDialog()
  {
    JOptionPane.showMessageDialog(this,
        APP_TITLE + " (" + "TALVITEC 3.4.8, Feb 2005" + ").\n\n" + (Main.demo ?
        "This is a restricted demo version of TALVITEC.\n" +
        "All save operations are disabled in this version\n" +
        "The full version of TALVITEC is available at the web\n" +
        "site http://www.modelchecker.example.\n\n" : "") +
        "Example Institute and Sample Academy.\n" +
        "Copyright (c) 1995-2003. All rights reserved.\n\n" +
        "Information about TALVITEC can be found at the\n" +
        "web site http://www.modelchecker.example. Please email\n" +
        "bug reports to bugs@modelchecker.example and other\n" +
        "information to info@modelchecker.example.",
        "About " + APP_TITLE, JOptionPane.INFORMATION_MESSAGE);
  }

  /* File operations **********************************************************/

  private final boolean ensureFileExtension(FileSelection dialog)
  {
    // Appends the extension that matches the active filter when the name lacks it. With the .xta
    // filter, "model" becomes "model.xta". With any other filter, a name without .ta, .xta or .xml
    // gets ".xml", so "net.txt" becomes "net.txt.xml". The method always returns true, so it can
    // sit inside the && chain in saveSystemAs.
    if (dialog.getChooser().getFileFilter() == taFileFilter) {
      if (!StringUtil.endsWithIgnoreCase(dialog.getFilePath(), ".ta")) {
        taSaveDialog.setFile(
            dialog.getParentPath(), dialog.getFileName() + ".ta");
      }
    }
    else if (dialog.getChooser().getFileFilter() == xtaFileFilter) {
      if (!StringUtil.endsWithIgnoreCase(dialog.getFilePath(), ".xta")) {
        dialog.setFile(
            dialog.getParentPath(), dialog.getFileName() + ".xta");
      }
    }
    else {
      if (!StringUtil.endsWithIgnoreCase(dialog.getFilePath(), ".ta") &&
          !StringUtil.endsWithIgnoreCase(dialog.getFilePath(), ".xta") &&
          !StringUtil.endsWithIgnoreCase(dialog.getFilePath(), ".xml")) {
        dialog.setFile(
            dialog.getParentPath(), dialog.getFileName() + ".xml");
      }
    }
    return true;
  }

  private final boolean saveFile(FileSelection dialog)
  {
    try {
      // syntaxOk is false only when the path ends in .xta and ensureEngineModelCurrent fails. For
      // any other path, the && stops early and no check runs.
      boolean syntaxOk =
          StringUtil.endsWithIgnoreCase(xtaSaveDialog.getFilePath(), ".xta") &&
          !ensureEngineModelCurrent() ? false : true;
      String path = dialog.getFilePath();
      systemEditor.resetFields();
      Writer w = null;
      FileOutputStream f = new FileOutputStream(path);

      try {
        if (StringUtil.endsWithIgnoreCase(path, ".xml")) {
          w = new OutputStreamWriter(f, "UTF-8");
          w.write(currentSystem().saveXML(null));
        }
        else if (StringUtil.endsWithIgnoreCase(path, ".xta")) {
          // The graphics go to a companion file with the same base name: "net.xta" is written
          // together with "net.ugi".
          String name = path.substring(0, path.length() - 4) + ".ugi";
          Writer g = new BufferedWriter(new OutputStreamWriter(
              new FileOutputStream(name), "ISO-8859-1"));

          try {
            w = new BufferedWriter(new OutputStreamWriter(f, "ISO-8859-1"));
            // The document is visited twice, once into the .xta text writer and once into the .ugi
            // graphics writer.
            currentSystem().accept2(new TalvitecTextWriter(w));
            currentSystem().accept2(new TalvitecGraphicsWriter(g));
          }
          finally {
            // The .ugi writer is closed in this inner finally, and the main writer in the outer
            // one, so neither is left open if writing throws.
            g.close();
          }
        }
        else {
          throw new IOException("The file extension was not recognised" +
              "(Only .xml and .xta are supported).");
        }
      }
      finally {
        // Closing the wrapping writer also closes f. The stream is closed directly only when no
        // writer was created.
        if (w != null) w.close(); else if (f != null) f.close();
      }
      // The file name and savedModCount change only after the write has finished, so a failed save
      // leaves the system marked as unsaved.
      setFileName(path);
      savedModCount = currentSystem().getModCount();
      if (!syntaxOk) {
        Main.warning.show(
            "The current system specification has syntax errors.\n" +
            "The system has been saved, but files with syntax\n" +
            "errors are not guaranteed to be readable in the\n" +
            "XTA format. Please use the XML format instead.");
      }
      return true;
    }
    catch (Exception ex) {
      // Any exception ends up here, including the unsupported-extension IOException, and the
      // method returns false.
      Main.infoError.show("Error while saving system: " + ex.getMessage() + ".");
      return false;
    }
  }

  public final void openUrl(URL url)
  {
    // An ImportException from readSystem is not caught here and passes to the caller; only
    // MalformedURLException is shown here.
    try {
      loadModel(url);
      syncSystemModel();

      String path = url.toString();

      try {
        // Looks for a query file with the same base name, for example ".../net.xta" gives
        // ".../net.q". A path with no dot makes lastIndexOf return -1 and substring throw; that
        // error, like a missing file, is ignored silently.
        verifier.load(new URL(path.substring(0, path.lastIndexOf(".")) + ".q"));
      }
      catch (Exception ex) {
      }
    }
    catch (MalformedURLException ex) {
      Main.infoError.show(ex.getMessage());
    }
  }

  private final boolean saveSystem()
  {
    // The stored name is tried first; an empty name (a new system) or a file that is missing or
    // read-only leads to Save As.
    xtaSaveDialog.setPath((String) fileNameHolder.getValue());

    if (xtaSaveDialog.isFile() && xtaSaveDialog.isWritable()) {
      return saveFile(xtaSaveDialog);
    }
    else {
      return saveSystemAs();
    }
  }

  private final boolean saveSystemAs()
  {
    // Clearing the path means the chooser does not start from the last name.
    xtaSaveDialog.setPath(null);
    // The chain stops at the first false: the chooser is cancelled, the overwrite is declined, or
    // the save fails.
    return xtaSaveDialog.chooseFile("Save System As") && ensureFileExtension(xtaSaveDialog) &&
        (!xtaSaveDialog.hasFile() ||
        Main.choiceError.show("Overwrite " + xtaSaveDialog.getFileName() + "?")) &&
        saveFile(xtaSaveDialog);
  }

  /**
   * Returns true when it is fine to discard the current system. No prompt is shown in demo mode,
   * where saving is disabled, or when no document is loaded.
   */
  private final boolean confirmUnsavedChanges()
  {
    systemEditor.resetFields();
    final gf tempSystem = currentSystem();
    if (!Main.demo && tempSystem != null &&
        savedModCount != tempSystem.getModCount())
    {
      Object[] options = {"Save", "Don't save", "Cancel"};
      String question = "The current system was not saved. Save it now?";
      switch (JOptionPane.showOptionDialog(this, question, "Save system",
                  JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                  null, options, null)) {
        case JOptionPane.YES_OPTION:
          // The result of saveSystem is returned, so a failed or cancelled save also stops the
          // caller.
          return saveSystem();
        case JOptionPane.NO_OPTION:
          break;
        case JOptionPane.CANCEL_OPTION:
        // Closing the dialog returns CLOSED_OPTION, which is treated the same as Cancel.
        case JOptionPane.CLOSED_OPTION:
          return false;
      }
    }
    return true;
  }

  private final void setFileName(String path)
  {
    fileNameHolder.setValue(path);
  }

  /*
   * Verifier listener interfaces
   */

  public final void onError(Throwable ex)
  {
    // Validation errors are only reported and leave the engine running. Any other error shuts the
    // engine down first, then chooses a message by the error's type.
    if (ex instanceof ValidationException) {
      SwingUtilities.invokeLater(new ErrorMessageRunnable(this, ex));
    }
    else {
      engine.shutdown();
      ex.printStackTrace();
      String message;
      if (ex instanceof ModelException)
        message = "A protocol error occurred. The server\n" +
            "connection has been killed.";
      else if (ex instanceof OutOfMemoryError)
        message = "An out of memory error occurred while\n" +
            "communicating with the server. The\n" +
            "server connection has been killed.";
      else
        message = "Fatal error: " + ex.getMessage() + "\n" +
            "The server connection has been killed.";
      SwingUtilities.invokeLater(new ErrorMessageRunnable2(this, message));
    }
  }

  public final void onConnected(VerifierProcess server)
  {
    String string = "Established ";
    // The port shown comes from Main.serverPort, not from the server object.
    if (server.isConnected())
      string += "connection to server at " + server.getHost() +
          " on port " + Main.serverPort + ".";
    else
      string += "direct connection to local server.";
    SwingUtilities.invokeLater(new NamedTask(this, string));
  }

  public final void onDisconnected(VerifierProcess server)
  {
    SwingUtilities.invokeLater(new DisconnectTask(this));
  }

  private final void runVerification(Vector tasks)
  {
    progressDialog = new DialogFactory(this, new CancelOnChangeListener(this));

    // Pending option changes are queued before the queries, and only once per change.
    if (engineReloadNeeded)
    {
      engine.queueRequest(new SetOptionsGenerator(menuDispatcher));
      engineReloadNeeded = false;
    }

    VerifierProgressListener l = new VerifierProgressListener(this, tasks);
    Vector docs = new Vector();

    for (int i = 0; i < tasks.size(); i++) {
      // Each task is turned into one line of query text for the batch runner.
      docs.addElement(((DocumentPair) tasks.elementAt(i)).getTextAsLine());
    }

    // The check action stays disabled for as long as the modal progress dialog is open.
    setModelCheckEnabled(false);
    verificationTask = new BatchQueryRunner(
        (TemplateSet) simulatorModelHolder.getValue(), engine, docs, 1000, l);
    verificationTask.start();
    // The dialog is modal, so showDialog blocks here; dispose and re-enabling happen only after it
    // closes.
    progressDialog.setModal(true);
    progressDialog.showDialog();
    progressDialog.dispose();
    progressDialog = null;
    setModelCheckEnabled(true);
  }

  public final void setModelCheckEnabled(boolean value)
  {
    modelCheckAction.setEnabled(value);
  }

  public final void onChange(EditorRef data)
  {
    // Only sets the flag; the new options reach the engine at the next runVerification.
    engineReloadNeeded = true;
  }

  /*
   * Application logic
   */

  private final void exitApplication()
  {
    // Nothing is torn down if the user cancels the unsaved-changes prompt.
    if (confirmUnsavedChanges()) {
      GraphicsElement.unregisterGraphics();
      Preferences.saveProperties();
      MscLogScrollPane.unregisterMscLog();
      // Removing this listener before quit and disconnect are queued stops errors raised during
      // shutdown from reaching onError.
      engine.removeErrorListener(this);
      engine.queueRequest(new QuitCommand());
      engine.queueDisconnect();
      if (simulator != null) simulator.cleanUp();
      if (verifier != null) verifier.isCheckable();
      if (systemEditor != null) systemEditor.cleanUp();
      setVisible(false);
      // Waits for the queued quit and disconnect to be processed before stopping the engine and
      // ending the JVM.
      engine.waitForIdle();
      engine.stopAndWait();
      System.exit(0);
    }
  }

  private final void loadModel(URL url) throws MalformedURLException {
    // readSystem may throw before any state changes, so a failed load leaves the old system in
    // place.
    gf model = readSystem(url);

    systemHolder.setValue(model);
    fileNameHolder.setValue(url.getFile());
    // Using the loaded count as the saved count stops a fresh load from counting as unsaved.
    // Zeroing the other two counters makes the next sync and the next check run, unless the
    // document's count is 0.
    savedModCount = model.getModCount();
    verifiedModCount = 0;
    syncedModCount = 0;
    systemEditor.fitToWindow();
  }

  /**
   * Loads the default model into the editor.
   */
  public final void newSystem() {
    try {
      // The default system is a classpath resource. Failures are shown as internal errors, and the
      // file name is still cleared below.
      loadModel(ClassLoader.getSystemResource("com/talvitec/resource/default.xml"));
    }
    catch (MalformedURLException e) {
      Main.internalError.showException(e, ".");
    }
    catch (ImportException e) {
      Main.internalError.showException(e, ".");
    }
    fileNameHolder.setValue("");
    // Setting the synced count to the loaded count lets the next syncSystemModel skip the push
    // until the new system is edited.
    syncedModCount = savedModCount;
    systemEditor.fitToWindow();
  }

  private final gf parseXmlSystem(URL url, StringBuffer errors)
      throws SAXException, IOException
  {
    // Instantiate the basic Xerces DOM parser
    DOMParser parser = new DOMParser();
    // enable validation and use a custom EntityResolver
    parser.setFeature("http://xml.org/sax/features/validation", true);
    // External general entities are not expanded, so only the DTD goes through DtdResolver.
    parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
    parser.setEntityResolver(new DtdResolver(this));
    // use our own document class
    parser.setProperty("http://apache.org/xml/properties/dom/document-class-name",
                       "gf");
    // disable deferred node expansion
    parser.setFeature("http://apache.org/xml/features/dom/defer-node-expansion",
                      false);
    // disable namespace processing
    parser.setFeature("http://xml.org/sax/features/namespaces", false);
    // parse the document
    parser.setErrorHandler(new ErrorCollector(this, errors));
    // Problems found by the validating parser go through ErrorCollector into the errors buffer,
    // which readSystem shows when it is not empty.
    parser.parse(new InputSource(url.toString()));
    // return it as our document class
    return (gf) parser.getDocument();
  }

  private final gf parseXtaSystem(URL url, StringBuffer errors)
      throws IOException, ParseException
  {
    final String ugiErrorMessage =
        "Graphics information file (the .ugi-file) not\n" +
        "found. Using default grid layout instead.";
    // Text files are decoded as ISO-8859-1, the same charset saveFile writes them with.
    InputStream in = url.openStream();
    gf doc;

    Reader r = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
    try {
      doc = new NtaParser(r).createDocument();
    }
    finally {
      // Closing the reader also closes the underlying stream, even when parsing fails.
      r.close();
    }

    String file = url.toString();
    // Only .xta files have a .ugi companion; .ta files are returned with no graphics read.
    if (StringUtil.endsWithIgnoreCase(file, ".xta")) {
      try {
        file = file.substring(0, file.length() - 4) + ".ugi";
        InputStream graphics = new URL(file).openStream();
        try {
          new UgiReader(graphics).read(doc);
        }
        finally {
          graphics.close();
        }
      }
      catch (FileNotFoundException ex) {
        // Only a missing .ugi file is reported here, and the text document is still returned;
        // other I/O errors propagate.
        Main.infoError.show(ugiErrorMessage);
      }
    }
    return doc;
  }

  /**
   *Reads an TALVITEC document, then checks and corrects it.
   *@param url URL of the file to be read in.
   *@return the document read in.
   */
  private final gf readSystem(URL url)
  {
    // Every failure, including the unknown-extension case, is wrapped again with this prefix. For
    // example, "net.txt" produces "Error while opening system: The file extension was not
    // recognised...".
    String message = "Error while opening system: ";
    try {
      StringBuffer errors = new StringBuffer();
      gf doc;
      String file = url.toString();

      if (StringUtil.endsWithIgnoreCase(file, ".xml")) {
        doc = parseXmlSystem(url, errors);
      }
      else if (StringUtil.endsWithIgnoreCase(file, ".xta") ||
               StringUtil.endsWithIgnoreCase(file, ".ta"))
      {
        doc = parseXtaSystem(url, errors);
      }
      else {
        throw new ImportException("The file extension was not recognised. " +
            "Only .xml, .xta and .ta files are supported.");
      }

      // Errors are shown, but loading continues, and the visitors below then try to repair the
      // document.
      if (errors.length() > 0) {
        Main.infoError.show(
            "The file is not a valid TALVITEC file. TALVITEC will attempt to correct the errors,\n" +
            "but you might experience problems using this system.\n\n" +
            errors.toString());
      }

      // Insert omitted tags
      doc.acceptSafe(new ElementInserter());
      // Remove invalid references
      doc.acceptSafe(new ReferenceChecker());
      // Do auto layout
      doc.acceptSafe(new AutoLayout());

      // Add listener for removed nodes
      ((EventTarget) doc.getDocumentElement()).addEventListener(
          "DOMNodeRemoved", nodeRemovedListener, false);
      return doc;
    }
    catch (Exception ex) {
      throw new ImportException(message + ex.getMessage());
    }
  }

  /**
   *@param doc TALVITEC Document
   */
  public final void importTemplates(gf doc) {
    // Collects every "template" child of the given document and offers them, all unselected at
    // first, in a selection dialog.
    TalvitecElement root = (TalvitecElement) doc.getDocumentElement();
    Vector newTemplates = new Vector(); // TemplateElement
    Enumeration templates = root.getChildNodes("template");
    while (templates.hasMoreElements()) {
      newTemplates.addElement(templates.nextElement());
    }
    // Prompt user for templates to be imported
    String[] names = new String[newTemplates.size()];
    boolean[] selected = new boolean[newTemplates.size()];
    for (int i = 0; i < newTemplates.size(); i++) {
      names[i] = ((TemplateElement) newTemplates.get(i)).getName();
      selected[i] = false;
    }
    if (SelectionDialog.showDialog(
        this, "Choose Templates", names, selected))
    {
      // Insert in current document
      TalvitecElement currentRoot =
          (TalvitecElement) currentSystem().getDocumentElement();
      // Chosen templates are inserted before the first instantiation or system element of the
      // current document.
      Node before = currentRoot.getFirstChild(
          new String[] {"instantiation", "system"});
      for (int i = 0; i < selected.length; i++) {
        if (selected[i]) {
          Node nd = (Node) newTemplates.get(i);
          // importNode makes a deep copy owned by the current document, so the source document is
          // left unchanged.
          nd = currentSystem().importNode(nd, true);
          currentRoot.insertBefore((TalvitecElement) nd, before);
        }
      }
    }
  }

  private final void selectItems(Vector items)
  {
    // The items are passed straight to the editor's error display.
    systemEditor.showErrors(items);
  }

  private final boolean suspendEngineForEdit()
  {
    // If the engine is already active, the method returns at once without reconnecting or
    // resetting anything.
    if (isEngineRunning())
      return true;

    ErrorReporter reporter;

    synchronized(engine)
    {
      // While connecting, errors go to a temporary ErrorReporter instead of onError. The swap and
      // the queued requests happen under the engine's lock.
      reporter = new ErrorReporter(this);
      engine.addErrorListener(reporter);
      engine.removeErrorListener(this);
      engine.queueConnect();
      engine.queueRequest(new StandardEditor());
    }

    // Waiting happens outside the lock, so the engine thread can take the lock while it works
    // through the queue.
    engine.waitForIdle();

    synchronized(engine)
    {
      engine.addErrorListener(this);
      engine.removeErrorListener(reporter);
    }

    // After a new connection, the options have to be sent again and the query statuses and synced
    // count are reset.
    engineReloadNeeded = true;
    verifier.resetStatuses();
    syncedModCount = 0;
    // Reports whether the connection attempt left the engine active.
    return engine.isActive();
  }

  private final void resumeEngine()
  {
    syncedModCount = 0;

    synchronized(engine)
    {
      // Quit and disconnect are queued only when the engine is active; the wait below runs either
      // way.
      if (engine.isActive())
      {
        engine.queueRequest(new QuitCommand());
        engine.queueDisconnect();
      }
    }

    engine.waitForIdle();
  }

  private final boolean isEngineRunning()
  {
    return engine.isActive();
  }

  private final boolean pushModelToEngine()
  {
    // Returns false if the engine cannot be made active; nothing is queued in that case.
    if (!suspendEngineForEdit())
    {
      return false;
    }

    ObservableValue result = new ObservableValue();
    // The count is captured together with the document that is queued, so it belongs to that exact
    // version. The method returns without waiting for the import.
    int modCount = currentSystem().getModCount();
    simulationPending = true;
    engine.queueRequest(new XmlErrorImporter(this, currentSystem(), modCount));
    verifier.resetStatuses();
    return true;
  }

  /**
   * Runs the syntax check only when the document has changed since the last accepted check. For
   * example, verifiedModCount 0 and a document count of 7 runs the check; on success it is set to
   * 7, so the next call returns true at once.
   */
  private final boolean ensureEngineModelCurrent()
  {
    systemEditor.resetFields();

    final gf tempSystem = currentSystem();
    if (verifiedModCount != tempSystem.getModCount())
    {
      suspendEngineForEdit();
      ObservableValue rv = new ObservableValue();
      engine.queueRequest(new SwingResultHandler(this, tempSystem, rv));
      // Blocks until the engine has handled the request, so rv holds the handler's result when it
      // is read.
      engine.waitForIdle();

      if (rv.getValue() == null)
      {
        // A null result means the check failed. verifiedModCount is left unchanged, so the next
        // call checks again.
        return false;
      }
      else
      {
        verifiedModCount = currentSystem().getModCount();
        return true;
      }
    }
    return true;
  }
}
