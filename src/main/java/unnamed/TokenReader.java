/*
 * Splits a byte stream into dots, words and integers, reading 2048 bytes at a time and keeping one
 * character of lookahead in currentChar. peek caches one token for the next nextToken call.
 * readWord reads dot-terminated text straight from the lookahead, so it may only run when nothing
 * is peeked.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class TokenReader {
    /**
     * Static, so every reader shares it, and getLastWord returns the latest word from any of them.
     */
    private static String lastWord;
    private InputStream input;
    private char[] tokenBuffer = new char[256];
    // Token kind returned by the last peek; 5 means nothing is peeked
    private int peeked;
    private byte[] readBuffer = new byte[2048];
    private int bufferPos = 0;
    private int bufferLen = 0;
    private char currentChar;
    public int number;

    public TokenReader(InputStream in) {
        this.input = in;
        // A space makes the first whitespace skip fetch the first real character.
        this.currentChar = ' ';
        this.peeked = 5;
    }

    /**
     * Peeking a word or number already sets lastWord or number, before nextToken hands the token
     * out.
     */
    public final int peek() throws IOException {
        if (this.peeked == 5)
            this.peeked = nextToken();
        return this.peeked;
    }

    public final String getLastWord() {
        return TokenReader.lastWord;
    }

    private int appendToken(int len, char c) {
        // A full buffer doubles in size, so a 300-character token grows it from 256 to 512.
        if (len == this.tokenBuffer.length)
            this.tokenBuffer = Arrays.copyOf(this.tokenBuffer, len * 2);
        this.tokenBuffer[len] = c;
        return len + 1;
    }

    private void fillBuffer() throws IOException {
        this.bufferLen = this.input.read(this.readBuffer);
        this.bufferPos = 0;
    }

    // Reads text up to a single '.'; a doubled ".." stands for one literal dot
    public final String readWord() throws IOException {
        assert this.peeked == 5;
        StringBuffer word = new StringBuffer();
        while (Character.isWhitespace(this.currentChar))
            this.currentChar = nextChar();
        while (true) {
            if (this.currentChar == '\000')
                throw new IOException("Server connection lost");
            if (this.currentChar == '.') {
                // A second dot keeps one dot and reading goes on; any other follower ends the text
                // and stays as lookahead. "a..b. " gives "a.b".
                this.currentChar = nextChar();
                if (this.currentChar != '.') {
                    lastWord = word.toString();
                    return lastWord;
                }
            }
            word.append(this.currentChar);
            this.currentChar = nextChar();
        }
    }

    public final char nextChar() throws IOException {
        char c;
        do {
            // End of stream returns '\000', which both token readers report as a lost connection.
            if (this.bufferPos == this.bufferLen) {
                fillBuffer();
                if (this.bufferLen == -1)
                    return '\000';
            }
        } while ((c = (char) (this.readBuffer[this.bufferPos++] & 0xFF)) == '\r');
        return c;
    }

    // Returns 1 for a lone dot, 2 for a word and 4 for an integer
    public final int nextToken() throws IOException {
        if (this.peeked != 5) {
            int result = this.peeked;
            this.peeked = 5;
            return result;
        }
        int tokLen = 0;
        boolean neg = false;
        while (Character.isWhitespace(this.currentChar))
            this.currentChar = nextChar();
        switch (this.currentChar) {
            case '\000':
                throw new IOException("Server connection lost");
            // The '-' character falls through into the digit case. Its sign is applied only once
            // the digits end at whitespace or end of input; a lone "-" or "-x" stays a word.
            case '-':
                neg = true;
                tokLen = appendToken(tokLen, '-');
                this.currentChar = nextChar();
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
                this.number = 0;
                while (this.currentChar >= '0' && this.currentChar <= '9') {
                    this.number = this.number * 10 + this.currentChar - '0';
                    tokLen = appendToken(tokLen, this.currentChar);
                    this.currentChar = nextChar();
                }
                // A number needs whitespace or end of input after its digits, so "12x" falls
                // through to the word loop and comes out as the word "12x".
                if ((this.currentChar == '\000' || Character.isWhitespace(this.currentChar))
                        && (!neg || tokLen > 1)) {
                    if (neg)
                        this.number = -this.number;
                    return 4;
                }
                break;
            case '.':
                this.currentChar = nextChar();
                // A dot counts as a token only when whitespace follows; ".x" becomes a word.
                if (Character.isWhitespace(this.currentChar))
                    return 1;
                tokLen = appendToken(tokLen, '.');
                break;
        }
        // Any other character starts a word running to whitespace or end of input, which keeps
        // whatever a failed number or dot already put in the buffer.
        while (this.currentChar != '\000' && !Character.isWhitespace(this.currentChar)) {
            tokLen = appendToken(tokLen, this.currentChar);
            this.currentChar = nextChar();
        }
        lastWord = new String(this.tokenBuffer, 0, tokLen);
        return 2;
    }
}
