package com.norrovel.dating.lib.viewinject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Makes the method the click listener of the views whose id resource names are given. The method
 * takes either no parameter or the clicked View.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClickEvent {
    /**
     * Each view found gets this method as its listener, replacing any listener set earlier.
     */
    String[] ids();
}
