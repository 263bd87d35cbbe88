package ziputil;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The charset of zip entry names flagged as Unicode. */
public final class ZipCharsets {
    private ZipCharsets() {
    }

    public static final Charset charset = StandardCharsets.UTF_8;
}
