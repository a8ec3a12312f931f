/*
 * Holds characters read from a Reader in a circular array and records the line and column of each
 * buffered character, so a tokenizer can mark a token start, read ahead, step back, and then take
 * the token's text and position. readChar either replays backed-up characters or, once unread
 * input runs out, calls fillBuffer. fillBuffer picks free space by wrapping to the front, reusing
 * room before tokenBegin, or growing the arrays through expandBuffer, and it never overwrites the
 * current token. beginToken must start each token, because tokenBegin decides which slots are
 * free.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public final class CharStream {
	public int bufferSize;
	public int bufferLimit;
	public int tokenBegin;
	/**
	 * Starts at -1 so the first readChar advances to slot 0.
	 */
	public int bufferPosition = -1;
	public int[] bufferLines;
	public int[] bufferColumns;
	public int column = 0;
	public int line = 1;
	public boolean prevCharIsCR = false;
	public boolean prevCharIsLF = false;
	public Reader inputReader;
	public char[] buffer;
	public int available = 0;
	/**
	 * Characters stepped back over, which readChar returns again without reading or recounting
	 * positions.
	 */
	public int backupCount = 0;

	// Grows the buffers by 2048 entries, moving the current token to the front.
	public final void expandBuffer(boolean contiguous) {
		char[] array = new char[bufferSize + 2048];
		int[] lineBuffer = new int[bufferSize + 2048];
		int[] columnBuffer = new int[bufferSize + 2048];
		try {
			if (contiguous) {
				// Contiguous case: the token runs from tokenBegin to the array end and wraps to
				// 0..bufferPosition-1. With size 4096, tokenBegin 4000 and position 50, 96 slots
				// and then 50 slots are copied, and the position becomes 146.
				System.arraycopy(buffer, tokenBegin, array, 0, bufferSize - tokenBegin);
				System.arraycopy(buffer, 0, array, bufferSize - tokenBegin, bufferPosition);
				buffer = array;
				System.arraycopy(bufferLines, tokenBegin, lineBuffer, 0, bufferSize - tokenBegin);
				System.arraycopy(bufferLines, 0, lineBuffer, bufferSize - tokenBegin, bufferPosition);
				bufferLines = lineBuffer;
				System.arraycopy(bufferColumns, tokenBegin, columnBuffer, 0, bufferSize - tokenBegin);
				System.arraycopy(bufferColumns, 0, columnBuffer, bufferSize - tokenBegin, bufferPosition);
				bufferColumns = columnBuffer;
				bufferPosition += bufferSize - tokenBegin;
				available = bufferPosition;
			} else {
				System.arraycopy(buffer, tokenBegin, array, 0, bufferSize - tokenBegin);
				buffer = array;
				System.arraycopy(bufferLines, tokenBegin, lineBuffer, 0, bufferSize - tokenBegin);
				bufferLines = lineBuffer;
				System.arraycopy(bufferColumns, tokenBegin, columnBuffer, 0, bufferSize - tokenBegin);
				bufferColumns = columnBuffer;
				bufferPosition -= tokenBegin;
				available = bufferPosition;
			}
		} catch (Throwable t) {
			throw new Error(t.getMessage());
		}
		bufferSize += 2048;
		bufferLimit = bufferSize;
		// The token now starts at the front of the new arrays.
		tokenBegin = 0;
	}

	public final void fillBuffer() throws IOException {

		// New space is chosen only once every slot up to bufferLimit is filled.
		if (available == bufferLimit) {
			if (bufferLimit == bufferSize) {
				// When more than 2048 slots lie before the token, reading wraps to index 0 and may
				// fill up to the token start.
				if (tokenBegin > 2048) {
					available = 0;
					bufferPosition = 0;
					bufferLimit = tokenBegin;
				} else if (tokenBegin < 0) {
					available = 0;
					bufferPosition = 0;
				} else {
					expandBuffer(false);
				}

			} else if (bufferLimit > tokenBegin) {
				bufferLimit = bufferSize;
			} else if (tokenBegin - bufferLimit < 2048) {
				expandBuffer(true);
			} else {
				bufferLimit = tokenBegin;
			}
		}
		try {
			int i;
			// End of input closes the reader and raises IOException, which the catch handles the
			// same way as a read failure.
			if ((i = inputReader.read(buffer, available, bufferLimit - available)) == -1) {
				inputReader.close();
				throw new IOException();
			}
			available += i;
		} catch (IOException e) {
			// Undoes readChar's advance; backup(0) turns -1 into bufferSize-1, and a token in
			// progress is pointed at that slot so the getters stay in range.
			--bufferPosition;
			backup(0);
			if (tokenBegin == -1)
				tokenBegin = bufferPosition;
			throw e;
		}

	}

	public final char beginToken() throws IOException {
		// -1 tells fillBuffer that no token needs to be kept while reading its first character.
		tokenBegin = -1;
		char c = readChar();
		tokenBegin = bufferPosition;
		return c;
	}

	public final void updateLineColumn(char c) {
		// A line break takes effect on the character after it, so CR LF counts as one break. For a
		// tab, a column of 2 becomes 3, then 2, then 2+6=8, and a column of 8 becomes 16.
		column++;

		if (prevCharIsLF) {
			prevCharIsLF = false;
			line += (column = 1);
		} else if (prevCharIsCR) {
			prevCharIsCR = false;
			if (c == '\n') {
				prevCharIsLF = true;
			} else {
				line += (column = 1);
			}

		}

		switch (c) {
			case '\r' :
				prevCharIsCR = true;
				break;
			case '\n' :
				prevCharIsLF = true;
				break;
			case '\t' :
				column--;
				column += (8 - (column & 07));
				break;
			default :
				break;
		}

		// Each slot keeps its own position for getLine and getColumn.
		bufferLines[bufferPosition] = line;
		bufferColumns[bufferPosition] = column;
	}

	public final char readChar() throws IOException {
		// Replayed characters wrap from the end of the array to 0.
		if (backupCount > 0) {
			backupCount--;

			if (++bufferPosition == bufferSize) {
				bufferPosition = 0;
			}

			return buffer[bufferPosition];
		}

		if (++bufferPosition >= available)
			fillBuffer();

		char c;
		updateLineColumn(c = buffer[bufferPosition]);

		return c;
	}

	public final int getColumn() {
		return bufferColumns[bufferPosition];
	}

	public final int getLine() {
		return bufferLines[bufferPosition];
	}

	public final int getBeginColumn() {
		return bufferColumns[tokenBegin];
	}

	public final int getBeginLine() {
		return bufferLines[tokenBegin];
	}

	public final void backup(int amount) {
		backupCount += amount;

		if ((bufferPosition -= amount) < 0) {
			bufferPosition += bufferSize;
		}
	}

	/*** Constructors. ***/

	public CharStream(Reader reader, int line, int column, int size) {
		inputReader = reader;
		this.line = line;
		// Stored one lower because updateLineColumn adds one before recording the first character.
		this.column = column - 1;

		bufferSize = size;
		bufferLimit = size;
		buffer = new char[size];
		bufferLines = new int[size];
		bufferColumns = new int[size];
	}

	public CharStream(InputStream stream, int line, int column, int size) {
		this(new InputStreamReader(stream), line, column, size);
	}

	public CharStream(InputStream stream, int line, int column) {
		this(stream, line, column, 4096);
	}

	public final String getImage() {
		// A position below tokenBegin means the token wraps, so its end piece and front piece are
		// joined.
		if (bufferPosition >= tokenBegin) {
			return new String(buffer, tokenBegin, bufferPosition - tokenBegin + 1);
		} else {
			return new String(buffer, tokenBegin, bufferSize - tokenBegin) + new String(buffer, 0, bufferPosition + 1);
		}
	}
}
