package qe;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class that is written to and read from a Parcel.
 */
@Retention(RetentionPolicy.CLASS)
public @interface c_2 {}
