package c;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a float or double that lies between from and to.
 */
@Retention(RetentionPolicy.CLASS)
public @interface v_2 {
    double from() default Double.NEGATIVE_INFINITY;

    double to() default Double.POSITIVE_INFINITY;
}
