package id;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a member that callers outside its class use.
 */
@Retention(RetentionPolicy.CLASS)
public @interface k_2 {}
