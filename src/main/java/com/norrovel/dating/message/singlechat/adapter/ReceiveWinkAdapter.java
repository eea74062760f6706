/*
 * Builds or reuses the list row for a wink received in a one-to-one chat, binding the sender's
 * avatar, the wink text, an optional send time and a wink-back button. The constructor stores the
 * message, the chat partner and a possibly recycled view. get() then inflates or reuses that view
 * through a holder tagged under the layout id, and fills every field again. The button either
 * offers to unblock the sender, reporting the result as a UserBlockEvent on the default EventBus,
 * or opens the sender's profile page.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.WinkPopWindow;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.util.AdapterUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class ReceiveWinkAdapter {

    private Context context;
    private View convertView;
    private LayoutInflater mInflater;
    private Msg msg;
    private IMUser chatUser;
    public AdapterUtils.RefreshUI mRefreshUI;

    public ReceiveWinkAdapter(Context context, Msg msg, IMUser chatUser, View convertView, AdapterUtils.RefreshUI refreshUI) {
        this.context = context;
        this.msg = msg;
        this.chatUser = chatUser;
        this.convertView = convertView;
        this.mRefreshUI = refreshUI;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Returns the row for msg, reusing convertView when it already carries this layout's holder,
     * and attaches onHeadClickListener to the avatar.
     */
    public View get(AdapterUtils.OnHeadClickListener onHeadClickListener) {
        int resource_id = R.layout.item_message_wink_receive;
        ViewHolderRevWink viewHolderRevWink;
        // A null view, or one recycled from a row with another layout, has no holder under this
        // key, so a fresh layout is inflated. Its holder is then stored with the layout resource
        // id as the tag key, which View.setTag(int, Object) requires to be a resource id.
        if (convertView == null || convertView.getTag(resource_id) == null) {
            convertView = mInflater.inflate(resource_id, null);
            viewHolderRevWink = new ViewHolderRevWink(convertView);
            convertView.setTag(resource_id, viewHolderRevWink);
        } else {
            viewHolderRevWink = (ViewHolderRevWink) convertView.getTag(resource_id);
        }
        // The wink-back button shows only when the partner is known, has an open profile and
        // getIswinked() is 0. Every other case hides it, which also resets a recycled row.
        if (chatUser != null && chatUser.isOpenProfile() && chatUser.getIswinked() == 0) {
            viewHolderRevWink.btnWink.setVisibility(View.VISIBLE);
        } else {
            viewHolderRevWink.btnWink.setVisibility(View.GONE);
        }
        // The listener is replaced on each bind, so it always acts on this adapter's message and
        // partner.
        viewHolderRevWink.btnWink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comparing with the constant first means a null block flag counts as not blocked
                // and leads to the profile branch.
                if ("1".equals(chatUser.getBlock_by_me())) {
                    CustomAlertDialogUtil.getUnblockedDialog(context, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The unblock request takes the id of the message's sender, turned
                            // into a string by concatenation, rather than an id from chatUser.
                            RestClient.block("un_block", msg.getImUser().getUserid() + "").enqueue(new CustomCallBack<BaseBean>() {
                                @Override
                                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                    // A successful unblock is broadcast with flag "0" instead of
                                    // changing this row directly; the error callback below posts
                                    // the same event with "1".
                                    EventBus.getDefault().post(new UserBlockEvent(msg.getImUser().getUserid() + "", "0"));
                                }

                                @Override
                                public void onFailure(Call<BaseBean> call, Throwable t) {
                                    super.onFailure(call, t);
                                }

                                @Override
                                public void onFinish(Call<BaseBean> call) {
                                    super.onFinish(call);
                                }

                                @Override
                                public void onError(BaseBean errorBean) {
                                    EventBus.getDefault().post(new UserBlockEvent(msg.getImUser().getUserid() + "", "1"));
                                }
                            });
                        }
                    }).show();
                } else {
                    // Only username, string id and gender are copied into a new profile bean
                    // before the profile page is opened.
                    UserProfileItemBean userProfileItemBean = new UserProfileItemBean();
                    userProfileItemBean.setUsername(msg.getImUser().getUsername());
                    userProfileItemBean.setUsr_id(msg.getImUser().getUserid() + "");
                    userProfileItemBean.setGender(msg.getImUser().getGender());
                    IntentUtils.toUserProfile(context, userProfileItemBean);
                }
            }
        });
        // Only an isShow value of 1 shows the time. Both branches are needed because a recycled
        // row keeps its last visibility.
        if (msg.getIsShow() == 1) {
            viewHolderRevWink.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolderRevWink.tvSendTime.setVisibility(View.GONE);
        }
        // Gender stays empty and the last avatar argument is true unless the sender's profile is
        // open, so no gender reaches the loader for a closed profile.
        String gender = "";
        if (msg.getImUser().isOpenProfile()) {
            gender = msg.getImUser().getGender();
        }
        viewHolderRevWink.sdvAvatar.setOnClickListener(onHeadClickListener);
        PhotoLoader.setUserAvatar(viewHolderRevWink.sdvAvatar, gender, msg.getImUser().getPhoto(), msg.getImUser().getUsername(), msg.getImUser().isOpenProfile() ? false : true);
        // The formatted time is parsed as HTML, so markup returned by TimeUtils is rendered rather
        // than shown as text.
        viewHolderRevWink.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
        // TextUtils.isEmpty treats null and "" alike, and both fall back to the wink_message
        // string. Otherwise line feeds are removed, so "Hi\nthere" shows as "Hithere".
        if (!TextUtils.isEmpty(msg.getBody())) {
            viewHolderRevWink.tvContent.setText(msg.getBody().replace("\n", ""));
        } else {
            viewHolderRevWink.tvContent.setText(ViewUtils.getString(R.string.wink_message));
        }
        // All four compound drawables around the text are cleared on every bind.
        viewHolderRevWink.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        return convertView;
    }

    /**
     * Holder that caches the row's views; it is an inner class so its constructor can reach the
     * adapter's context.
     */
    protected class ViewHolderRevWink {

        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public TextView tvContent;
        @BindViewById
        public TextView tvSendTime;
        @BindViewById
        public Button btnWink;

        public ViewHolderRevWink(View contentView) {
            // MasonViewUtils fills the @BindViewById fields from contentView. This runs only right
            // after inflation, never on reuse.
            MasonViewUtils.getInstance(context).inject(this, contentView);
        }
    }

    private WinkPopWindow mWinkPopWindow;

}
