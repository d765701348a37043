package c;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int or long that lies between from and to.
 */
@Retention(RetentionPolicy.CLASS)
public @interface e0_2 {
    long from() default Long.MIN_VALUE;

    long to() default Long.MAX_VALUE;
}
