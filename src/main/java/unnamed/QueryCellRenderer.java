/*
 * Draws each entry of a query list as one row holding an index label, a single-line text field and
 * a status icon. The same panel instance is returned for every row, so each call overwrites the
 * labels, text and colours from the row's value and selection state. Icons are loaded once from
 * class-path resources, and the owner's showQueries flag picks whether the formula or the comment
 * is shown.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

class QueryCellRenderer extends JPanel implements ListCellRenderer {
    JLabel indexLabel;
    JLabel statusLabel;
    SingleLineTextField queryText;

    ImageIcon selectedIcon;
    ImageIcon okayIcon;
    ImageIcon notOkayIcon;
    ImageIcon unknownIcon;

    private final Verifier owner;

    /**
     * Class constructor.
     */
    public QueryCellRenderer(Verifier owner) {
        super(new GridBagLayout());

        this.owner = owner;

        GridBagConstraints con = new GridBagConstraints();

        // With a remainder height and a width of 1, the three components are laid out in one row,
        // left to right in the order they are added.
        con.gridheight = GridBagConstraints.REMAINDER;

        // A missing resource leaves that icon null, and a null icon shows as no icon.
        URL fileURL = ClassLoader.getSystemResource("com/talvitec/resource/images/selectedQuery.gif");
        selectedIcon = (fileURL != null)?(new ImageIcon(fileURL)):null;
        fileURL = ClassLoader.getSystemResource("com/talvitec/resource/images/queryUnknown.gif");
        unknownIcon = (fileURL != null)?(new ImageIcon(fileURL)):null;
        fileURL = ClassLoader.getSystemResource("com/talvitec/resource/images/queryOkay.gif");
        okayIcon = (fileURL != null)?(new ImageIcon(fileURL)):null;
        fileURL = ClassLoader.getSystemResource("com/talvitec/resource/images/queryNotOkay.gif");
        notOkayIcon = (fileURL != null)?(new ImageIcon(fileURL)):null;




        indexLabel = new JLabel();
        indexLabel.setPreferredSize(new Dimension(48,20));
        indexLabel.setHorizontalAlignment(SwingConstants.RIGHT);



        queryText = new SingleLineTextField(owner);

        statusLabel = new JLabel();
        statusLabel.setIcon(unknownIcon);
        statusLabel.setPreferredSize(new Dimension(20,20));

        con.gridwidth = 1;
        con.anchor = GridBagConstraints.EAST;
        add(indexLabel, con);

        // Only the text field takes extra width and stretches; weightx is set back to 0 before the
        // status label, which keeps its 20-pixel preferred width.
        con.weightx = 1.0d;
        con.fill = GridBagConstraints.HORIZONTAL;
        con.anchor = GridBagConstraints.CENTER;
        add(queryText, con);

        con.weightx = 0.0d;
        add(statusLabel, con);
    }

    public final Component getListCellRendererComponent(JList list,
                                                        Object value,
                                                        int index,
                                                        boolean iss,
                                                        boolean chf) {
        this.setBackground(list.getBackground());
        // The label uses the zero-based list index, so the first query shows as P0.
        indexLabel.setText("P"+((index)));
        // The showQueries flag decides which of the two texts is shown.
        if(owner.showQueries)
            queryText.setText(((Query)value).getFormula());
        else
            queryText.setText(((Query)value).getCommentText());

        // Status 1 and 2 select the okay and not-okay icons and 3 and 4 the unknown one; any other
        // value leaves the icon as it was.
        switch(((Query)value).status) {
            case 1:
                statusLabel.setIcon(okayIcon);
                break;
            case 2:
                statusLabel.setIcon(notOkayIcon);
                break;
            case 3:

                statusLabel.setIcon(unknownIcon);
                break;
            case 4:
                statusLabel.setIcon(unknownIcon);
                break;
            default:
                break;
        }

        // A selected row gets the selected icon and the list's selection colours, while an
        // unselected row gets a white text background instead of the list's own background.
        if (iss) {
            indexLabel.setIcon(selectedIcon);
            indexLabel.setForeground(list.getSelectionForeground());

            queryText.setBackground(list.getSelectionBackground());
            queryText.setForeground(list.getSelectionForeground());
        } else {
            indexLabel.setIcon(null);
            indexLabel.setForeground(list.getForeground());

            queryText.setBackground(Color.white);
            queryText.setForeground(list.getForeground());
        }
        // The panel is laid out again because the new text and icons can change its components'
        // sizes.
        revalidate();
        return this;
    }
}
