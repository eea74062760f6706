package com.norrovel.dating.browse.fragment.virgo;

import com.norrovel.dating.browse.fragment.DataLoadFragment;
import com.norrovel.dating.browse.fragment.LastLoginFragment;
import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.lib.app.App;

import retrofit2.Call;

/**
 * Virgo's verified tab: members with a verified photo (getVerifiedPhotoMembersList) of the
 * genders the user looks for, paged like the other browse lists.
 */
public class VerifiedFragmentVirgo extends LastLoginFragment {

    protected DataLoadFragment.OnSwitchPage onSwitchPage;

    public void setOnSwitchPage(DataLoadFragment.OnSwitchPage onSwitchPage) {
        this.onSwitchPage = onSwitchPage;
    }

    @Override
    protected Call getBrowserListRequest() {
        // Expects a signed-in user, because getCurrentUser is dereferenced directly.
        String gender = App.getCurrentUser().getMatch_gender();
        // A match gender of "0" is passed as null. Any other value, null included, is passed
        // through unchanged.
        return HttpApiClient.getVerifiedPhotoMembersList(mPageNum, mOffset, "0".equals(gender) ? null : gender);
    }

    @Override
    protected boolean showRecentGoldMembers() {
        return false;
    }
}
