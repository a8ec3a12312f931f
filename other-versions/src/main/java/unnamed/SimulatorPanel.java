/*
 * Builds the simulator's Swing view and drives simulation steps over a list of enabled
 * transitions, a trace view, per-process views, a variables panel and a message sequence log. Work
 * on the loaded system runs on the Connection task queue. SimulatorStepTask fetches a state when
 * the system changes, and SimulatorPlayTask fetches the enabled transitions whenever the trace
 * cursor reaches a new state. computeSuccessor blocks for a transition's successor before it is
 * appended to the trace. pendingUpdates counts submitted tasks. Changes to the selected state flow
 * through selectedStateHolder to the process views and variables panel.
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
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListSelectionModel;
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

public final class SimulatorPanel extends JPanel implements ComponentListener {
    /**
     * Confirmation text used by confirmLoad before a loaded trace replaces the current one.
     */
    private static String storeTraceMessage =
        "Storing the new trace in the simulator will\n" +
        "destroy the old one. Continue?";

    private SimulatorWindow owner;
    /**
     * Number of entries in processViews; every loop over the views stops here, and it is zero
     * while no system is loaded.
     */
    private int processCount;
    /**
     * One view per process in the system's process order, so index i matches getProcess(i) and a
     * transition effect's target index; null when no system is loaded.
     */
    private ProcessView[] processViews;
    private TraceView traceView;
    private VariablesPanel variablesPanel;

    /**
     * Holds the loaded ProcessSystem; an observer on it rebuilds the panel through
     * onSystemChanged.
     */
    private ObservableHolder systemHolder;

    /**
     * Nested collapsible sections: controlSection wraps variablesSection, which wraps the process
     * split pane.
     */
    private CollapsiblePanel variablesSection;
    private CollapsiblePanel controlSection;
    private JPanel processesContainer;
    /**
     * Opens chooseVisibleProcesses; enabled only while the loaded system has at least one process.
     */
    private JMenuItem processesItem;
    private JSplitPane processSplitPane;
    private JMSCLog messageSequenceLog;
    
    /**
     * Save dialog for EPS output, created once in the constructor and reused by savePostscript.
     */
    private FileSaveDialog postscriptDialog;
    
    /**
     * The task queue used to perform all simulator operations.
     */
    private Connection taskQueue;

    /**
     * Number of update tasks currently submitted to the simulator.
     */
    int pendingUpdates = 0;

    /**
     * Writes the given process view's canvas as Encapsulated PostScript to a file the user picks.
     * Cancelling the dialog, or declining to overwrite an existing file, ends without writing. The
     * canvas bounds are read before the file is opened and are passed to the writer along with the
     * view's options.
     */
    public final void savePostscript(ProcessView view)
    {
        if (!postscriptDialog.showSaveDialog("Save Postscript"))
            return;

        if (!postscriptDialog.exists()
                || Main.choiceError.confirm("Overwrite " + postscriptDialog.getFileName() + "?"))
        {
            // Any failure, while opening, printing or closing, is reported to the user and not
            // thrown. Once opened, the stream is closed on a failure too.
            try {
                Rectangle2D bounds = view.canvas.getBounds();
                
                OutputStream out = postscriptDialog.openStream();
                try {
                    PostscriptWriter writer;
                    writer = new PostscriptWriter(out, "", bounds, view.options);
                    view.drawer.print(writer);
                }
                finally {
                    out.close();
                }
            }
            catch (Exception e) {
                Main.infoError.report("Error Saving Templates as Postscript: "
                                 + e.getMessage());
            }
        }
    }

    // GUI section ------------------------------------------------------------
    
    /**
     * The component used to choose which transitions to execute.
     */
    private JList transitionList = null;
    
    /**
     * The list model of the transition list.
     */
    private TransitionListModel transitionListModel;

    /**
     * Panel holding the transition list and the step buttons.
     */
    private JPanel transitionPanel;

    /**
     * The control pane.
     */
    private JPanel controlPane;
    
    /**
     * Makes a button driven by the named action in this panel's action map, so the button follows
     * that action's enabled state; the given text replaces the action's name. The button is not
     * focusable, so clicking it does not move keyboard focus.
     */
    private JButton createButton(String text, String toolTip,String actionName) {
        JButton button = new JButton(getActionMap().get(actionName));
        button.setText(text);
        button.setToolTipText(toolTip);
        button.setFocusable(false);
        return button;
    }

    /**
     * Centred on the X axis so the label lines up inside the vertical Box columns of
     * buildControlPanel.
     */
    private JLabel createLabel(String text) {
        JLabel label = new JLabel(text);
        label.setAlignmentX(Component.CENTER_ALIGNMENT);
        return label;
    }

    /**
     * A name with no action in the map is ignored rather than failing.
     */
    private void setActionEnabled(String actionName, boolean enabled) {
        Action action = getActionMap().get(actionName);
        if (action != null)
            action.setEnabled(enabled);
    }

    /**
     * Wires the views together in a fixed order: the trace view and transition model, then key
     * bindings that borrow trace view actions, the transition list, the processes area and the
     * nested sections. The system observer is added before onSystemChanged is called once, so a
     * system already held is shown at once. selectedStateHolder is already set here, though
     * declared further down, because field initializers run before the constructor body.
     */
    public SimulatorPanel(final SimulatorWindow parent,
                          ObservableHolder sys,
                          Connection sub)
    {
        super(new BorderLayout());

        // Store the reference to #parent.
        this.owner = parent;

        // Setup the local task queue.
        this.taskQueue = sub;

        // Holder of the loaded system.
        this.systemHolder = sys;

        // Setup the tracer --------------------------------------------------
        traceView = new TraceView(this, null);
        
        // Initialize the transition list.
        transitionListModel = new TransitionListModel(new Vector());
        
        // Follow selection changes in the trace list.
        traceView.getTraceList().addListSelectionListener(new ListSelectionListener() {
            // Moving the trace cursor recomputes the selected state and, for a new state, requests
            // its enabled transitions.
            public final void valueChanged(ListSelectionEvent e) {
                updateSelection();
            }
        });

        // Initialize the keymap ---------------------------------------------

        // Action map.
        ActionMap actionMap = getActionMap();

        // Add all the keymapping.
        actionMap.put("selectPrev",
            new AbstractAction() {
                // Moves the transition selection up one row and stops at the first row. With
                // nothing selected (index -1) in a non-empty list it selects the last row. With 3
                // transitions, -1 becomes 2, 2 becomes 1, and 0 stays 0.
                public final void actionPerformed(ActionEvent e) {
                    int index = transitionList.getSelectedIndex();
                    if (index > 0 && index < transitionListModel.getSize())
                        transitionList.setSelectedIndex(index - 1);
                    if (transitionListModel.getSize() > 0)
                        if (index == -1 || index > transitionListModel.getSize())
                            transitionList.setSelectedIndex(transitionListModel.getSize() - 1);
                }
            }
        );
        actionMap.put("selectNext",
            new AbstractAction() {
                // Moves the selection down one row and stops at the last row; with nothing
                // selected it selects row 0. With 3 transitions, -1 becomes 0, 1 becomes 2, and 2
                // stays 2.
                public final void actionPerformed(ActionEvent e) {
                    int index = transitionList.getSelectedIndex();
                    if (index >= 0 && index < transitionListModel.getSize() - 1)
                        transitionList.setSelectedIndex(index + 1);
                    if (transitionListModel.getSize() > 0)
                        if (index == -1 || index > transitionListModel.getSize())
                            transitionList.setSelectedIndex(0);
                }
            }
        );
        // Shared by ENTER, the Next button and double-clicks. It is enabled only while a
        // transition is selected, as set by the transition list listener and setControlsEnabled.
        actionMap.put("step",
            new AbstractAction() {
                public final void actionPerformed(ActionEvent e) {
                    performSelectedStep();
                }
            }
        );
        actionMap.put("toggle",
            new AbstractAction() {
                // SPACE clears a selected transition. When none is selected it restores the row at
                // the lead selection index, and an out-of-range lead index leaves the list
                // unselected.
                public final void actionPerformed(ActionEvent e) {
                    if (transitionListModel.getSize() > 0) {
                        int index = transitionList.getSelectedIndex();
                        if (index == -1) {
                            index = transitionList.getLeadSelectionIndex();
                            if (index >= 0 && index < transitionListModel.getSize())
                                transitionList.setSelectedIndex(index);
                        }
                        else
                            transitionList.clearSelection();
                    }
                }
            }
        );
        
        // Trace navigation actions are the trace view's own objects, so the keys below act on the
        // trace and follow its enabled state.
        actionMap.put("prev", traceView.getActionMap().get("prev"));
        actionMap.put("next", traceView.getActionMap().get("next"));
        actionMap.put("first", traceView.getActionMap().get("first"));
        actionMap.put("last", traceView.getActionMap().get("last"));
        actionMap.put("replay", traceView.getActionMap().get("replay"));
        actionMap.put("random", traceView.getActionMap().get("random"));
        
        // Bindings apply whenever the panel's window has focus, so single letters work without
        // focusing the panel first.
        InputMap inputMap = getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.put(KeyStroke.getKeyStroke("Z"), "selectPrev");
        inputMap.put(KeyStroke.getKeyStroke("X"), "selectNext");
        inputMap.put(KeyStroke.getKeyStroke("Q"), "prev");
        inputMap.put(KeyStroke.getKeyStroke("A"), "next");
        inputMap.put(KeyStroke.getKeyStroke("P"), "replay");
        inputMap.put(KeyStroke.getKeyStroke("R"), "random");
        inputMap.put(KeyStroke.getKeyStroke("F"), "first");
        inputMap.put(KeyStroke.getKeyStroke("L"), "last");
        inputMap.put(KeyStroke.getKeyStroke("ENTER"), "step");
        inputMap.put(KeyStroke.getKeyStroke("SPACE"), "toggle");

        // Initialize the GUI components.
        
        // Control subpanel --------------------------------------------------
        JPanel inner = new JPanel(new GridLayout(1, 0));
        inner.add(createButton("Next", "Perform selected transition.", "step"));
        // Reset reuses the trace view's shared "first" action.
        inner.add(createButton("Reset", "Reset system to inital state.", "first"));
        
        JPanel flow = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        flow.add(inner);

        // Setup the state variables tab -------------------------------------
        variablesPanel = new VariablesPanel(systemHolder, selectedStateHolder);

        // Setup all the subcomponents ---------------------------------------
        
        // Build the transition list panel.
        ListSelectionModel selectionModel = new DefaultListSelectionModel();
        selectionModel = null;
        transitionList = new JList(transitionListModel);
        // Only one transition can be previewed and stepped at a time, so getSelectedIndex
        // identifies the single row the actions and listeners use.
        transitionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        transitionList.setVisibleRowCount(2);
        transitionList.addListSelectionListener(new ListSelectionListener() {
            // Previews a transition. Selecting row i shows its successor through
            // selectedStateHolder and enables step, while clearing the selection shows
            // currentState again and disables step. Highlights are redrawn in both cases.
            public final void valueChanged(ListSelectionEvent e) {
                int index = transitionList.getSelectedIndex();
                if (index < 0 || index >= transitionListModel.getSize()) {
                    setSelectedState(currentState);
                    setActionEnabled("step", false);
                }
                else {
                    setSelectedState(transitionListModel.getSuccessorAt(index));
                    setActionEnabled("step", true);
                }
                updateTransitionHighlight();
            }
        });
        transitionList.addMouseListener(new MouseAdapter() {
            @Override
            public final void mouseClicked(MouseEvent me) {
                // A double-click runs the step action only while it is enabled. The first click of
                // the pair has already selected the row under the pointer through the list's
                // normal mouse handling.
                if (me.getClickCount() == 2) {
                    Point p = me.getPoint();
                    int index = transitionList.locationToIndex(p);
                    Action action = SimulatorPanel.this.getActionMap().get("step");
                    if (action.isEnabled())
                        action.actionPerformed(null);
                }
            }
        });
        JScrollPane scrollPane = new JScrollPane(transitionList);
        scrollPane.setPreferredSize(new Dimension(40, 42));
        Box box = new Box(BoxLayout.Y_AXIS);
        box.add(Box.createVerticalStrut(5));
        box.add(flow);

        transitionPanel = new JPanel();
        transitionPanel.setLayout(new BorderLayout());
        transitionPanel.add(scrollPane, BorderLayout.CENTER);
        transitionPanel.add(box, BorderLayout.SOUTH);

        // Setup the message sequence charts panel ---------------------------
        
        messageSequenceLog = new JMSCLog(systemHolder, traceView.traceModel, traceView.getTraceList());

        // Setup the processes panel -----------------------------------------
        
        processesContainer = new JPanel();
        processesContainer.setBorder(new EmptyBorder(10, 10, 10, 10));
        processesContainer.setBackground(GraphicsElement.PROCESS_FILL_COL);

        // Process views are placed left-aligned with 5-pixel gaps inside the scrolling container.
        final WrapFlowLayout layout = new WrapFlowLayout(FlowLayout.LEFT, 5, 5);
        processesContainer.setLayout(layout);

        postscriptDialog = new FileSaveDialog(this.owner, "Encapsulated Postscript File");
        postscriptDialog.addFilter(new FileFilter("eps", "Encapsulated PS File"));
        
        // Setup the displayed panel -----------------------------------------
        
        JScrollPane scroller = new JScrollPane
            (processesContainer, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scroller.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);
        // Scrolls 32 pixels per unit in both directions.
        scroller.getVerticalScrollBar().setUnitIncrement(32);
        scroller.getHorizontalScrollBar().setUnitIncrement(32);
        
        processSplitPane = new JSplitPane
            (JSplitPane.VERTICAL_SPLIT, scroller, messageSequenceLog);
        processSplitPane.setOneTouchExpandable(true);
        // A resize weight of 1.0 gives all extra height to the processes area above, leaving the
        // message sequence log its size. One-touch arrows let either side be collapsed.
        processSplitPane.setResizeWeight(1.0);
        processSplitPane.setBorder(null);
        
        // Create the collapsible panel --------------------------------------

        // Create the state variables collapsible panel.
        variablesSection = new CollapsiblePanel();
        variablesSection.addSection(variablesPanel, "Variables");
        variablesSection.setContent(processSplitPane);
        variablesSection.build();

        // Create the simulation control collapsible panel.
        controlSection = new CollapsiblePanel();
        
        controlSection.addComponentListener(this);
        controlPane = buildControlPanel();
        controlSection.addSection(controlPane, "Simulation Control");
        controlSection.setContent((JComponent)variablesSection);
        controlSection.build();

        this.add(controlSection, BorderLayout.CENTER);
        
        // Add menu items ----------------------------------------------------
        
        processesItem = new JMenuItem("Processes...");
        // Stays disabled until onSystemChanged finds a system with processes.
        processesItem.setEnabled(false);
        processesItem.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                chooseVisibleProcesses();
            }
        });
        
        systemHolder.addObserver(new Observer() {
            public final void update(Observable o, Object arg) {
                onSystemChanged();
            }
        });
        // Called once directly to build views for any system already in the holder.
        onSystemChanged();

        // Add updaters ------------------------------------------------------
        selectedStateHolder.addObserver(new Observer() {
            public final void update(Observable o, Object arg) {
                // The argument is not used; showStateProcesses reads the state back from
                // selectedStateHolder.
                showStateProcesses((SystemState)arg);
            }
        });
    }

    /**
     * Appends a separator and the processes item to the fourth element of the menu bar, which must
     * exist and be a JMenu or the cast fails. The variables panel then adds its own items.
     */
    public final void addToMenu(JMenuBar menuBar) {
        JMenu menu = (JMenu)menuBar.getSubElements()[3];
        menu.addSeparator();
        menu.add(processesItem);
        variablesPanel.addMenuItems(menuBar);
    }

    private ProcessSystem getSystem() {
        // Null when no system is loaded; hideProcess and chooseVisibleProcesses need a loaded
        // system.
        return (ProcessSystem)systemHolder.value;
    }

    /**
     * Submits a SimulatorStepTask for the loaded system and counts it in pendingUpdates; with no
     * system nothing is submitted.
     */
    private void refreshStates() {
        if (getSystem() != null) {
            ++pendingUpdates;
            taskQueue.submit(new SimulatorStepTask(this, getSystem()));
        }
    }

    /**
     * Stacks the enabled-transitions column above the trace column in one GridBag column filled
     * both ways. Spare height is split 30 to 70 by weighty 0.3 and 0.7. It must run after
     * transitionPanel, transitionList and traceView exist, as the constructor ensures.
     */
    private JPanel buildControlPanel() {
        Box leftColumn = new Box(BoxLayout.Y_AXIS);
        
        JLabel label = createLabel("Enabled Transitions");
        leftColumn.add(label);
        leftColumn.add(Box.createVerticalStrut(6));
        leftColumn.add(transitionPanel);
        // With this link, the label's mnemonic Alt+E moves focus to the transition list.
        label.setLabelFor(transitionList);
        label.setDisplayedMnemonic('E');
        
        Box rightColumn = new Box(BoxLayout.Y_AXIS);
        rightColumn.add(Box.createVerticalStrut(11));
        rightColumn.add(createLabel("Simulation Trace"));
        rightColumn.add(Box.createVerticalStrut(6));
        rightColumn.add(traceView);
        
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new EmptyBorder(12, 12, 11, 11));
        
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.weightx = 1.0;
        c.weighty = 0.3;
        panel.add(leftColumn, c);
        c.gridy = 1;
        c.weighty = 0.7;
        panel.add(rightColumn, c);
        
        return panel;
    }

    // INFO Section -----------------------------------------------------------
    
    /**
     * Holder of the currently selected state. It is observed by the variables
     * panel and by the process views.
     * 
     * @see            VariablesPanel
     */
    private ObservableHolder selectedStateHolder = new ObservableHolder();

    /**
     * Hides the view of the process whose template name matches; when indexOfProcess returns -1
     * nothing changes. The index is used directly in processViews, which follows the system's
     * process order.
     */
    public final void hideProcess(String template) {
        ProcessSystem sys = getSystem();
        int instance = sys.indexOfProcess(template);
        if (instance > -1) {
            processViews[instance].setVisible(false);
            processesContainer.revalidate();
            processesContainer.repaint();
        }
    }

    /**
     * Loads a whole trace into the trace view, then derives the selected state and transitions
     * from the new cursor position.
     */
    public final void setTrace(Vector states, Vector transitions) {
        traceView.load(states, transitions);
        updateSelection();
    }

    /**
     * Returns true only if the user answers Yes; answering No or closing the dialog returns false.
     */
    public final boolean confirmLoad() {
        if (JOptionPane.showConfirmDialog(owner,
                storeTraceMessage, "Load Trace",
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
            return false;
        return true;
    }

    /**
     * Step stays disabled while controls are disabled or while no transition is selected. The
     * owner's toolbar follows the flag directly.
     */
    public final void setControlsEnabled(boolean limit) {
        setActionEnabled("step", (limit && getSelectedTransition() != null));

        owner.toolbar.setEnabled(limit);
    }

    /**
     * These four methods each apply one operation to every view and then revalidate the container
     * so the layout sees any size change. With no system, processCount is zero and the loops do
     * nothing.
     */
    public final void showProcesses() {
        for (int i = 0; i < processCount; ++i)
            processViews[i].showContents();
        processesContainer.revalidate();
    }

    public final void updateProcesses() {
        for (int i = 0; i < processCount; ++i)
            processViews[i].update();
        processesContainer.revalidate();
    }

    public final void refreshProcesses() {
        for (int i = 0; i < processCount; ++i)
            processViews[i].refresh();
        processesContainer.revalidate();
    }

    /**
     * The same scale goes to every process view.
     */
    public final void setProcessScale(float scale) {
        for (int i = 0; i < processCount; ++i)
            processViews[i].setScale(scale);
        processesContainer.revalidate();
    }

    /**
     * True only when both collapsible sections are expanded.
     */
    public final boolean isIdle() {
        return (controlSection.isExpanded() && variablesSection.isExpanded());
    }

    /**
     * Offers every process name with its current visibility. Only if the dialog is accepted is
     * each view's visibility set from the values read back out of the selected array, followed by
     * a revalidate and repaint.
     */
    public final void chooseVisibleProcesses() {
        ProcessSystem sys = getSystem();
        String[] items = new String[processCount];
        boolean[] selected = new boolean[processCount];
        for (int i = 0; i < processCount; ++i) {
            items[i] = sys.getProcess(i).name;
            selected[i] = processViews[i].isVisible();
        }
        if (ProcessSelectionDialog.choose(owner, "Visible Processes", items, selected)) {
            for (int i = 0; i < processCount; ++i)
                processViews[i].setVisible(selected[i]);
            processesContainer.revalidate();
            processesContainer.repaint();
        }
    }

    /**
     * Rebuilds the processes area for the system now in the holder. The trace view is reset and
     * old views removed, then one ProcessView is made per process from its name, canvas and
     * options, and the system's state is requested. With no system the count drops to zero and
     * processViews becomes null.
     */
    public final void onSystemChanged() {
        ProcessSystem sys = getSystem();

        // The trace view is detached from any system and state before new views are built.
        traceView.setSystemAndState(null, null);

        // Clear out old process views.
        processesContainer.removeAll();

        if (getSystem() != null) {
            processCount = sys.getProcessCount();
            processViews = new ProcessView[processCount];
            for (int i = 0; i < processCount; ++i) {
                ProcessInfo pinfo = sys.getProcess(i);
                
                // Setup a new process side panel.
                processViews[i] = new ProcessView(
                    this, pinfo.name, pinfo.canvas, pinfo.options);
                
                // Add to the processes panel below.
                processesContainer.add(processViews[i]);
            }

            // Request the initial state of the new system.
            refreshStates();
        }
        else {
            processCount = 0;
            processViews = null;
        }

        // Show that the system has changed.
        processesItem.setEnabled(processCount > 0);
        // Refreshes the new views, then repaints so removed views no longer show.
        refreshProcesses();
        repaint();
    }

    // Simulator operations ===================================================

    private Transition getSelectedTransition() {
        // Returns null when no row is selected or the index is beyond the current model.
        int index = transitionList.getSelectedIndex();
        if (index >= 0 && index < transitionListModel.getSize())
            return transitionListModel.getTransition(index);
        return null;
    }

    /**
     * The trace state for which the enabled transitions were last requested.
     */
    private SystemState currentState;

    /**
     * The state shown in the process views: currentState, or the successor of the previewed
     * transition.
     */
    private SystemState getSelectedState() {
        return (SystemState)selectedStateHolder.value;
    }

    private void setSelectedState(SystemState state) {
        // Observers of the holder, showStateProcesses and the variables panel, react to this
        // change.
        selectedStateHolder.setValue(state);
    }

    /**
     * Maps the trace cursor to a state. Marked trace entries hold transitions, so a cursor on a
     * marked entry uses the entry before it. For example, with entries state0, trans1, state1 and
     * the cursor on index 1, state0 is used. If that state equals currentState, only the
     * transition selection is resynced. Otherwise the list is emptied and a SimulatorPlayTask is
     * submitted for the state. A cursor outside the trace clears everything.
     */
    private void updateSelection() {
        int offset = traceView.getCurrentIndex();
        TraceListModel model = traceView.traceModel;

        SystemState state;
        if (offset >= 0 && offset < model.getSize()) {
            if (model.isMarked(offset))
                --offset;
            state = (SystemState)model.getElementAt(offset);
            if (state.equals(currentState))
                syncTransitionSelection();
            else {
                // Clearing before the model is replaced makes the list listener disable step and
                // show the old currentState until the new one is set below.
                transitionList.clearSelection();

                // Setting the transition list model to an empty vector will make the
                // transition list empty.
                setTransitions(new Vector());

                // currentState changes together with the selected state, so returning to an equal
                // state later skips resubmitting a task.
                setSelectedState(currentState = state);
                
                // Compute the transitions from the new selected state.
                if (taskQueue.isActive() && state != null) {
                    // Counted before submission; SimulatorPlayTask decrements the count on the
                    // Swing thread when its result or error arrives.
                    ++pendingUpdates;
                    try {
                        taskQueue.submit(new SimulatorPlayTask(this, getSystem(), state));
                    }
                    catch (Throwable t) {
                        // The task constructor declares Throwable; rethrow passes it on unchanged,
                        // without wrapping and without a throws clause here.
                        throw rethrow(t);
                    }
                }
            }
        }
        else {
            currentState = null;
            setSelectedState(null);
            transitionList.clearSelection();
            setTransitions(new Vector());
        }
    }

    /**
     * Rethrows the given throwable unchanged without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable itself is thrown while T is
        // inferred as an unchecked type at the call site. The RuntimeException return type only
        // lets callers write throw rethrow(t).
        throw (T) thrown;
    }

    /**
     * Selects the transition-list row matching the trace cursor. A marked entry's transition is
     * looked up by indexOf, a random-step entry gets a random row, and any other entry clears the
     * selection. SimulatorPlayTask calls this right after new transitions are loaded.
     */
    void syncTransitionSelection() {
        int offset = traceView.getCurrentIndex();
        TraceListModel model = traceView.traceModel;

        if (offset >= 0 && offset < model.getSize()) {
            if (model.isMarked(offset)) {
                Transition transition = (Transition)model.getElementAt(offset);
                int i = transitionListModel.indexOf(transition);
                // A transition missing from the current list (indexOf returns -1) leaves the
                // selection unchanged.
                if (i >= 0 && i < transitionListModel.getSize()) {
                    transitionList.setSelectedIndex(i);
                    transitionList.ensureIndexIsVisible(i);
                    transitionList.revalidate();
                }
            }
            else if (model.isRandomStep(offset)) {
                // Select a random index, and set that index.
                int i = (int)(transitionListModel.getSize() * Math.random());
                // With 4 transitions and Math.random() returning 0.6, the index is 2. With an
                // empty list the index is 0, which JList ignores as out of range.
                transitionList.setSelectedIndex(i);
                transitionList.ensureIndexIsVisible(i);
                transitionList.revalidate();
            }
            else
                transitionList.clearSelection();
        }
        else
            transitionList.clearSelection();
    }

    /**
     * Gives each process view its part of the selected state's variables, matched by process
     * index, or null to every view when no state is selected. The state's variables array must
     * have at least processCount entries.
     */
    private void showStateProcesses(SystemState state) {
        SystemState current;
        if ((current = getSelectedState()) != null) {
            VariableValue[] processValues = current.variables;
            for (int i = 0, limit = processCount; i < limit; ++i) {
                StateVariables values = processValues[i].variables;
                processViews[i].setVariables(values);
            }
        }
        else {
            for (int i = 0, limit = processCount; i < limit; ++i)
                processViews[i].setVariables(null);
        }
    }

    /**
     * Clears every view's highlight, then highlights the target process of each effect of the
     * selected transition. Variable actions are enabled only while a transition is selected.
     * Effect targets index processViews directly, so they must lie in 0 to processCount-1.
     */
    private void updateTransitionHighlight() {
        for (int i = 0; i < processCount; ++i)
            processViews[i].setHighlight(null);
        int offset = transitionList.getSelectedIndex();
        if (offset >= 0 && offset < transitionListModel.getSize()) {
            Transition transition = transitionListModel.getTransition(offset);
            for (Iterator e = transition.effects.iterator(); e.hasNext(); ) {
                TransitionEffect fx = (TransitionEffect)e.next();
                processViews[fx.target.index].setHighlight(fx.highlight);
            }
            variablesPanel.setActionsEnabled(true);
        }
        else
            variablesPanel.setActionsEnabled(false);
    }

    /**
     * Compute the successor state of a given system and enabled transition.
     * Note that this call blocks until the task queue has been flushed.
     * 
     * @param      trans the enabled transition.
     * @return     the successor state.
     */
    public final SystemState computeSuccessor(Transition trans)
    {
        // Receives the successor from the task's callback. It stays null if no successor is
        // reported, which performSelectedStep treats as a bad successor.
        final ObservableHolder holder = new ObservableHolder();
        ++pendingUpdates;

        // The successor is computed from currentState, the state the listed transitions came from,
        // not from the previewed state.
        taskQueue.submit(new SuccessorTask(getSystem(), currentState, trans) {
            @Override
            public final void onSuccessor(SystemState succ) {
                holder.store(succ);
            }
        });
        
        // Force the task queue to be flushed.
        taskQueue.flush();
        // Decremented here because, by the time flush returns, the task has finished.
        --pendingUpdates;
        
        return (SystemState)holder.value;
    }

    /**
     * A new model replaces the old one instead of being edited. The field is reassigned so every
     * reader sees the list the JList shows.
     */
    public final void setTransitions(Vector transitions) {
        transitionListModel = new TransitionListModel(transitions);
        transitionList.setModel(transitionListModel);
    }

    /**
     * Steps with the selected transition. An empty list or a transition with no effects shows the
     * deadlock notice and returns false. Otherwise the successor is computed synchronously and, if
     * not null, appended to the trace with the transition, returning appendTransition's result. A
     * transition must be selected.
     */
    public final boolean performSelectedStep() {
        if (transitionListModel.getSize() == 0
            || getSelectedTransition().getEffectCount() == 0)
        {
            Main.showMessage(owner, "deadlockNotice", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        else {
            SystemState succ = computeSuccessor(getSelectedTransition());
            if (succ == null) {
                Main.showMessage(owner, "badSuccessorNotice", JOptionPane.INFORMATION_MESSAGE);
                return false;
            }
            return traceView.appendTransition(getSelectedTransition(), succ);
        }
    }

    /**
     * Performs a step at the given relative position in the transition list.
     * While updates are pending no step is performed and true is returned.
     *
     * @param      value the location of the step. This number should be in the
     *             interval 0<=value<=1.
     * @return     if a step was performed.
     */
    public final boolean performStepAt(double value) {
        // While a task is pending the list may still be empty or stale, so no step is taken and
        // true is returned.
        if (pendingUpdates > 0)
            return true;
        else if (transitionListModel.getSize() == 0) {
            Main.showMessage(owner, "deadlockNotice", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        else {
            // Scales value into an index. With 4 transitions and value 0.6 that gives index 2. A
            // value of 1.0 gives the last index.
            int nextStep = Math.min((int)(transitionListModel.getSize() * value),
                                    transitionListModel.getSize() - 1);
            // Selecting first makes the list listener preview the successor and enable step before
            // the step runs.
            transitionList.setSelectedIndex(nextStep);
            return performSelectedStep();
        }
    }

    // Component Listener =====================================================
    
    public final void componentHidden(ComponentEvent event) {
    }

    public final void componentMoved(ComponentEvent event) {
    }

    public final void componentResized(ComponentEvent event) {
    }

    public final void componentShown(ComponentEvent event) {
    }
}
