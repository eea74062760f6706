package com.norrovel.dating.lib.viewinject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the layout (by resource name, e.g. "activity_filter") that MasonViewUtils sets as the
 * content view of an activity before its fields are bound.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface BindLayoutById {
    /**
     * A resource name, not an R.layout value; an unknown name only logs an error and no content
     * view is set.
     */
    String layoutId();
}
