package annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an element that only the given scope may use.
 */
@Retention(RetentionPolicy.CLASS)
public @interface Restricted {
    Scope[] value();

    enum Scope {
        LIBRARY_GROUP
    }
}
