package com.talvitec.gui.simulator;

import java.awt.Font;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.DirtyResetObserver;
import unnamed.ExpressionListModel;
import unnamed.FieldSettings;
import unnamed.Holder;
import unnamed.MscHeader;
import unnamed.SequenceChartPanel;
import unnamed.VerificationResult;

/**
 * The message sequence chart of the simulation trace: a scroll pane with the chart as its view and
 * the process names as its column header. It shares the trace list's model and selection model, so
 * selecting a row in either selects it in both. The public static fields are the chart's sizes and
 * fonts; they are read from the preferences when the class loads and written back by closeAll.
 * The chart's row arithmetic needs logTopMargin + 15 to stay below logEventHeight.
 */
public class JMSCLog extends JScrollPane {
    public static int logEventHeight = 24;
    public static int logTopMargin = 5;
    public static int logEventMargin = 4;
    public static int logArrowWidth = 3;
    public static int logArrowLength = 6;
    public static int logRoundCorner = 8;
    public static int logLeftMargin = 10;
    public static int logEventHorizontalSpacing = 20;
    public static int headerHeight = 18;
    public static String headerFontName = "SansSerif";
    public static int headerFontStyle = Font.BOLD;
    public static int headerFontSize = 12;
    public static String logStateFontName = "SansSerif";
    public static int logStateFontStyle = Font.PLAIN;
    public static int logStateFontSize = 10;
    public static String logMessageFontName = "SansSerif";
    public static int logMessageFontStyle = Font.PLAIN;
    public static int logMessageFontSize = 10;

    static {
        // Registered by name, like GraphicsElement, so the keys stay "msclog.<field>".
        try {
            FieldSettings.loadFromPreferences(Class.forName("com.talvitec.gui.simulator.JMSCLog"), "msclog");
        } catch (ClassNotFoundException e) {
            System.err.println("Do not obfuscate com.talvitec.gui.simulator.JMSCLog");
        }
    }

    /** Writes the sizes and fonts back to the preferences. */
    public static final void closeAll() {
        try {
            FieldSettings.saveToPreferences(Class.forName("com.talvitec.gui.simulator.JMSCLog"), "msclog");
        } catch (ClassNotFoundException e) {
            return;
        }
    }

    private Holder system;
    public ExpressionListModel traceModel;
    public ListSelectionModel selectionModel;
    public SequenceChartPanel chart;
    private MscHeader header;

    public JMSCLog(Holder system, ExpressionListModel traceModel, final JList traceList) {
        this.system = system;
        this.traceModel = traceModel;
        this.selectionModel = traceList.getSelectionModel();
        chart = new SequenceChartPanel(this);
        header = new MscHeader(this);
        setViewportView(chart);
        setColumnHeaderView(header);
        getVerticalScrollBar().setUnitIncrement(logEventHeight);

        // A new system has other processes and locations, so the columns are measured again.
        system.addObserver(new DirtyResetObserver(this));
        traceModel.addListDataListener(new ListDataListener() {
            public final void intervalAdded(ListDataEvent e) { traceChanged(); }
            public final void intervalRemoved(ListDataEvent e) { traceChanged(); }
            public final void contentsChanged(ListDataEvent e) { traceChanged(); }
        });
        traceList.addListSelectionListener(new ListSelectionListener() {
            public final void valueChanged(ListSelectionEvent e) {
                chart.select(traceList.getSelectedIndex());
                chart.scrollToSelection();
            }
        });
    }

    private void traceChanged() {
        chart.revalidate();
        chart.repaint();
        header.revalidate();
        header.repaint();
    }

    /** The compiled system the trace belongs to, or null. */
    public final VerificationResult getTrace() {
        return (VerificationResult) system.value;
    }

    /**
     * Whether transition t (and the state it reaches) lies in the marked end part of the trace;
     * -1, the initial state, never does.
     */
    public final boolean hasError(int t) {
        return t >= 0 && traceModel.isFixedIndex(2 * t + 1);
    }
}
