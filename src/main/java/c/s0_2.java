package c;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that is a raw resource id.
 */
@Retention(RetentionPolicy.CLASS)
public @interface s0_2 {}
