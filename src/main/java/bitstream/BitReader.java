package bitstream;

/** Reads a byte array bit by bit, most significant bit first. */
public final class BitReader {
    private final byte[] data;
    private final int limitBits;
    private int position;

    public BitReader(byte[] data) {
        this.data = data;
        this.limitBits = data.length * 8;
    }

    public int remainingBits() {
        return limitBits - position;
    }

    public boolean readBit() {
        boolean bit = (data[position >> 3] & (0x80 >> (position & 7))) != 0;
        position++;
        return bit;
    }

    /** The next count bits (at most 32) as an unsigned number. */
    public int readBits(int count) {
        int value = 0;
        for (int i = 0; i < count; i++) value = (value << 1) | (readBit() ? 1 : 0);
        return value;
    }

    public void skipBits(int count) {
        position += count;
        if (position > limitBits) throw new IllegalStateException("Read past the end of the data");
    }

    public void skipFlag() {
        skipBits(1);
    }
}
