package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.swing.DefaultListModel;

class QueryListModel extends DefaultListModel {
    private final Verifier owner;

    public QueryListModel(Verifier panel) {
        owner = panel;

        addNewQuery();
    }

    /**
     * fireContentsChanged makes the list redraw that row with its new status.
     */
    public final void setItemStatus(int i, int status) {
        ((Query) elementAt(i)).status = status;

        fireContentsChanged(this, i, i);
    }

    /**
     * Replaces every entry with those read from the URL and returns how many were loaded; the
     * reader is closed even when reading fails.
     */
    public final int loadQueries(URL url) throws IOException {
        BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(url.openStream()));

        try {
            removeAllElements();

            String str;

            while ((str = bufferedreader.readLine()) != null) {

                // Blank lines and lines starting with // are skipped between entries, so a
                // //NO_QUERY line counts only right after a comment block.
                if (str.length() > 0 && !str.startsWith("//")) {
                    StringBuffer commentbuffer = new StringBuffer();

                    // The first comment line is appended alone and each later one after a newline.
                    if (str.equals("/*")) {
                        str = bufferedreader.readLine();

                        if (!str.equals("*/")) {
                            commentbuffer.append(str);

                            for (str = bufferedreader.readLine(); !str.equals("*/"); str = bufferedreader.readLine()) {
                                commentbuffer.append('\n').append(str);
                            }
                        }

                        str = bufferedreader.readLine();
                    }

                    StringBuffer querybuffer = new StringBuffer();

                    // Lines x\ and y give the query text x, a newline, then y; the backslashes are
                    // dropped.
                    if (!str.equals("//NO_QUERY")) {
                        // a trailing backslash continues the query on the next line
                        while (str.endsWith("\\")) {
                            querybuffer.append(str.substring(0, str.length() - 1)).append('\n');

                            str = bufferedreader.readLine();
                        }

                        querybuffer.append(str);
                    }

                    Query pair = new Query();
                    {
                        pair.setCommentText(new String(commentbuffer));
                        pair.setQueryText(new String(querybuffer));
                    }
                    addElement(pair);
                }
            }
        } finally {
            bufferedreader.close();
        }

        return size();
    }

    /**
     * Writes every entry in the format loadQueries reads; it flushes but leaves the stream open
     * for the caller.
     */
    public final void saveQueries(OutputStream outputstream) throws IOException {
        OutputStreamWriter outputstreamwriter = new OutputStreamWriter(outputstream);

        // A leading // line, which loadQueries skips.
        outputstreamwriter.write("//This file was generated from TALVITEC 3.4.8, Feb 2005\n");

        for (int i = 0; i < size(); ++i) {
            Query pair = (Query) elementAt(i);

            outputstreamwriter.write("\n/*\n");
            outputstreamwriter.write(pair.getCommentText() + "\n");
            outputstreamwriter.write("*/\n");

            String str = pair.getQueryText();

            // A blank or whitespace-only query is written as //NO_QUERY, which loadQueries reads
            // back as an empty query.
            if (str.trim().equals("")) {
                str = "//NO_QUERY";
            }

            // Each newline becomes a backslash then a newline, so a two-line query a, b is written
            // as a\ followed by b.
            int j = 0;
            int k = str.indexOf('\n');

            while (k > -1) {
                outputstreamwriter.write(str.substring(j, k) + "\\\n");
                j = k + 1;
                k = str.indexOf('\n', j);
            }

            outputstreamwriter.write(str.substring(j) + "\n");
        }

        outputstreamwriter.flush();
    }

    public final Query addNewQuery() {
        return insertQueryAt(size());
    }

    /**
     * Registers the Verifier on both documents before inserting, so it hears every later edit;
     * inserting at size() appends.
     */
    public final Query insertQueryAt(int i) {
        Query pair = new Query();
        pair.queryDocument.addDocumentListener(owner);
        pair.commentDocument.addDocumentListener(owner);
        insertElementAt(pair, i);
        return pair;
    }
}
