/*
 * Result naming the single use case that was found unsupported.
 */
package app.camera.feature

import app.guide.sync.UseCase

data class UnsupportedUseCase(
    val unsupportedUseCase: UseCase,
) : UseCaseResult
