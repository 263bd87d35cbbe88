package app.camera.feature

import app.camera.requirement.FeatureRequirement

/**
 * Indicates any missing requirements.
 */
data class UseCaseMissing(val requiredUseCases: String, val featureRequiring: FeatureRequirement) :
    UseCaseResult
