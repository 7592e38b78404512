// Stands in for @PermissionsRationale of Permissions4M (com.joker); that library isn't served here.
package com.joker.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the host method called when these request codes need an explanation; the host's
 * $$PermissionsProxy makes the call.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionsRationale {
    int[] value();
}
