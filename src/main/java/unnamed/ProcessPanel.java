/*
 * Builds the panel around a GraphPanel with eight renderers: six formatted text columns and two
 * highlight rows, which the simulator drives through setSelectionItem and setSimulationItem. The
 * graph gets the template's context, has the template selected, and is recentred after each
 * resize. Zoom moves in steps of a quarter. The menu's Hide and Save Postscript entries hand this
 * panel's name, or the panel itself, back to the Simulator callback.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Shows one process as a graph under a title bar. A right or middle press, or one with Alt or Meta,
 * opens a menu for zoom, hide and Postscript export.
 */
public final class ProcessPanel extends JPanel implements MouseListener {
    private String processName;
    public GraphPanel graphView;
    public Template system;
    public LabelFormatter workspace;
    /**
     * Receives the menu's hide and Postscript requests.
     */
    private Simulator callback;
    /**
     * Highlight row set by setSelectionItem with a location.
     */
    private SelectionHighlighter declarationRow;
    /**
     * Highlight row set by setSimulationItem with an edge.
     */
    private VariableRow variableRow;

    public ProcessPanel(Simulator callback, String processName, Template system, LabelFormatter workspace) {
        super(new BorderLayout());

        this.setBorder(new LineBorder(Color.black));
        this.callback = callback;
        this.processName = processName;
        this.system = system;
        this.workspace = workspace;
        declarationRow = new SelectionHighlighter(10);
        variableRow = new VariableRow(8);
        // Renderer order is location name and invariant, then the edge's select, guard, assignment
        // and synchronisation text, each formatted through the workspace, and last the two
        // highlight rows.
        ItemHandler[] renderers = new ItemHandler[8];
        renderers[0] = new FormattedColumn(10, "#location", "name", this.workspace);
        renderers[1] = new FormattedColumn(10, "#location", "invariant", this.workspace);
        renderers[2] = new FormattedColumn(10, "#edge", "select", this.workspace);
        renderers[3] = new FormattedColumn(10, "#edge", "guard", this.workspace);
        renderers[4] = new FormattedColumn(10, "#edge", "assignment", this.workspace);
        renderers[5] = new FormattedColumn(10, "#edge", "synchronisation", this.workspace);
        renderers[6] = this.variableRow;
        renderers[7] = this.declarationRow;
        this.graphView = new GraphPanel(renderers);
        // This panel listens for presses on the graph itself, which is where the menu is shown.
        this.graphView.addMouseListener(this);
        this.graphView.setGridVisible(false);
        // The graph displays the template's context with this template selected.
        this.graphView.setNetwork(this.system.getContext());
        this.graphView.setSelectedNode(this.system);

        // The graph sits on a white canvas with five pixels of padding on each side.
        JPanel canvasPanel = new JPanel();
        canvasPanel.add(this.graphView);
        canvasPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        canvasPanel.setBackground(Color.white);

        JLabel titleLabel = new JLabel(this.processName);
        titleLabel.setBorder(new EmptyBorder(1, 3, 1, 3));
        titleLabel.setOpaque(true);
        titleLabel.setBackground(new Color(230, 230, 230, 230));
        titleLabel.setForeground(new Color(49, 101, 255));
        titleLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
        this.add(titleLabel, "North");
        this.add(canvasPanel, "Center");
        // Each resize recentres the graph in the view.
        this.addComponentListener(new ComponentAdapter() {
            public final void componentResized(ComponentEvent event) {
                ProcessPanel.this.graphView.centerView();
            }
        });
    }

    public final void setSelectionItem(Location location) {
        this.declarationRow.setSelected(location);
    }

    public final void setSimulationItem(Edge edge) {
        this.variableRow.setSelected(edge);
    }

    public final void zoomIn() {
        double currentZoom = this.getZoom();
        // Adds a quarter, since (z*8+2)/8 = z+0.25; for example, 1.0 becomes 1.25. There is no
        // upper bound.
        this.setZoom((currentZoom * 8.0 + 2.0) / 8.0);
    }

    public final void zoomOut() {
        double currentZoom = this.getZoom();
        // Subtracts a quarter, floored at 0.25; for example, 1.0 becomes 0.75 and 0.4 becomes 0.25
        // rather than 0.15.
        this.setZoom(Math.max((currentZoom * 8.0 - 2.0) / 8.0, 0.25));
    }

    public final void zoomNormal() {
        // Resets to the application-wide simulator default.
        this.setZoom(Main.defaultSimulatorZoom);
    }

    public final void setZoom(double zoom) {
        this.graphView.setZoom(zoom);
    }

    public final double getZoom() {
        // Zoom state lives only in the graph panel; this class keeps no copy.
        return this.graphView.zoom;
    }

    public final Dimension getMinimumSize() {
        // Fixed floor of 160 by 120 pixels, whatever size the graph has.
        return new Dimension(160, 120);
    }

    public final void mousePressed(MouseEvent event) {
        // Middle and right presses open the menu, as do presses with Alt or Meta. Before Java 9 AWT
        // reported those buttons as Alt and Meta; now only the button tells them.
        if (event.isAltDown() || event.isMetaDown()
                || event.getButton() == MouseEvent.BUTTON2 || event.getButton() == MouseEvent.BUTTON3) {
            // A fresh menu is built on each press, so the Postscript entry reads the demo flag at
            // that moment.
            JPopupMenu popupMenu = new JPopupMenu("Process " + this.processName);

            JMenuItem zoomInItem = new JMenuItem("Zoom In");
            popupMenu.add(zoomInItem);
            zoomInItem.addActionListener(new ActionListener() {
                public final void actionPerformed(ActionEvent event) {
                    ProcessPanel.this.zoomIn();
                }
            });

            JMenuItem zoomNormalItem = new JMenuItem("Zoom Normal");
            popupMenu.add(zoomNormalItem);
            zoomNormalItem.addActionListener(new ActionListener() {
                public final void actionPerformed(ActionEvent event) {
                    ProcessPanel.this.zoomNormal();
                }
            });

            JMenuItem zoomOutItem = new JMenuItem("Zoom Out");
            popupMenu.add(zoomOutItem);
            zoomOutItem.addActionListener(new ActionListener() {
                public final void actionPerformed(ActionEvent event) {
                    ProcessPanel.this.zoomOut();
                }
            });
            popupMenu.addSeparator();

            JMenuItem hideItem = new JMenuItem("Hide");
            popupMenu.add(hideItem);
            hideItem.addActionListener(new ActionListener() {
                public final void actionPerformed(ActionEvent event) {
                    // Hide passes this panel's process name to the callback.
                    ProcessPanel.getCallback(ProcessPanel.this).hideProcess(ProcessPanel.getProcessName(ProcessPanel.this));
                }
            });
            popupMenu.addSeparator();

            JMenuItem postscriptItem = new JMenuItem("Save Postscript");
            popupMenu.add(postscriptItem);
            // Disabled in demo mode.
            postscriptItem.setEnabled(!Main.demo);
            postscriptItem.addActionListener(new ActionListener() {
                public final void actionPerformed(ActionEvent event) {
                    ProcessPanel.getCallback(ProcessPanel.this).savePostscript(ProcessPanel.this);
                }
            });

            // Shown at the press point relative to the graph, because the event comes from the
            // graph's listener.
            popupMenu.show(this.graphView, event.getX(), event.getY());
        }
    }

    /**
     * Only presses matter; the other mouse events are ignored.
     */
    public final void mouseReleased(MouseEvent event) {
    }

    public final void mouseEntered(MouseEvent event) {
    }

    public final void mouseExited(MouseEvent event) {
    }

    public final void mouseClicked(MouseEvent event) {
    }

    /**
     * Static accessors used by the anonymous menu listeners.
     */
    public static final String getProcessName(ProcessPanel panel) {
        return panel.processName;
    }

    public static final Simulator getCallback(ProcessPanel panel) {
        return panel.callback;
    }
}
