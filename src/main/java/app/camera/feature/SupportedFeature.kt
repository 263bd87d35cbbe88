/*
 * Wraps the capture mode group that a use-case check resolved as supported.
 */
package app.camera.feature

import app.capture.mode.CaptureModeGroup

data class SupportedFeature(val resolvedFeatureGroup: CaptureModeGroup) : UseCaseResult {
    override fun toString(): String = "Supported(resolvedFeatureGroup=$resolvedFeatureGroup)"
}
