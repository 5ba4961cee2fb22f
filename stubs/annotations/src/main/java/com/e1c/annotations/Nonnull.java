// Stand-in (stubs/annotations): marks a value that is never null.
package com.e1c.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Nonnull {
}
