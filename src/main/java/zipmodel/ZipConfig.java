package zipmodel;

import java.nio.charset.Charset;

/**
 * Charset of the entry names and the copy buffer size used when extracting.
 */
public class ZipConfig {
    public final Charset charset;
    public final int bufferSize;

    public ZipConfig(Charset charset, int bufferSize) {
        this.charset = charset;
        this.bufferSize = bufferSize;
    }
}
