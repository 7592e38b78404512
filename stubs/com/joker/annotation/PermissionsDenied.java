// Stands in for @PermissionsDenied of Permissions4M (com.joker); that library isn't served here.
package com.joker.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the host method called once these request codes are denied; the host's
 * $$PermissionsProxy makes the call.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionsDenied {
    int[] value();
}
