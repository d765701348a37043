package app.model

/**
 * What a dragged float window does when released: RESULT_HORIZONTAL moves it to the nearer side.
 */
enum class SwipeMode {
    /**
     * The sole mode; no other release behaviour can be chosen.
     */
    RESULT_HORIZONTAL
}
