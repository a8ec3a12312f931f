/*
 * Swing panel for editing and model checking a list of queries. buildUI lays out the query list
 * with its buttons, text areas for the selected query and its comment, and a status list, all
 * inside a vertical split pane. Each query's text documents report edits back here, and any edit
 * sets the selected item's status to 4, as clear does for every item. Checking passes the selected
 * non-blank queries to mainFrame's server. addMenus must run before setInfo, because setInfo
 * installs the option items on the menu bar that addMenus stores.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.PlainDocument;

public class Verifier extends JPanel implements DocumentListener, ModelChangeListener {

    JPanel overviewPanel;
    JList queryList;
    QueryListModel queryModel;
    JScrollPane queryListScroll;
    JButton insertButton;
    JButton removeButton;
    JButton checkButton;
    JButton commentsButton;
    boolean showQueries = true;
    JPanel buttonPanel;
    JTextArea queryArea;
    JScrollPane queryAreaScroll;
    JTextArea commentArea;
    JScrollPane commentAreaScroll;
    JList statusList;
    DefaultListModel statusModel;
    JScrollPane statusScroll;
    private JMenuBar menuBar;
    private JMenu queriesMenu;
    FileChooser queriesFile;
    /**
     * Blank document put into both text areas when no queries are loaded, so neither keeps showing
     * text from an earlier set.
     */
    PlainDocument emptyDocument = new PlainDocument();
    MainFrame mainFrame;
    /**
     * The server's options, built by setInfo and sent with every check.
     */
    public OptionRegistry options = new OptionRegistry();

    public Verifier(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
        buildUI();
        options.addListener(this);
        // queriesFile tracks the file that save writes to; the chooser gets a filter for the "q"
        // extension.
        queriesFile = new FileChooser(mainFrame, "TALVITEC Queries File");
        queriesFile.addFilter(new ExtensionFileFilter("q", "TALVITEC Queries File"));
    }

    public final void onChange(EditorRef ref) {
        // The editor decides between single and multi-interval selection, which sets how many
        // queries getSelectedQueries can return.
        queryList.getSelectionModel().setSelectionMode(ref.getEditor().isSingleSelection() ?
            ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    public final void clear() {
        for(int i = 0; i < queryModel.size(); i++) {
            queryModel.setItemStatus(i, 4);
        }
    }

    public final void loadQueries(URL url) throws IOException {
        // Forgetting the old file first means a set loaded from a non-file URL keeps no save
        // target from the previous set.
        queriesFile.setFile(null);
        // A positive count enables both areas and selects the first query.
        if(queryModel.loadQueries(url) > 0) {
            queryArea.setEnabled(true);
            commentArea.setEnabled(true);
            queryList.setSelectedIndex(0);
            // Every query's two documents report edits to this panel. The handlers do not check
            // which document changed; they act on the selected index.
            for(int i = 0; i < queryModel.size(); i++) {
                final Query documentpair = (Query)queryModel.elementAt(i);
                documentpair.queryDocument.addDocumentListener(this);
                documentpair.commentDocument.addDocumentListener(this);
            }

        } else {
            // With no queries, both areas are disabled and given the shared blank document.
            queryArea.setEnabled(false);
            queryArea.setDocument(emptyDocument);
            commentArea.setEnabled(false);
            commentArea.setDocument(emptyDocument);
        }
        // Only file: URLs record a path that save can later write back to.
        if(url.getProtocol().equals("file")) {
            queriesFile.setFile(url.getFile());
        }

    }

    private final void saveAsIfConfirmed() {

        // Overwrite is confirmed only when the file exists; otherwise the save goes ahead
        // directly.
        if(queriesFile.chooseFile("Save Queries As")) {
            // The chosen file is written only after the overwrite question is answered yes or the
            // file does not exist.
            if(!queriesFile.exists() || ((Main.choiceError.confirm((new StringBuffer()).append("Overwrite ").append(queriesFile.getFileName()).toString())))) {
                save();
            }
        }
    }

    public final void save() {
        try {
            // The stream is closed in finally even if writing fails. Any IOException from opening,
            // writing or closing leads to the same single message.
            final OutputStream outputstream = queriesFile.openOutputStream();
            try {
                queryModel.saveQueries(outputstream);
            } finally {
                outputstream.close();
            }
        } catch(IOException ioexception) {
            Main.infoError.showMessage("Error Saving Properties.");
        }
    }

    public final void appendMessage(String s) {
        statusModel.addElement(s);
        // size - 1 is the index of the line just added, so the list scrolls to show the newest
        // message.
        statusList.ensureIndexIsVisible(statusModel.size() - 1);
    }

    /**
     * Builds the Options menu from the server's options text (format: see OptionRegistry).
     */
    public final void setInfo(String info) {
        // The text is loaded before installMenu runs, so the menu built on menuBar reflects it.
        options.loadInfo(info);
        options.installMenu(menuBar);
    }

    /**
     * Uploads the model if the server holds another one, then checks the selected queries on the
     * server thread. The progress dialog is modal, so this returns when the check is over.
     */
    public final void checkSelectedQueries() {
        final Vector queries = getSelectedQueries();
        // If every selected query is blank, the vector is empty and nothing is uploaded or
        // checked.
        if(queries.size() > 0) {
            // The upload check runs before the verifier task is created and handed to the server
            // thread.
            mainFrame.confirmUpload();
            final PropertyVerifier propertyVerifier = new PropertyVerifier(mainFrame, queries);
            mainFrame.runOnServer(propertyVerifier);
            propertyVerifier.showProgress();
        }
    }

    public final boolean isCheckable() {
        return true;
    }

    public final Vector getSelectedQueries() {
        // getSelectedIndices returns indices in increasing order, so the queries keep their list
        // order.
        final int indices[] = queryList.getSelectedIndices();
        final Vector vector = new Vector();
        for(int i = 0; i < indices.length; i++) {
            final Query docpair = (Query)queryModel.elementAt(indices[i]);
            // Whitespace-only queries are dropped: "   " trims to length 0.
            if((docpair.getQueryText().trim().length() > 0)) {
                vector.addElement(docpair);
            }
        }
        return vector;
    }
    

    private final void buildUI() {
        setLayout(new BorderLayout());

        // The model gets this panel as its owner before the list that displays it is created.
        queryModel = new QueryListModel(this);
        queryList = new JList(queryModel);
        // The list uses the panel's background color, so it blends into the panel.
        queryList.setBackground(getBackground());
        queryList.setVisibleRowCount(8);
        queryList.setCellRenderer(new QueryCellRenderer(this));
        queryList.addListSelectionListener(new ListSelectionHandler(this));
        queryListScroll = new JScrollPane(queryList);

        insertButton = new JButton("Insert");
        insertButton.setToolTipText("Insert new query.");
        insertButton.addActionListener(new SelectionListener3(this));

        removeButton = new JButton("Remove");
        removeButton.setToolTipText("Delete selected query.");

        removeButton.addActionListener(new RemoveItemListener(this));
        checkButton = new JButton("Check");
        checkButton.setToolTipText("Model check selected queries.");
        checkButton.addActionListener(new CheckQueriesListener(this));

        commentsButton = new JButton("Comments");
        commentsButton.setToolTipText("Display comments in overview.");
        commentsButton.addActionListener(new CommentsToggleListener(this));
        // GridLayout(0, 1) makes one column with a row per button, all the same size, ordered
        // Check, Insert, Remove, Comments.
        buttonPanel = new JPanel(new GridLayout(0, 1));
        buttonPanel.add(checkButton);
        buttonPanel.add(insertButton);
        buttonPanel.add(removeButton);
        buttonPanel.add(commentsButton);
        buttonPanel.setBorder(new EmptyBorder(6, 6, 5, 5));
        overviewPanel = new JPanel(new GridBagLayout());
        final GridBagConstraints gridbagconstraints = new GridBagConstraints();
        // Filling with full weights lets the list take the spare space. RELATIVE leaves the row's
        // last cell for the buttons.
        gridbagconstraints.fill = GridBagConstraints.BOTH;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.weighty = 1.0D;
        gridbagconstraints.gridwidth = GridBagConstraints.RELATIVE;
        overviewPanel.add(queryListScroll, gridbagconstraints);
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.weighty = 0.0D;
        // REMAINDER ends the row, and NONE keeps the buttons at their natural size.
        gridbagconstraints.fill = GridBagConstraints.NONE;
        gridbagconstraints.gridwidth = GridBagConstraints.REMAINDER;
        overviewPanel.add(buttonPanel, gridbagconstraints);
        // A titled border over an empty border shows the title without drawing a line.
        overviewPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "Overview"));
        queryArea = new JTextArea();
        queryArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
        queryAreaScroll = new JScrollPane(queryArea);
        commentArea = new JTextArea();
        commentArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
        commentAreaScroll = new JScrollPane(commentArea);
        statusModel = new DefaultListModel();
        statusList = new JList(statusModel);
        statusList.setVisibleRowCount(4);
        statusList.setBackground(Color.white);
        statusList.setCellRenderer(new ResultCellRenderer(this));
        statusList.setMaximumSize(new Dimension(1200, 100));
        statusScroll = new JScrollPane(statusList);
        // Two equal rows: the query area above the comment area.
        JPanel panel = new JPanel(new GridLayout(2, 1));
        JPanel panel1 = new JPanel(new BorderLayout());
        panel1.add(queryAreaScroll, "Center");
        panel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "Query"));
        JPanel panel2 = new JPanel(new BorderLayout());
        panel2.add(commentAreaScroll, "Center");
        panel2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "Comment"));
        panel.add(panel1);
        panel.add(panel2);
        // The overview and the editing areas each take half of the upper side of the split.
        JPanel panel3 = new JPanel(new GridLayout(2, 1));
        panel3.add(overviewPanel);
        panel3.add(panel);
        panel3.setBorder(new EmptyBorder(12, 12, 11, 11));
        JPanel panel4 = new JPanel(new BorderLayout());
        panel4.add(statusScroll, "Center");
        panel4.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "Status"));
        JPanel panel5 = new JPanel(new BorderLayout());
        panel5.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));
        panel5.add(panel4, "Center");
        // Editing areas on top, status list below. false turns off continuous layout while
        // dragging.
        JSplitPane splitpane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, false, panel3, panel5);
        // One-touch arrows let the user collapse either side of the split with a single click.
        splitpane.setOneTouchExpandable(true);
        add(splitpane, "Center");
        queryList.setSelectedIndex(0);
    }

    public final void addMenus(JMenuBar jmenubar) {
        menuBar = jmenubar;
        // Assumes the bar's fifth entry (File, Edit, Templates, View, Queries) is a JMenu; items
        // are appended to it in this order.
        queriesMenu = (JMenu)menuBar.getSubElements()[4];
        // Items are added in this order: New, Open, Save and Save As.
        JMenuItem jmenuitem = queriesMenu.add(new JMenuItem("New Queries"));
        jmenuitem.setMnemonic('N');
        jmenuitem.addActionListener(new ResetActionListener(this));
        jmenuitem = queriesMenu.add(new JMenuItem("Open Queries..."));
        jmenuitem.setMnemonic('O');
        jmenuitem.addActionListener(new OpenQueriesListener(this));
        jmenuitem = queriesMenu.add(new JMenuItem("Save Queries"));
        jmenuitem.setMnemonic('S');
        // Both save items are disabled when Main.demo is true.
        jmenuitem.setEnabled(!Main.demo);
        jmenuitem.addActionListener(new ToggleActionListener(this));
        jmenuitem = queriesMenu.add(new JMenuItem("Save Queries As..."));
        jmenuitem.setMnemonic('A');
        jmenuitem.setEnabled(!Main.demo);
        jmenuitem.addActionListener(new ButtonActionListener(this));
    }

    public final void changedUpdate(DocumentEvent documentevent) {
        // All three DocumentListener callbacks do the same thing: whatever the kind of change, the
        // selected query's status is set to 4.
        queryModel.setItemStatus(queryList.getSelectedIndex(), 4);
    }

    public final void insertUpdate(DocumentEvent documentevent) {
        queryModel.setItemStatus(queryList.getSelectedIndex(), 4);
    }

    public final void removeUpdate(DocumentEvent documentevent) {
        queryModel.setItemStatus(queryList.getSelectedIndex(), 4);
    }

    /**
     * Static entry point that gives other classes in the package access to the private
     * saveAsIfConfirmed.
     */
    static final void triggerSaveAs(Verifier querieseditor) {
        querieseditor.saveAsIfConfirmed();
    }
}
