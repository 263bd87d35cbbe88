package app.dispatch7

import android.view.Surface
import androidx.camera.core.SurfaceOutput
import camera.core.SurfaceCallback
import java.util.concurrent.Executor

/**
 * Lets a [SurfaceCallback] (a raw Consumer) receive the output's events.
 */
fun SurfaceOutput.getSurface(executor: Executor, callback: SurfaceCallback): Surface =
    getSurface(executor) { event -> callback.accept(event) }
