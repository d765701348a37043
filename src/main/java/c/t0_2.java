package c;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks code that needs at least the given API level.
 */
@Retention(RetentionPolicy.CLASS)
public @interface t0_2 {
    int api() default 1;
}
