package app.playback;

import analytics.EventStamp;
import analytics.PlaybackMetricsCollector;
import media.FrameSize;
import media.PlayerListener;
import media.TrackFormat;
import media.TrackFormatBuilder;
import tuple.Triple;
import util.ListenerEvent;

/**
 * Kind 0 reports a new frame size to a PlayerListener. Kind 1, from the EventStamp constructor,
 * copies the size into the collector's pending video format.
 */
public final class EventAction implements ListenerEvent {
    public final int kind;
    public final FrameSize info;

    public EventAction(EventStamp eventStamp, FrameSize info) {
        this.kind = 1;
        this.info = info;
    }

    public EventAction(FrameSize info) {
        this.kind = 0;
        this.info = info;
    }

    @Override
    public final void invoke(Object object) {
        switch (this.kind) {
            case 0: {
                FrameSize info = this.info;
                ((PlayerListener)object).onVideoSizeChanged(info);
                return;
            }
            default: {
                PlaybackMetricsCollector collector = (PlaybackMetricsCollector)object;
                Triple pending = collector.pendingVideo;
                FrameSize info = this.info;
                // Without a pending video format the size is not stored anywhere.
                if (pending != null) {
                    TrackFormat format = (TrackFormat)pending.first;
                    // only fill in dimensions that are still unset
                    if (format.width == -1) {
                        // Height is copied along with width even though only width is tested. The
                        // rebuilt triple keeps its second and third values.
                        TrackFormatBuilder builder = format.buildUpon();
                        builder.width = info.width;
                        builder.height = info.height;
                        TrackFormat updated = new TrackFormat(builder);
                        collector.pendingVideo = new Triple(updated, pending.second, (String)pending.third, 3);
                    }
                }
                int n = info.width;
                return;
            }
        }
    }
}
