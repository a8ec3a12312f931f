package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import javax.swing.text.SimpleAttributeSet;

/**
 * One query of the verifier: the query text (the name document) and its comment (the parameters
 * document), two Swing documents that share one attribute set, and the status of its last check
 * (1 satisfied, 2 not satisfied, 3 maybe satisfied, 4 unknown).
 */
public final class Query {

    public PlainDocument nameDocument;

    public PlainDocument parametersDocument;

    public AttributeSet attributes;

    public int status;

    public Query() {
        attributes = new SimpleAttributeSet();
        status = 4;
        nameDocument = new PlainDocument();
        parametersDocument = new PlainDocument();
    }

    /**
     * Returns the whole name text, or null if the document cannot be read.
     */
    public final String getNameText() {
        try {
            return nameDocument.getText(0, nameDocument.getLength());
        } catch (BadLocationException e) {
            return null;
        }
    }

    /**
     * Replaces the whole name text. Any BadLocationException is swallowed, so a failed insert
     * leaves the document as far as the remove got.
     */
    public final void setNameText(String s) {
        try {
            nameDocument.remove(0, nameDocument.getLength());
            nameDocument.insertString(0, s, attributes);
            return;
        } catch (BadLocationException badlocationexception) {
            return;
        }
    }

    public final String getParametersText() {
        try {
            return parametersDocument.getText(0, parametersDocument
                    .getLength());
        } catch (BadLocationException e) {
            return null;
        }
    }

    public final void setParametersText(String s) {
        try {
            parametersDocument.remove(0, parametersDocument.getLength());
            parametersDocument.insertString(0, s, attributes);
            return;
        } catch (BadLocationException badlocationexception) {
            return;
        }
    }

    /**
     * Joins the name's lines into one line, trimming each and putting one space between them. For
     * example "a \n b\nc" becomes "a b c", and an empty middle line leaves two spaces.
     */
    public final String getFormula() {
        String s = getNameText();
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
