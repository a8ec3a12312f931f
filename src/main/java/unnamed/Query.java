package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import javax.swing.text.SimpleAttributeSet;

/**
 * One query of the verifier: the query text and its comment, two Swing documents that share one
 * attribute set, and the status of its last check (1 satisfied, 2 not satisfied, 3 maybe
 * satisfied, 4 unknown).
 */
public final class Query {

    public PlainDocument queryDocument;

    public PlainDocument commentDocument;

    public AttributeSet attributes;

    public int status;

    public Query() {
        attributes = new SimpleAttributeSet();
        status = 4;
        queryDocument = new PlainDocument();
        commentDocument = new PlainDocument();
    }

    /**
     * Returns the whole query text, or null if the document cannot be read.
     */
    public final String getQueryText() {
        try {
            return queryDocument.getText(0, queryDocument.getLength());
        } catch (BadLocationException e) {
            return null;
        }
    }

    /**
     * Replaces the whole query text. Any BadLocationException is swallowed, so a failed insert
     * leaves the document as far as the remove got.
     */
    public final void setQueryText(String s) {
        try {
            queryDocument.remove(0, queryDocument.getLength());
            queryDocument.insertString(0, s, attributes);
            return;
        } catch (BadLocationException badlocationexception) {
            return;
        }
    }

    public final String getCommentText() {
        try {
            return commentDocument.getText(0, commentDocument
                    .getLength());
        } catch (BadLocationException e) {
            return null;
        }
    }

    public final void setCommentText(String s) {
        try {
            commentDocument.remove(0, commentDocument.getLength());
            commentDocument.insertString(0, s, attributes);
            return;
        } catch (BadLocationException badlocationexception) {
            return;
        }
    }

    /**
     * Joins the query's lines into one line, trimming each and putting one space between them. For
     * example "a \n b\nc" becomes "a b c", and an empty middle line leaves two spaces.
     */
    public final String getFormula() {
        String s = getQueryText();
        StringBuffer stringbuffer = new StringBuffer();
        int i = 0;
        for (int j = s.indexOf('\n'); j > -1; j = s.indexOf('\n', i)) {
            stringbuffer.append(s.substring(i, j).trim()).append(' ');
            i = j + 1;
        }

        stringbuffer.append(s.substring(i).trim());
        return new String(stringbuffer);
    }

}
