package app.util3;

public abstract class Base64Coder {
    // Mapping table from 6-bit nibbles to Base64 characters.
    public static final char[] encodeTable = new char[64];
    public static final String lineSeparator = System.lineSeparator();
    // Mapping table from Base64 characters to 6-bit nibbles.
    public static final byte[] decodeTable = new byte[128];

    static {
        // create Base64 encode table
        int i = 0;
        for (char c = 'A'; c <= 'Z'; c = (char) (c + 1)) encodeTable[i++] = c;
        for (char c = 'a'; c <= 'z'; c = (char) (c + 1)) encodeTable[i++] = c;
        for (char c = '0'; c <= '9'; c = (char) (c + 1)) encodeTable[i++] = c;
        encodeTable[i++] = '+';
        encodeTable[i++] = '/';

        // create Base64 decode table
        for (i = 0; i < decodeTable.length; i++) decodeTable[i] = -1;
        // Characters outside the alphabet, '=' included, stay -1, so padding anywhere but the end
        // is rejected.
        for (i = 0; i < 64; i++) decodeTable[encodeTable[i]] = (byte) i;
    }

    /**
     * Decodes a BASE64 encoded string. Spaces, tabs and line breaks are skipped.
     *
     * @param input The BASE64 encoded string.
     * @return The decoded array of bytes. May be of length 0.
     * @throws IllegalArgumentException if the length of the input is not a multiple of 4 or it contains an illegal
     *                                  character.
     */
    public static byte[] decode(String input) {

        char[] in = new char[input.length()];
        int iLen = 0;
        for (int ix = 0; ix < input.length(); ix++) {
            char c = input.charAt(ix);
            // Whitespace is dropped before the length check, so "QUJD\nREVG" counts as 8
            // characters.
            if (c != ' ' && c != '\r' && c != '\n' && c != '\t') in[iLen++] = c;
        }

        // This loop throws on its first pass, so it acts as a single check.
        while (iLen % 4 != 0)
            throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
        // Strip away padding.
        while (iLen > 0 && in[iLen - 1] == '=') iLen--;
        // For example, "QQ==" leaves 2 characters after stripping, giving (2 * 3) / 4 = 1 output
        // byte.
        int oLen = (iLen * 3) / 4;
        byte[] out = new byte[oLen];

        int ip = 0;
        int op = 0;
        while (ip < iLen) {
            int i0 = in[ip++];
            int i1 = in[ip++];
            // Missing trailing characters read as 'A' (value 0); oLen stops their bits from being
            // written.
            int i2 = ip < iLen ? in[ip++] : 'A';
            int i3 = ip < iLen ? in[ip++] : 'A';
            // Checked before indexing, because the decode table has only 128 entries.
            if (i0 > 127 || i1 > 127 || i2 > 127 || i3 > 127) throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            int b0 = decodeTable[i0];
            int b1 = decodeTable[i1];
            int b2 = decodeTable[i2];
            int b3 = decodeTable[i3];
            if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0)
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            int o0 = (b0 << 2) | (b1 >>> 4);
            int o1 = ((b1 & 0xf) << 4) | (b2 >>> 2);
            int o2 = ((b2 & 3) << 6) | b3;
            out[op++] = (byte) o0;
            if (op < oLen) out[op++] = (byte) o1;
            if (op < oLen) out[op++] = (byte) o2;
        }
        return out;
    }

    /**
     * Encodes a byte array into a BASE64 string without line separators.
     *
     * @param in The source array. Length is <code>in.length</code>.
     * @return The BASE64 encoded string.
     */
    public static String encode(byte[] in) {

        int iLen = in.length;
        // Chunks are 57 bytes, or 76 encoded characters; 100 bytes gives 2 chunks. The capacity
        // leaves room for one separator per chunk, but only encoded characters are appended.
        int lineNr = (iLen + (3 * 19) - 1) / (3 * 19);
        int oLen = ((iLen + 2) / 3) * 4 + lineNr * lineSeparator.length();
        StringBuilder sb = new StringBuilder(oLen);

        for (int i0 = 0; i0 < iLen; ) {
            // Get next line
            int l = Math.min(iLen - i0, 3 * 19);
            // o counts the significant characters; for l = 4, o = 6 of 8, so the last two are '='.
            // For l = 57, o = 76 and there is no padding.
            int o = (l * 4 + 2) / 3;
            char[] out = new char[((l + 2) / 3) * 4];
            int i1 = i0 + l;
            int op = 0;
            while (i0 < i1) {
                // Masking with 0xff turns negative bytes into 0 to 255 before shifting.
                int i = in[i0++] & 0xff;
                int j = i0 < i1 ? in[i0++] & 0xff : 0;
                int k = i0 < i1 ? in[i0++] & 0xff : 0;
                int w0 = i >>> 2;
                int w1 = ((i & 3) << 4) | j >>> 4;
                int w2 = ((j & 0xf) << 2) | k >>> 6;
                int w3 = k & 0x3f;
                out[op++] = encodeTable[w0];
                out[op++] = encodeTable[w1];
                out[op] = op < o ? encodeTable[w2] : '=';
                op++;
                out[op] = op < o ? encodeTable[w3] : '=';
                op++;
            }
            sb.append(out);
        }
        return sb.toString();
    }
}
