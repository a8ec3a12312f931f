/*
 * A Swing panel that drives a step-by-step simulation of the system held in stateHolder. It shows
 * one ProcessPanel per process, the enabled-transition list, the variables and a trace navigator
 * with a sequence chart. Choosing a trace step runs syncSelection, which records currentState and
 * signals the SelectionWorker. The worker fetches that state's transitions and returns them
 * through setTransitions and scrollToCurrent. Selecting a transition puts its successor into
 * selectedState, whose observer redraws the process views. Step hands the transition to the
 * navigator. A change of system triggers reloadSystem, which rebuilds the process views and queues
 * an OwnerCallback to fetch the initial state. The static accessors at the end give those helper
 * classes access to private state.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.gui.canvas.GraphicsElement;
import com.talvitec.gui.simulator.JMSCLog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.OutputStream;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class Simulator extends JPanel implements ComponentListener{
    
    private static String storeWarning = "Storing the new trace in the simulator will\ndestroy the old one. Continue?";
    
    private JMenuItem processesItem;
    
    private VariablesView variablesView;
    
    private JSplitPane splitPane;
    
    private BaseEditorPanel controlDock;
    
    private BaseEditorPanel variablesDock;
    
    private FileChooser exporter;
    
    private JPanel transitionPanel;
    
    /**
     * This field is null until the constructor creates the list. The actions put in the action map
     * read it, but they only fire after construction.
     */
    private JList transitionList = null;

    private MainFrame context;
    
    private int processCount;

    private Holder stateHolder;
    
    /**
     * The trace step whose enabled transitions are listed. SelectionWorker reads it both to choose
     * what to fetch and to detect stale results.
     */
    private EntryRecord currentState;
    
    /**
     * Holds the state the process and variable views show. That is the successor of the selected
     * transition, or currentState when no transition is selected.
     */
    private Holder selectedState = new Holder();
   
    private TraceNavigator navigator;
    
    /**
     * setTransitions replaces this model with a new one instead of changing it.
     */
    private ItemListModel transitionModel;

    private SelectionWorker traceWorker;
    
    /**
     * setTransitions sets this to true. syncSelection clears it right after emptying the list, so
     * it becomes true again only when the worker delivers the real transitions.
     * chooseRandomTransition acts only then.
     */
    private boolean needsInitialChoice = true;

    /**
     * There is one entry per process of the system, indexed like getProcess. The array is null and
     * processCount is 0 when no system is loaded.
     */
    private ProcessPanel[] processViews;
    
    private JPanel controlPanel;

    private JPanel processPanel;

    private JMSCLog sequenceChart;
    
    private JButton createButton(String text, String tooltip, String action) {
    	
        // The button is built from the named action, so it follows that action's enabled state.
        // The action must already be in the map, which is why the buttons are created after the
        // map is filled.
        JButton button = new JButton(getActionMap().get(action));
        button.setText(text);
        button.setToolTipText(tooltip);
        button.setFocusable(false);
        return button;
    }
    
    private JLabel createLabel(String text) {
        JLabel label = new JLabel(text);
        label.setAlignmentX(Component.CENTER_ALIGNMENT);
        return label;
    }
    
    private void setActionEnabled(String action, boolean enabled) {
        Action a = getActionMap().get(action);
        // Unknown action names are ignored.
        if (a != null)
            a.setEnabled(enabled);
    }
    
    public Simulator(MainFrame ctx, Holder holder ) {
        super(new BorderLayout());
        context = ctx;
        stateHolder = holder;
        navigator = new TraceNavigator(this, null);
        transitionModel = new ItemListModel(new Vector());
        // The worker thread starts here, before transitionList exists. It only runs after
        // syncSelection signals it.
        traceWorker = new SelectionWorker(this, context.serverConnection);

        navigator.getList().addListSelectionListener(new ListSelectionListener() {
            public final void valueChanged(ListSelectionEvent e) {
                // Each change of the trace selection re-derives the current state and its
                // transitions.
                syncSelection();
            }
        });
        
        ActionMap map = getActionMap();
        map.put("selectPrev", new AbstractAction() {
            public final void actionPerformed(ActionEvent e) {
                int i = transitionList.getSelectedIndex();
                if (i > 0 && i < transitionModel.getSize())
                    transitionList.setSelectedIndex(i - 1);
                // When nothing is selected (i == -1), selection wraps to the last row. For 3
                // transitions, row 2 is selected. At row 0 the selection stays put.
                if (transitionModel.getSize() > 0 && 
                        (i == -1 || i > transitionModel.getSize()))
                    transitionList.setSelectedIndex(transitionModel.getSize() - 1);
            }
        });
        
        map.put("selectNext", new AbstractAction() {
            public final void actionPerformed(ActionEvent e) {
                int i = transitionList.getSelectedIndex();
                if (i >= 0 && i < transitionModel.getSize() - 1)
                    transitionList.setSelectedIndex(i + 1);
                // When nothing is selected, the first row is chosen. At the last row the selection
                // stays put.
                if (transitionModel.getSize() > 0 && 
                        (i == -1 || i > transitionModel.getSize()))
                    transitionList.setSelectedIndex(0);
            }
        });
        
        map.put("step", new AbstractAction() {
            public final void actionPerformed(ActionEvent e) {
                takeStep();
            }
        });
        
        map.put("toggle", new AbstractAction() {
            public final void actionPerformed(ActionEvent e) {
                if (transitionModel.getSize() > 0) {
                    int i = transitionList.getSelectedIndex();
                    // The space key toggles the selection. With a row selected it clears the
                    // selection. With none, it reselects the lead index if that index is still
                    // inside the current model.
                    if (i == -1) {
                        i = transitionList.getLeadSelectionIndex();
                        if (i >= 0 && i < transitionModel.getSize())
                            transitionList.setSelectedIndex(i);
                    } else
                        transitionList.clearSelection();
                }
            }
        });
        
        Action action;
        // The navigator's own action objects are reused, so the keys and the navigator's buttons
        // share one enabled state.
        action = navigator.getActionMap().get("prev");
        map.put("prev", action);
        action = navigator.getActionMap().get("next");
        map.put("next", action);
        action = navigator.getActionMap().get("first");
        map.put("first", action);
        action = navigator.getActionMap().get("last");
        map.put("last", action);
        action = navigator.getActionMap().get("replay");
        map.put("replay", action);
        action = navigator.getActionMap().get("random");
        map.put("random", action);

        // WHEN_IN_FOCUSED_WINDOW makes these keys work wherever focus sits in the window, not only
        // when this panel has focus.
        InputMap imap = getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        imap.put(KeyStroke.getKeyStroke("Z"), "selectPrev");
        imap.put(KeyStroke.getKeyStroke("X"), "selectNext");
        imap.put(KeyStroke.getKeyStroke("Q"), "prev");
        imap.put(KeyStroke.getKeyStroke("A"), "next");
        imap.put(KeyStroke.getKeyStroke("P"), "replay");
        imap.put(KeyStroke.getKeyStroke("R"), "random");
        imap.put(KeyStroke.getKeyStroke("F"), "first");
        imap.put(KeyStroke.getKeyStroke("L"), "last");
        imap.put(KeyStroke.getKeyStroke("ENTER"), "step");
        imap.put(KeyStroke.getKeyStroke("SPACE"), "toggle");

        JPanel centerPanel = new JPanel(new GridLayout(1, 0));
        centerPanel.add(createButton("Next", "Perform selected transition.", "step"));
        centerPanel.add(createButton("Reset", "Reset system to inital state.", "first"));
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        buttonPanel.add(centerPanel);
        variablesView = new VariablesView(stateHolder, selectedState);
        transitionList = new JList(transitionModel);
        
        	
        transitionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        transitionList.setVisibleRowCount(2);
        transitionList.addListSelectionListener(new ListSelectionListener() {
            public final void valueChanged(ListSelectionEvent e) {
                int i = transitionList.getSelectedIndex();
                // Selecting a transition previews its successor and enables step. Clearing the
                // selection reverts the preview to currentState and disables step.
                if (i >= 0 && i < transitionModel.getSize()) {
                    setSelectedState(transitionModel.getItem(i).successor);
                    setActionEnabled("step", true);
                } else {
                    setSelectedState(currentState);
                    setActionEnabled("step", false);
                }
                updateHighlights();
            }
        });
        transitionList.addMouseListener(new MouseAdapter() { 
            public final void mouseClicked(MouseEvent e) {
                // A double-click steps only when step is enabled, which requires a selected
                // transition.
                if (e.getClickCount() == 2) {
                    Action a = getActionMap().get("step");
                    if (a.isEnabled())
                        a.actionPerformed(null);
                }
            } 
        }); 
        JScrollPane trans = new JScrollPane(transitionList);
        trans.setPreferredSize(new Dimension(40, 42));
        
        Box tab = new Box(BoxLayout.Y_AXIS);
        tab.add(Box.createVerticalStrut(5));
        tab.add(buttonPanel);
        
        transitionPanel = new JPanel();
        
        transitionPanel.setLayout(new BorderLayout());
        transitionPanel.add(trans, BorderLayout.CENTER); 
        transitionPanel.add(tab, BorderLayout.SOUTH);
        
        // This call must come after transitionPanel and transitionList exist, because
        // buildControlPanel adds them.
        controlPanel = buildControlPanel();
        
        sequenceChart = new JMSCLog(stateHolder, navigator.traceModel, navigator.getList());
         
        processPanel = new JPanel();
        processPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        processPanel.setBackground(GraphicsElement.PROCESS_FILL_COL);
        processPanel.setLayout(new WrapFlowLayout(FlowLayout.LEFT, 5, 5));
        exporter = new FileChooser(context, "Encapsulated Postscript File");
        exporter.addFilter(new ExtensionFileFilter("eps", "Encapsulated PS File"));

        JScrollPane processPane = new JScrollPane(processPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        processPane.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);
        processPane.getVerticalScrollBar().setUnitIncrement(32);
        processPane.getHorizontalScrollBar().setUnitIncrement(32);
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, processPane, sequenceChart);
        splitPane.setOneTouchExpandable(true);
        splitPane.setResizeWeight(1.0);
        splitPane.setBorder(null);
        
        variablesDock = new BaseEditorPanel();
        variablesDock.setLeftContent(variablesView, "Variables");
        variablesDock.setRightContent(splitPane);
        variablesDock.resetSplit();
        
        controlDock = new BaseEditorPanel();
        // All four listener methods are empty, so this registration currently has no effect.
        controlDock.addComponentListener(this);
        controlDock.setLeftContent(controlPanel, "Simulation Control");
        controlDock.setRightContent(variablesDock);
        controlDock.resetSplit();
        
        add(controlDock, BorderLayout.CENTER);
        
        processesItem = new JMenuItem("Processes...");
        processesItem.setEnabled(false);
        processesItem.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) { showProcessSelector(); }
        });
        
        // Every change of the held system rebuilds the views.
        stateHolder.addObserver(new Observer() {
            public final void update(Observable o, Object obj) {
                reloadSystem();
            }
        });
        	
        // The direct call builds the views for the system present at construction. The
        // selectedState observer is registered only afterwards.
        reloadSystem();
        
        selectedState.addObserver(new Observer() {
            public final void update(Observable o, Object obj) {
                applyStateViews((EntryRecord)obj);
            }
        });
    }
    
    public final void addMenus(JMenuBar menu) {
        // The cast assumes the fourth top-level entry of the bar is a JMenu. Any other layout
        // throws here.
        JMenu viewMenu = (JMenu)menu.getSubElements()[3];
        viewMenu.addSeparator();
        viewMenu.add(processesItem);
        
        variablesView.attachMenu(menu);	
    }
    
    private VerificationResult getSystem() {
        return (VerificationResult)stateHolder.value;
    }
    
    private JPanel buildControlPanel() {
        JLabel label = createLabel("Enabled Transitions");
        Box box = new Box(BoxLayout.Y_AXIS);
        
        box.add(label);
        box.add(Box.createVerticalStrut(6));
        box.add(transitionPanel);
               
        label.setLabelFor(transitionList);
        label.setDisplayedMnemonic('E');
        
        Box trace = new Box(BoxLayout.Y_AXIS);
        trace.add(Box.createVerticalStrut(11));
        trace.add(createLabel("Simulation Trace"));
        trace.add(Box.createVerticalStrut(6));
        trace.add(navigator);
        
                
        JPanel controlPanel = new JPanel(new GridBagLayout());
        controlPanel.setBorder(new EmptyBorder(12, 12, 11, 11));

	GridBagConstraints gb = new GridBagConstraints();
	gb.gridx = 0;
	gb.gridy = 0;
	gb.gridwidth = 1;
	gb.gridheight = 1;
	gb.fill = GridBagConstraints.BOTH;
	gb.anchor = GridBagConstraints.CENTER;
	gb.weightx = 1.0;
        // Extra vertical space is split 30/70 between the transition box and the trace.
        gb.weighty = 0.30;

	controlPanel.add(box, gb);
        gb.gridy = 1;
	gb.weighty = 0.70;

        controlPanel.add(trace, gb);                
        return controlPanel;
    }

    public final void hideProcess(String name) {
        int i = getSystem().indexOfProcess(name);
        // indexOfProcess returns -1 for an unknown name, and then nothing changes.
        if (i > -1) {
            processViews[i].setVisible(false);
            processPanel.revalidate();
            processPanel.repaint();
        }
    }
    
    public final void loadTrace(Vector entries, int loopFrom) {
    	
        navigator.setTrace(entries, loopFrom);
        // After a new trace is loaded, the current state is re-derived from the navigator's
        // selection.
        syncSelection();
    }
    
    public final boolean confirmLoad() {
        // Only the Yes answer confirms. No, or closing the dialog, returns false.
        if (JOptionPane.showConfirmDialog(context, storeWarning, "Load Trace", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
            return true;
        return false;
    }

    public final void setControlsEnabled(boolean enabled){
        // Enabling the controls turns step on only when a transition is also selected.
        setActionEnabled("step", enabled && getSelectedTransition() != null);
        context.verifier.setEnabled(enabled);
    }


    public final void zoomIn() {
        for (int i = 0; i < processCount; i++)
            processViews[i].zoomIn();
        processPanel.revalidate();
    }

    public final void zoomOut() {
        for (int i = 0; i < processCount; i++)
            processViews[i].zoomOut();
        processPanel.revalidate();
    }

    public final void layoutViews() {
        for (int i = 0; i < processCount; i++)
            processViews[i].zoomNormal();
        processPanel.revalidate();
    }

    public final void setZoom(float value) {
        for (int i = 0; i < processCount; i++)
            processViews[i].setZoom(value);
        processPanel.revalidate();
    }

    public final boolean isReady() {
        // The && short-circuits, so the variables dock is not asked when the control dock refuses
        // to dispose its detached windows.
        return controlDock.disposeDetached() && variablesDock.disposeDetached();
    }

    /**
     * Closes the detached windows, stops a running replay or random run and ends the worker
     * thread that fetches enabled transitions.
     */
    public final void shutdown() {
        // The result is ignored here. Detached windows are closed regardless of the answer.
        isReady();
        if (TraceNavigator.isReplaying(navigator))
            TraceNavigator.callStopReplay(navigator);
        if (TraceNavigator.isRandomizing(navigator))
            TraceNavigator.callStopRandom(navigator);
        // This ends SelectionWorker through the InterruptedException thrown by its wait.
        traceWorker.interrupt();
    }
    
    public final void showProcessSelector() {
        String[] choices = new String[processCount];
        boolean[] result = new boolean[processCount];
        for (int i = 0; i < processCount; i++) {
            choices[i] = getSystem().getProcess(i).name;
            // The check boxes start from each panel's current visibility. They are applied only if
            // the dialog is confirmed.
            result[i] = processViews[i].isVisible();
        }
        if (TemplateChooser.confirmSelection(context, "Visible Processes", choices, result)) {
            for (int i = 0; i < processCount; i++)
                processViews[i].setVisible(result[i]);
            processPanel.revalidate();
            processPanel.repaint();
        }
    }

    public final void reloadSystem() {
        VerificationResult result = getSystem();
        // The trace is cleared before the views are rebuilt for the new system.
        navigator.updateRoot(null, null);

        processPanel.removeAll();
        if (getSystem() != null) {
            processCount = result.getProcessCount();
            processViews = new ProcessPanel[processCount];
            for (int i = 0; i < processCount; i++) {
                Declaration dn = result.getProcess(i);
                processViews[i] = new ProcessPanel(this, dn.name, dn.model, dn.syncMapper);
                processPanel.add(processViews[i]);
            }
            // The initial state is fetched through the server task queue. The resulting update
            // reaches the navigator later, on the event thread.
            context.runOnServer(new OwnerCallback(this));
        } else {
            processCount = 0;
            // With no system, processCount 0 makes every per-process loop skip the null array.
            processViews = null;
        }
        processesItem.setEnabled(processCount > 0);
        layoutViews();
        repaint();
    }

    private Identifier getSelectedTransition() {
        int i = transitionList.getSelectedIndex();
        // Returns null when nothing is selected or the index no longer fits the model.
        return i >= 0 && i < transitionModel.getSize() ? transitionModel.getItem(i) : null;
    }
    
    private EntryRecord getSelectedState() {
        return (EntryRecord)selectedState.value;
    }
    
    private void setSelectedState(EntryRecord state) {
        selectedState.setValue(state);
    }
    
    private void syncSelection() {
        int i = navigator.getSelectedStep();
        ExpressionListModel model = navigator.traceModel;
        if (i >= 0 && i < model.getSize()) {
            // A separator row has no state of its own, so the row above it is used. For example, a
            // separator at 4 reads the state at 3.
            if(model.isSeparatorIndex(i)) //separator
                i -= 1;
            EntryRecord state = (EntryRecord)model.getElementAt(i);
            // When the state is unchanged, there is no new fetch. Only the transition selection is
            // restored.
            if (state.equals(currentState))
                scrollToCurrent();
            else {
                // The old list is cleared immediately, so no stale transitions show while the
                // worker fetches the new ones.
                transitionList.clearSelection();
                setTransitions(new Vector());
                currentState = state;
                setSelectedState(state);
                needsInitialChoice = false;
                traceWorker.signal();
            }
        } else {
            // With no valid trace selection (for example -1), the current state, preview and
            // transitions are all cleared.
            currentState = null;
            setSelectedState(null);
            transitionList.clearSelection();
            setTransitions(new Vector());    
        }
    }
        
    private void scrollToCurrent() {
        int i = navigator.getSelectedStep();
        ExpressionListModel model = navigator.traceModel;
        if (i >= 0 && i < model.getSize()) {
            // At the last trace row there is no recorded next step, so a random transition is
            // preselected. For example, with 5 transitions, Math.random()*5 truncates to an index
            // from 0 to 4.
            if (model.isLastIndex(i)) {
                i = (int)(transitionModel.getSize() * Math.random());
                transitionList.setSelectedIndex(i);
                transitionList.ensureIndexIsVisible(i);
                transitionList.revalidate();
                return;
            }
            else if (model.isItemIndex(i)) {
            	// On an item row, the following row's item is looked up instead.
            	i += 1;
            }
            i = transitionModel.indexOfItem(model.getItemAt(i));
            // indexOfItem gives -1 when the transition is not in the list, and then the selection
            // is left as it is.
            if (i >= 0 && i < transitionModel.getSize()) {
                transitionList.setSelectedIndex(i);
                transitionList.ensureIndexIsVisible(i);
                transitionList.revalidate();
                
            }
        } else
            transitionList.clearSelection();
    }

    private void applyStateViews(EntryRecord state) {
        // The argument is overwritten. The state is always re-read from selectedState, and its
        // entries are indexed per process, like processViews.
        if ((state = getSelectedState()) != null) {
            Cell[] entries = state.entries;
            for (int i = 0; i < processCount; i++)
                processViews[i].setSelectionItem(entries[i].attributes);
        } else {
            for (int i = 0; i < processCount; i++)
                processViews[i].setSelectionItem(null);
        }
    }

    private void updateHighlights() {
        // All highlights are cleared first, so a deselected transition leaves none behind.
        for (int i = 0; i < processCount; i++)
            processViews[i].setSimulationItem(null);

        int i = transitionList.getSelectedIndex();
        if (i >= 0 && i < transitionModel.getSize()) {
            Identifier trans = transitionModel.getItem(i);
            NamedSlot[] slots = trans.slots;
            for (int j = 0, n = slots.length; j < n; j++) {
                NamedSlot slot = slots[j];
                // Each slot highlights its type in the process panel given by the slot
                // declaration's processId. One transition can therefore light up several
                // processes.
                processViews[slot.declaration.processId].setSimulationItem(slot.type);
            }
            // The variables view is active only while a transition is selected.
            variablesView.setActive(true);
        } else {
            variablesView.setActive(false);
        }
    }
    
    public final void savePostscript(ProcessPanel panel) {
        if (exporter.chooseFile("Save Postscript")) {
            // The user is asked about overwriting only when the chosen file already exists.
            if (!exporter.exists() || Main.choiceError.confirm("Overwrite " + exporter.getFileName() + "?")) {
                try {
                    Rectangle2D bounds = panel.graphView.getSelectionBounds();
                    OutputStream out = exporter.openOutputStream();
                    try {
                        panel.system.accept(new PostscriptWriter(out, "", bounds, panel.workspace));
                    } finally {
                        // The stream is closed even when writing fails. Any exception is then
                        // reported with its message.
                        out.close();
                    }
                } catch (Exception e) {
                    Main.infoError.showMessage("Error Saving Templates as Postscript: " + e.getMessage());
                }
            }
        }
    }
    
    public final void setTransitions(Vector transitions) {
        transitionModel = new ItemListModel(transitions);
        // JList.setModel clears the selection, so the transition list starts with nothing
        // selected.
        transitionList.setModel(transitionModel);
        needsInitialChoice = true;
    }
        
    public final void takeStep() {
        // Stepping needs a selected transition with at least one slot. A null successor shows a
        // notice instead of stepping.
        if (transitionModel.getSize() > 0 && getSelectedTransition() != null && getSelectedTransition().slots.length > 0) {
           if (getSelectedTransition().successor == null) {
                Main.showResourceMessage(context, "badSuccessorNotice", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            navigator.selectTransition(getSelectedTransition());
    	}
    }

    public final boolean chooseRandomTransition() {
        // When the transitions for the current state have not yet arrived, this returns true
        // without choosing anything.
        if (needsInitialChoice) {
            Vector choices = new Vector();
            for (int i = 0; i < transitionModel.getSize(); i++){
                Identifier id = transitionModel.getItem(i);
                if (id.successor != null)
                	choices.add(id);
            }
            if(choices.size() == 0)
            	return false;
            int i = (int)(choices.size() * Math.random());
            navigator.selectTransition((Identifier)choices.get(i));
        }
        return true;
    }

    public final void componentHidden(ComponentEvent e) {}

    public final void componentMoved(ComponentEvent e) {}

    public final void componentResized(ComponentEvent e) {}

    public final void componentShown(ComponentEvent e) {}

    // Accessors used by OwnerCallback and SelectionWorker.
    public static final VerificationResult systemOf(Simulator simulator) {
        return simulator.getSystem();
    }

    public static final EntryRecord currentStateOf(Simulator simulator) {
        return simulator.currentState;
    }

    public static final Holder stateHolderOf(Simulator simulator) {
        return simulator.stateHolder;
    }

    /**
     * Lets SelectionWorker reselect a transition on the event thread after it installs a new list.
     */
    public static final void scrollToCurrentOf(Simulator simulator) {
        simulator.scrollToCurrent();
    }

    public static final MainFrame contextOf(Simulator simulator) {
        return simulator.context;
    }

    public static final TraceNavigator getNavigator(Simulator simulator) {
        return simulator.navigator;
    }
}
