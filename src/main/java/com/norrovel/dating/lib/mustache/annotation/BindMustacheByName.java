package com.norrovel.dating.lib.mustache.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the data file of a MustacheBase subclass. MustacheBase.init reads it reflectively from the
 * class and passes dataPath to setDataPath.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BindMustacheByName {
    /**
     * Runtime retention is needed for the reflective read; the default "" makes MustacheUtils
     * return an empty set.
     */
    String dataPath() default "";
}
