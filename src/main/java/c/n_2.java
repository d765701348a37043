package c;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that is a colour resource id.
 */
@Retention(RetentionPolicy.CLASS)
public @interface n_2 {}
