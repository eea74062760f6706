package com.norrovel.dating.browse.fragment.virgo;

import com.norrovel.dating.browse.http.HttpApiClient;

import retrofit2.Call;

/** Virgo's online tab: the members online now (getOnlineList), paged. */
public class OnlineListFragmentVirgo extends VerifiedFragmentVirgo {

    @Override
    protected Call getBrowserListRequest() {
        // Same paging as the verified tab, but no gender is passed.
        return HttpApiClient.getOnlineList(mPageNum, mOffset);
    }
}
