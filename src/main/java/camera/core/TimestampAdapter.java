package camera.core;

import app.guide.sync.FrameInfo;

import app.core.CaptureResultData;

/**
 * Adapter from {@link CaptureResultData} to {@link FrameInfo}.
 */
public final class TimestampAdapter implements FrameInfo {

    public final CaptureResultData mSource;

    /**
     * Creates a new {@link FrameInfo} that adapts the given {@link CaptureResultData}.
     *
     * @param source the source
     */
    public TimestampAdapter(CaptureResultData source) {
        mSource = source;
    }

    /**
     * The timestamp is read from the source on every call, not captured when the adapter is built.
     */
    @Override
    public long getTimestamp() {
        return mSource.getTimestamp();
    }
}
