package app.core;

/**
 * Kinds of camera output streams: private (GPU) buffers, YUV frames, JPEG and JPEG/R stills.
 */
public enum ImageFormatType {
    PRIV,
    YUV,
    JPEG,
    JPEG_R
}
