/*
 * Contract for transforming a byte range of an array in place.
 */
package app.aesctr;

import app.cipher.CipherException;

public interface BlockCipher {
   int processBlocks(int src, int length, byte[] dest) throws CipherException;
}
