/*
 * Splits a character stream into Token objects, one per nextToken call. scanOperator dispatches on
 * the first character: single punctuation characters are matched at once, while letters and some
 * operators go down a chain of scanKeyword methods that narrow a bit mask of still-possible token
 * kinds one character at a time. When that mask runs out or a fixed-text kind completes,
 * dfaTransition picks the state from which runNfa carries on; runNfa is a set-based matcher that
 * keeps the longest match and, at equal length, the lowest kind. All these steps share
 * currentChar, matchKind and matchPosition, which nextToken resets before each scan and then uses
 * to push back unread characters and build the token.
 */
package unnamed;

import java.io.IOException;

public final class Tokenizer
    implements TokenSource
{
    /**
     * Each scan method catches the IOException that readChar throws and stops with whatever it has
     * matched so far.
     */
    public CharStream input;
    /**
     * Generation stamps for the ten states 0 to 9 that runNfa can queue; a state whose stamp
     * equals generation is already queued for the current step.
     */
    private final int[] stateMarks = new int[10];
    /**
     * Two halves of ten slots each: runNfa reads the states for the current character from one
     * half while queueing the next step's states into the other, and swaps the halves after each
     * character.
     */
    private final int[] stateStack = new int[20];

    /**
     * Holds the character read last; each scan method reads the next character itself and leaves
     * it here for the method it hands over to.
     */
    public char currentChar;
    public int offset = 0;
    /**
     * Write index into stateStack for states queued for the next step; runNfa keeps its read index
     * in a local variable of the same name.
     */
    public int stackTop;
    /**
     * Incremented once per character in runNfa, so older stateMarks stamps lapse without the array
     * being cleared.
     */
    public int generation;
    /**
     * Index of the last character of the best match so far, counting the token's first character
     * as 0, so the match is matchPosition + 1 characters long.
     */
    public int matchPosition;
    /**
     * Kind of the best match so far, used as an index into TOKEN_IMAGES and the mask tables;
     * 0x7fffffff means no match.
     */
    public int matchKind;

    public Tokenizer(CharStream stream) {
        this.input = stream;
    }

    /**
     * Called when the keyword scan stops after index state, with the kinds still possible. If the
     * mask meets the first set tested for that state, the characters through index state are
     * recorded as kind 47 and the result is NFA state 8. The other sets also lead to state 8, or
     * to state 1 from index 0, but without a new record. A result of -1 means no NFA state
     * applies.
     */
    private final int dfaTransition(
            final int state,
            final long mask) {
        switch (state) {
            case 0:
                if ((mask & 0x3ffff8L) != 0L) {
                    // matchPosition keeps the 0 set by nextToken, so this records the first
                    // character alone as kind 47.
                    matchKind = 47;
                    return 8;
                }
                else if ((mask & 0x200000000L) != 0L) {
                    // Goes to state 1, the state runNfa enters after a '/', without recording a
                    // match.
                    return 1;
                }
                return -1;
            case 1:
                if ((mask & 0x3ffff8L) != 0L) {
                    matchKind = 47;
                    matchPosition = 1;
                    return 8;
                }
                return -1;
            case 2:
                if ((mask & 0x3fff78L) != 0L) {
                    matchKind = 47;
                    matchPosition = 2;
                    return 8;
                }
                else if ((mask & 0x80L) != 0L) {
                    return 8;
                }
                return -1;
            case 3:
                if ((mask & 0x1dee70L) != 0L) {
                    matchKind = 47;
                    matchPosition = 3;
                    return 8;
                }
                else if ((mask & 0x221108L) != 0L) {
                    return 8;
                }
                return -1;
            case 4:
                if ((mask & 0x16620L) != 0L) {
                    return 8;
                }
                else if ((mask & 0x1c8850L) != 0L) {
                    matchKind = 47;
                    matchPosition = 4;
                    return 8;
                }
                return -1;
            case 5:
                if ((mask & 0x1c8800L) != 0L) {
                    return 8;
                }
                else if ((mask & 0x50L) != 0L) {
                    matchKind = 47;
                    matchPosition = 5;
                    return 8;
                }
                return -1;
            case 6:
                if ((mask & 0x10L) != 0L) {
                    return 8;
                }
                else if ((mask & 0x40L) != 0L) {
                    matchKind = 47;
                    matchPosition = 6;
                    return 8;
                }
                return -1;
            default:
                return -1;
        }
    }

    private final int dfaTransitionNext(
            final int state,
            final long mask) {
        // Hands over to runNfa at index state + 1, where currentChar already sits. When
        // dfaTransition gives -1, runNfa takes one empty step and returns state + 2, so nextToken
        // backs up to whatever match was already recorded.
        return runNfa(dfaTransition(state, mask), state + 1);
    }

    /**
     * Records a match ending at index position without reading further, and returns how many
     * characters were consumed; for example ';' gives position 0, kind 30 and a result of 1.
     */
    private final int recordMatch(
            final int position,
            final int kind) {
        matchKind = kind;
        matchPosition = position;
        return position + 1;
    }

    /**
     * Records a completed kind ending at index position, then reads one more character and runs
     * the NFA from state at position + 1, so a longer match can still replace it. For "int"
     * followed by a character that state 8 accepts, kind 7 at position 2 is overwritten by kind 47
     * at position 3. At end of input the recorded match stands and position + 1 characters count
     * as read.
     */
    private final int recordMatchAndAdvance(
            final int position,
            final int kind,
            final int state) {
        matchKind = kind;
        matchPosition = position;
        try {
            currentChar = input.readChar();
        } catch (IOException e) {
            return position + 1;
        }
        return runNfa(state, position + 1);
    }

    /**
     * Characters that form a whole token on their own are recorded at once. Characters that can
     * start a longer token set matchKind for their one-character form, if there is one, and pass
     * the mask of kinds that may follow to scanKeywordStart. Any other character starts runNfa in
     * state 6 at index 0.
     */
    private final int scanOperator() {
        switch (currentChar) {
            case 33: // '!'
                // On its own '!' is kind 28; the mask lets the '=' branch of scanKeywordStart turn
                // it into kind 43 ("!=").
                matchKind = 28;
                return scanKeywordStart(8796093022208L);

            case 59: // ';'
                return recordMatch(0, 30);

            case 40: // '('
                return recordMatch(0, 25);

            case 63: // '?'
                return recordMatch(0, 27);

            case 44: // ','
                return recordMatch(0, 29);

            case 41: // ')'
                return recordMatch(0, 26);

            case 58: // ':'
                matchKind = 42;
                return scanKeywordStart(4194304L);

            case 60: // '<'
                // If the next character is '=', scanKeywordStart replaces kind 23 with kind 24.
                // For "<a" the recorded kind 23 at index 0 stands, and nextToken pushes the 'a'
                // back.
                matchKind = 23;
                return scanKeywordStart(16777216L);

            case 46: // '.'
                return recordMatch(0, 34);

            case 61: // '='
                matchKind = 35;
                return scanKeywordStart(17592186044416L);

            case 62: // '>'
                matchKind = 46;
                return scanKeywordStart(35184372088832L);

            case 123: // '{'
                return recordMatch(0, 31);

            case 125: // '}'
                return recordMatch(0, 32);

            case 47: // '/'
                // Records '/' as kind 33, then lets the NFA continue from state 1, where a second
                // '/' leads into the states queued by markStateRange(0, 2).
                return recordMatchAndAdvance(0, 33, 1);

            case 91: // '['
                return recordMatch(0, 36);

            case 93: // ']'
                return recordMatch(0, 37);

            case 42: // '*'
                return recordMatch(0, 39);

            case 43: // '+'
                return recordMatch(0, 38);

            case 45: // '-'
                matchKind = 40;
                return scanKeywordStart(2199023255552L);

            case 97: // 'a'
                // A letter passes the set of kinds that begin with it and records nothing itself,
                // so if the keyword path fails, dfaTransition decides whether the letters read so
                // far are kept as kind 47.
                return scanKeywordStart(262144L);

            case 98: // 'b'
                return scanKeywordStart(8L);

            case 99: // 'c'
                return scanKeywordStart(34560L);

            case 101: // 'e'
                return scanKeywordStart(64L);

            case 102: // 'f'
                return scanKeywordStart(2097152L);

            case 103: // 'g'
                return scanKeywordStart(65536L);

            case 105: // 'i'
                return scanKeywordStart(1052800L);

            case 108: // 'l'
                return scanKeywordStart(32L);

            case 112: // 'p'
                return scanKeywordStart(16L);

            case 115: // 's'
                return scanKeywordStart(663552L);

            case 116: // 't'
                return scanKeywordStart(16384L);

            case 117: // 'u'
                return scanKeywordStart(2048L);
        }
        // State 6 is the NFA start state for characters that no case above covers; position 0 is
        // the first character.
        return runNfa(6, 0);
    }

    /**
     * Reads index 1 and narrows the candidates by it. A letter goes to scanKeywordPrefix, which
     * keeps only the candidates that also allow that letter, while '=' and '>' complete
     * two-character operators whose kind bit is set in mask. At end of input dfaTransition is
     * called only for the match it may record, and 1 character counts as read.
     */
    private final int scanKeywordStart(
            final long mask) {
        try {
            currentChar = input.readChar();
        } catch (IOException e) {
            dfaTransition(0, mask);
            return 1;
        }
        switch (currentChar) {
            case 111: // 'o'
                return scanKeywordPrefix(mask, 33832L);

            case 116: // 't'
                return scanKeywordPrefix(mask, 8192L);

            case 114: // 'r'
                return scanKeywordPrefix(mask, 2115600L);

            case 110: // 'n'
                return scanKeywordPrefix(mask, 4224L);

            case 117: // 'u'
                return scanKeywordPrefix(mask, 65536L);

            case 115: // 's'
                return scanKeywordPrefix(mask, 262144L);

            case 109: // 'm'
                return scanKeywordPrefix(mask, 1048576L);

            case 121: // 'y'
                return scanKeywordPrefix(mask, 655360L);

            case 120: // 'x'
                return scanKeywordPrefix(mask, 64L);

            case 104: // 'h'
                return scanKeywordPrefix(mask, 256L);

            case 108: // 'l'
                return scanKeywordPrefix(mask, 512L);

            case 61: // '='
                // Here bit k of mask stands for token kind k: the ':' case passes exactly the bit
                // tested first, so ":=" becomes kind 22.
                if ((mask & 0x400000L) != 0L) {
                    return recordMatch(1, 22);
                } else if ((mask & 0x1000000L) != 0L) {
                    return recordMatch(1, 24);
                } else if ((mask & 0x80000000000L) != 0L) {
                    return recordMatch(1, 43);
                } else if ((mask & 0x100000000000L) != 0L) {
                    return recordMatch(1, 44);
                } else if ((mask & 0x200000000000L) != 0L) {
                    return recordMatch(1, 45);
                }
                break;

            case 62: // '>'
                if ((mask & 0x20000000000L) != 0L) {
                    return recordMatch(1, 41);
                }
                break;
        }
        // No two-character operator fits, so the first character alone goes to dfaTransition with
        // the original mask.
        return dfaTransitionNext(0, mask);
    }

    /**
     * mask2 becomes the candidates that allow the letter at index 1; if none remain, the scan
     * falls back to index 0. Otherwise it reads index 2 and dispatches on it the same way, and a
     * kind whose last letter arrives here is recorded by recordMatchAndAdvance.
     */
    private final int scanKeywordPrefix(
            final long mask,
            long mask2) {
        // The fallback passes mask, not the narrowed mask2, because mask2 is empty; each later
        // step repeats this pattern one index further on.
        if ((mask2 &= mask) == 0L) {
            return dfaTransitionNext(0, mask);
        }
        try {
            currentChar = input.readChar();
        } catch (IOException e) {
            // End of input after two characters: dfaTransition records kind 47 at index 1 if the
            // candidates allow it, and 2 characters count as read.
            dfaTransition(1, mask2);
            return 2;
        }
        switch (currentChar) {
            case 110: // 'n'
                return scanKeywordSecond(mask2, 132096L);

            case 99: // 'c'
                return scanKeywordSecond(mask2, 32L);

            case 116: // 't'
                if ((mask2 & 0x80L) != 0L) {
                    // A 't' ends kind 7 ("int") at index 2 while that candidate is still open;
                    // otherwise it narrows the search toward longer kinds.
                    return recordMatchAndAdvance(2, 7, 8);
                }
                return scanKeywordSecond(mask2, 64L);

            case 105: // 'i'
                return scanKeywordSecond(mask2, 4096L);

            case 97: // 'a'
                return scanKeywordSecond(mask2, 90368L);

            case 111: // 'o'
                return scanKeywordSecond(mask2, 2097680L);

            case 109: // 'm'
                return scanKeywordSecond(mask2, 32768L);

            case 103: // 'g'
                return scanKeywordSecond(mask2, 2048L);

            case 112: // 'p'
                return scanKeywordSecond(mask2, 1048576L);

            case 115: // 's'
                return scanKeywordSecond(mask2, 786432L);

            case 100: // 'd'
                return scanKeywordSecond(mask2, 8L);
        }
        // The letter at index 2 continues no candidate, so the first two characters go to
        // dfaTransition as a possible kind 47.
        return dfaTransitionNext(1, mask2);
    }

    /**
     * Works like scanKeywordPrefix one index later: it reads index 3, where four-letter kinds such
     * as 12 ("init") are recorded directly.
     */
    private final int scanKeywordSecond(
            final long mask,
            long mask2) {
        if ((mask2 &= mask) == 0L) {
            return dfaTransitionNext(1, mask);
        }
        try {
            currentChar = input.readChar();
        } catch (IOException e) {
            dfaTransition(2, mask2);
            return 3;
        }
        switch (currentChar) {
            case 105: // 'i'
                return scanKeywordThird(mask2, 262144L);

            case 116: // 't'
                if ((mask2 & 0x1000L) != 0L) {
                    return recordMatchAndAdvance(3, 12, 8);
                }
                return scanKeywordThird(mask2, 532480L);

            case 114: // 'r'
                return scanKeywordThird(mask2, 65536L);

            case 110: // 'n'
                if ((mask2 & 0x100L) != 0L) {
                    return recordMatchAndAdvance(3, 8, 8);
                }
                return scanKeywordThird(mask2, 16384L);

            case 99: // 'c'
                if ((mask2 & 0x20000L) != 0L) {
                    return recordMatchAndAdvance(3, 17, 8);
                }
                return scanKeywordThird(mask2, 528L);

            case 111: // 'o'
                return scanKeywordThird(mask2, 1048576L);

            case 97: // 'a'
                return scanKeywordThird(mask2, 32L);

            case 109: // 'm'
                if ((mask2 & 0x200000L) != 0L) {
                    return recordMatchAndAdvance(3, 21, 8);
                }
                return scanKeywordThird(mask2, 32768L);

            case 121: // 'y'
                if ((mask2 & 8L) != 0L) {
                    return recordMatchAndAdvance(3, 3, 8);
                }
                // A 'y' only completes kind 3 ("body"); when that candidate is gone the scan falls
                // back to dfaTransition.
                break;

            case 115: // 's'
                return scanKeywordThird(mask2, 1024L);

            case 101: // 'e'
                return scanKeywordThird(mask2, 2112L);
        }
        return dfaTransitionNext(2, mask2);
    }

    /**
     * Reads index 4, where five-letter kinds such as 5 ("local") and 13 ("state") complete, and
     * passes longer candidates on.
     */
    private final int scanKeywordThird(
            final long mask,
            long mask2) {
        if ((mask2 &= mask) == 0L) {
            return dfaTransitionNext(2, mask);
        }
        try {
            currentChar = input.readChar();
        } catch (IOException e) {
            dfaTransition(3, mask2);
            return 4;
        }
        switch (currentChar) {
            case 103: // 'g'
                return scanKeywordFourth(mask2, 262144L);

            case 108: // 'l'
                if ((mask2 & 0x20L) != 0L) {
                    return recordMatchAndAdvance(4, 5, 8);
                }
                break;

            case 110: // 'n'
                return scanKeywordFourth(mask2, 2048L);

            case 105: // 'i'
                return scanKeywordFourth(mask2, 32768L);

            case 101: // 'e'
                if ((mask2 & 0x2000L) != 0L) {
                    return recordMatchAndAdvance(4, 13, 8);
                }
                return scanKeywordFourth(mask2, 524304L);

            case 107: // 'k'
                if ((mask2 & 0x200L) != 0L) {
                    return recordMatchAndAdvance(4, 9, 8);
                }
                break;

            case 115: // 's'
                if ((mask2 & 0x4000L) != 0L) {
                    return recordMatchAndAdvance(4, 14, 8);
                }
                break;

            case 114: // 'r'
                return scanKeywordFourth(mask2, 0x100040L);

            case 116: // 't'
                if ((mask2 & 0x400L) != 0L) {
                    return recordMatchAndAdvance(4, 10, 8);
                }
                break;

            case 100: // 'd'
                if ((mask2 & 0x10000L) != 0L) {
                    return recordMatchAndAdvance(4, 16, 8);
                }
                break;
        }
        return dfaTransitionNext(3, mask2);
    }

    /**
     * Reads index 5; a 't' can end kind 11, 15 or 20, tested in that order, and the first bit that
     * is set wins.
     */
    private final int scanKeywordFourth(
            final long mask,
            long mask2) {
        if ((mask2 &= mask) == 0L) {
            return dfaTransitionNext(3, mask);
        }
        try {
            currentChar = input.readChar();
        } catch (IOException e) {
            dfaTransition(4, mask2);
            return 5;
        }
        switch (currentChar) {
            case 115: // 's'
                return scanKeywordFifth(mask2, 16L);

            case 116: // 't'
                if ((mask2 & 0x800L) != 0L) {
                    return recordMatchAndAdvance(5, 11, 8);
                }
                if ((mask2 & 0x8000L) != 0L) {
                    return recordMatchAndAdvance(5, 15, 8);
                }
                if ((mask2 & 0x100000L) != 0L) {
                    return recordMatchAndAdvance(5, 20, 8);
                }
                break;

            case 110: // 'n'
                if ((mask2 & 0x40000L) != 0L) {
                    return recordMatchAndAdvance(5, 18, 8);
                }
                return scanKeywordFifth(mask2, 64L);

            case 109: // 'm'
                if ((mask2 & 0x80000L) != 0L) {
                    return recordMatchAndAdvance(5, 19, 8);
                }
                break;
        }
        return dfaTransitionNext(4, mask2);
    }

    /**
     * Reads index 6, completing kind 4 ("process") on 's', or narrowing toward kind 6 on 'a'.
     */
    private final int scanKeywordFifth(
            final long mask,
            long mask2) {
        if ((mask2 &= mask) == 0L) {
            return dfaTransitionNext(4, mask);
        }
        try {
            currentChar = input.readChar();
        } catch (IOException e) {
            dfaTransition(5, mask2);
            return 6;
        }
        switch (currentChar) {
            case 97: // 'a'
                return scanKeywordSixth(mask2, 64L);

            case 115: // 's'
                if ((mask2 & 0x10L) != 0L) {
                    return recordMatchAndAdvance(6, 4, 8);
                }
                break;
        }
        return dfaTransitionNext(5, mask2);
    }

    /**
     * mask2 is not narrowed in place here, so the intersection is recomputed at each use; only an
     * 'l' at index 7 completes kind 6 ("external").
     */
    private final int scanKeywordSixth(
            final long mask,
            final long mask2) {
        if ((mask2 & mask) == 0L) {
            return dfaTransitionNext(5, mask);
        }
        try {
            currentChar = input.readChar();
        } catch (IOException e) {
            dfaTransition(6, mask2 & mask);
            return 7;
        }
        switch (currentChar) {
            case 108: // 'l'
                if ((mask2 & mask & 0x40L) != 0L) {
                    return recordMatchAndAdvance(7, 6, 8);
                }
                break;
        }
        return dfaTransitionNext(6, mask2 & mask);
    }

    /**
     * Indexed in runNfa by the top two bits of a character's low byte: low bytes 0 to 127 pick a
     * zero word and 128 to 255 an all-ones word, so state 2 accepts any character whose low byte
     * is 128 or more.
     */
    public static final long WORD_MASKS[] = {
        0L, 0L, 0xffffffffffffffffL, 0xffffffffffffffffL
    };
    /**
     * The NFA states queued together after "//" and after each character that state 2 accepts;
     * pushStateRange and markStateRange index into this array.
     */
    public static final int LOOP_STATES[] = {
        2, 3, 5
    };

    /**
     * Queues stateKind for the next step unless it has already been stamped during this
     * generation.
     */
    private final void markState(
            final int stateKind) {
        if (stateMarks[stateKind] != generation) {
            stateStack[stackTop++] = stateKind;
            stateMarks[stateKind] = generation;
        }
    }

    /**
     * Queues LOOP_STATES[i] through LOOP_STATES[i2] inclusive without stamping them in stateMarks;
     * the do-while always pushes at least one entry.
     */
    private final void pushStateRange(
            int i,
            final int i2) {
        do {
            stateStack[stackTop++] = LOOP_STATES[i];
        } while (i++ != i2);
    }

    /**
     * Covers the same range as pushStateRange but goes through markState, so states already queued
     * in this step are skipped.
     */
    private final void markStateRange(
            int i,
            final int i2) {
        do {
            markState(LOOP_STATES[i]);
        } while (i++ != i2);
    }

    /**
     * Runs the state-set matcher from a single start state, with currentChar at index position.
     * Each turn of the loop feeds one character to every queued state, queues the successor states
     * into the other half of stateStack, and records the lowest kind accepted at that index. A
     * later index always overwrites an earlier one, which makes the longest match win. The result
     * is the number of characters read when no states remain or the input ends.
     */
    private final int runNfa(
            int state,
            int position) {
        int stateCount = 0;
        // The field stackTop writes into the upper half, while the local stackTop reads the single
        // start state from the lower half.
        this.stackTop = 10;
        int stackTop = 1;
        stateStack[0] = state;
        // 0x7fffffff means no kind has been accepted at the current index.
        int minMatch = 0x7fffffff;
        do {
            // Before the counter can reach Integer.MAX_VALUE the stamps are reset, so an old stamp
            // never equals a new generation.
            if (++generation == 0x7fffffff) {
                resetMarks();
            }
            // Characters below 64 map to one bit each of a 64-bit mask.
            if (currentChar < '@') {
                long mask = 1L << currentChar;
                do {
                    // Pops the half being read down to stateCount, its base index.
                    switch (stateStack[--stackTop]) {
                        case 0:
                            if ((0x100002600L & mask) != 0L) {
                                if (minMatch > 1) {
                                    minMatch = 1;
                                }
                                markState(0);
                            }
                            break;

                        case 1:
                            if (currentChar == '/') {
                                markStateRange(0, 2);
                            }
                            break;

                        case 2:
                            if ((0xffffffffffffdbffL & mask) != 0L) {
                                markStateRange(0, 2);
                            }
                            break;

                        case 3:
                            if ((0x2400L & mask) != 0L) {
                                if (minMatch > 2) {
                                    minMatch = 2;
                                }
                            }
                            break;

                        case 4:
                            if (currentChar == '\n') {
                                if (minMatch > 2) {
                                    minMatch = 2;
                                }
                            }
                            break;

                        case 5:
                            if (currentChar == '\r') {
                                // State 4 is pushed unstamped after a '\r', so that a following
                                // '\n' can end kind 2.
                                stateStack[this.stackTop++] = 4;
                            }
                            break;

                        case 6:
                            if ((0x3ff000000000000L & mask) != 0L) {
                                if (minMatch > 48) {
                                    minMatch = 48;
                                }
                                markState(9);
                                break;
                            }
                            if ((0x100002600L & mask) != 0L) {
                                if (minMatch > 1) {
                                    minMatch = 1;
                                }
                                markState(0);
                                break;
                            }
                            if ((0x1800000000L & mask) != 0L) {
                                if (minMatch > 47) {
                                    minMatch = 47;
                                }
                                markState(8);
                                break;
                            }
                            if (currentChar == '/') {
                                // A first '/' queues state 1, which waits for a second '/'.
                                stateStack[this.stackTop++] = 1;
                            }
                            break;

                        case 7:
                            if ((0x1800000000L & mask) != 0L) {
                                if (minMatch > 47) {
                                    minMatch = 47;
                                }
                                markState(8);
                            }
                            break;

                        case 8:
                            if ((0x3ff001800000000L & mask) != 0L) {
                                if (minMatch > 47) {
                                    minMatch = 47;
                                }
                                markState(8);
                            }
                            break;

                        case 9:
                            if ((0x3ff000000000000L & mask) != 0L) {
                                if (minMatch > 48) {
                                    minMatch = 48;
                                }
                                markState(9);
                            }
                            break;
                    }
                } while (stackTop != stateCount);
            } else if (currentChar < '\200') {
                // Characters 64 to 127 reuse the same bit positions through their low six bits;
                // only states 2, 6 and 8 react in this range.
                long mask = 1L << (currentChar & 0x3f);
                do {
                    switch (stateStack[--stackTop]) {
                        case 2:
                            // State 2 requeues itself together with states 3 and 5 for every
                            // character in this range.
                            pushStateRange(0, 2);
                            break;

                        case 8:
                        case 6:
                            if ((0x7fffffe87fffffeL & mask) != 0L) {
                                if (minMatch > 47) {
                                    minMatch = 47;
                                }
                                markState(8);
                            }
                            break;
                    }
                } while (stackTop != stateCount);
            } else {
                // Above 127 only state 2 continues, and only when WORD_MASKS allows the character.
                int j = (currentChar & 0xff) >> 6;
                long k = 1L << (currentChar & 0x3f);
                do {
                    switch (stateStack[--stackTop]) {
                        case 2:
                            if ((WORD_MASKS[j] & k) != 0L) {
                                pushStateRange(0, 2);
                            }
                            break;
                    }
                } while (stackTop != stateCount);
            }
            // Records the best kind at this index, then clears minMatch for the next character.
            if (minMatch != 0x7fffffff) {
                matchKind = minMatch;
                matchPosition = position;
                minMatch = 0x7fffffff;
            }
            position++;
            // Swaps the halves: the states just queued become the ones to read, new ones go to the
            // other half, and stateCount flips between 0 and 10 so it stays the base of the half
            // being read. If nothing was queued, the write index still equals that base and
            // matching ends.
            int newCount = stackTop = this.stackTop;
            this.stackTop = stateCount;
            if (newCount == (stateCount = 10 - stateCount)) {
                return position;
            }
            try {
                currentChar = input.readChar();
            } catch (IOException ios) {
                // End of input stops the scan with the characters read so far, and the last
                // recorded match stands.
                return position;
            }
        } while (true);
    }

    /**
     * Holds one bit per token kind, in word matchKind >> 6 at bit matchKind & 63; a set bit makes
     * nextToken return that kind as a token.
     */
    public static final long TOKEN_MASKS[] = {
        1125899906842617L
    };
    /**
     * Bits for kinds 1 and 2: matches of these kinds are collected and attached to the next
     * returned token instead of being returned themselves.
     */
    public static final long SPECIAL_TOKEN_MASKS[] = {
        6L
    };
    /**
     * Fixed text for each kind, indexed by matchKind; the null entries (kinds 1, 2, 47, 48 and 49)
     * take their text from the input instead.
     */
    public static final String TOKEN_IMAGES[] = {
        "", null, null, "body", "process", "local", "external", "int", "chan", "clock",
        "const", "urgent", "init", "state", "trans", "commit", "guard", "sync", "assign", "system",
        "import", "from", ":=", "<", "<=", "(", ")", "?", "!", ",", 
        ";", "{", "}", "/", ".", "=", "[", "]", "+", "*", 
        "-", "->", ":", "!=", "==", ">=", ">", null, null, null
    };

    static {
        (new String[1])[0] = "DEFAULT";
        (new long[1])[0] = 6L;
    }

    /**
     * Restarts generation just above Integer.MIN_VALUE and stamps every mark with
     * Integer.MIN_VALUE, which no later generation equals until the counter wraps again.
     */
    private final void resetMarks() {
        generation = 0x80000001;
        int i = 10;
        do {
            if (i-- <= 0) {
                break;
            }
            stateMarks[i] = 0x80000000;
        } while (true);
    }

    /**
     * Builds a token from matchKind: kinds with fixed text use TOKEN_IMAGES, and the rest use the
     * characters the input has marked as the current token, which nextToken has already trimmed
     * with backup.
     */
    public final Token makeToken() {
        Token t = Token.create(matchKind);
        t.depth = matchKind;
        String im = TOKEN_IMAGES[matchKind];
        t.label = im != null ? im : input.getImage();
        t.position = input.getBeginLine();
        t.size = input.getBeginColumn();
        return t;
    }

    /**
     * Returns the next token whose kind is in TOKEN_MASKS, with any kinds from SPECIAL_TOKEN_MASKS
     * found before it chained on its next field; kinds in neither mask are skipped. At end of
     * input it returns kind 0 with empty text.
     */
    public final Token nextToken() {
        Token specialToken = null;
        int curPos = 0;
        do {
            try {
                // beginToken starts a new token image and returns its first character.
                currentChar = input.beginToken();
            } catch (IOException e) {
                matchKind = 0;
                Token matchedToken = makeToken();
                matchedToken.next = specialToken;
                return matchedToken;
            }
            // Resets the match before each scan, so that a matchKind of 0x7fffffff afterwards
            // means nothing matched.
            matchKind = 0x7fffffff;
            matchPosition = 0;
            curPos = scanOperator();
            // A first character that no path matched is reported as kind 49, one character long.
            if (matchPosition == 0 && matchKind > 49) {
                matchKind = 49;
            }
            if (matchKind == 0x7fffffff) {
                break;
            }
            // The scan may read past its match; for "<a", curPos is 2 and matchPosition is 0, so
            // one character goes back to the input.
            if (matchPosition + 1 < curPos) {
                input.backup(curPos - matchPosition - 1);
            }
            if ((TOKEN_MASKS[matchKind >> 6] & (1L << (matchKind & 0x3f))) != 0L) {
                Token matchedToken = makeToken();
                matchedToken.next = specialToken;
                return matchedToken;
            }
            if ((SPECIAL_TOKEN_MASKS[matchKind >> 6] & (1L << (matchKind & 0x3f))) != 0L) {
                Token specialToken2 = makeToken();
                if (specialToken == null) {
                    specialToken = specialToken2;
                } else {
                    // The newest special token becomes the head: its next points to the older
                    // token, and the older token's parent points back to it.
                    specialToken2.next = specialToken;
                    specialToken = specialToken.parent = specialToken2;
                }
            }
        } while (true);
        // Works out the error position: a one-character look-ahead shows whether the input has
        // ended. At end of input the column moves past the last character, or to column 0 of the
        // next line after a line break.
        int errorLine = input.getLine();
        int errorColumn = input.getColumn();
        String errorAfter = null;
        boolean eofSeen = false;
        try {
            input.readChar();
            input.backup(1);
        } catch (IOException ioe) {
            eofSeen = true;
            // With at most one character read there is no text before the error, so errorAfter is
            // empty.
            errorAfter = curPos <= 1 ? "" : input.getImage();
            if (currentChar == '\n' || currentChar == '\r') {
                errorLine++;
                errorColumn = 0;
            } else {
                errorColumn++;
            }
        }
        if (!eofSeen) {
            input.backup(1);
            errorAfter = curPos <= 1 ? "" : input.getImage();
        }
        throw new LexicalException(eofSeen, offset, errorLine, errorColumn, errorAfter, currentChar, 0);
    }

}
