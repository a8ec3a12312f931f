/*
 * Builds the main window: a tabbed pane with the system editor, simulator and verifier, plus a
 * menu bar and tool bar built from named actions. Actions are registered under string keys, with
 * texts, keys and icons taken from resources. Menus and buttons are then built by looking up those
 * keys. The edited model lives in systemHolder. Two counters compare it with the last saved copy
 * (savedRevision) and the last uploaded copy (checkedRevision) to decide when to ask about saving
 * or uploading. Server work runs on one background executor over a clone of the model, and results
 * come back to the Swing event thread through EventQueue.invokeLater.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.gui.canvas.GraphicsElement;
import com.talvitec.gui.simulator.JMSCLog;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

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
import javax.xml.stream.XMLStreamException;

public final class MainFrame extends JFrame {
    /**
     * Chosen once, when the class initialises, from the demo flag; titleUpdater appends it after
     * the system name.
     */
    public static final String appTitle = Main.demo ? "TALVITEC - Demo Version" : "TALVITEC";
    
    public ServerConnection serverConnection;
    private SystemEditor systemEditor;
    public Simulator simulator;
    public Verifier verifier;
    
    private FileChooser openFileChooser;
    private FileChooser saveFileChooser;
    private FileChooser importFileChooser;
    
    /**
     * Model revision at the last load or finished save; confirmDiscardChanges treats the model as
     * unsaved whenever this differs from the current revision.
     */
    private int savedRevision;
    /**
     * Revision last uploaded to the server. Loading, connecting, disconnecting and aborting reset
     * it to -1 to mark that the server holds no checked copy of the current model.
     */
    private int checkedRevision;
    
    private JTabbedPane tabbedPane;
    private JToolBar toolBar;
    
    /**
     * Tab positions are assigned in the constructor right after each addTab; the zoom actions
     * compare them with the selected index.
     */
    private int systemEditorTabIndex;
    private int simulatorTabIndex;
    /**
     * Field initialisers run before the constructor body, while systemEditorTabIndex is still 0,
     * so this starts at 0. Apart from this line, only the static get/setSelectedTabIndex accessors
     * touch it.
     */
    private int selectedTabIndex = systemEditorTabIndex;
    
    /**
     * systemHolder carries the edited model and goes to the editor together with simulatorHolder.
     * verifierHolder carries the last VerificationResult: it is set after an upload and cleared to
     * null on disconnect.
     */
    private Holder systemHolder = new Holder();
    private Holder simulatorHolder = new Holder();
    private Holder verifierHolder = new Holder();
    private HelpBroker helpBroker;

    /**
     * Single-thread executor, so tasks given to runOnServer run one at a time, in submission
     * order, off the event thread.
     */
    public ExecutorService executor;

    /**
     * Raw map from an action key such as "saveSystemAction" to its Action. registerAction fills it
     * and getAction reads it, returning null for a key never registered.
     */
    private Map actionMap = new HashMap();
    
    public MainFrame() {
        super(appTitle);
        
        // Closing is routed to the window listener below instead, so exitApplication can keep the
        // window open when the user cancels the save prompt.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        // Any failure to find or load the help set is swallowed and leaves helpBroker null.
        // createActions, called next, disables the help action in that case, so this block must
        // run first.
        try {
            URL helpURL = HelpSet.findHelpSet(null, "com/talvitec/resource/help/help.hs");
            HelpSet helpSet = new HelpSet(null, helpURL);
            helpBroker = helpSet.createHelpBroker();
        } catch (Exception e) {}

        // Actions must exist before createMenuBar, because every menu item looks up its action by
        // key.
        createActions();

        JMenuBar menuBar = createMenuBar();
        setJMenuBar(menuBar);
        
        serverConnection = new ServerConnection();
        serverConnection.engineLocation = Main.enginePath + Main.engineName;
        serverConnection.serverPort = Main.serverPort;
        serverConnection.serverHost = Main.serverHost;
        // nativeOnly wins over serverOnly; with neither flag set the mode is AUTO.
        serverConnection.connectionMode = Main.nativeOnly ?
                ServerConnection.NATIVE_ONLY :
                Main.serverOnly ?
                ServerConnection.SERVER_ONLY :
                ServerConnection.AUTO;

        executor = Executors.newSingleThreadExecutor();

        // The editor's own actions are registered here, after createActions. This lets the tool
        // bar below find keys such as selectToolAction, which createActions does not define.
        systemEditor = new SystemEditor(this, systemHolder, simulatorHolder);
        registerActions(systemEditor.getActions());
        
        simulator = new Simulator(this, verifierHolder);
        // The simulator and verifier receive the same menu bar after createMenuBar has filled it
        // with the frame's own menus.
        simulator.addMenus(menuBar);
        
        verifier = new Verifier(this);
        verifier.addMenus(menuBar);
        
        // Open and import accept .ta, .xta and .xml, plus a combined filter. Save offers only .xta
        // and .xml, the two formats writeSystemFile can write.
        openFileChooser = new FileChooser(this, "Process Template File");
        openFileChooser.addFilter(taFileFilter);
        openFileChooser.addFilter(xtaFileFilter);
        openFileChooser.addFilter(xmlFileFilter);
        openFileChooser.addFilter(systemFileFilter);
        
        saveFileChooser = new FileChooser(this, "Process Template File");
        saveFileChooser.addFilter(xtaFileFilter);
        saveFileChooser.addFilter(xmlFileFilter);
        
        importFileChooser = new FileChooser(this, "Process Template File");
        importFileChooser.addFilter(taFileFilter);
        importFileChooser.addFilter(xtaFileFilter);
        importFileChooser.addFilter(xmlFileFilter);
        importFileChooser.addFilter(systemFileFilter);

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
        
        // The four tool toggles share one ButtonGroup, so selecting one drawing tool deselects the
        // others.
        ButtonGroup toolButtonGroup = new ButtonGroup();
        JToggleButton button = createToggleButton("selectToolAction");
        toolButtonGroup.add(button); toolBar.add(button);
        
        button = createToggleButton("locationToolAction");
        toolButtonGroup.add(button); toolBar.add(button);
        
        button = createToggleButton("transitionToolAction");
        toolButtonGroup.add(button); toolBar.add(button);
        
        button = createToggleButton("nailToolAction");
        toolButtonGroup.add(button); toolBar.add(button);
        
        getContentPane().setLayout(new BorderLayout());
        
        tabbedPane = new JTabbedPane();
        
        tabbedPane.addTab("System Editor ", null, systemEditor, "Edit system description.");
        // Indices are recorded as tabs are added: the editor is at 0 and the simulator at 1. The
        // verifier's index is not kept, so the zoom actions do nothing while its tab is selected.
        systemEditorTabIndex = 0;
        
        tabbedPane.addTab("Simulator     ", null, simulator, "Examine dynamic behavior of system.");
        simulatorTabIndex = 1;
        
        tabbedPane.addTab("Verifier      ", null, verifier, "Model check and edit system requirements.");
        
        tabbedPane.addChangeListener(new TabChangeListener(this));
        
        getContentPane().add(tabbedPane, BorderLayout.CENTER);
        getContentPane().add(toolBar, BorderLayout.NORTH);

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent windowEvent) {
                exitApplication();
            }
        });

        tabbedPane.setSelectedIndex(systemEditorTabIndex);
    }

    /**
     * Static fields are initialised when the class loads, before any instance exists, so the
     * constructor can use these filters although they are declared below it.
     */
    private static final ExtensionFileFilter taFileFilter = new ExtensionFileFilter("ta", "TALVITEC TA File");
    private static final ExtensionFileFilter xtaFileFilter = new ExtensionFileFilter("xta", "TALVITEC XTA File");
    private static final ExtensionFileFilter xmlFileFilter = new ExtensionFileFilter("xml", "TALVITEC XML File");
    private static final ExtensionFileFilter systemFileFilter = new ExtensionFileFilter("ta,xta,xml", "TALVITEC System");
    
    /**
     * Uploads the current model if its revision differs from the last uploaded one. Edits are
     * flushed first so the revision includes them. When not connected, the short-circuit skips the
     * question and uploads at once; when connected, the user must confirm. checkedRevision goes to
     * -1 before the upload, so the model stays marked unchecked until uploadSystem records the new
     * revision on the event thread.
     */
    public final void confirmUpload() {
        String message =
                "The model in the editor is different from\n" +
                "the model uploaded to the server. Do you\n" +
                "want to upload the model now?";

        systemEditor.flushEdits();
        
        if (getSystem().revision != checkedRevision) {
            if (!serverConnection.isConnected() || Main.choiceError.confirm(message)) {
                checkedRevision = -1;
                uploadCurrentSystem();
            }
        }
    }
    
    /**
     * Casts the holder's value without a check; callers rely on loadSystemFile or newSystem having
     * filled the holder.
     */
    private SystemModel getSystem() {
        return (SystemModel) systemHolder.value;
    }
    
    /**
     * Background tasks get this clone instead of the live model in systemHolder. The replacement
     * descriptor carries none of the entries or the title listener that createSystemDescriptor
     * sets up.
     */
    private SystemModel cloneSystem() {
        try {
            SystemModel clone = (SystemModel) getSystem().clone();
            clone.setDescriptor(new DefaultDescriptor());
            
            return clone;
        } catch (CloneNotSupportedException cns) {
            // Reached only if the model refuses to clone; with assertions disabled the method then
            // returns null.
            assert false;
            return null;
        }
    }

    /**
     * Looks up key + "." + valueName, for example "exitAction.Name", and stores it under the same
     * Action value name. A missing resource leaves the value as it was instead of clearing it.
     */
    private void putActionText(final Action action, final String key, final String valueName) {
        final String string = Main.getResourceString(key + "." + valueName);

        if (string != null) {
            action.putValue(valueName, string);
        }
    }

    /**
     * The resource holds a key-stroke string such as "F" or "control S". Only its key code is
     * stored, boxed as an Integer, which is the form Swing buttons read for a mnemonic. A string
     * KeyStroke cannot parse yields null and is ignored.
     */
    private void putMnemonicValue(final Action action, final String key, final String valueName) {
        final String keyStrokeString = Main.getResourceString(key + "." + valueName);

        if (keyStrokeString != null) {
            KeyStroke keyStroke = KeyStroke.getKeyStroke(keyStrokeString);

            if (keyStroke != null) {
                action.putValue(valueName, new Integer(keyStroke.getKeyCode()));
            }
        }
    }

    /**
     * Unlike putMnemonicValue, the parsed KeyStroke is stored directly, so a string that fails to
     * parse stores null as the accelerator.
     */
    private void putAcceleratorValue(final Action action, final String key, final String valueName) {
        final String keyStrokeString = Main.getResourceString(key + "." + valueName);

        if (keyStrokeString != null) {
            action.putValue(valueName, KeyStroke.getKeyStroke(keyStrokeString));
        }
    }

    /**
     * The icon location comes from a resource URL keyed like the texts; no icon is set when that
     * resource is missing.
     */
    private void putIconValue(final Action action, final String key, final String valueName) {
        final URL iconURL = Main.getResourceURL(key + "." + valueName);

        if (iconURL != null) {
            action.putValue(valueName, new ImageIcon(iconURL));
        }
    }

    /**
     * The value names below are the strings behind Action.ACCELERATOR_KEY, DEFAULT,
     * LONG_DESCRIPTION, MNEMONIC_KEY, NAME, SHORT_DESCRIPTION and SMALL_ICON. Each is read from
     * resources prefixed by the key. Registering the same key twice replaces the earlier map
     * entry.
     */
    private void registerAction(final String key, final Action action) {
        // The key is kept as the action command, so registerActions can read it back from actions
        // built outside this class.
        action.putValue("ActionCommandKey", key);
        putAcceleratorValue(action, key, "AcceleratorKey");
        putActionText(action, key, "Default");
        putActionText(action, key, "LongDescription");
        putMnemonicValue(action, key, "MnemonicKey");
        putActionText(action, key, "Name");
        putActionText(action, key, "ShortDescription");
        putIconValue(action, key, "SmallIcon");

        actionMap.put(key, action);
    }

    /**
     * Each action must already carry its key under "ActionCommandKey". The key is read back and
     * passed to registerAction, which also loads the action's resource texts and icon.
     */
    private void registerActions(final Collection actions) {
        for (Iterator i = actions.iterator();i.hasNext();) {
            Action action = (Action) i.next();
            registerAction((String) action.getValue("ActionCommandKey"), action);
        }
    }
    
    /**
     * Each action is an anonymous class that closes over this frame. Fields such as systemEditor
     * are read only when the action fires, after the constructor has set them, even though they
     * are still null while this method runs.
     */
    private void createActions() {
        // File actions
        registerAction("newSystemAction", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // A cancelled or failed save prompt leaves the current model in place.
                if (confirmDiscardChanges()) {
                    openFileChooser.clearFile();
                    newSystem();
                }
            }
        });
        
        registerAction("openSystemAction", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (confirmDiscardChanges()) {
                    openFileChooser.setFile(null);
                    
                    if (openFileChooser.chooseFile("Open System")) {
                        try {
                            // The chosen path becomes a file URL by prefixing "file:":
                            // "/work/m.xml" becomes "file:/work/m.xml". Unlike openProjectAction,
                            // this only loads the model and runs a syntax check; it neither
                            // disconnects nor looks for a query file.
                            loadSystemFile(new URL("file:" + openFileChooser.getPath()));
                            checkSyntax();
                        } catch (IOException ex) {
                            Main.infoError.showMessage(ex.getMessage());
                        }
                    }
                }
            }
        });
        
        // Import does not ask about unsaved changes, because templates are added to the current
        // model rather than replacing it.
        registerAction("importTemplateAction", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (importFileChooser.chooseFile("Import From")) {
                    try {
                        final URL templateURL =
                                new URL("file:" + importFileChooser.getPath());
                        SystemModel loadedSystem = readSystem(templateURL);
                        
                        addTemplates(loadedSystem);
                    } catch (IOException ex) {
                        Main.infoError.showMessage(ex.getMessage());
                    }
                }
            }
        });
        
        registerAction("openProjectAction", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (confirmDiscardChanges()) {
                    openFileChooser.setFile(null);
                    
                    if (openFileChooser.chooseFile("Open Project")) {
                        try {
                            // openSystem also disconnects, offers an upload and tries to load a
                            // matching .q query file.
                            openSystem(new URL("file:" + openFileChooser.getPath()));
                        } catch (IOException ex) {
                            Main.infoError.showMessage(ex.getMessage());
                        }
                    }
                }
            }
        });
        
        registerAction("saveSystemAction", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // With false, false, a still-writable known target is reused without a dialog, and
                // the write happens on the executor.
                saveSystem(false, false);
            }
        });
        // In the demo build the save and PostScript actions are disabled, and so are every menu
        // item and button that share them.
        getAction("saveSystemAction").setEnabled(!Main.demo);
        
        registerAction("saveSystemAsAction", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                saveSystem(true, false);
            }
        });
        getAction("saveSystemAsAction").setEnabled(!Main.demo);
        
        registerAction("saveTemplateToPostScriptAction", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                systemEditor.exportPostscript();
            }
        });
        getAction("saveTemplateToPostScriptAction").setEnabled(!Main.demo);
        
        registerAction("checkSyntaxAction", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                checkSyntax();
            }
        });
        
        registerAction("loadFromEditorAction", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // Disconnecting first resets checkedRevision to -1, so confirmUpload treats the
                // model as not uploaded and then offers the upload.
                disconnect();
                confirmUpload();
            }
        });
        
        registerAction("exitAction", new AbstractAction() {
            public void actionPerformed(ActionEvent e) { exitApplication(); }
        });
        
        // Template actions
        registerAction("addTemplateAction", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                systemEditor.addTemplate();
            }
        });
        
        registerAction("deleteTemplateAction", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                systemEditor.deleteTemplate();
            }
        });
        
        // Zoom actions
        registerAction("zoomToFitAction", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // Fit is offered only for the editor; on the simulator tab this action does
                // nothing.
                if (tabbedPane.getSelectedIndex() == systemEditorTabIndex) {
                    systemEditor.zoomToFit();
                }
            }
        });
        
        registerAction("zoomTo200Action", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (tabbedPane.getSelectedIndex() == systemEditorTabIndex) {
                    // Each fixed-zoom action applies its factor, here 2.0 for 200 percent, only to
                    // the pane whose tab is selected.
                    systemEditor.setZoom(2.0f);
                }
                if (tabbedPane.getSelectedIndex() == simulatorTabIndex) {
                    simulator.setZoom(2.0f);
                }
            }
        });
        
        registerAction("zoomTo150Action", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (tabbedPane.getSelectedIndex() == systemEditorTabIndex) {
                    systemEditor.setZoom(1.5f);
                }
                if (tabbedPane.getSelectedIndex() == simulatorTabIndex) {
                    simulator.setZoom(1.5f);
                }
            }
        });
        
        registerAction("zoomTo100Action", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (tabbedPane.getSelectedIndex() == systemEditorTabIndex) {
                    systemEditor.setZoom(1.0f);
                }
                if (tabbedPane.getSelectedIndex() == simulatorTabIndex) {
                    simulator.setZoom(1.0f);
                }
            }
        });
        
        registerAction("zoomTo75Action", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (tabbedPane.getSelectedIndex() == systemEditorTabIndex) {
                    systemEditor.setZoom(0.75f);
                }
                if (tabbedPane.getSelectedIndex() == simulatorTabIndex) {
                    simulator.setZoom(0.75f);
                }
            }
        });
        
        registerAction("zoomTo63Action", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (tabbedPane.getSelectedIndex() == systemEditorTabIndex) {
                    systemEditor.setZoom(0.63f);
                }
                if (tabbedPane.getSelectedIndex() == simulatorTabIndex) {
                    simulator.setZoom(0.63f);
                }
            }
        });
        
        registerAction("zoomTo50Action", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (tabbedPane.getSelectedIndex() == systemEditorTabIndex) {
                    systemEditor.setZoom(0.5f);
                }
                if (tabbedPane.getSelectedIndex() == simulatorTabIndex) {
                    simulator.setZoom(0.5f);
                }
            }
        });
        
        registerAction("zoomTo25Action", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (tabbedPane.getSelectedIndex() == systemEditorTabIndex) {
                    systemEditor.setZoom(0.25f);
                }
                if (tabbedPane.getSelectedIndex() == simulatorTabIndex) {
                    simulator.setZoom(0.25f);
                }
            }
        });
        
        registerAction("zoomInAction", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (tabbedPane.getSelectedIndex() == systemEditorTabIndex) {
                    systemEditor.zoomIn();
                }
                if (tabbedPane.getSelectedIndex() == simulatorTabIndex) {
                    simulator.zoomIn();
                }
            }
        });
        
        registerAction("zoomOutAction", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (tabbedPane.getSelectedIndex() == systemEditorTabIndex) {
                    systemEditor.zoomOut();
                }
                if (tabbedPane.getSelectedIndex() == simulatorTabIndex) {
                    simulator.zoomOut();
                }
            }
        });
        
        // Grid actions
        registerAction("gridOnAction", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // The event source must be the check-box item made by createCheckBoxMenuItem; its
                // new state is passed on. Any other source fails the cast.
                systemEditor.setGridVisible(((JCheckBoxMenuItem)
                        e.getSource()).getState());
            }
        });
        
        registerAction("snapAction", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                systemEditor.setSnap(((JCheckBoxMenuItem)
                        e.getSource()).getState());
            }
        });
        
        registerAction("coarserAction", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                systemEditor.coarser();
            }
        });
        
        registerAction("tighterAction", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                systemEditor.tighter();
            }
        });
        
        registerAction("snapifyAction", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                systemEditor.snapify();
            }
        });
        
        // Edit actions
        registerAction("undoAction", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Undo and redo act on the model itself; a failure is only printed to standard
                    // error.
                    getSystem().undo();
                } catch (ModelException ue) {
                    ue.printStackTrace();
                }
            }
        });
        registerAction("redoAction", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                try {
                    getSystem().redo();
                } catch (UndoException exception) {
                    exception.printStackTrace();
                }
            }
        });
        registerAction("convertAction", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // The warning text comes from resources. The model is converted only after
                    // confirmation, and a syntax check follows so the editor shows messages for
                    // the converted model.
                    String message = Main.getResourceString("convertAction.Warning");
                    
                    if (Main.choiceError.confirm(message)) {
                        getSystem().execute(new ConvertCommand(getSystem()));
                        checkSyntax();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Main.infoError.showMessage(exception.toString());
                }
            }
        });
        
        // Help actions
        registerAction("helpAction", new AbstractAction() {
            public void actionPerformed(ActionEvent actionEvent) {
                // Reached only with a non-null broker, because the action is disabled when the
                // help set failed to load.
                helpBroker.setCurrentID("top");
                helpBroker.setDisplayed(true);
            }
        });
        getAction("helpAction").setEnabled(helpBroker != null);

        registerAction("aboutAction", new AbstractAction() {
            public void actionPerformed(ActionEvent actionEvent) {
                showAboutDialog();
            }
        });
    }
    
    private Action getAction(String key) {
        return (Action) actionMap.get(key);
    }
    
    /**
     * A ".ToolBarIcon" resource, when present, replaces the action's small icon on the button.
     * Because the button cannot take focus, clicking it leaves keyboard focus where it was.
     */
    private JButton createToolButton(String key) {
        JButton button = new JButton(getAction(key));
        
        URL iconURL = Main.getResourceURL(key + ".ToolBarIcon");
        if (iconURL != null) {
            button.setIcon(new ImageIcon(iconURL));
        }
        
        button.setFocusable(false);
        
        return button;
    }
    
    private JToggleButton createToggleButton(String key) {
        // Icon and focus handling match createToolButton; the ButtonGroup is added by the caller.
        JToggleButton button = new ActionToggleButton(getAction(key));
        
        URL iconURL = Main.getResourceURL(key + ".ToolBarIcon");
        if (iconURL != null) {
            button.setIcon(new ImageIcon(iconURL));
        }
        
        button.setFocusable(false);
        
        return button;
    }
    
    private JMenuItem createMenuItem(String key) {
        // The ".Menu" resource text replaces the action's Name on this item only, so the menu
        // label can differ from the name shown elsewhere.
        JMenuItem menuItem = new JMenuItem(getAction(key));
        menuItem.setText(Main.getResourceString(key + "." + "Menu"));
        
        URL iconURL = Main.getResourceURL(key + ".MenuIcon");
        if (iconURL != null) {
            menuItem.setIcon(new ImageIcon(iconURL));
        }
        
        // Menu mnemonics have their own resource, separate from the action's MnemonicKey, and only
        // the key code of the parsed stroke is used.
        String mnemonicString = Main.getResourceString(key + ".MenuMnemonicKey");
        if (mnemonicString != null) {
            KeyStroke mnemonic = KeyStroke.getKeyStroke(mnemonicString);
            
            if (mnemonic != null) {
                menuItem.setMnemonic(mnemonic.getKeyCode());
            }
        }
        
        return menuItem;
    }
    
    /**
     * Same steps as createMenuItem plus an initial check state; the grid and snap actions read the
     * state from this item when it fires.
     */
    private JCheckBoxMenuItem createCheckBoxMenuItem(String key, boolean state) {
        JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(getAction(key));
        menuItem.setText(Main.getResourceString(key + "." + "Menu"));
        menuItem.setState(state);
        
        URL iconURL = Main.getResourceURL(key + ".MenuIcon");
        if (iconURL != null) {
            menuItem.setIcon(new ImageIcon(iconURL));
        }
        
        String mnemonicString = Main.getResourceString(key + ".MenuMnemonicKey");
        if (mnemonicString != null) {
            KeyStroke mnemonic = KeyStroke.getKeyStroke(mnemonicString);
            
            if (mnemonic != null) {
                menuItem.setMnemonic(mnemonic.getKeyCode());
            }
        }
        
        return menuItem;
    }
    
    /**
     * Builds the fixed menus from registered action keys, so createActions must have run. Queries
     * and Options are created empty here.
     */
    private JMenuBar createMenuBar() {
        // File menu
        JMenu fileMenu;
        
        JMenuBar menuBar = new JMenuBar();

        (fileMenu = new JMenu("File")).setMnemonic(KeyEvent.VK_F);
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
        
        // Edit menu
        JMenu editMenu;
        
        (editMenu = new JMenu("Edit")).setMnemonic(KeyEvent.VK_E);
        editMenu.add(createMenuItem("undoAction"));
        editMenu.add(createMenuItem("redoAction"));
        editMenu.add(new JSeparator());
        editMenu.add(createMenuItem("convertAction"));
        menuBar.add(editMenu);
        
        // Template menu
        JMenu templateMenu;
        
        (templateMenu = new JMenu("Templates")).setMnemonic(KeyEvent.VK_T);
        templateMenu.add(createMenuItem("addTemplateAction"));
        templateMenu.add(createMenuItem("deleteTemplateAction"));
        templateMenu.add(createMenuItem("importTemplateAction"));
        templateMenu.addSeparator();
        templateMenu.add(createMenuItem("saveTemplateToPostScriptAction"));
        menuBar.add(templateMenu);
        
        // View menu
        JMenu viewMenu;
        
        (viewMenu = new JMenu("View")).setMnemonic(KeyEvent.VK_V);
        {
            // JMenu.add returns the component it added, so the cast yields the new Zoom submenu.
            JMenu zoomMenu = (JMenu) viewMenu.add(new JMenu("Zoom"));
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
            zoomMenu.add(createMenuItem("zoomOutAction"));
        }
        viewMenu.add(new JSeparator());
        // Grid starts unchecked and snap checked. setState does not fire the action, so the editor
        // is only told when the user toggles an item.
        viewMenu.add(createCheckBoxMenuItem("gridOnAction", false));
        viewMenu.add(createCheckBoxMenuItem("snapAction", true));
        viewMenu.add(createMenuItem("coarserAction"));
        viewMenu.add(createMenuItem("tighterAction"));
        viewMenu.add(createMenuItem("snapifyAction"));
        menuBar.add(viewMenu);
        
        // Query menu
        JMenu queryMenu;
        
        (queryMenu = new JMenu("Queries")).setMnemonic(KeyEvent.VK_Q);
        menuBar.add(queryMenu);
        
        // Options menu
        JMenu optionsMenu;
        
        (optionsMenu = new JMenu("Options")).setMnemonic(KeyEvent.VK_O);
        menuBar.add(optionsMenu);
        
        // Help menu
        JMenu helpMenu;
        
        (helpMenu = new JMenu("Help")).setMnemonic(KeyEvent.VK_H);
        helpMenu.add(createMenuItem("helpAction"));
        helpMenu.add(createMenuItem("aboutAction"));
        menuBar.add(helpMenu);
        
        return menuBar;
    }

    /**
     * The message starts with "<html>", so Swing renders it as HTML; the extra paragraph appears
     * only in the demo build.
     */
    private void showAboutDialog() {
        final String demoString;

        if (Main.demo) {
            demoString =
                    "This is a restricted demo version of TALVITEC.<br>" +
                    "All save operations are disabled in this version<br>" +
                    "The full version of TALVITEC is available at the web<br>" +
                    "site <font color=\"blue\">http://www.modelchecker.example</font>.<br><br>";
        }
        else {
            demoString = "";
        }

        JOptionPane.showMessageDialog(
                this,
                "<html><b>" + Main.getVersionString() + "</b><br>" + 
                "<hr>" +
                demoString +
                "Northfield Institute and Eastbay College.<br>" +
                "Copyright (c) 1995-2005. All rights reserved.<br><br>" +
                "Information about TALVITEC can be found at<br>" +
                "<font color=\"blue\">http://www.modelchecker.example/</font>. Contact us by emailing<br>" +
                "<font color=\"blue\">support@modelchecker.example</font>. Please report bugs via the<br>" +
                "tracking system at <font color=\"blue\">http://bugs.modelchecker.example/</font>." +
                "</html>",
                "About " + appTitle,
                JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Appends a default extension to a typed name. With the .xta filter, "model" becomes
     * "model.xta". With any other filter, a name not ending in .ta, .xta or .xml gets ".xml":
     * "model" becomes "model.xml", while "model.xta" is kept.
     */
    private boolean applyFileExtension(FileChooser fileChooser) {
        if (fileChooser.getChooser().getFileFilter() == taFileFilter) {
            if (!StringUtil.endsWith(fileChooser.getPath(), ".ta")) {
                openFileChooser.setFileInDirectory(fileChooser.getParentPath(), fileChooser.getFileName() + ".ta");
            }
        } else if (fileChooser.getChooser().getFileFilter() == xtaFileFilter) {
            if (!StringUtil.endsWith(fileChooser.getPath(), ".xta")) {
                fileChooser.setFileInDirectory(fileChooser.getParentPath(), fileChooser.getFileName() + ".xta");
            }
        } else {
            if (!(StringUtil.endsWith(fileChooser.getPath(), ".ta") ||
                    StringUtil.endsWith(fileChooser.getPath(), ".xta") ||
                    StringUtil.endsWith(fileChooser.getPath(), ".xml")))
            {
                fileChooser.setFileInDirectory(fileChooser.getParentPath(), fileChooser.getFileName() + ".xml");
            }
        }

        return true;
    }

    /**
     * Edits are flushed, the model is cloned and the chooser path is read on the calling thread.
     * The background task therefore uses neither the live model nor the Swing chooser.
     */
    private void saveChosenFile(final FileChooser fileChooser) {
        systemEditor.flushEdits();

        final SystemModel clone = cloneSystem();
        final String path = fileChooser.getPath();

        runOnServer(new ServerTask() {
            @Override
            public void execute(ServerConnection connection) throws Exception {
                writeSystemFile(path, clone);
            }
        });
    }

    /**
     * Writes the model to path, either as .xml or as .xta with a sibling .ugi graphics file. It
     * then records the name and revision and warns about syntax errors. It runs on the executor
     * for normal saves and on the calling thread for the save started from confirmDiscardChanges.
     */
    private void writeSystemFile(
            final String path,
            final SystemModel system)
            throws Exception
    {
        // The extension is checked before the file is opened, so a path of another kind, such as
        // an opened .ta file, is left as it was.
        if (!StringUtil.endsWith(path, ".xml") && !StringUtil.endsWith(path, ".xta")) {
            throw new IOException("The file extension was not recognised" +
                    "(Only .xml and .xta are supported).");
        }
        // The syntax check runs only for .xta targets, and it happens before any file is opened.
        // For .xml paths saveOk is true without contacting the server. A failed check
        // does not stop the save; it only triggers the warning afterwards.
        boolean saveOk = !StringUtil.endsWith(path, ".xta") || checkSystemSyntax(system);

        // The main file is opened only after the extension and syntax checks. A server error
        // thrown during the check therefore leaves any existing file untouched.
        FileOutputStream fs = new FileOutputStream(path);
        try {
            if (StringUtil.endsWith(path, ".xml")) {
                system.accept(new XmlWriter(fs));
            } else {
                // Only .xta paths reach this branch, so dropping four characters removes ".xta":
                // "/work/model.xta" gives "/work/model.ugi".
                String graphicsPath = path.substring(0, path.length() - 4) + ".ugi";

                FileOutputStream gfs = new FileOutputStream(graphicsPath);
                
                try {
                    // The same XtaWriter first writes the model text and then supplies the writer
                    // for the graphics stream, each in its own visit of the model.
                    XtaWriter writer = new XtaWriter(fs);
                    system.accept(writer);
                    system.accept(writer.createGraphicsWriter(gfs));
                } finally {
                    // The graphics stream closes before the outer finally closes the main one. The
                    // main stream is still closed if opening the .ugi file fails.
                    gfs.close();
                }
            }
        } finally {
            fs.close();
        }

        Runnable update = new Runnable() {
            public void run() {
                setSystemName(path);

                // savedRevision only moves forward. If the clone had revision 7 and the user
                // reached 9 during the save, savedRevision becomes 7 and the model still counts as
                // unsaved.
                if (savedRevision < system.revision) {
                    savedRevision = system.revision;
                }

                if (!saveOk) {
                    Main.warning.showMessage(
                            "The current system specification has syntax errors.\n" +
                            "The system has been saved, but files with syntax\n" +
                            "errors are not guaranteed to be readable in the\n" +
                            "XTA format. Please use the XML format.");
                }
            }
        };
        // The synchronous save of confirmDiscardChanges runs on the event thread, and its caller
        // replaces the model next, so the name and revision must reach the saved model at once.
        if (EventQueue.isDispatchThread()) {
            update.run();
        } else {
            EventQueue.invokeLater(update);
        }
    }
    
    /**
     * The new model is loaded before the connection is dropped, so confirmUpload finds
     * checkedRevision at -1 and offers to upload the new model rather than the old one.
     */
    public final void openSystem(URL url) throws IOException {
        loadSystemFile(url);
        disconnect();
        confirmUpload();

        // The text after the last dot of the whole URL is replaced: "file:/work/model.xta" gives
        // "file:/work/model.q". A URL with no dot makes substring throw, and that, like a missing
        // .q file, is ignored.
        String queryFileName = url.toString();
        
        try { 
            verifier.loadQueries(new URL(
                    queryFileName.substring(0, queryFileName.lastIndexOf(".")) +
                    ".q"));
        }
        catch (Exception e) {
            // Do not load query file
        }
    }
    
    /**
     * forceResetTarget always asks for a file. Otherwise the dialog appears only when the model
     * has no name, or its name is not an existing writable file. forceSaveSync writes on the
     * calling thread, so write errors reach the catch below. The other path returns true as soon
     * as the task is queued.
     */
    private boolean saveSystem(boolean forceResetTarget, boolean forceSaveSync) {
        // Pre-selects the current name so the checks below can test it.
        saveFileChooser.setFile(getSystemName());
        
        if (forceResetTarget || !hasSystemName() ||
                !saveFileChooser.isFile() || !saveFileChooser.isWritableFile()) {
            saveFileChooser.setFile(null);
            
            if (!saveFileChooser.chooseFile("Save System As")) {
                return false;
            }

            if (!applyFileExtension(saveFileChooser)) {
                return false;
            }
            
            // Overwriting an existing file needs confirmation; declining returns false, which
            // makes confirmDiscardChanges cancel its caller's action.
            if (saveFileChooser.exists() &&
                    !Main.choiceError.confirm("Overwrite " + saveFileChooser.getFileName() + "?"))
            {
                return false;
            }
        }
        
        try {
            if (forceSaveSync) {
                systemEditor.flushEdits();
                writeSystemFile(saveFileChooser.getPath(), cloneSystem());
            } else {
                saveChosenFile(saveFileChooser);
            }
            
            return true;
        } catch (Exception e) {
            Main.infoError.showMessage(e.toString());
            return false;
        }
    }
    
    /**
     * Returns true when the caller may replace or drop the model. That is the case when nothing is
     * unsaved, in the demo build, when the user picks Don't save, or when a synchronous save
     * succeeds.
     */
    private boolean confirmDiscardChanges() {
        systemEditor.flushEdits();
        
        SystemModel system = getSystem();
        
        if (!Main.demo && system != null && savedRevision != system.revision) {
            Object[] options = { "Save", "Don't save", "Cancel" };
            
            switch (JOptionPane.showOptionDialog(this,
                    "The current system was not saved. Save it now?",
                    "Save system",
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    options,
                    null))
            {
                case JOptionPane.YES_OPTION:
                    // The save must finish here, on this thread, because the caller replaces or
                    // discards the model as soon as this returns.
                    return saveSystem(false, true);
                
                case JOptionPane.NO_OPTION:
                    break;
                
                // Covers Cancel and the CLOSED_OPTION returned when the dialog is closed without a
                // choice; both abort the caller.
                default:
                    return false;
            }
        }
        
        return true;
    }
    
    /**
     * The name is the model's "#name" property; createSystemDescriptor attaches titleUpdater to
     * that property.
     */
    private void setSystemName(String path) {
        getSystem().putProperty("#name", path);
    }
    
    private String getSystemName() {
        return getSystem().getValue("#name").toString();
    }
    
    private boolean hasSystemName() {
        return getSystem().hasProperty("#name");
    }
    
    /**
     * Nothing is released unless confirmDiscardChanges allows it, so a cancelled or failed save
     * keeps the application running. Graphics, logs, the connection and both panes are shut down
     * before the frame hides and System.exit ends the JVM.
     */
    private void exitApplication() {
        if (confirmDiscardChanges()) {
            GraphicsElement.releaseGraphics();
            
            JMSCLog.closeAll();
            
            serverConnection.disconnect();
            
            if (simulator != null) {
                simulator.shutdown();
            }
            
            if (systemEditor != null) {
                systemEditor.shutdown();
            }
            
            setVisible(false);
            System.exit(0);
        }
    }
    
    /**
     * readSystem runs first, so a read failure throws before any state changes and the current
     * model stays. The loaded model then counts as saved at its own revision and as not yet
     * uploaded.
     */
    private void loadSystemFile(URL url) throws IOException {
        SystemModel system = readSystem(url);
        
        systemHolder.setValue(system);
        // url.getFile() drops the protocol: "file:/work/m.xml" yields "/work/m.xml".
        setSystemName(url.getFile());
        
        savedRevision = system.revision;
        checkedRevision = -1;
        
        systemEditor.refresh();
    }
    
    /**
     * Loads the bundled default model through the system class loader, then clears its name.
     * checkedRevision is set to the revision recorded at load, so confirmUpload skips the blank
     * model until it is edited.
     */
    public final void newSystem() {
        try {
            loadSystemFile(ClassLoader.getSystemResource("com/talvitec/resource/default.xml"));
        } catch (IOException ex) {
            Main.internalError.reportError(ex, ".");
        }

        setSystemName(null);
        checkedRevision = savedRevision;

        systemEditor.refresh();
    }

    /**
     * Stream errors are rethrown as IOException with the same message, so callers handle a single
     * exception type; the stream is closed on every path.
     */
    private SystemModel readXmlSystem(URL url) throws IOException {
        InputStream in = url.openStream();
        
        try {
            XmlReader reader = new XmlReader(in);
            
            return reader.read(createSystemDescriptor());
        } catch (XMLStreamException e) {
            throw new IOException(e.getMessage());
        } finally {
            in.close();
        }
    }
    
    /**
     * Used for both .xta and .ta files; only .xta files look for a sibling .ugi layout file.
     */
    private SystemModel readXtaSystem(URL url) throws IOException {
        InputStream in = url.openStream(), gin = null;
        
        try {
            XtaReader reader = new XtaReader(in);
            SystemModel system = reader.read(createSystemDescriptor());
            String graphicsPath = url.toString();
            
            if (StringUtil.endsWith(graphicsPath, ".xta")) {
                // "file:/work/m.xta" gives "file:/work/m.ugi". A missing .ugi file only shows a
                // notice, and the model is still returned.
                graphicsPath = graphicsPath.substring(0, graphicsPath.length() - 4) + ".ugi";
                
                try {
                    gin = new URL(graphicsPath).openStream();
                    
                    try {
                        UgiReader ugiReader = new UgiReader(gin);
                        ugiReader.read(system);
                    } finally {
                        gin.close();
                        gin = null;
                    }
                } catch (FileNotFoundException fnfe) {
                    Main.infoError.showMessage(
                            "Graphics information file (the .ugi-file) not\n" +
                            "found. Using default grid layout instead.");
                }
            }

            return system;
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        } finally {
            in.close();
        }
    }

    /**
     * The reader is chosen by the suffix of the whole URL string; any other suffix is rejected
     * before a stream is opened.
     */
    private SystemModel readSystem(URL url) throws IOException {
        SystemModel system;
        String path;
        
        if (StringUtil.endsWith((path = url.toString()), ".xml")) {
            system = readXmlSystem(url);
        } else if (StringUtil.endsWith(path, ".xta") || StringUtil.endsWith(path, ".ta")) {
            system = readXtaSystem(url);
        } else {
            throw new IOException("The file extension was not recognised. Only .xml, .xta and .ta files are supported.");
        }
        
        return system;
    }
  
    /**
     * Lets the user pick templates from another loaded model and adds copies of them to the
     * current model.
     */
    public final void addTemplates(final SystemModel loadedSystem) {      
        try {
            // Both vectors are filled in the same visit, so index i in them, and in the selection
            // array below, refers to the same template.
            final Vector available = new Vector();
            final Vector names = new Vector();
            
            loadedSystem.visitTemplates(new TemplateVisitor() {
                @Override
                public void visit(Template template) {
                    available.add(template);
                    names.add((String) template.getValue("name"));
                }
            });
            
            boolean[] selection = new boolean[available.size()];
            String[] options = (String[]) names.toArray(new String[available.size()]);
            
            // The chooser fills selection in place; nothing is added if it returns false.
            if (TemplateChooser.confirmSelection(MainFrame.this, "Choose Templates", options, selection)) {
                Vector templates = new Vector();
                // Each copy is inserted after the previous one, starting after the current last
                // child, so the chosen templates keep their order at the end of the model.
                Waypoint previous = getSystem().lastChild();
                
                for (int i = 0; i < selection.length; i++) {
                    if (selection[i]) {
                        // The current model receives clones reparented to it, rather than the
                        // loaded model's own template objects.
                        Template template = (Template) ((Template) available.get(i)).clone();
                        
                        template.reparent(getSystem());
                        templates.add(new TemplateInstance(getSystem(), previous, template));
                        previous = template;
                    }
                }
                
                // All insertions are handed to the model in a single execute call.
                getSystem().execute((Lifecycle[]) templates.toArray(new Lifecycle[templates.size()]));
            }
        } catch (CloneNotSupportedException cnse) {
            assert false;
        }
    }

    private void showSystemMessages(Vector messages) {
        systemEditor.showMessages(messages);
    }

    /**
     * Connects the server. If already connected, nothing happens.
     */
    private void connectToServer() throws ServerException, IOException {
        if (!serverConnection.isConnected()) {
            // Reset before connecting, so the model counts as not uploaded to the new connection.
            checkedRevision = -1;
            serverConnection.connect();
            
            // The server strings are read on this background thread; the verifier pane is updated
            // later on the event thread.
            final String connectMessage = serverConnection.getConnectMessage();
            final String serverInfo = serverConnection.getServerInfo();
            
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    String statusString;

                    // A remote connection reports host and port; otherwise a local direct
                    // connection is reported.
                    if (serverConnection.isRemote()) {
                        statusString =
                                "Established connection to server at " +
                                serverConnection.serverHost +
                                " on port " +
                                serverConnection.port + ".";
                    }
                    else {
                        statusString = "Established direct connection to local " +
                                "server.";
                    }

                    verifier.clear();
                    verifier.appendMessage(statusString);
                    verifier.appendMessage(connectMessage);
                    verifier.setInfo(serverInfo);
                }
            });
        }
    }
    
    /**
     * checkedRevision is reset at once on the calling thread, while clearing the query result and
     * logging run later on the event thread.
     */
    public final void disconnect() {
        checkedRevision = -1;
        serverConnection.disconnect();
        
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                verifierHolder.setValue(null);
                verifier.appendMessage("Disconnected.");
            }
        });
    }
    
    public final void abortConnection() {
        checkedRevision = -1;
        // Same steps as disconnect, but the connection is closed with forceClose instead of
        // disconnect.
        serverConnection.forceClose();
        
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                verifierHolder.setValue(null);
                verifier.appendMessage("Disconnected.");
            }
        });
    }

    /**
     * Clones on the calling thread and uploads on the executor, so the upload sees the model as it
     * was when the upload was requested.
     */
    private void uploadCurrentSystem() {
        final SystemModel clone = cloneSystem();

        runOnServer(new ServerTask() {
            @Override
            public void execute(ServerConnection connection) throws ServerException, IOException {
                uploadSystem(clone);
            }
        });
    }

    /**
     * The revision comes from the uploaded clone. checkedRevision takes that value on the event
     * thread only after upload returns. If connecting or uploading throws, checkedRevision is left
     * as it was.
     */
    private void uploadSystem(final SystemModel system) throws ServerException, IOException {
        connectToServer();

        final int systemRevision = system.revision;
        
        final Vector messages = new Vector();
        
        final VerificationResult result =
                serverConnection.upload(system, messages);

        EventQueue.invokeLater(new Runnable() {
            public void run() {
                showSystemMessages(messages);
                
                verifier.clear();

                verifierHolder.setValue(result);
                checkedRevision = systemRevision;
            }
        });
    }
    
    /**
     * Edits are flushed and the model cloned on the calling thread, and the check runs on the
     * executor. Its boolean result is discarded; only the messages are shown.
     */
    private void checkSyntax() {
        systemEditor.flushEdits();

        final SystemModel clone = cloneSystem();

        runOnServer(new ServerTask() {
            @Override
            public void execute(ServerConnection connection) throws ServerException, IOException {
                 checkSystemSyntax(clone);
            }
        });
    }
    
    /**
     * Returns true when the server produced a result; writeSystemFile uses this as its syntax
     * verdict for .xta saves.
     */
    private boolean checkSystemSyntax(final SystemModel system) throws ServerException, IOException {
        connectToServer();
        
        Vector messages = new Vector();
        
        VerificationResult result =
                serverConnection.checkSyntax(system, messages);
        
        EventQueue.invokeLater(new Runnable() {
            public final void run() {
                // Show the messages only if the checked model is still the current one
                if (getSystem().revision == system.revision) {
                    showSystemMessages(messages);
                }
            }
        });

        return result != null;
    }
    
    /**
     * Every model read by readXmlSystem or readXtaSystem gets a fresh descriptor from here.
     * "#name" defaults to "<Untitled>", and titleUpdater on that property keeps the window title
     * in step with the name.
     */
    public final Attributed createSystemDescriptor() {
        final Attributed descriptor = new DefaultDescriptor();
        
        descriptor.setAll(new Object[] {
            "#tree.label", "#tree.caption", "#tree.caption", "Project",
            "declaration:#tree.label", "#tree.caption", "declaration:#tree.caption", "Declarations",
            "#name", "<Untitled>",
            "instantiation:#tree.label", "#tree.caption", "instantiation:#tree.caption", "Process assignment",
            "system:#tree.label", "#tree.caption", "system:#tree.caption", "System declaration",
            
            "#template/#tree.label", "name",
            "#template/declaration:#tree.label", "#tree.caption", "#template/declaration:#tree.caption", "Declarations"
        });

        descriptor.findProperty("#name").addListener(titleUpdater);
        
        return descriptor;
    }
    
    /**
     * Each task is wrapped with this frame and queued on the single-thread executor.
     */
    public final void runOnServer(final ServerTask task) {
        executor.execute(new ServerTaskRunner(this, task));
    }
    
    public final VerificationResult getQueryModel() {
        return (VerificationResult) verifierHolder.value;
    }
    
    /**
     * Instance field initialisers run before the constructor body, so this listener exists before
     * any descriptor is created. For "/work/m.xml" the title becomes "/work/m.xml - " followed by
     * appTitle; a null or empty name shows appTitle alone.
     */
    public TitleListener titleUpdater = new TitleListener() {
        @Override
        public final void propertyChanged(
                ListenerEvent property, String name, Object oldValue, Object newValue)
        {
            String systemName = (String) newValue;
            
            if (newValue != null && systemName.length() > 0) {
                setTitle(systemName + " - " + appTitle);
            } else {
                setTitle(appTitle);
            }
        }
    };

    /**
     * The static accessors below give helper classes such as TabChangeListener and
     * ServerTaskRunner access to private state.
     */
    public static final JTabbedPane getTabbedPane(MainFrame frame) {
        return frame.tabbedPane;
    }

    public static final int getSystemEditorTabIndex(MainFrame frame) {
        return frame.systemEditorTabIndex;
    }

    public static final Action getAction(MainFrame frame, String key) {
        return frame.getAction(key);
    }

    public static final int getSimulatorTabIndex(MainFrame frame) {
        return frame.simulatorTabIndex;
    }

    public static final int getSelectedTabIndex(MainFrame frame) {
        return frame.selectedTabIndex;
    }

    /**
     * Returns the stored index so a caller can use the assignment as a value.
     */
    public static final int setSelectedTabIndex(MainFrame frame, int index) {
        frame.selectedTabIndex = index;
        return index;
    }

    public static final void exitApplication(MainFrame frame) {
        frame.exitApplication();
    }

    public static final SystemModel getCurrentSystem(MainFrame frame) {
        return frame.getSystem();
    }

    public static final void checkSyntax(MainFrame frame) {
        frame.checkSyntax();
    }

    public static final HelpBroker getHelpBroker(MainFrame frame) {
        return frame.helpBroker;
    }

    public static final void showAboutDialog(MainFrame frame) {
        frame.showAboutDialog();
    }

    public static final boolean confirmDiscardChanges(MainFrame frame) {
        return frame.confirmDiscardChanges();
    }

    public static final FileChooser getOpenFileChooser(MainFrame frame) {
        return frame.openFileChooser;
    }

    public static final void loadSystemFile(MainFrame frame, URL url) throws IOException {
        frame.loadSystemFile(url);
    }

    public static final boolean saveSystem(MainFrame frame, boolean forceResetTarget, boolean forceSaveSync) {
        return frame.saveSystem(forceResetTarget, forceSaveSync);
    }

    public static final SystemEditor getSystemEditor(MainFrame frame) {
        return frame.systemEditor;
    }

    public static final FileChooser getImportFileChooser(MainFrame frame) {
        return frame.importFileChooser;
    }

    public static final SystemModel readSystem(MainFrame frame, URL url) throws IOException {
        return frame.readSystem(url);
    }

    public static final Simulator getSimulator(MainFrame frame) {
        return frame.simulator;
    }

    /**
     * Runs on the caller's thread; writeSystemFile applies the name and revision directly on the
     * event thread, and otherwise posts them there.
     */
    public static final void writeSystemFile(MainFrame frame, String path, SystemModel system) throws Exception {
        frame.writeSystemFile(path, system);
    }

    public static final void setSystemName(MainFrame frame, String path) {
        frame.setSystemName(path);
    }

    public static final int getSavedRevision(MainFrame frame) {
        return frame.savedRevision;
    }

    /**
     * Returns the stored revision so a caller can use the assignment as a value.
     */
    public static final int setSavedRevision(MainFrame frame, int revision) {
        frame.savedRevision = revision;
        return revision;
    }

    public static final ServerConnection getServerConnection(MainFrame frame) {
        return frame.serverConnection;
    }

    public static final Verifier getVerifier(MainFrame frame) {
        return frame.verifier;
    }

    public static final Holder getQueryHolder(MainFrame frame) {
        return frame.verifierHolder;
    }

    public static final void uploadSystem(MainFrame frame, SystemModel system) throws ServerException, IOException {
        frame.uploadSystem(system);
    }

    public static final void showSystemMessages(MainFrame frame, Vector messages) {
        frame.showSystemMessages(messages);
    }

    /**
     * Lets a helper record which revision the server holds, for example -1 to make confirmUpload
     * treat the model as not uploaded.
     */
    public static final void setLastCheckedRevision(MainFrame frame, int revision) {
        frame.checkedRevision = revision;
    }

    public static final boolean checkSystemSyntax(MainFrame frame, SystemModel system) throws ServerException, IOException {
        return frame.checkSystemSyntax(system);
    }
}
