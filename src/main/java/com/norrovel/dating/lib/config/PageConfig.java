package com.norrovel.dating.lib.config;

/**
 * Numbered ids of the Settings sub-pages (the "extra_target_page" / "target_tab" values that open
 * the Settings page on one of them).
 */
public interface PageConfig {
    /**
     * Settings sub-page ids run without gaps from 257 to 277. A new page needs a value that no
     * other constant here uses.
     */
    int PAGE_SETTINGS_OPTIONS = 257;
    int PAGE_SETTINGS_NOTIFICATION = 258;
    int PAGE_SETTINGS_BLOCK_LIST = 259;
    int PAGE_SETTINGS_PRIVACY = 260;
    int PAGE_SETTINGS_ABOUT = 261;
    int PAGE_SETTINGS_PASSWORD = 262;
    int PAGE_SETTINGS_EMAIL = 263;
    int PAGE_SETTINGS_ACCOUNT_CHANGE = 264;
    int PAGE_SETTINGS_CONNECTIONS = 265;
    /** Web page tabs: the service agreement and the privacy policy. */
    int PAGE_WEB_SERVICE_AGREEMENT = 272;
    int PAGE_WEB_PRIVACY_POLICY = 273;
    int PAGE_SETTINGS_WEB_PAGE = 274;
    int PAGE_SETTINGS_USERNAME = 275;
    int PAGE_SETTINGS_FEEDBACK = 276;
    int PAGE_SETTINGS_FAQ = 277;
    /**
     * Sits apart from the 257-277 run. Keep it unique, because the same int selects the page.
     */
    int PAGE_SETTINGS_CLOSE = 531;
}
