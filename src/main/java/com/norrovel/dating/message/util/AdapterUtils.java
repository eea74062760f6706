package com.norrovel.dating.message.util;

import android.content.Context;
import android.view.View;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.message.model.IMUser;

/** Shared pieces of the chat row adapters. */
public final class AdapterUtils {
    private AdapterUtils() {
    }

    /** Tells the chat screen to reload its rows (e.g. after a wink row changed state). */
    public interface RefreshUI {
        void refresh();
    }

    /**
     * A tap on a row's photo: my own photo opens my profile, the other member's opens theirs
     * (keepProfileAfterBlock when the chat offers delete, so blocking there keeps the page).
     */
    public static class OnHeadClickListener implements View.OnClickListener {
        private final Context context;
        private final IMUser user;
        private final boolean isMe;
        private final boolean isShowDelete;

        public OnHeadClickListener(Context context, IMUser user, boolean isMe, boolean isShowDelete) {
            this.context = context;
            this.user = user;
            this.isMe = isMe;
            this.isShowDelete = isShowDelete;
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils.isFastClick()) {
                return;
            }
            if (isMe) {
                com.norrovel.dating.lib.utils.ActivityUtils.getInstance().openPage(context, "MyProfileActivity");
                return;
            }
            if (user == null || user.getUserid() == null) {
                return;
            }
            UserProfileItemBean bean = new UserProfileItemBean();
            bean.setUsr_id(String.valueOf(user.getUserid()));
            bean.setUsername(user.getUsername());
            bean.setGender(user.getGender());
            IntentUtils.toUserProfile(context, bean, isShowDelete);
        }
    }
}
