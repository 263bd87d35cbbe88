/*
 * Transforms a byte range of an array in place with AES in counter mode, one block of up to 16
 * bytes at a time. For each block it first copies the unchanged bytes into the output buffer's
 * ByteArrayOutputStream. It then builds a counter block from the counter field, encrypts it with
 * the AES engine's round keys and tables, and XORs the resulting key stream into the array. The
 * counter persists across calls, so successive calls continue one key stream. The engine's working
 * key must be set before any call, and its c0 to c3 fields are overwritten as scratch state.
 */
package app.aesctr;

import app.buffer.ContextHolder;
import app.cipher.CipherException;
import app.engine.AesEngine;

import java.io.ByteArrayOutputStream;

/**
 * AES in counter mode: each 16-byte block of the data is XORed in place with the
 * encrypted counter block.
 */
public final class AesCtrCipher implements BlockCipher {
   public AesEngine aesEngine;
   public ContextHolder outputBuffer;
   /**
    * Block counter, incremented once per processed block, including a short final one, so the next
    * call always starts on a fresh counter value.
    */
   public int counter;
   /**
    * Scratch arrays reused for every block; each must hold at least 16 bytes or processBlocks
    * throws a CipherException.
    */
   public byte[] counterInput, keyStream;


   /**
    * src is an offset into dst, not a separate array: dst[src] to dst[src + srcLength - 1] are
    * read and overwritten. The return value is always srcLength.
    */
   @Override
   public final int processBlocks(int src, int srcLength, byte[] dst) throws CipherException {
      byte[] keyStream = this.keyStream;
      byte[] counterInput = this.counterInput;
      int end = src + srcLength;
      int maxBlock;
      for (int offset = src; offset < end; offset += maxBlock) {
         // A trailing part shorter than 16 bytes is processed as its own block: for src 0 and
         // srcLength 20 the blocks are 16 and then 4 bytes.
         if (offset + 16 <= end) {
            maxBlock = 16;
         } else {
            maxBlock = end - offset;
         }
         // The input is also collected in the output buffer, which is flushed past 4096 bytes.
         ContextHolder outputBuffer = this.outputBuffer;
         ByteArrayOutputStream os = (ByteArrayOutputStream) outputBuffer.stream;
         try {
            // Flushes before writing when this block would take the stream past 4096 bytes, e.g.
            // 4090 bytes already buffered plus a 16-byte block.
            if (os.size() + maxBlock > 4096) {
               outputBuffer.flush(0);
            }
            // This write happens before the XOR further down, so the buffer receives the bytes as
            // they were before this call changed them.
            os.write(dst, offset, maxBlock);
         } catch (IllegalStateException e) {
            throw new RuntimeException(e);
         }


         // Counter block: the counter in little-endian order, then zeros.
         int n = this.counter;
         // Counter 0x01020304 gives the bytes 04 03 02 01, followed by twelve zero bytes.
         counterInput[0] = (byte) n;
         counterInput[1] = (byte) (n >> 8);
         counterInput[2] = (byte) (n >> 16);
         counterInput[3] = (byte) (n >> 24);
         for (int i = 4; i <= 15; ++i) {
            counterInput[i] = 0;
         }

         // Encrypt the counter block to get the key stream.
         AesEngine engine = aesEngine;
         int[][] workingKey = engine.workingKey;
         if (workingKey == null) {
            throw new CipherException("AES engine not initialised");
         }
         if (16 > counterInput.length) {
            throw new CipherException("input buffer too short");
         }
         if (16 > keyStream.length) {
            throw new CipherException("output buffer too short");
         }
         // Packs the block into four little-endian words; since bytes 4 to 15 are zero, in0 equals
         // the counter and in1 to in3 are zero. The top byte needs no mask because its sign bits
         // are shifted out.
         int in0 = counterInput[0] & 0xff | (counterInput[1] & 0xff) << 8 | (counterInput[2] & 0xff) << 16
                 | counterInput[3] << 24;
         int in1 = counterInput[4] & 0xff | (counterInput[5] & 0xff) << 8 | (counterInput[6] & 0xff) << 16
                 | counterInput[7] << 24;
         int in2 = counterInput[8] & 0xff | (counterInput[9] & 0xff) << 8 | (counterInput[10] & 0xff) << 16
                 | counterInput[11] << 24;
         int in3 = counterInput[12] & 0xff | (counterInput[13] & 0xff) << 8 | (counterInput[14] & 0xff) << 16
                 | counterInput[15] << 24;
         int[] firstKey = workingKey[0];
         // Initial round: the state is XORed with the first round key.
         engine.c0 = in0 ^ firstKey[0];
         engine.c1 = in1 ^ firstKey[1];
         engine.c2 = in2 ^ firstKey[2];
         engine.c3 = in3 ^ firstKey[3];

         int[] t0 = AesEngine.T0;
         int round = 1;
         // Each pass does two rounds. With rounds 10, round takes 1, 3, 5 and 7 and ends at 9, so
         // f0 to f3 use round key 9 and the final step uses round key 10. Rotating a T0 entry by
         // 24, 16 or 8 bits stands in for the other three column tables, so one table serves every
         // row.
         while (round < engine.rounds - 1) {
            int r0 = t0[engine.c0 & 0xff] ^ AesEngine.rotate(t0[engine.c1 >> 8 & 0xff], 24)
                    ^ AesEngine.rotate(t0[engine.c2 >> 16 & 0xff], 16) ^ AesEngine.rotate(t0[engine.c3 >> 24 & 0xff], 8)
                    ^ workingKey[round][0];
            int r1 = t0[engine.c1 & 0xff] ^ AesEngine.rotate(t0[engine.c2 >> 8 & 0xff], 24)
                    ^ AesEngine.rotate(t0[engine.c3 >> 16 & 0xff], 16) ^ AesEngine.rotate(t0[engine.c0 >> 24 & 0xff], 8)
                    ^ workingKey[round][1];
            int r2 = t0[engine.c2 & 0xff] ^ AesEngine.rotate(t0[engine.c3 >> 8 & 0xff], 24)
                    ^ AesEngine.rotate(t0[engine.c0 >> 16 & 0xff], 16) ^ AesEngine.rotate(t0[engine.c1 >> 24 & 0xff], 8)
                    ^ workingKey[round][2];
            int r3 = t0[engine.c3 & 0xff] ^ AesEngine.rotate(t0[engine.c0 >> 8 & 0xff], 24)
                    ^ AesEngine.rotate(t0[engine.c1 >> 16 & 0xff], 16) ^ AesEngine.rotate(t0[engine.c2 >> 24 & 0xff], 8)
                    ^ workingKey[round][3];
            int nextRound = round + 1;
            engine.c0 = t0[r0 & 0xff] ^ AesEngine.rotate(t0[r1 >> 8 & 0xff], 24)
                    ^ AesEngine.rotate(t0[r2 >> 16 & 0xff], 16) ^ AesEngine.rotate(t0[r3 >> 24 & 0xff], 8)
                    ^ workingKey[nextRound][0];
            engine.c1 = t0[r1 & 0xff] ^ AesEngine.rotate(t0[r2 >> 8 & 0xff], 24)
                    ^ AesEngine.rotate(t0[r3 >> 16 & 0xff], 16) ^ AesEngine.rotate(t0[r0 >> 24 & 0xff], 8)
                    ^ workingKey[nextRound][1];
            engine.c2 = t0[r2 & 0xff] ^ AesEngine.rotate(t0[r3 >> 8 & 0xff], 24)
                    ^ AesEngine.rotate(t0[r0 >> 16 & 0xff], 16) ^ AesEngine.rotate(t0[r1 >> 24 & 0xff], 8)
                    ^ workingKey[nextRound][2];
            engine.c3 = t0[r3 & 0xff] ^ AesEngine.rotate(t0[r0 >> 8 & 0xff], 24)
                    ^ AesEngine.rotate(t0[r1 >> 16 & 0xff], 16) ^ AesEngine.rotate(t0[r2 >> 24 & 0xff], 8)
                    ^ workingKey[nextRound][3];
            round += 2;
         }
         int f0 = t0[engine.c0 & 0xff] ^ AesEngine.rotate(t0[engine.c1 >> 8 & 0xff], 24)
                 ^ AesEngine.rotate(t0[engine.c2 >> 16 & 0xff], 16) ^ AesEngine.rotate(t0[engine.c3 >> 24 & 0xff], 8)
                 ^ workingKey[round][0];
         int f1 = t0[engine.c1 & 0xff] ^ AesEngine.rotate(t0[engine.c2 >> 8 & 0xff], 24)
                 ^ AesEngine.rotate(t0[engine.c3 >> 16 & 0xff], 16) ^ AesEngine.rotate(t0[engine.c0 >> 24 & 0xff], 8)
                 ^ workingKey[round][1];
         int f2 = t0[engine.c2 & 0xff] ^ AesEngine.rotate(t0[engine.c3 >> 8 & 0xff], 24)
                 ^ AesEngine.rotate(t0[engine.c0 >> 16 & 0xff], 16) ^ AesEngine.rotate(t0[engine.c1 >> 24 & 0xff], 8)
                 ^ workingKey[round][2];
         int f3 = t0[engine.c3 & 0xff] ^ AesEngine.rotate(t0[engine.c0 >> 8 & 0xff], 24)
                 ^ AesEngine.rotate(t0[engine.c1 >> 16 & 0xff], 16) ^ AesEngine.rotate(t0[engine.c2 >> 24 & 0xff], 8)
                 ^ workingKey[round][3];

         // Last round uses the S-box without the mix step.
         byte[] sbox = AesEngine.SBOX;
         // round + 1 is the last round key index, equal to engine.rounds for the round counts
         // traced above, e.g. 10 or 12.
         int[] lastKey = workingKey[round + 1];
         int out0 = (sbox[f0 & 0xff] & 0xff ^ (sbox[f1 >> 8 & 0xff] & 0xff) << 8
                 ^ (sbox[f2 >> 16 & 0xff] & 0xff) << 16 ^ sbox[f3 >> 24 & 0xff] << 24) ^ lastKey[0];
         // The final state is also left in the engine's c0 to c3.
         engine.c0 = out0;
         int out1 = sbox[f1 & 0xff] & 0xff ^ (sbox[f2 >> 8 & 0xff] & 0xff) << 8
                 ^ (sbox[f3 >> 16 & 0xff] & 0xff) << 16 ^ sbox[f0 >> 24 & 0xff] << 24 ^ lastKey[1];
         engine.c1 = out1;
         int out2 = sbox[f2 & 0xff] & 0xff ^ (sbox[f3 >> 8 & 0xff] & 0xff) << 8
                 ^ (sbox[f0 >> 16 & 0xff] & 0xff) << 16 ^ sbox[f1 >> 24 & 0xff] << 24 ^ lastKey[2];
         engine.c2 = out2;
         int out3 = sbox[f3 & 0xff] & 0xff ^ (sbox[f0 >> 8 & 0xff] & 0xff) << 8
                 ^ (sbox[f1 >> 16 & 0xff] & 0xff) << 16 ^ sbox[f2 >> 24 & 0xff] << 24 ^ lastKey[3];
         engine.c3 = out3;

         // The key stream bytes are the four output words in little-endian order.
         keyStream[0] = (byte) out0;
         keyStream[1] = (byte) (out0 >> 8);
         keyStream[2] = (byte) (out0 >> 16);
         keyStream[3] = (byte) (out0 >> 24);
         keyStream[4] = (byte) out1;
         keyStream[5] = (byte) (out1 >> 8);
         keyStream[6] = (byte) (out1 >> 16);
         keyStream[7] = (byte) (out1 >> 24);
         keyStream[8] = (byte) out2;
         keyStream[9] = (byte) (out2 >> 8);
         keyStream[10] = (byte) (out2 >> 16);
         keyStream[11] = (byte) (out2 >> 24);
         keyStream[12] = (byte) out3;
         keyStream[13] = (byte) (out3 >> 8);
         keyStream[14] = (byte) (out3 >> 16);
         keyStream[15] = (byte) (out3 >> 24);

         // Only maxBlock key stream bytes are used, so for a 4-byte tail, key stream bytes 4 to 15
         // are discarded.
         for (int ix = 0, d_offset = offset; ix < maxBlock; ++ix) {
            dst[d_offset + ix] = (byte) (dst[d_offset + ix] ^ keyStream[ix]);
         }
         ++this.counter;
      }
      return srcLength;
   }
}
