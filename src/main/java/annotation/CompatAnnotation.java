package annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks code kept for compatibility.
 */
@Retention(RetentionPolicy.CLASS)
public @interface CompatAnnotation {}
