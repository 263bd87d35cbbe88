/*
 * Maps either a use case object or a capture session's current mode onto a CacheRequest value.
 * Anything neither function recognises maps to UNDEFINED.
 */
package app.capture.mode

import app.core.CaptureSession
import app.core.CaptureType
import app.guide.sync.PoiFilter
import app.guide.sync.ReviewEntity
import app.guide.sync.UseCase
import camera.core.VideoCaptureUseCase
import streaming.StreamSharingUseCase

fun UseCase.toMode(): CacheRequest = when (this) {
    is ReviewEntity -> CacheRequest.PREVIEW
    is PoiFilter -> CacheRequest.IMAGE_CAPTURE
    else -> when {
        // This check runs only after the ReviewEntity and PoiFilter type tests fail. A use case
        // that matches one of those types therefore maps by its type, whatever this check would
        // say.
        VideoCaptureUseCase.isVideoCapture(this) -> CacheRequest.VIDEO_CAPTURE
        this is StreamSharingUseCase -> CacheRequest.STREAM_SHARING
        else -> CacheRequest.UNDEFINED
    }
}

fun CaptureSession.toModeFromSession(): CacheRequest = when (currentMode()) {
    CaptureType.PREVIEW -> CacheRequest.PREVIEW
    CaptureType.IMAGE_CAPTURE -> CacheRequest.IMAGE_CAPTURE
    CaptureType.VIDEO_CAPTURE -> CacheRequest.VIDEO_CAPTURE
    CaptureType.STREAM_SHARING -> CacheRequest.STREAM_SHARING
    else -> CacheRequest.UNDEFINED
}
