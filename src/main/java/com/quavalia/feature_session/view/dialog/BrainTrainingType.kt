/*
 * Declares the three brain training kinds MEMORY, EAR_BRAIN and EYE_BRAIN as enum constants.
 */
package com.quavalia.feature_session.view.dialog

enum class BrainTrainingType {
    MEMORY,
    EAR_BRAIN,
    EYE_BRAIN
}
