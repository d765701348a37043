package app.model

/**
 * Where a float window lives: CURRENT_ACTIVITY puts it on the activity that shows it only.
 */
enum class StatScope {
    /**
     * The sole scope, so a when over this enum needs one branch.
     */
    CURRENT_ACTIVITY
}
