/*
 * Declares a deprecated meta-annotation for marking experimental API markers, with a severity
 * level that defaults to ERROR.
 */
package optin

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.ANNOTATION_CLASS)
@Deprecated(
    "This annotation has been replaced by `@RequiresOptIn`",
    replaceWith = ReplaceWith("RequiresOptIn", "androidx.annotation.RequiresOptIn")
)
internal annotation class Experimental constructor(
    val level: Level = Level.ERROR
) {
    public enum class Level {
        WARNING,
        ERROR
    }
}
