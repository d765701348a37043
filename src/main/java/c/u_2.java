package c;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that is a drawable resource id.
 */
@Retention(RetentionPolicy.CLASS)
public @interface u_2 {}
