package com.norrovel.dating.browse.cache;

import com.norrovel.dating.lib.bean.FilterBean;

/**
 * The browse side of the search history: besides the looked-up members (lib's store) it holds the
 * filter of the search on screen ("seek filter"), as the browse list last sent it.
 */
public class SearchHistoryStore extends com.norrovel.dating.lib.cache.SearchHistoryStore {

    /**
     * Static, so one filter is shared by every page, and it is null until the first setSeekFilter.
     */
    private static FilterBean seekFilter;

    public static synchronized void setSeekFilter(FilterBean filterBean) {
        seekFilter = filterBean;
    }

    public static synchronized FilterBean getSeekFilter() {
        return seekFilter;
    }
}
