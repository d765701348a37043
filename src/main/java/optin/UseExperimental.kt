/*
 * Declares a deprecated annotation that opts a declaration, file or type alias into the
 * experimental markers it lists as classes. BINARY retention keeps it in class files but hides it
 * from reflection.
 */
package optin

import kotlin.reflect.KClass

@Retention(AnnotationRetention.BINARY)
@Target(
    AnnotationTarget.CLASS,
    AnnotationTarget.PROPERTY,
    AnnotationTarget.LOCAL_VARIABLE,
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.CONSTRUCTOR,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY_GETTER,
    AnnotationTarget.PROPERTY_SETTER,
    AnnotationTarget.FILE,
    AnnotationTarget.TYPEALIAS
)
@Deprecated("This annotation has been replaced by `@OptIn`", ReplaceWith("OptIn", "androidx.annotation.OptIn"))
internal annotation class UseExperimental constructor(vararg val markerClass: KClass<out Annotation>)
