/*
 * Turns characters from a SimpleCharStream into NodeData tokens, one per getNextToken call.
 * Fixed-literal tokens go through a hand-unrolled chain: accept() dispatches on the first
 * character, and advance3 through advanceA each read one more character while narrowing a bit set
 * of literal kinds still possible. When a literal completes, seek records it and keeps scanning.
 * When the chain cannot go on, startNfa hands the character already read to moveNfa, a
 * table-driven NFA that may record a longer match. Every step shares curChar, matchedKind and
 * matchedPos, and getNextToken pushes back any characters read past the longest recorded match.
 */
package unnamed;

import java.io.IOException;
import java.io.PrintStream;

public class LexerImpl implements TokenNames {
  public PrintStream out = System.out;
  /**
   * Bit set indexed by a character's low byte in 64-wide words. Words 2 and 3 are all ones, so any
   * character whose low byte is 128 or more passes. moveNfa consults it only for state 2.
   */
  static final long[] bitVec0 = { 0x0L, 0x0L, 0xffffffffffffffffL,
      0xffffffffffffffffL };
  /**
   * Successor list for addStates and checkAddStates; the range 0..2 queues states 2, 3 and 5
   * together.
   */
  static final int nextStates[] = { 2, 3, 5 };
  /**
   * Fixed image for each token kind, indexed by kind. A null entry makes makeToken take the image
   * from the input instead: kind 3 is always "body", while kinds 47 to 49 carry the matched text.
   */
  public static final String tokenSource[] = { "", null, null, "body",
      "process", "local", "external", "int", "chan", "clock", "const",
      "urgent", "init", "state", "trans", "commit", "guard", "sync", "assign",
      "system", "import", "from", ":=", "<", "<=", "(", ")", "?", "!", ",",
      ";", "{", "}", "/", ".", "=", "[", "]", "+", "*", "-", "->", ":", "!=",
      "==", ">=", ">", null, null, null };
  public static final String tokenName[] = { "DEFAULT" };
  // Bit sets over token kinds: returned tokens, skipped input, special tokens
  static final long[] toToken = { 0x3fffffffffff9L };
  static final long[] toSkip = { 0x6L };
  /**
   * Kinds 1 and 2 are built as tokens and chained onto the next returned token instead of being
   * returned themselves.
   */
  static final long[] toSpecial = { 0x6L };
  protected SimpleCharStream input;
  /**
   * Per-state stamp of the last round in which checkAdd queued that state; the ten slots cover NFA
   * states 0 to 9.
   */
  private final int rounds[] = new int[10];
  /**
   * Two halves of ten slots each, 0-9 and 10-19. moveNfa uses them alternately for the states
   * active on the current character and the states queued for the next one.
   */
  private final int stateSet[] = new int[20];
  protected char curChar;

  int line = 0;
  int at = 0;
  int newStateCount;
  /**
   * Bumped once per character in moveNfa; a state is already queued in this step exactly when its
   * stamp equals round.
   */
  int round;
  /**
   * Index, counted from the token start, of the last character of the longest match found so far.
   */
  int matchedPos;
  /**
   * Kind of that match; Integer.MAX_VALUE means nothing has matched yet.
   */
  int matchedKind;

  // Decides the NFA start state after a keyword/operator match stopped at pos
  private final int cursor(int pos, long cc) {
    switch (pos) {
    case 0:
      // At position 0 only matchedKind changes, because getNextToken already set matchedPos to 0.
      if ((cc & 0x3ffff8L) != 0L) {
        matchedKind = 47;
        return 8;
      } else if ((cc & 0x200000000L) != 0L)
        return 1;
      return -1;
    case 1:
      // Example: after "bo" then 'x', advance5 falls back to startNfa(1, 8). This branch records
      // kind 47 at index 1 and returns state 8, and moveNfa(8, 2) then consumes the 'x'.
      if ((cc & 0x3ffff8L) != 0L) {
        matchedKind = 47;
        matchedPos = 1;
        return 8;
      }
      return -1;
    case 2:
      if ((cc & 0x3fff78L) != 0L) {
        matchedKind = 47;
        matchedPos = 2;
        return 8;
      } else if ((cc & 0x80L) != 0L)
        return 8;
      return -1;
    case 3:
      if ((cc & 0x1dee70L) != 0L) {
        matchedKind = 47;
        matchedPos = 3;
        return 8;
      } else if ((cc & 0x221108L) != 0L)
        return 8;
      return -1;
    case 4:
      if ((cc & 0x16620L) != 0L)
        return 8;
      else if ((cc & 0x1c8850L) != 0L) {
        matchedKind = 47;
        matchedPos = 4;
        return 8;
      }
      return -1;
    case 5:
      if ((cc & 0x1c8800L) != 0L)
        return 8;
      else if ((cc & 0x50L) != 0L) {
        matchedKind = 47;
        matchedPos = 5;
        return 8;
      }
      return -1;
    case 6:
      if ((cc & 0x10L) != 0L)
        return 8;
      else if ((cc & 0x40L) != 0L) {
        matchedKind = 47;
        matchedPos = 6;
        return 8;
      }
      return -1;
    default:
      return -1;
    }
  }

  /**
   * Resumes at pos + 1 because curChar, already read, continued no literal. A -1 state from cursor
   * gives moveNfa nothing to advance, so it returns pos + 2 and only the earlier match stands.
   */
  private final int startNfa(int pos, long cc) {
    return moveNfa(cursor(pos, cc), pos + 1);
  }

  /**
   * Records a complete literal of kind j ending at index i and reports i + 1 characters consumed,
   * without reading further. Single-character punctuation such as '(' is therefore never extended.
   */
  private final int accept(int i, int j) {
    matchedKind = j;
    matchedPos = i;
    return i + 1;
  }

  /**
   * Records kind r ending at last, then reads one more character and lets the NFA from state try
   * to extend the match. At end of input the recorded match stands and last + 1 characters were
   * consumed. For example, "body" completes with seek(3, 3, 8), and a following character that
   * state 8 accepts turns the match into kind 47.
   */
  private final int seek(int last, int r, int state) {
    matchedKind = r;
    matchedPos = last;
    try {
      curChar = input.readChar();
    } catch (IOException ioe) {
      return last + 1;
    }
    return moveNfa(state, last + 1);
  }

  /**
   * Dispatches on the token's first character; the long constants are bit sets of the token kinds
   * still possible. For example, '<' records kind 23 and passes bit 24, which advance3 turns into
   * kind 24 ("<=") when '=' follows. Characters that start no literal go straight to NFA start
   * state 6.
   */
  private final int accept() {
    switch (curChar) {
    case '!':
      matchedKind = 28;
      // '!' alone is kind 28; bit 43 lets advance3 upgrade it to "!=" when '=' follows.
      return advance3(8796093022208L);
    case '(':
      return accept(0, 25);
    case ')':
      return accept(0, 26);
    case '*':
      return accept(0, 39);
    case '+':
      return accept(0, 38);
    case ',':
      return accept(0, 29);
    case '-':
      matchedKind = 40;
      return advance3(2199023255552L);
    case '.':
      return accept(0, 34);
    case '/':
      // '/' records kind 33 and continues in NFA state 1, where a second '/' queues states 2, 3
      // and 5.
      return seek(0, 33, 1);
    case ':':
      matchedKind = 42;
      return advance3(4194304L);
    case ';':
      return accept(0, 30);
    case '<':
      matchedKind = 23;
      return advance3(16777216L);
    case '=':
      matchedKind = 35;
      return advance3(17592186044416L);
    case '>':
      matchedKind = 46;
      return advance3(35184372088832L);
    case '?':
      return accept(0, 27);
    case '[':
      return accept(0, 36);
    case ']':
      return accept(0, 37);
    case 'a':
      // Letters record no match yet; the bit set lists the keyword kinds that begin with that
      // letter, e.g. 'b' passes only bit 3, "body".
      return advance3(262144L);
    case 'b':
      return advance3(8L);
    case 'c':
      return advance3(34560L);
    case 'e':
      return advance3(64L);
    case 'f':
      return advance3(2097152L);
    case 'g':
      return advance3(65536L);
    case 'i':
      return advance3(1052800L);
    case 'l':
      return advance3(32L);
    case 'p':
      return advance3(16L);
    case 's':
      return advance3(663552L);
    case 't':
      return advance3(16384L);
    case 'u':
      return advance3(2048L);
    case '{':
      return accept(0, 31);
    case '}':
      return accept(0, 32);
    default:
      return moveNfa(6, 0);
    }
  }

  /**
   * Examines the character at index 1 against cc, the kinds still possible. Two-character
   * operators finish here through accept(1, k), and letters narrow the keyword set in advance5.
   * Anything else restarts the NFA at index 1 after cursor(0, cc).
   */
  private final int advance3(long cc) {
    try {
      curChar = input.readChar();
    } catch (IOException ioe) {
      // cursor is called here only for its effect on matchedKind and matchedPos; one character was
      // consumed.
      cursor(0, cc);
      return 1;
    }
    switch (curChar) {
    case '=':
      if ((cc & 0x400000L) != 0L)
        return accept(1, 22);
      else if ((cc & 0x1000000L) != 0L)
        return accept(1, 24);
      else if ((cc & 0x80000000000L) != 0L)
        return accept(1, 43);
      else if ((cc & 0x100000000000L) != 0L)
        return accept(1, 44);
      else if ((cc & 0x200000000000L) != 0L)
        return accept(1, 45);
      break;
    case '>':
      if ((cc & 0x20000000000L) != 0L)
        return accept(1, 41);
      break;
    case 'h':
      return advance5(cc, 256L);
    case 'l':
      return advance5(cc, 512L);
    case 'm':
      return advance5(cc, 1048576L);
    case 'n':
      return advance5(cc, 4224L);
    case 'o':
      return advance5(cc, 33832L);
    case 'r':
      return advance5(cc, 2115600L);
    case 's':
      return advance5(cc, 262144L);
    case 't':
      return advance5(cc, 8192L);
    case 'u':
      return advance5(cc, 65536L);
    case 'x':
      return advance5(cc, 64L);
    case 'y':
      return advance5(cc, 655360L);
    }
    return startNfa(0, cc);

  }

  /**
   * Each advance step reads the next character. bits lists the kinds whose next letter was the one
   * just read, and hs = bits & cc keeps those still alive. For example, 'i' then 'n' gives hs =
   * 1052800 & 4224 = 4224, bits 7 and 12 ("int" and "init"). A following 't' finishes "int"
   * through seek(2, 7, 8), while 'i' carries bit 12 on to advance6.
   */
  private final int advance5(long cc, long bits) {
    long hs;
    // An empty hs means the character just read continues no literal, so the NFA restarts at the
    // previous index.
    if ((hs = bits & cc) == 0L)
      return startNfa(0, cc);
    try {
      curChar = input.readChar();
    } catch (IOException ioe) {
      cursor(1, hs);
      return 2;
    }
    switch (curChar) {
    case 'a':
      return advance6(hs, 90368L);
    case 'c':
      return advance6(hs, 32L);
    case 'd':
      return advance6(hs, 8L);
    case 'g':
      return advance6(hs, 2048L);
    case 'i':
      return advance6(hs, 4096L);
    case 'm':
      return advance6(hs, 32768L);
    case 'n':
      return advance6(hs, 132096L);
    case 'o':
      return advance6(hs, 2097680L);
    case 'p':
      return advance6(hs, 1048576L);
    case 's':
      return advance6(hs, 786432L);
    case 't':
      if ((hs & 0x80L) != 0L)
        return seek(2, 7, 8);
      return advance6(hs, 64L);
    }
    return startNfa(1, hs);
  }

  /**
   * Handles the character at index 3: a letter that completes a keyword returns through seek(3, k,
   * 8), and any other letter narrows hs for advance7.
   */
  private final int advance6(long cc, long bits) {
    long hs;
    if ((hs = bits & cc) == 0L)
      return startNfa(1, cc);
    try {
      curChar = input.readChar();
    } catch (IOException ioe) {
      cursor(2, hs);
      return 3;
    }
    switch (curChar) {
    case 'a':
      return advance7(hs, 32L);
    case 'c':
      if ((hs & 0x20000L) != 0L)
        return seek(3, 17, 8);
      return advance7(hs, 528L);
    case 'e':
      return advance7(hs, 2112L);
    case 'i':
      return advance7(hs, 262144L);
    case 'm':
      if ((hs & 0x200000L) != 0L)
        return seek(3, 21, 8);
      return advance7(hs, 32768L);
    case 'n':
      if ((hs & 0x100L) != 0L)
        return seek(3, 8, 8);
      return advance7(hs, 16384L);
    case 'o':
      return advance7(hs, 1048576L);
    case 'r':
      return advance7(hs, 65536L);
    case 's':
      return advance7(hs, 1024L);
    case 't':
      if ((hs & 0x1000L) != 0L)
        return seek(3, 12, 8);
      return advance7(hs, 532480L);
    case 'y':
      if ((hs & 0x8L) != 0L)
        return seek(3, 3, 8);
      break;
    }
    return startNfa(2, hs);
  }

  /**
   * Handles index 4 the same way, with completions through seek(4, k, 8).
   */
  private final int advance7(long cc, long bits) {
    long hs;
    if ((hs = bits & cc) == 0L)
      return startNfa(2, cc);
    try {
      curChar = input.readChar();
    } catch (IOException ioe) {
      cursor(3, hs);
      return 4;
    }
    switch (curChar) {
    case 'd':
      if ((hs & 0x10000L) != 0L)
        return seek(4, 16, 8);
      break;
    case 'e':
      if ((hs & 0x2000L) != 0L)
        return seek(4, 13, 8);
      return advance8(hs, 524304L);
    case 'g':
      return advance8(hs, 262144L);
    case 'i':
      return advance8(hs, 32768L);
    case 'k':
      if ((hs & 0x200L) != 0L)
        return seek(4, 9, 8);
      break;
    case 'l':
      if ((hs & 0x20L) != 0L)
        return seek(4, 5, 8);
      break;
    case 'n':
      return advance8(hs, 2048L);
    case 'r':
      return advance8(hs, 1048640L);
    case 's':
      if ((hs & 0x4000L) != 0L)
        return seek(4, 14, 8);
      break;
    case 't':
      if ((hs & 0x400L) != 0L)
        return seek(4, 10, 8);
      break;
    }
    return startNfa(3, hs);
  }

  /**
   * Handles index 5; 't' tries its three candidate kinds in a fixed order, but hs holds at most
   * one of them at this point.
   */
  private final int advance8(long cc, long bits) {
    long hs;
    if ((hs = bits & cc) == 0L)
      return startNfa(3, cc);
    try {
      curChar = input.readChar();
    } catch (IOException ioe) {
      cursor(4, hs);
      return 5;
    }
    switch (curChar) {
    case 'm':
      if ((hs & 0x80000L) != 0L)
        return seek(5, 19, 8);
      break;
    case 'n':
      if ((hs & 0x40000L) != 0L)
        return seek(5, 18, 8);
      return advance9(hs, 64L);
    case 's':
      return advance9(hs, 16L);
    case 't':
      if ((hs & 0x800L) != 0L)
        return seek(5, 11, 8);
      else if ((hs & 0x8000L) != 0L)
        return seek(5, 15, 8);
      else if ((hs & 0x100000L) != 0L)
        return seek(5, 20, 8);
      break;
    }
    return startNfa(4, hs);
  }

  /**
   * Handles index 6; 's' completes kind 4 ("process"), and 'a' continues only bit 6.
   */
  private final int advance9(long cc, long bits) {
    long hs;
    if ((hs = bits & cc) == 0L)
      return startNfa(4, cc);
    try {
      curChar = input.readChar();
    } catch (IOException ioe) {
      cursor(5, hs);
      return 6;
    }
    switch (curChar) {
    case 'a':
      return advanceA(hs, 64L);
    case 's':
      if ((hs & 0x10L) != 0L)
        return seek(6, 4, 8);
      break;
    }
    return startNfa(5, hs);
  }

  /**
   * Last step of the chain: only 'l' can finish, as kind 6 ("external") ending at index 7.
   */
  private final int advanceA(long cc, long bits) {
    long hs;
    if ((hs = bits & cc) == 0L)
      return startNfa(5, cc);
    try {
      curChar = input.readChar();
    } catch (IOException ioe) {
      cursor(6, hs);
      return 7;
    }
    switch (curChar) {
    case 'l':
      if ((hs & 0x40L) != 0L)
        return seek(7, 6, 8);
      break;
    }
    return startNfa(6, hs);
  }

  /**
   * Queues a state for the next character unless this round already queued it, which keeps each
   * state at most once per half.
   */
  private final void checkAdd(int state) {
    if (rounds[state] != round) {
      stateSet[newStateCount++] = state;
      rounds[state] = round;
    }
  }

  /**
   * Appends nextStates[i..j] inclusive, without the round check that checkAddStates applies.
   */
  private final void addStates(int i, int j) {
    do {
      stateSet[newStateCount++] = nextStates[i];
    } while (i++ != j);
  }

  private final void checkAddStates(int i, int j) {
    do {
      checkAdd(nextStates[i]);
    } while (i++ != j);
  }

  // Runs the NFA from the start state; returns the position after the last character read
  private final int moveNfa(int start, int curPos) {
    // startsAt and newStateCount mark the two halves of stateSet. States for the current character
    // are read downward from i to startsAt, and successors are written from newStateCount upward.
    // On the first character only stateSet[0] is active.
    int startsAt = 0;
    newStateCount = 10;
    int i = 1;
    stateSet[0] = start;
    // Each branch only lowers kind, so the lowest kind accepted on this character wins ties
    // between states.
    int kind = Integer.MAX_VALUE;
    do {
      // A new round per character makes the stamps in rounds stale, so checkAdd can queue states
      // afresh. When the counter would reach Integer.MAX_VALUE, the stamps are reset first.
      if (++round == Integer.MAX_VALUE)
        resetRounds();
      // Characters below 64 index a 64-bit mask directly, characters from 64 to 127 use their low
      // six bits with a second set of masks, and larger ones go through bitVec0.
      if (curChar < 64) {
        long mask = 1L << curChar;
        do {
          switch (stateSet[--i]) {
          case 0:
            if ((0x100002600L & mask) != 0L) {
              if (kind > 1)
                kind = 1;
              checkAdd(0);
            }
            break;
          // States 1 and 2 loop through states 2, 3 and 5 once a second '/' is seen. State 3
          // accepts kind 2 on its mask characters, and states 5 then 4 accept kind 2 on '\r'
          // followed by '\n'.
          case 1:
            if (curChar == '/')
              checkAddStates(0, 2);
            break;
          case 2:
            if ((0xffffffffffffdbffL & mask) != 0L)
              checkAddStates(0, 2);
            break;
          case 3:
            if ((0x2400L & mask) != 0L && kind > 2)
              kind = 2;
            break;
          case 4:
            if (curChar == '\n' && kind > 2)
              kind = 2;
            break;
          case 5:
            if (curChar == '\r')
              stateSet[newStateCount++] = 4;
            break;
          // Start state for input that begins no literal; it branches into kind 48 (state 9), kind
          // 1 (state 0), kind 47 (state 8) or state 1.
          case 6:
            if ((0x3ff000000000000L & mask) != 0L) {
              if (kind > 48)
                kind = 48;
              checkAdd(9);
            } else if ((0x100002600L & mask) != 0L) {
              if (kind > 1)
                kind = 1;
              checkAdd(0);
            } else if ((0x1800000000L & mask) != 0L) {
              if (kind > 47)
                kind = 47;
              checkAdd(8);
            } else if (curChar == '/')
              stateSet[newStateCount++] = 1;
            break;
          case 7:
            if ((0x1800000000L & mask) != 0L) {
              if (kind > 47)
                kind = 47;
              checkAdd(8);
            }
            break;
          case 8:
            if ((0x3ff001800000000L & mask) != 0L) {
              if (kind > 47)
                kind = 47;
              checkAdd(8);
            }
            break;
          case 9:
            if ((0x3ff000000000000L & mask) != 0L) {
              if (kind > 48)
                kind = 48;
              checkAdd(9);
            }
            break;
          default:
            break;
          }
        } while (i != startsAt);
      } else if (curChar < 128) {
        long mask = 1L << (curChar & 63);
        do {
          switch (stateSet[--i]) {
          case 6:
          case 8:
            if ((0x7fffffe87fffffeL & mask) != 0L) {
              if (kind > 47)
                kind = 47;
              checkAdd(8);
            }
            break;
          case 2:
            // In this range state 2 continues on every character.
            addStates(0, 2);
            break;
          default:
            break;
          }
        } while (i != startsAt);
      } else {
        // Only the low byte selects the bitVec0 word and bit, so a character is judged by curChar
        // & 0xff.
        int word = (curChar & 0xff) >> 6;
        long bit = 1L << (curChar & 63);
        do {
          switch (stateSet[--i]) {
          case 2:
            if ((bitVec0[word] & bit) != 0L)
              addStates(0, 2);
            break;
          default:
            break;
          }
        } while (i != startsAt);
      }
      // Any acceptance on this character moves the match end to curPos, so the longest match wins.
      if (kind != Integer.MAX_VALUE) {
        matchedKind = kind;
        matchedPos = curPos;
        kind = Integer.MAX_VALUE;
      }
      curPos++;
      // Swaps halves: i takes the count just written, newStateCount restarts at the old startsAt,
      // and startsAt becomes the other half's base. If i equals that base, no successor was queued
      // and scanning ends with curPos characters read. Example: with startsAt 0 and newStateCount
      // 10, one queued successor gives i 11, newStateCount 0 and startsAt 10.
      if ((i = newStateCount) == (startsAt = 10 - (newStateCount = startsAt)))
        return curPos;
      try {
        curChar = input.readChar();
      } catch (IOException ioe) {
        // End of input ends scanning, and the match recorded so far stands.
        return curPos;
      }
    } while (true);
  }

  public LexerImpl(SimpleCharStream s) {
    input = s;
  }

  /**
   * round restarts at Integer.MIN_VALUE + 1 while every stamp becomes Integer.MIN_VALUE, so no
   * state counts as already queued.
   */
  private final void resetRounds() {
    round = -2147483647;
    int i = 10;
    while (i-- > 0)
      rounds[i] = Integer.MIN_VALUE;
  }

  /**
   * label is the fixed image from tokenSource, or the stream's text where that entry is null. y
   * and width take the begin line and column, and height and depth take the end line and column.
   */
  protected final NodeData makeToken() {
    NodeData token = NodeData.create(matchedKind);
    token.x = matchedKind;
    String image = tokenSource[matchedKind];
    token.label = image == null ? input.getImage() : image;
    token.y = input.getBeginLine();
    token.width = input.getBeginColumn();
    token.height = input.getEndLine();
    token.depth = input.getEndColumn();
    return token;
  }

  public final NodeData getNextToken() {
    NodeData token = null;
    NodeData specialToken = null;
    int curPos;
    // Repeats until a kind in toToken is found; special kinds found along the way are collected
    // and hung off the returned token's next.
    while (true) {
      try {
        curChar = input.beginToken();
      } catch (IOException ioe) {
        matchedKind = 0;
        token = makeToken();
        token.next = specialToken;
        return token;
      }
      // Reset so accept() records the longest match from scratch for each token.
      matchedKind = Integer.MAX_VALUE;
      matchedPos = 0;
      curPos = accept();
      // If nothing matched, the single character becomes kind 49; tokenSource leaves that kind
      // null, so the character itself becomes the image.
      if (matchedPos == 0 && matchedKind > 49)
        matchedKind = 49;

      if (matchedKind == Integer.MAX_VALUE)
        break;
      // curPos counts characters read and matchedPos indexes the last matched one, so the surplus
      // is pushed back. Example: for "<x", '<' records kind 23 and advance3 reads 'x'. Neither a
      // literal nor an NFA state continues, so curPos is 2 and one character is backed up.
      if (matchedPos + 1 < curPos)
        input.backup(curPos - matchedPos - 1);
      if ((toToken[matchedKind >> 6] & 1L << (matchedKind & 63)) != 0L) {

        token = makeToken();
        token.next = specialToken;
        return token;
      } else if ((toSpecial[matchedKind >> 6] & 1L << (matchedKind & 63)) != 0L) {

        token = makeToken();

        // specialToken always holds the latest special token. Each new one links back to the
        // previous one through next, and the previous one gets parent pointing forward to it.
        if (specialToken == null) {
          specialToken = token;
        } else {
          token.next = specialToken;
          specialToken.parent = token;
          specialToken = token;
        }
      }
    }

    // Probing one more character tells whether input ended. Only then is the error position moved
    // past curChar: to column 0 of the next line after '\n' or '\r', otherwise one column to the
    // right.
    int errorLine = input.getEndLine();
    int errorColumn = input.getEndColumn();
    String message = null;
    boolean eofSeen = false;
    try {
      input.readChar();
      input.backup(1);
    } catch (IOException ioe) {
      eofSeen = true;
      message = curPos <= 1 ? "" : input.getImage();
      if (curChar == '\n' || curChar == '\r') {
        errorLine++;
        errorColumn = 0;
      } else
        errorColumn++;

    }
    if (!eofSeen) {
      input.backup(1);
      message = curPos <= 1 ? "" : input.getImage();
    }
    throw new LexicalException(eofSeen, line, errorLine, errorColumn, message, curChar, 0);
  }

}
