/*
 * Buffers characters from a Reader in a circular array and records each one's line and column. A
 * tokenizer calls beginToken, reads ahead with readChar, may step back with backup, and then takes
 * getImage and the position getters. When the buffer is full, fillBuff reuses free space before
 * tokenBegin or grows the arrays by 2048 through expandBuffer, so the current token's characters
 * are kept.
 */
package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class SimpleCharStream
{
  public final char readChar() throws java.io.IOException
  {
    // Characters given back by backup are replayed from the buffer without reading the Reader
    // again or recounting lines.
    if (inBuf > 0)
    {
      --inBuf;

      if (++bufpos == bufferSize)
        bufpos = 0;

      return buffer[bufpos];
    }

    // When bufpos passes the filled part, fillBuff reads more and may reset bufpos to 0 to wrap
    // around.
    if (++bufpos >= maxNextCharInd)
      fillBuff();

    char c = buffer[bufpos];

    updateLineColumn(c);
    return (c);
  }

  public final int getEndColumn() {
    return bufcolumn[bufpos];
  }

  public final int getEndLine() {
    return bufline[bufpos];
  }

  public final int getBeginColumn() {
    return bufcolumn[tokenBegin];
  }

  public final int getBeginLine() {
    return bufline[tokenBegin];
  }

  public final void backup(int amount) {

    inBuf += amount;
    // Going back past index 0 wraps to the buffer end; for example, bufpos 1 with amount 3 and
    // bufferSize 4096 gives 4094.
    if ((bufpos -= amount) < 0)
      bufpos += bufferSize;
  }

  public SimpleCharStream(Reader dstream, int startline,
                          int startcolumn, int buffersize)
  {
    reader = dstream;
    line = startline;
    // Column is stored one lower because updateLineColumn increments it before recording each
    // character.
    column = startcolumn - 1;

    bufferSize = buffersize;
    bufferLimit = buffersize;
    buffer = new char[buffersize];
    bufline = new int[buffersize];
    bufcolumn = new int[buffersize];
  }

  public SimpleCharStream(Reader dstream, int startline,
                          int startcolumn)
  {
    this(dstream, startline, startcolumn, 4096);
  }

  public SimpleCharStream(InputStream dstream, int startline,
		  	  int startcolumn, int buffersize)
{
this(new InputStreamReader(dstream), startline, startcolumn, buffersize);
}

  public SimpleCharStream(InputStream dstream, int startline,
		  		int startcolumn)
  {
	  this(dstream, startline, startcolumn, 4096);
  }

  public final String getImage()
  {
    // A token that wrapped past the buffer end is the tail from tokenBegin joined with the head up
    // to bufpos.
    if (bufpos >= tokenBegin)
      return new String(buffer, tokenBegin, bufpos - tokenBegin + 1);
    else
      return new String(buffer, tokenBegin, bufferSize - tokenBegin) +
                            new String(buffer, 0, bufpos + 1);
  }

  public int bufpos = -1;
  protected Reader reader;
  protected char[] buffer;
  protected int column = 0;

  protected int line = 1;

  protected boolean prevCharIsCR = false;
  protected boolean prevCharIsLF = false;

  protected int maxNextCharInd = 0;
  protected int inBuf = 0;
  int tokenBegin;
  int bufferSize;
  int bufferLimit;
  protected int[] bufline;
  protected int[] bufcolumn;

  protected final void expandBuffer(boolean wrapAround)
  {
    char[] newbuffer = new char[bufferSize + 2048];
    int newbufline[] = new int[bufferSize + 2048];
    int newbufcolumn[] = new int[bufferSize + 2048];

    try
    {
      if (wrapAround)
      {
        // Wrapped token: the tail from tokenBegin is copied first and the head after it, so the
        // token starts at index 0.
        System.arraycopy(buffer, tokenBegin, newbuffer, 0, bufferSize - tokenBegin);
        System.arraycopy(buffer, 0, newbuffer, bufferSize - tokenBegin, bufpos);
        buffer = newbuffer;

        System.arraycopy(bufline, tokenBegin, newbufline, 0, bufferSize - tokenBegin);
        System.arraycopy(bufline, 0, newbufline, bufferSize - tokenBegin, bufpos);
        bufline = newbufline;

        System.arraycopy(bufcolumn, tokenBegin, newbufcolumn, 0, bufferSize - tokenBegin);
        System.arraycopy(bufcolumn, 0, newbufcolumn, bufferSize - tokenBegin, bufpos);
        bufcolumn = newbufcolumn;

        maxNextCharInd = (bufpos += (bufferSize - tokenBegin));
      }
      else
      {
        System.arraycopy(buffer, tokenBegin, newbuffer, 0, bufferSize - tokenBegin);
        buffer = newbuffer;

        System.arraycopy(bufline, tokenBegin, newbufline, 0, bufferSize - tokenBegin);
        bufline = newbufline;

        System.arraycopy(bufcolumn, tokenBegin, newbufcolumn, 0, bufferSize - tokenBegin);
        bufcolumn = newbufcolumn;

        maxNextCharInd = (bufpos -= tokenBegin);
      }
    }
    catch (Throwable t)
    {
      throw new Error(t.getMessage());
    }

    bufferSize += 2048;
    bufferLimit = bufferSize;
    tokenBegin = 0;
  }

  protected final void fillBuff() throws java.io.IOException
  {
    if (maxNextCharInd == bufferLimit)
    {
      if (bufferLimit == bufferSize)
      {
        // More than 2048 free slots lie before the token, so reading wraps to 0 and fills only up
        // to tokenBegin.
        if (tokenBegin > 2048)
        {
          bufpos = maxNextCharInd = 0;
          bufferLimit = tokenBegin;
        }
        else if (tokenBegin < 0)
          bufpos = maxNextCharInd = 0;
        else
          expandBuffer(false);
      }
      else if (bufferLimit > tokenBegin)
        bufferLimit = bufferSize;
      else if ((tokenBegin - bufferLimit) < 2048)
        expandBuffer(true);
      else
        bufferLimit = tokenBegin;
    }

    int i;
    try {
      if ((i = reader.read(buffer, maxNextCharInd,
                                    bufferLimit - maxNextCharInd)) == -1)
      {
        reader.close();
        throw new java.io.IOException();
      }
      else
        maxNextCharInd += i;
      return;
    }
    catch(java.io.IOException e) {
      // On end of input or a read error, bufpos is stepped back and wrapped if negative, and a
      // token begun in beginToken gets a valid start.
      --bufpos;
      backup(0);
      if (tokenBegin == -1)
        tokenBegin = bufpos;
      throw e;
    }
  }

  public final char beginToken() throws java.io.IOException
  {
    // A value of -1 tells fillBuff that no earlier text needs keeping while the token's first
    // character is read.
    tokenBegin = -1;
    char c = readChar();
    tokenBegin = bufpos;

    return c;
  }

  protected final void updateLineColumn(char c)
  {
    column++;

    // A pending LF, or a CR not followed by LF, starts a new line at column 1, so CR LF counts
    // once.
    if (prevCharIsLF)
    {
      prevCharIsLF = false;
      line += (column = 1);
    }
    else if (prevCharIsCR)
    {
      prevCharIsCR = false;
      if (c == '\n')
        prevCharIsLF = true;
      else
        line += (column = 1);
    }

    switch(c)
    {
      case '\r' :
        prevCharIsCR = true;
        break;
      case '\n' :
        prevCharIsLF = true;
        break;
      case '\t' :
        column--;
        // A tab moves to the next multiple of 8; for example, after column 3 it is recorded at 8,
        // and the next character gets 9.
        column += (8 - (column & 07));
        break;
      default :
        break;
    }

    bufline[bufpos] = line;
    bufcolumn[bufpos] = column;
  }

}
