/*
 * Splits text into identifier and delimiter tokens, keeping the delimiters, and replaces each
 * token that has an entry in the map with its mapped name.
 */
package unnamed;

import java.util.Map;
import java.util.StringTokenizer;

/***
 * A label transformer that renames symbolic identifiers.
 */

public final class TokenRenamer implements LabelFormatter {
    private Map names;

    public TokenRenamer(Map name_mapping) {
        this.names = name_mapping;
    }

    public final String map(String text) {
        StringBuffer sb = new StringBuffer();
        StringTokenizer s = new StringTokenizer(text, "\t\n\r\f,.<>&|!+-*/%?:;=()/{}[]^ ", true);
        while (s.hasMoreTokens()) {
            String token = s.nextToken();
            String n;
            // Unmapped tokens, delimiters included, are copied unchanged; with a mapped to b,
            // "a+1" becomes "b+1".
            if ((n = (String)names.get(token)) == null) sb.append(token);
            else sb.append(n);
        }
        return sb.toString();
    }
}
