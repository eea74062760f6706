package com.norrovel.dating.basic.settings.listener;

import android.os.Bundle;

/**
 * How a settings sub-page asks its host (SettingsFragment) to switch to another numbered page
 * (PageConfig ids) or to drop a page from the host's back stack.
 */
public interface OnPageChangeListener {
    /**
     * Both are page numbers; for example, FAQ's "Contact us" passes 277 → 276.
     */
    void onPageChange(int curPage, int targetPage);

    /**
     * Same as above, with arguments for the target page.
     */
    void onPageChange(int fromPage, int targetPage, Bundle bundle);

    /**
     * Removes the numbered page from the host's back stack.
     */
    void clearPage(int page);
}
