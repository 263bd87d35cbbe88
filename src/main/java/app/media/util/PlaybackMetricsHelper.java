/*
 * Thin static wrappers around Android's platform media-metrics builders: each apply method
 * forwards one value to a PlaybackMetrics.Builder or TrackChangeEvent.Builder and returns nothing,
 * while the two with methods stamp a fixed player name or version and return the builder for
 * chaining. The one exception, applyTransactionOnDraw, hands a SurfaceControl transaction to an
 * attached surface so it is applied together with the next drawn frame. Holding no state, the
 * methods can be called in any order before the caller builds the event.
 */
package app.media.util;

import android.media.metrics.PlaybackMetrics;
import android.media.metrics.TrackChangeEvent;
import android.view.AttachedSurfaceControl;
import android.view.SurfaceControl;

public abstract class PlaybackMetricsHelper {
    public static void applyCodecName(TrackChangeEvent.Builder builder, String codecNme) {
        builder.setCodecName(codecNme);
    }
    public static void applyVideoFramesPlayed(PlaybackMetrics.Builder builder , int frameRate){
        builder.setVideoFramesPlayed(frameRate);
    }
    public static void applyHeight(TrackChangeEvent.Builder builder, int height){
        builder.setHeight(height);
    }
    public static void applyChannelCount(TrackChangeEvent.Builder builder , int channels){
        builder.setChannelCount(channels);
    }
    /**
     * Writes a constant player name; pair it with withPlayerVersion so both identity fields are
     * set before the builder is built.
     */
    public static PlaybackMetrics.Builder withPlayerName(PlaybackMetrics.Builder builder){
        return builder.setPlayerName("AndroidXMedia3");
    }
    public static void applyDrmType(PlaybackMetrics.Builder builder ,int drmtype){
        builder.setDrmType(drmtype);
    }
    public static void applyNetworkTransferDurationMillis(PlaybackMetrics.Builder builder , long millis){
        builder.setNetworkTransferDurationMillis(millis);
    }
    public static void applyTrackChangeReason(TrackChangeEvent.Builder builder , int reason){
        builder.setTrackChangeReason(reason);
    }
    public static void applyContainerMimeType(TrackChangeEvent.Builder builder , String mimeType){
        builder.setContainerMimeType(mimeType);
    }
    public static void applyTransactionOnDraw(AttachedSurfaceControl attachedSurfaceControl , SurfaceControl.Transaction transaction){
        attachedSurfaceControl.applyTransactionOnDraw(transaction);
    }
    /**
     * The version string is a fixed literal, independent of anything the caller passes in.
     */
    public static PlaybackMetrics.Builder withPlayerVersion(PlaybackMetrics.Builder builder){
        return builder.setPlayerVersion("1.8.0");
    }
    public static void applyAudioUnderrunCount(PlaybackMetrics.Builder builder , int audioUnderrunCount){
        builder.setAudioUnderrunCount(audioUnderrunCount);
    }
    public static void applyBitrate(TrackChangeEvent.Builder builder, int bitrate){
        builder.setBitrate(bitrate);
    }
    public static void applySampleMimeType(TrackChangeEvent.Builder builder , String mimeType){
        builder.setSampleMimeType(mimeType);
    }


    public static void applyVideoFramesDropped(PlaybackMetrics.Builder builder,int frame) {
        builder.setVideoFramesDropped(frame);
    }

    public static void applyWidth(TrackChangeEvent.Builder builder, int width) {
        builder.setWidth(width);
    }
}
