/*
 * Decodes HPACK header data by reading prefix-coded integers and literal strings, plain or
 * Huffman-coded, from a source built from the given continuation source. It resolves header
 * indices against the static table first and then a dynamic table. The dynamic table is kept in an
 * array filled from the end towards the front, so the newest entry sits at headIndex + 1 and the
 * oldest at the last slot. insertEntry uses evictEntries to drop the oldest entries by byte size
 * before it stores a new one, and getEntry uses the same layout to turn an index into an array
 * slot.
 */
package http2;

import app.login.LiveData;
import app.login.l_2;

import sync.SyncResult;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Reads HTTP/2 header blocks in HPACK form.
 */
public final class HpackReader {

    /**
     * Every entry passed to insertEntry is appended here, even one too large for the dynamic
     * table, and nothing in this class removes entries.
     */
    public final ArrayList entries = new ArrayList();
    public final LiveData source;

    /** Dynamic table entries, filled from the end of the array towards the front. */
    public HeaderEntry[] table = new HeaderEntry[8];
    /**
     * Next free slot, so the live entries occupy headIndex + 1 through table.length - 1; an empty
     * table has headIndex at the last slot.
     */
    public int headIndex = table.length - 1;
    public int entryCount = 0;
    /**
     * Running sum of the size of every live dynamic entry, compared against maxHeaderTableSize on
     * each insert.
     */
    public int tableSize = 0;

    public int headerTableSizeLimit = 4096;
    /** Byte limit of the dynamic table. */
    public int maxHeaderTableSize = headerTableSizeLimit;

    public HpackReader(Http2ContinuationSource continuation) {
        source = d10.b_2.c(continuation);
    }

    /**
     * Removes entries starting from the oldest (the array end) until bytesToRecover is no longer
     * positive or no entries remain, and returns how many were removed; zero or a negative amount
     * removes nothing. Example: oldest sizes 40 then 50 with 60 to recover gives 20 after the
     * first entry and -30 after the second, so 2 are evicted.
     */
    public final int evictEntries(int bytesToRecover) {
        int entriesToEvict = 0;
        if (bytesToRecover > 0) {
            for (int j = table.length - 1; j >= headIndex && bytesToRecover > 0; j--) {
                bytesToRecover -= table[j].size;
                tableSize -= table[j].size;
                entryCount--;
                entriesToEvict++;
            }
            // Shifts the surviving newer entries back by the evicted count so they again end at
            // the last slot, and moves headIndex to match.
            System.arraycopy(
                    table, headIndex + 1, table, headIndex + 1 + entriesToEvict, entryCount);
            headIndex += entriesToEvict;
        }
        return entriesToEvict;
    }

    /**
     * Returns only the header name. Indices below the static table length come from the static
     * table. Higher ones count from the newest dynamic entry: with N static entries and headIndex
     * 5, index N maps to slot 6 and index N + 1 to slot 7.
     */
    public final l_2 getEntry(int index) throws IOException {
        if (index >= 0 && index <= HpackStaticTable.STATIC_HEADERS.length - 1) {
            return HpackStaticTable.STATIC_HEADERS[index].name;
        }

        int j = index - HpackStaticTable.STATIC_HEADERS.length;
        j = headIndex + 1 + j;

        // An index past the oldest entry, or a negative index, lands outside this range and is
        // reported with a 1-based number.
        if (j > headIndex && j < table.length) {
            return table[j].name;
        }

        throw new IOException("Header index too large " + (index + 1));
    }

    public final void insertEntry(HeaderEntry entry) {
        entries.add(entry);
        int delta = entry.size;
        // Clear the table if the entry exceeds the table limit.
        int maxSize = this.maxHeaderTableSize;
        // An entry larger than the whole limit empties the dynamic table and is not stored in it.
        if (delta > maxSize) {
            Arrays.fill(table, null);
            headIndex = table.length - 1;
            entryCount = 0;
            tableSize = 0;
            return;
        }

        // Evict the oldest entries until the new one fits.
        evictEntries((tableSize + delta) - maxSize);

        // Growth happens only when every slot is used. Example: a full 8-slot array becomes 16
        // slots with the old entries copied to 8..15 and headIndex set to 7.
        if (entryCount + 1 > table.length) { // Need to grow the table.
            HeaderEntry[] doubled = new HeaderEntry[table.length * 2];
            System.arraycopy(table, 0, doubled, table.length, table.length);
            headIndex = table.length - 1;
            table = doubled;
        }
        // The entry fills the current free slot, and the index then moves one step towards the
        // front.
        table[headIndex--] = entry;
        entryCount++;
        tableSize += delta;
    }

    public final l_2 readLiteralString() throws EOFException {
        byte flagsAndLength = source.readByte();
        // The high bit of the first byte marks a Huffman-coded string.
        boolean huffmanDecode = (flagsAndLength & 0x80) == 0x80;
        // Masking with 255 turns the signed byte into 0..255 before readVarInt keeps its low 7
        // bits as the length prefix.
        int length = readVarInt(flagsAndLength & 255, 0x7f);
        if (length < 0) {
            throw new EOFException("Invalid string length " + length);
        }

        if (huffmanDecode) {
            Huffman huffman = Huffman.instance;
            long byteCount = length;
            source.I(byteCount);
            byte[] encoded = source.b.x(byteCount);

            // Walk the Huffman code tree byte by byte, emitting a symbol at each leaf.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            HuffmanNode root = huffman.root;
            HuffmanNode node = root;
            int current = 0;
            int bits = 0;
            // Each input byte is appended to current, and the top 8 pending bits index the node's
            // child table. A leaf consumes only its terminalBitCount bits, so the rest stay
            // pending for the next lookup; current may shift bits out of the int, but only the low
            // bits counts are ever read.
            for (int i = 0; i < encoded.length; i++) {
                current = (current << 8) | (encoded[i] & 0xff);
                bits += 8;
                while (bits >= 8) {
                    node = ((HuffmanNode[]) node.children)[(current >>> (bits - 8)) & 0xff];
                    if (node.children == null) {
                        out.write(node.symbol);
                        bits -= node.terminalBitCount;
                        node = root;
                    } else {
                        bits -= 8;
                    }
                }
            }
            // Fewer than 8 bits are left, so they are shifted to the high end of an 8-bit index.
            // Decoding stops when that lands on an interior node or on a code longer than the bits
            // left, which treats the remainder as padding.
            while (bits > 0) {
                HuffmanNode next = ((HuffmanNode[]) node.children)[(current << (8 - bits)) & 0xff];
                if (next.children != null || next.terminalBitCount > bits) {
                    break;
                }
                out.write(next.symbol);
                bits -= next.terminalBitCount;
                node = root;
            }
            return SyncResult.of(out.toByteArray());
        } else {
            // Without the Huffman flag, the next length bytes are taken as they are.
            return source.L(length);
        }
    }

    /**
     * Returns {@code prefix & maxValue} when it is below {@code maxValue}; otherwise adds the
     * value of the following variable-length bytes to {@code maxValue}.
     */
    public final int readVarInt(int prefix, int maxValue) {
        // Example: prefix 0x7f with maxValue 0x7f, followed by bytes 0x81 and 0x01, gives 127 + 1
        // = 128, then 128 + (1 << 7) = 256.
        int startValue = prefix & maxValue;
        if (startValue < maxValue) {
            return startValue;
        } else {
            startValue = maxValue;
        }

        long value = startValue;
        int shift = 0;
        while (true) {
            byte b = source.readByte();
            // Payloads are added only while the shift is at most 28, and any later non-zero
            // payload saturates the value. The clamp below keeps the cast to int from wrapping.
            if (shift < 32) {
                value += (long) (b & 0x7f) << shift;
            } else if ((b & 0x7f) != 0) {
                value = Integer.MAX_VALUE;
            }
            if (value > Integer.MAX_VALUE) {
                value = Integer.MAX_VALUE;
            }
            if ((b & 0x80) != 0) {
                shift += 7;
            } else {
                return (int) value;
            }
        }
    }
}
