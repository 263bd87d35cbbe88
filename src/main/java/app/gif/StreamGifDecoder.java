package app.gif;

import com.bumptech.glide.load.ImageHeaderParser;

import a.a_2;

import e8.j;
import e8.l_2;

import g8.e0_2;

import h8.f_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Decodes a GIF from an InputStream by copying the whole stream into memory first, then passing
 * the bytes to the buffer decoder.
 */
public final class StreamGifDecoder implements l_2 {

    public final ArrayList parsers;
    public final GifBufferDecoder gifParser;
    public final f_2 byteArrayPool;

    public StreamGifDecoder(final ArrayList parsers,
                            final GifBufferDecoder gifParser, final f_2 byteArrayPool) {
        this.parsers = parsers;
        this.gifParser = gifParser;
        this.byteArrayPool = byteArrayPool;
    }

    @Override
    public e0_2 a(final Object source, final int width,
                  final int height, final j options) {
        final InputStream stream = (InputStream) source;
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream(16384);

        byte[] data = null;
        try {
            final byte[] byteChunk = new byte[16384];
            int n;

            // read returns -1 only at end of stream, and n is the count actually filled, so only
            // that part of the chunk is copied.
            while ((n = stream.read(byteChunk)) != -1) {
                buffer.write(byteChunk, 0, n);
            }

            buffer.flush();
            data = buffer.toByteArray();
        } catch (final IOException e) {
            // an unreadable stream yields no resource
        }

        // A read failure leaves data null, so the method returns null instead of throwing.
        if (data != null) {
            final ByteBuffer byteBuffer = ByteBuffer.wrap(data);
            return gifParser.a(byteBuffer, width, height, options);
        }
        return null;
    }

    @Override
    public boolean b(final Object source, final j options)
            throws IOException {
        final InputStream stream = (InputStream) source;
        // The animation check runs first; when animation is disabled, && skips the header parse
        // and the stream is never read.
        return !(Boolean) options.a(CacheRequest.disableAnimation)
                && a_2.w(parsers, stream, byteArrayPool) == ImageHeaderParser.ImageType.GIF;
    }
}
