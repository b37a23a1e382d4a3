/*
 * Stand-in for the support library's @Nullable annotation (android.support.annotation), which no
 * reachable registry serves.
 */
package android.support.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Nullable {
}
