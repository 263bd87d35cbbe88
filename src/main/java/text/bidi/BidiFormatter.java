/*
 * Wraps text for display inside a surrounding direction using Unicode marks and embeddings.
 * unicodeWrap picks the text's direction with a first-strong heuristic. It may prepend a
 * directional mark, wraps the text in an embedding when that direction differs from isLtrContext,
 * and may append a closing mark. firstStrongDirection and lastStrongDirection decide the marks by
 * scanning from the start or the end with a BidiCursor. They track embedding depth so that text
 * inside an embedding is judged by the embedding's direction.
 */
package text.bidi;

import android.text.SpannableStringBuilder;

import direction.DirectionHeuristic;

public
final
class BidiFormatter
{
    public static final java.lang.String    ltrMark;
    public static final java.lang.String    rtlMark;

    public static final BidiFormatter  ltrMarkingInstance;
    public static final BidiFormatter  rtlMarkingInstance;

    /**
     * Holds true for rtlMarkingInstance and false for ltrMarkingInstance; unicodeWrap compares it
     * with the text's direction to choose marks and embeddings.
     */
    public final    boolean  isLtrContext;

    static
    {
        DirectionHeuristic  defaultHeuristic = TextDirectionHeuristics2.firstStrongLtrHeuristic;
        // U+200E and U+200F are the Unicode left-to-right and right-to-left marks.
        ltrMark = Character.toString('\u200e');
        rtlMark = Character.toString('\u200f');
        ltrMarkingInstance = new BidiFormatter(false);
        rtlMarkingInstance = new BidiFormatter(true);
    }

    public
    BidiFormatter(boolean isLtrContext)
    {
        DirectionHeuristic  directionHeuristic;

        directionHeuristic = TextDirectionHeuristics2.ltrHeuristic;
        this.isLtrContext = isLtrContext;
    }

    /**
     * Returns -1 for left-to-right, 1 for right-to-left and 0 when no strong
     * direction is found at the start of the text.
     */
    public static
    int
    firstStrongDirection(java.lang.CharSequence string)
    {
        BidiCursor  bidiCursor;
        int         firstNonEmptyLevel;
        int         lastEmbeddingDirection;
        int         embeddingLevel;

        bidiCursor = new BidiCursor(string);

        bidiCursor.pos = 0;

        firstNonEmptyLevel = 0;
        lastEmbeddingDirection = 0;
        embeddingLevel = 0;

        while (true)
        {
            int pos = bidiCursor.pos;
            // The scan stops at the end of the text or at the first character met inside an
            // embedding; empty text returns 0.
            if (pos >= bidiCursor.length || firstNonEmptyLevel != 0)
                break;

            java.lang.CharSequence  text = bidiCursor.text;
            byte                    direction;

            // Reads the directionality of the next code point, going forward.
            if (Character.isHighSurrogate(bidiCursor.curChar = text.charAt(pos)))
            {
                // A high surrogate starts a supplementary code point, so the whole code point is
                // classified and pos advances by its char count, 2 here.
                int codePoint = Character.codePointAt(text, bidiCursor.pos);
                int currentPos = bidiCursor.pos;
                bidiCursor.pos = Character.charCount(codePoint) + currentPos;
                direction = Character.getDirectionality(codePoint);
            }
            else
            {
                bidiCursor.pos++;
                char curChar = bidiCursor.curChar;
                // Characters below U+0700 take their class from BidiCursor.directionalityCache
                // instead of calling Character.getDirectionality.
                if (curChar < '\u0700')
                {
                    direction = BidiCursor.directionalityCache[curChar];
                }
                else
                {
                    direction = Character.getDirectionality(curChar);
                }
            }

            // Classes follow java.lang.Character: 0 is left-to-right, 1 and 2 are right-to-left, 9
            // is boundary neutral and skipped, 14-15 are LRE/LRO, 16-17 are RLE/RLO and 18 is PDF.
            if (direction != 0)
            {
                if (direction != 1 && direction != 2)
                {
                    if (direction == 9)
                    {
                        continue;
                    }

                    switch (direction)
                    {
                        // Openers raise the level and record their direction; PDF lowers the level
                        // and clears the record.
                        case 14:
                        case 15:
                        {
                            embeddingLevel ++;
                            lastEmbeddingDirection = -1;
                            continue;
                        }
                        case 16:
                        case 17:
                        {
                            embeddingLevel ++;
                            lastEmbeddingDirection = 1;
                            continue;
                        }
                        case 18:
                        {
                            embeddingLevel --;
                            lastEmbeddingDirection = 0;
                            continue;
                        }
                        default:
                            break;
                    }
                }
                else if (embeddingLevel == 0)
                {
                    return 1;
                }
            }
            else if (embeddingLevel == 0)
            {
                return -1;
            }

            // Weak or neutral characters at level 0 leave this at 0 and scanning goes on; for "12
            // " followed by a Hebrew letter, the digits and space are passed and the letter
            // returns 1.
            firstNonEmptyLevel = embeddingLevel;
        }

        if (firstNonEmptyLevel != 0)
        {
            // The most recent opener still in effect decides; for example, RLE followed by a
            // right-to-left letter returns 1.
            if (lastEmbeddingDirection != 0)
            {
                return lastEmbeddingDirection;
            }

            // After a PDF cleared the record, the scan walks back: PDFs raise the level, other
            // openers lower it, and the first opener at the recorded level wins, so LRE RLE PDF x
            // returns -1 from the LRE.
            while (bidiCursor.pos > 0)
            {
                switch (bidiCursor.previousDirectionality())
                {
                    case 14:
                    case 15:
                    {
                        if (firstNonEmptyLevel == embeddingLevel)
                        {
                            return -1;
                        }

                        break;
                    }
                    case 16:
                    case 17:
                    {
                        if (firstNonEmptyLevel == embeddingLevel)
                        {
                            return 1;
                        }

                        break;
                    }
                    case 18:
                    {
                        embeddingLevel ++;
                        continue;
                    }
                    default:
                        continue;
                }

                embeddingLevel --;
            }
        }

        return 0;
    }

    /**
     * Returns -1 for left-to-right, 1 for right-to-left and 0 when no strong
     * direction is found at the end of the text.
     */
    public static
    int
    lastStrongDirection(java.lang.CharSequence  charSequence)
    {
        BidiCursor  bidiCursor;
        int         embeddingLevel;

        bidiCursor = new BidiCursor(charSequence);

        // Scanning starts at the end and moves backwards; empty text returns 0.
        bidiCursor.pos = bidiCursor.length;

        embeddingLevel = 0;

        restart:
        while (true)
        {
            // Records the embedding level of the last character that is not boundary neutral or a
            // control; each restart re-records it while it is still 0.
            int lastNonEmptyLevel = embeddingLevel;

            while (bidiCursor.pos > 0)
            {
                byte direction = bidiCursor.previousDirectionality();

                if (direction != 0)
                {
                    if (direction != 1 && direction != 2)
                    {
                        if (direction != 9)
                        {
                            switch (direction)
                            {
                                case 14:
                                case 15:
                                {
                                    // An opener at the recorded level decides the direction; an
                                    // opener at any other level only lowers the level.
                                    if (lastNonEmptyLevel == embeddingLevel)
                                    {
                                        return -1;
                                    }

                                    break;
                                }
                                case 16:
                                case 17:
                                {
                                    if (lastNonEmptyLevel == embeddingLevel)
                                    {
                                        return 1;
                                    }

                                    break;
                                }
                                case 18:
                                {
                                    // Read backwards, a PDF enters an embedding, so the level
                                    // rises.
                                    embeddingLevel ++;
                                    continue;
                                }
                                default:
                                {
                                    if (lastNonEmptyLevel == 0)
                                    {
                                        continue restart;
                                    }

                                    continue;
                                }
                            }

                            embeddingLevel --;
                        }

                        continue;
                    }

                    // For "a", RLE, a right-to-left letter, PDF, read backwards: PDF sets level 1,
                    // the letter restarts and records 1, then the RLE matches it and 1 is
                    // returned.
                    if (embeddingLevel != 0)
                    {
                        if (lastNonEmptyLevel == 0)
                        {
                            continue restart;
                        }

                        continue;
                    }

                    return 1;
                }

                if (embeddingLevel == 0)
                {
                    return -1;
                }

                if (lastNonEmptyLevel == 0)
                {
                    continue restart;
                }
            }

            return 0;
        }
    }

    public final SpannableStringBuilder unicodeWrap(java.lang.CharSequence string)
    {
        DirectionHeuristic initialHeuristic = TextDirectionHeuristics2.firstStrongLtrHeuristic;

        if (string == null)
        {
            return null;
        }

        // isRtl comes from the first-strong heuristic over the whole string and selects which
        // fixed heuristic is asked again, for param and for the closing check.
        boolean isRtl = initialHeuristic.isRtl(string, string.length());

        SpannableStringBuilder result = new SpannableStringBuilder();
        boolean param = (isRtl ? TextDirectionHeuristics2.rtlHeuristic : TextDirectionHeuristics2.ltrHeuristic).isRtl(string, string.length());

        String prefix;

        // With isLtrContext false, the left-to-right mark is prepended when param is true or the
        // text starts right-to-left. With it true, the right-to-left mark is prepended when param
        // is false or the text starts left-to-right.
        if (!isLtrContext && (param || firstStrongDirection(string) == 1))
        {
            prefix = ltrMark;
        }
        else if (isLtrContext && (!param || firstStrongDirection(string) == -1))
        {
            prefix = rtlMark;
        }
        else
        {
            prefix = "";
        }
        result.append(prefix);

        // Text whose isRtl differs from isLtrContext is wrapped in RLE or LRE and closed by PDF;
        // isLtrContext false with isRtl true yields prefix, U+202B, text, U+202C, suffix.
        if (isRtl != isLtrContext)
        {
            result.append(isRtl ? '\u202b' : '\u202a');
            result.append(string);
            result.append('\u202c');
        }
        else
        {
            result.append(string);
        }

        String bidiFormatter = "";
        boolean rtlHeuristic = (isRtl ? TextDirectionHeuristics2.rtlHeuristic : TextDirectionHeuristics2.ltrHeuristic).isRtl(string, string.length());

        // The closing mark follows the same rule as the prefix but tests the end of the text with
        // lastStrongDirection.
        if (!isLtrContext && (rtlHeuristic || lastStrongDirection(string) == 1))
        {
            bidiFormatter = ltrMark;
        }
        else if (isLtrContext && (!rtlHeuristic || lastStrongDirection(string) == -1))
        {
            bidiFormatter = rtlMark;
        }

        result.append(bidiFormatter);

        return result;
    }
}
