package c;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a method whose result is meant to be used.
 */
@Retention(RetentionPolicy.CLASS)
public @interface j_2 {}
