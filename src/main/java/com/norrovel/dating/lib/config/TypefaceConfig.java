package com.norrovel.dating.lib.config;

/**
 * Marker for classes that apply the app fonts (see ViewUtils.setTypeface).
 */
public interface TypefaceConfig {
}
