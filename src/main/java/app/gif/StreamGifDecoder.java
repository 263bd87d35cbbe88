/*
 * Decodes a GIF from an InputStream by copying the whole stream into memory and handing it,
 * wrapped in a ByteBuffer, to the ByteBufferGifDecoder held in gifParser. handles accepts a source
 * only when animation is not disabled in the options and the header parsers in parsers, reading
 * through byteArrayPool, report a GIF. decode then does the buffering and returns the delegate's
 * resource, or null when reading fails.
 */
package app.gif;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.resource.gif.ByteBufferGifDecoder;
import com.bumptech.glide.load.resource.gif.GifOptions;

import com.bumptech.glide.load.ImageHeaderParserUtils;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class StreamGifDecoder implements ResourceDecoder {

    public final ArrayList parsers;
    public final ByteBufferGifDecoder gifParser;
    public final ArrayPool byteArrayPool;

    public StreamGifDecoder(final ArrayList parsers,
                            final ByteBufferGifDecoder gifParser, final ArrayPool byteArrayPool) {
        this.parsers = parsers;
        this.gifParser = gifParser;
        this.byteArrayPool = byteArrayPool;
    }

    @Override
    public Resource decode(final Object source, final int width,
                  final int height, final Options options) {
        final InputStream stream = (InputStream) source;
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream(16384);

        byte[] data = null;
        try {
            final byte[] byteChunk = new byte[16384];
            int n;

            // Copies in 16384-byte chunks until read returns -1; a 40000-byte stream takes reads
            // of 16384, 16384 and 7232 bytes, then the end marker.
            while ((n = stream.read(byteChunk)) != -1) {
                buffer.write(byteChunk, 0, n);
            }

            buffer.flush();
            data = buffer.toByteArray();
        } catch (final IOException e) {
            // an unreadable stream yields no resource
        }

        // data stays null only when reading threw; an empty stream still gives a zero-length array
        // that goes to the delegate.
        if (data != null) {
            final ByteBuffer byteBuffer = ByteBuffer.wrap(data);
            return gifParser.decode(byteBuffer, width, height, options);
        }
        return null;
    }

    @Override
    public boolean handles(final Object source, final Options options)
            throws IOException {
        final InputStream stream = (InputStream) source;
        return !options.get(GifOptions.DISABLE_ANIMATION)
                && ImageHeaderParserUtils.getType(parsers, stream, byteArrayPool) == ImageHeaderParser.ImageType.GIF;
    }
}
