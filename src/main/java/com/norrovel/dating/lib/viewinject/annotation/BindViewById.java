package com.norrovel.dating.lib.viewinject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a field to the view whose id has the given resource name. Without an id the field's own
 * name is used.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindViewById {
    /**
     * An empty value means the field name is used. A view that is not found leaves the field
     * unchanged.
     */
    String id() default "";
}
