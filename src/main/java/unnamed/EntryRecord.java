/*
 * Holds an array of cells, an array of integer indices and a summary footer, and renders them
 * either as dot-terminated text or as a parenthesized tuple of cell names.
 */
package unnamed;

import java.util.Arrays;

public final class EntryRecord {
    public Cell[] entries;
    
    public int[] indices;
    
    public Summary footer;
    
    public EntryRecord(Cell[] entries, int[] indices, Summary footer) {
	this.entries = entries;
	this.indices = indices;
	this.footer = footer;
    }
    
    /**
     * Writes each cell's index on its own line, then a ".\n" line, then the footer's text, then
     * each index on its own line, and finally "." without a trailing newline.
     */
    public final String toText() {
        StringBuffer result = new StringBuffer();

	for (Cell cell : entries) {
	    result.append(String.valueOf(cell.index)).append('\n');
	}

        result.append(".\n");

        result.append(footer.toText());

	for (int index : indices) {
	    result.append(index).append('\n');
	}

	result.append('.');
        return result.toString();
    }

    
    public final String toTextLine() {
        return toText() + "\n";
    }
    
    public final String toTupleText() {
        StringBuffer buffer = new StringBuffer("(");
        boolean first = true;
        // The first flag puts ", " only between items; a cell with a null or empty name shows as
        // "-", so names "a" and null give "(a, -)".
        for (Cell item : entries) {
            if (!first) {
                buffer.append(", ");
            } else {
                first = false;
            }
            
            String text = item.getName();
            if (text != null && text.length() != 0) {
                buffer.append(text);
            } else {
                buffer.append("-");
            }
        }
        buffer.append(")");
        
        return buffer.toString();
    }
    
    @Override
    public final boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        
        EntryRecord other = (EntryRecord)object;
        // Records are equal when both arrays match element by element and the footers are equal.
        if (Arrays.equals(entries, other.entries) &&
	    Arrays.equals(indices, other.indices) &&
            footer.equals(other.footer)) {
            return true;
        }
        return false;
    }
}
