package unnamed;

import com.talvitec.gui.Main;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/** TraceNavigator is a Panel containing the trace list,
 * the trace file name, the Prev, Next, Replay, Open, Save
 * and Random buttons and a speed slider. */
public class TraceNavigator extends JPanel 
{
    /** The warning message for trace reset when the user has
     * selected and applied a step in the trace. */
    private static String discardWarning = 
    	"Warning: this will destroy a part of the current "
    	+ "trace! Continue?";
    private VerificationResult trace;
    /**
     * Non-null exactly while replay or random simulation runs. Both starts require it to be null,
     * so only one runner exists at a time.
     */
    private PeriodicRunner runner;
    private boolean randomAllowed = true;
    /** True while random simulation is running. */
    private boolean randomizing = false;
    private boolean replaying = false;
    private FileChooser fileDialog;
    private Simulator engine;
    private JList traceList;
    private JTextField traceFileField;
    private JToggleButton randomButton;
    private JToggleButton replayButton;
    private JSlider speedSlider;

    /** List model holding the trace steps. */
    public ExpressionListModel traceModel;

    public TraceNavigator(Simulator engine,VerificationResult trace)
    {
	super(new BorderLayout());
	this.engine = engine;
	this.trace = trace;
	traceModel = new ExpressionListModel(this.engine);
	// These keys must match those used by createButton and setActionEnabled. A key missing from
	// the map is silently skipped by setActionEnabled.
	getActionMap().put("prev",new PrevStepAction(this));
	getActionMap().put("next",new NextStepAction(this));
	getActionMap().put("first",new ActionRunner(this));
	getActionMap().put("last",new SelectLastAction(this));
	getActionMap().put("replay",new ToggleAction2(this));
	getActionMap().put("random",new ToggleAction(this));
	getActionMap().put("loadTrace",
			   new CallbackAction(this));
	getActionMap().put("saveTrace",
			   new ResetAction2(this));
	// Must come after the actions are registered, because the buttons fetch their actions from the
	// map.
	buildLayout();
    }

    /** Sets a new trace and root state. The first step is
     * selected, or the selection is cleared if start is null. */
    public final void updateRoot(VerificationResult trace,EntryRecord start)
    {
	this.trace = trace;
        // The root is set before selecting, so step 0 exists when start is non-null.
        traceModel.setRoot(start);
        if (start != null) {
	    selectStep(0);
	}
        else {
	    traceList.clearSelection();
	}
	updateActionStates();
    }

    /** Appends the specified step after the selected step.
     * If the selected step is not the last one, the user is
     * asked to confirm the loss of the rest of the trace.
     * Returns false if the user declines, true otherwise. */
    public final boolean selectTransition(Identifier choice)
    {
	int index = getSelectedStep();
        // Confirmation is asked only when a selected step has later steps that would be lost. With
        // no selection, index -1 is passed on.
        if (index >= 0 && !traceModel.isLastIndex(index) &&
            !Main.choiceError.confirm(discardWarning)) {
	    return false;
	}
	// insertItem is called only after any needed confirmation. It takes the state row, so a
	// selected transition row is rounded down to the state before it.
	traceModel.insertItem(traceModel.isSeparatorIndex(index) ? index-1 : index,choice);
        selectStep(traceModel.getLastIndex());
	return true;
    }

    /** Rebuilds the trace from the steps; the last loopFrom
     * steps are marked. */
    public final void setTrace(Vector steps,
				   int loopFrom)
    {
	traceModel.setItems(steps,loopFrom);
	selectStep(traceModel.getLastIndex());
	updateActionStates();
    }

    /** Enables or disables the random, replay, load and save
     * actions. Random is only enabled if it is allowed. */
    public final void setEnabled(boolean enable)
    {
	// Random needs both the request and randomAllowed; the other three follow enable alone.
	setActionEnabled("random",enable && randomAllowed);
	setActionEnabled("replay",enable);
	setActionEnabled("loadTrace",enable);
	setActionEnabled("saveTrace",enable);
	// Prev and next are recomputed from the selection rather than set from enable.
	updateActionStates();
    }

    /** Selects the first step if the trace is not empty. */
    private final void selectFirst()
    {
        // Selecting is skipped on an empty trace.
        if (traceModel.getSize() > 0) {
	    selectStep(0);
	}
    }

    private final void selectLast()
    {
	if (traceModel.getSize() > 0) {
	    selectStep(traceModel.getSize()-1);
	}
    }

    /** Returns the trace model. */
    public final ExpressionListModel getTraceModel()
    {
	return traceModel;
    }

    public final JList getList()
    {
	return traceList;
    }

    /** Creates a button from the given action and sets tooltip,
     * label and other properties. Returns the new button. */
    private final JButton createButton(String label,String tooltip,
				       String actionKey)
    {
	JButton button = new JButton(getActionMap().get(actionKey));
        button.setText(label);
	button.setToolTipText(tooltip);
	button.setFocusable(false);
	return button;
    }

    /** Creates a toggle button from the given action and sets
     * tooltip, label and other properties. Returns the new
     * button. */
    private final JToggleButton createToggleButton(String label,
						   String tooltip,
						   String actionKey)
    {
	JToggleButton button = 
    	    new JToggleButton(getActionMap().get(actionKey));
	button.setToolTipText(tooltip);
        button.setText(label);
	button.setFocusable(false);
	return button;
    }
    
    /** Builds the buttons, the speed slider, the trace file
     * field and the trace list. */
    private final void buildLayout()
    {
	// Zero rows and three columns, so the six buttons form two rows.
	JPanel controlButtons = new JPanel(new GridLayout(0,3));
        controlButtons.add(createButton("Prev","Go to previous step in trace.",
					"prev"));
        controlButtons.add(createButton("Next","Go to next step in trace.",
					"next"));
	replayButton = 
	    createToggleButton("Replay","Replay trace from current position.",
			       "replay");
	controlButtons.add(replayButton);
	controlButtons.add(createButton("Open","Open trace file.",
					"loadTrace"));
	controlButtons.add(createButton("Save","Save trace file.",
					"saveTrace"));
	randomButton = 
	    createToggleButton("Random","Start random simulation.",
			       "random");
	controlButtons.add(randomButton);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER,0,0));
        buttonPanel.add(controlButtons);

	// Range 60 to 120, starting at 90. Lower values give shorter delays in getDelay.
	speedSlider = new JSlider(60,120,90);
	speedSlider.setMajorTickSpacing(10);
	Hashtable labels = new Hashtable();
	labels.put(new Integer(60),new JLabel("Fast",SwingConstants.RIGHT));
	labels.put(new Integer(120),new JLabel("Slow",SwingConstants.LEFT));
	speedSlider.setLabelTable(labels);
	// Inverted, so on a horizontal slider 120 (Slow) is at the left and 60 (Fast) at the right.
	speedSlider.setInverted(true);
	speedSlider.setPaintTicks(true);
	speedSlider.setPaintLabels(true);
	speedSlider.addChangeListener(new ValueChangeListener(this));

	Box actionBox = new Box(BoxLayout.X_AXIS);
	actionBox.add(new JLabel("Trace File:"));
	actionBox.add(Box.createHorizontalStrut(12));
	traceFileField = new JTextField(5);
	traceFileField.setEditable(false);
	JPanel topPanel = new JPanel(new BorderLayout());
	topPanel.add(traceFileField,BorderLayout.CENTER);
	actionBox.add(topPanel);
        
	Box controlBox = new Box(BoxLayout.Y_AXIS);
	controlBox.add(Box.createVerticalStrut(5));
	controlBox.add(actionBox);
	controlBox.add(Box.createVerticalStrut(6));
        controlBox.add(buttonPanel);
	controlBox.add(Box.createVerticalStrut(5));
	controlBox.add(speedSlider);

	ListItemRenderer rend = new ListItemRenderer(this);
	traceList = new JList(traceModel);
	traceList.setVisibleRowCount(2);
	traceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        traceList.addListSelectionListener(new RefreshOnSelectListener(this));
	traceList.setCellRenderer(rend);
	// A fixed height from the renderer spares the list measuring each cell.
	traceList.setFixedCellHeight(rend.getPreferredSize().height);
	// The list is kept 18 narrower than the button grid.
	traceList.setFixedCellWidth(controlButtons.getPreferredSize().width-18);
	JScrollPane listPane = new JScrollPane(traceList);
	// A small fixed preferred size; BorderLayout.CENTER stretches the list to the space left over.
	listPane.setPreferredSize(new Dimension(40,42));
	add(listPane,BorderLayout.CENTER);
        add(controlBox,BorderLayout.SOUTH);
    }

    /** Returns the current selection state. */
    public final int getSelectedStep()
    {
        // Returns -1 when nothing is selected.
        return traceList.getSelectedIndex();
    }

    /** Selects a step but makes sure the step is
     * visible. */
    private final void selectStep(int index)
    {
        traceList.setSelectedIndex(index);
	// The list scrolls so that the selected step is shown.
	traceList.ensureIndexIsVisible(index);
	traceList.revalidate();
    }

    private final void setActionEnabled(String actionKey, boolean value) {
        Action action = getActionMap().get(actionKey);
        // Keys with no action in the map are skipped.
        if (action != null) {
            action.setEnabled(value);
        }
    }

    /** Updates the enabled states for control panel. */
    private final void updateActionStates()
    {
	int index = getSelectedStep();
	// Prev needs a step after the first selected, and no runner active.
	setActionEnabled("prev",
			index > 0 && runner == null);
	// Next is enabled when not at the last step with no runner, or whenever pending items exist,
	// even while a runner is active.
	setActionEnabled("next",
			(!traceModel.isLastIndex(index) && runner == null)
			|| traceModel.hasMoreItems());
    }

    /** Returns the delay to use as parameter for periodic simulator 
     * runs, computed from the current value of the speed slider. */
    private final int getDelay()
    {
	// Two to the power of value/10: 60 gives 64, 90 gives 512, 120 gives 4096.
	return (int) Math.pow(2,((double)speedSlider.getValue())/10.0);
    }

    /** Lazily creates and returns a file selection dialog
     * for trace file saving/loading. */
    private final FileChooser getFileDialog()
    {
        // One dialog is created on first use and then shared by open and save.
        if (fileDialog == null) {
            fileDialog = new FileChooser(null,"Trace File Dialog");
            fileDialog.addFilter(new ExtensionFileFilter("xtr","TALVITEC Trace File"));
        }
        return fileDialog;
    }

    /** Loads a trace from file. */
    private final void openTraceFile()
    {
        FileChooser d = getFileDialog();
        try {
            if (d.chooseFile("Open Trace File")) {
                // The path is shown before opening, so it stays in the field even when opening
                // fails.
                traceFileField.setText(d.getPath());
                InputStream f = d.openInputStream();
                if (f == null) { 
		    throw new FileNotFoundException(); 
		}
		try {
		    traceModel.load(trace,f);
		} finally {
		    f.close();
		}
            }
        }
        catch (FileNotFoundException e) {
            Main.infoError.showMessage("Could not open file " + d.getPath());
        }
        catch (IOException e) {
           Main.infoError.showMessage("IO Exception");
        }
        catch (ParseException3 e) {           
            Main.infoError.showMessage("This is not a valid trace file");
        }
    }

    /** Saves the current trace to file. */
    private final void saveTraceFile()
    {
        FileChooser d = getFileDialog();
	// Cancelling returns early, leaving the file field unchanged.
	if (!d.chooseFile("Save Trace File")) return;
	traceFileField.setText(d.getPath());
	try {
	    OutputStream f = d.openOutputStream();
	    if (f == null) { 
		Main.infoError.showMessage("there is no file where I can save this"); 
		return; 
	    }
	    try {
		traceModel.save(f);
	    } finally {
		f.close();
	    }
	}
	catch (FileNotFoundException e) {
	    Main.infoError.showMessage("File not found:" + e.getMessage());
	}
	catch (IOException e) {
	    Main.infoError.showMessage("IOException:" + e.getMessage());
	}
    }

    /** Moves one step forward in the selection model or generates
    * a new state if next is to be generated. */
    private final void stepForward()
    {
	int selected = getSelectedStep();
        // With no selection, stepping forward selects the first step.
        if (selected < 0) {
	    selectStep(0);
	}
        else if (!traceModel.isLastIndex(selected)) {
            selectStep(selected + 1);
	}
        else if (traceModel.isLastIndex(selected) && traceModel.hasMoreItems()) {
            traceModel.refreshSelection();
            selectStep(selected + 1);
        }
    }

    /** Move one step back in the selection. */
    private final void stepBackward()
    {
	int selected = getSelectedStep();
        // With no selection, stepping back selects the last step.
        if (selected < 0) {
	    selectStep(traceModel.getLastIndex());
	}
        else if (selected > 0) {
	    selectStep(selected - 1);
	}
    }

    /** Starts the trace playback from the current selection. */
    private final void startReplay()
    {
        // Ignored while a runner exists, so a second replay or random run cannot start.
        if (runner == null) {
	    // Replay stays enabled so its toggle can stop the run; all other controls are disabled.
	    setActionEnabled("replay",true);
	    setActionEnabled("random",false);
	    setActionEnabled("loadTrace",false);
	    setActionEnabled("saveTrace",false);
	    setActionEnabled("prev",false);
	    setActionEnabled("next",false);
	    engine.setControlsEnabled(false);
	    // The delay is read once here; slider changes during the run are not picked up by this
	    // call.
	    runner = new PeriodicRunner(new AdvanceTask(this),getDelay());
	    runner.start();
	    replayButton.setSelected(true);
	    replaying = true;
	}
    }

    /** Stops trace playback. */
    private final void stopReplay()
    {
        if (runner != null) {
            runner.stop();
            runner = null;
            engine.setControlsEnabled(true);
	    // setEnabled restores the actions and recomputes prev and next; random returns only if
	    // allowed.
	    setEnabled(true);
	    replayButton.setSelected(false);
	    replaying = false;
	}
    }

    /** Starts the random state runner. */
    private final void startRandom()
    {
        if (runner == null) {
	    int delay = getDelay();
	    setActionEnabled("replay",false);
	    // Random stays enabled so its toggle can stop the run.
	    setActionEnabled("random",true);
	    setActionEnabled("loadTrace",false);
	    setActionEnabled("saveTrace",false);
	    setActionEnabled("prev",false);
	    setActionEnabled("next",false);
	    engine.setControlsEnabled(false);
	    runner = new PeriodicRunner(new RandomStepTask(this),
					   delay);
	    runner.start();
	    randomButton.setSelected(true);
	    randomizing = true;
	}
    }

    /** Stops the random state runner. */
    private final void stopRandom()
    {
	if (runner != null) {
	    runner.stop();
	    runner = null;
	    engine.setControlsEnabled(true);
	    setEnabled(true);
	    randomButton.setSelected(false);
	    randomizing = false;
	}
    }
    
    /**
     * These static accessors let other classes in the package reach the panel's private state and
     * methods.
     */
    static final ExpressionListModel peekTraceModel(TraceNavigator s)
    {
	return s.traceModel;
    }
    
    static final void callStepBackward(TraceNavigator s)
    {
	s.stepBackward();
    }
    
    static final void callStepForward(TraceNavigator s)
    {
	s.stepForward();
    }
    
    static final void callSelectFirst(TraceNavigator s)
    {
	s.selectFirst();
    }
    
    static final void callSelectLast(TraceNavigator s)
    {
	s.selectLast();
    }
    
    static final boolean isReplaying(TraceNavigator s)
    {
	return s.replaying;
    }
    
    static final void callStartReplay(TraceNavigator s)
    {
	s.startReplay();
    }
    
    static final void callStopReplay(TraceNavigator s)
    {
	s.stopReplay();
    }
    
    static final boolean isRandomizing(TraceNavigator s)
    {
	return s.randomizing;
    }
    
    static final void callStartRandom(TraceNavigator s)
    {
	s.startRandom();
    }
    
    static final void callStopRandom(TraceNavigator s)
    {
	s.stopRandom();
    }
    
    static final void callOpenTraceFile(TraceNavigator s)
    {
	s.openTraceFile();
    }
    
    static final void callSaveTraceFile(TraceNavigator s)
    {
	s.saveTraceFile();
    }
    
    static final PeriodicRunner peekRunner(TraceNavigator s)
    {
	return s.runner;
    }
    
    static final int callGetDelay(TraceNavigator s)
    {
	return s.getDelay();
    }
    
    static final void callUpdateActionStates(TraceNavigator s)
    {
	s.updateActionStates();
    }
    
    static final void callSelectStep(TraceNavigator s,int i)
    {
	s.selectStep(i);
    }
    
    static final Simulator peekEngine(TraceNavigator s)
    {
	return s.engine;
    }
}
