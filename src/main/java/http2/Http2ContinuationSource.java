/*
 * Supplies the payload of a header block that may span several HTTP/2 frames. Reads are capped at
 * the current frame's remaining bytes. When those run out, it skips padding and returns -1 if
 * END_HEADERS was set; otherwise it reads the next 9-byte frame header, which must be a
 * CONTINUATION frame on the same stream. The public fields hold the state of the frame being read,
 * and close leaves the underlying source open.
 */
package http2;

import app.login.LiveData;
import app.login.i_2;
import app.login.k0_2;
import app.login.m0_2;

import java.util.logging.Level;

/**
 * Reads a header block payload that continues across CONTINUATION frames.
 */
public final class Http2ContinuationSource implements k0_2 {
    public final LiveData source;

    public int streamId;
    public int length;
    public int bytesLeft;
    public byte flags;
    public short padding;

    public Http2ContinuationSource(LiveData source) {
        this.source = source;
    }

    @Override
    public final long s0(long byteCount, i_2 sink) {
        while (true) {
            // Loops because a CONTINUATION frame can carry zero payload bytes.
            while (bytesLeft == 0) {
                source.skip(padding);
                padding = 0;
                // END_HEADERS flag
                if ((flags & 4) != 0) {
                    return -1;
                }
                // The old stream id is kept so it can be compared after the header overwrites
                // streamId.
                int previousStreamId = streamId;
                // Frame header layout: 3-byte length, type byte, flags byte, then a 4-byte stream
                // id whose reserved top bit is masked off.
                length = bytesLeft = Http2Utils.readMedium(source);
                byte type = (byte) (source.readByte() & 0xff);
                flags = (byte) (source.readByte() & 0xff);
                if (Http2Utils.logger.isLoggable(Level.FINE)) {
                    Http2Utils.logger.fine(FrameLogger.formatHeader(true, streamId, length, type, flags));
                }
                streamId = (source.readInt() & 0x7fffffff);
                // Only CONTINUATION frames (type 9) may follow.
                if (type != 9) {
                    Http2Utils.ioException("%s != TYPE_CONTINUATION", type);
                    throw null;
                }
                if (streamId != previousStreamId) {
                    Http2Utils.ioException("TYPE_CONTINUATION streamId changed");
                    throw null;
                }
            }
            // Asking for no more than bytesLeft keeps reads from running into the next frame's
            // header.
            long read = source.s0(Math.min(byteCount, bytesLeft), sink);
            if (read == -1) {
                return -1;
            }
            bytesLeft -= read;
            return read;
        }
    }

    @Override
    public final m0_2 timeout() {
        return source.a.timeout();
    }

    @Override
    public final void close() {
    }
}
