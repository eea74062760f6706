package com.norrovel.dating.lib.mustache;

import com.norrovel.dating.lib.mustache.annotation.BindMustacheByName;

/**
 * Country options (country id to name), loaded like the other option sets by MustacheManager.
 */
@BindMustacheByName(dataPath = "country.mustache")
public class MustacheCountry extends MustacheBase {
}
