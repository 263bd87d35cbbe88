package app.text2;

import java.util.Iterator;
import java.util.NoSuchElementException;

import app.dispatch6.DialogItineraryNameBinding;

/**
 * Iterates over the trimmed, non-empty pieces of a sequence split on a single character.
 */
public final class SplitIterator implements Iterator<String> {
    public final CharSequence sequence;

    public final SingleCharMatcher separatorMatcher;
    public int limit;

    /**
     * NOT_READY means the next piece still has to be computed; READY means nextToReturn already
     * holds it.
     */
    public IteratorState state = IteratorState.NOT_READY;

    public int searchPosition = 0;

    public String nextToReturn;

    public SplitIterator(DialogItineraryNameBinding spliterator, CharSequence sequence, SingleCharMatcher separatorMatcher) {
        this.separatorMatcher = separatorMatcher;
        trimmer = (CharMatcher) spliterator.trimMatcher;
        // Integer.MAX_VALUE means no practical limit on the number of pieces.
        limit = Integer.MAX_VALUE;
        this.sequence = sequence;
    }

    public final CharMatcher trimmer;

    @Override
    public final boolean hasNext() {
        com.bumptech.glide.g_2.s(state != IteratorState.FAILED);
        switch (state) {
            case DONE:
                return false;
            case READY:
                return true;
            default:
        }
        return tryToComputeNext();
    }

    private boolean tryToComputeNext() {
        // If computeNext throws, the state stays FAILED and hasNext checks for it.
        state = IteratorState.FAILED; // temporary pessimism
        nextToReturn = computeNext();
        if (state != IteratorState.DONE) {
            state = IteratorState.READY;
            return true;
        }
        return false;
    }

    /**
     * Returns the next piece trimmed at both ends by trimmer. With ',' as separator and a space
     * trimmer, "a , b" yields "a" and then "b". Returns null and sets DONE once searchPosition is
     * -1.
     */
    private String computeNext() {
        int start = searchPosition;
        while (searchPosition != -1) {
            int end;
            int length = sequence.length();
            com.bumptech.glide.g_2.o(searchPosition, length);
            int separatorPosition = -1;
            for (int index = searchPosition; index < length; index++) {
                if (separatorMatcher.matches(sequence.charAt(index))) {
                    separatorPosition = index;
                    break;
                }
            }
            if (separatorPosition == -1) {
                end = sequence.length();
                searchPosition = -1;
            } else {
                end = separatorPosition;
                searchPosition = separatorPosition + 1;
            }
            if (searchPosition == start) {
                // This occurs if we encounter an empty piece.
                // Advance past separator.
                searchPosition++;
                if (searchPosition > sequence.length()) {
                    searchPosition = -1;
                }
                continue;
            }
            // Trimming stops when start meets end, so a piece made only of trimmed chars becomes
            // empty rather than inverted.
            while (start < end && trimmer.matches(sequence.charAt(start))) {
                start++;
            }
            while (end > start && trimmer.matches(sequence.charAt(end - 1))) {
                end--;
            }
            if (start == end) {
                // Skip the empty piece; the next piece starts after its separator.
                start = searchPosition;
                continue;
            }
            if (limit == 1) {
                // The limit has been reached, return the rest of the sequence as the
                // final item.  This is tested after empty string removal so that
                // empty strings do not count towards the limit.
                end = sequence.length();
                searchPosition = -1;
                // Since we may have changed the end, we need to trim it again.
                while (end > start && trimmer.matches(sequence.charAt(end - 1))) {
                    end--;
                }
            } else {
                limit--;
            }
            return sequence.subSequence(start, end).toString();
        }
        state = IteratorState.DONE;
        return null;
    }

    @Override
    public final String next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Going back to NOT_READY makes the next hasNext compute a fresh piece, and clearing
        // nextToReturn drops the reference to the returned piece.
        state = IteratorState.NOT_READY;
        String result = nextToReturn;
        nextToReturn = null;
        return result;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
