package adtask

/**
 * What both task handlers share: the action AdManager sets to run once the loaded ad is ready.
 */
abstract class AdTaskHandler {
    /**
     * Null until set; an ad cached before then runs no action.
     */
    var showAction: (() -> Unit)? = null
}
