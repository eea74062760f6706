/*
 * Handles incoming Firebase data messages and turns some of them into local notifications.
 * onMessageReceived wraps the data map in a JSONObject. If the "icon" value is non-empty, it loads
 * that URL as a bitmap with Glide before calling generateNotification, and otherwise calls it with
 * a null bitmap. generateNotification acts only when the "message" text is non-empty, App reports
 * the app in the background, and the current activity is not InitUserProfileActivity. Listed types
 * are shown through NotifyUtil, and any other type, or a comment reply while comments are
 * disabled, triggers RestClient.login with RESTART instead.
 */
package com.norrovel.dating.lib.google.fcm;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.NotifyUtil;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FirebaseMessagingService";
    /**
     * These codes are compared with the payload "type" only after it passes through
     * Integer.parseInt and back to a string. For example, "014" becomes 14 and then "14", which
     * matches NOTICE_TYPE_LIKE_ME.
     */
    private static final String NOTICE_TYPE_MESSAGE                         = "1";
    private static final String NOTICE_TYPE_INTERESTED_IN_YOU               = "3";
    private static final String NOTICE_TYPE_SOMEONE_REQUESTS_PRIVATE_ALBUM  = "5";
    private static final String NOTICE_TYPE_GRANTS_REQUESTS_PRIVATE_ALBUM   = "6";
    private static final String NOTICE_TYPE_VERIFY                          = "12";
    private static final String NOTICE_TYPE_GIFT                            = "13";
    private static final String NOTICE_TYPE_LIKE_ME                         = "14";
    private static final String NOTICE_TYPE_CHATUSER_ONLINE                 = "16";
    private static final String NOTICE_TYPE_BLOG_FOLLOWING                  = "17";
    private static final String NOTICE_TYPE_COMMENTS_REPLAY                 = "18";
    private static final String NOTICE_TYPE_COMMENTS_REPLAY_MY              = "19";
    private static final String NOTICE_TYPE_UNHIDE_PROFILE                  = "20";
    private static final String NOTICE_TYPE_FRIDAY                          = "21";
    private static final String NOTICE_TYPE_NEW_VISTER                      = "22";
    private static final String NOTICE_TYPE_MOMENTS                         = "23";
    private static final String NOTICE_TYPE_RE_APPROVED_FOR_SCAMMER_LOG_IN_AGAIN = "24";

    private static final String NOTICE_TYPE_PAYMENT_GRACE_PERIOD = "27";
    private static final String NOTICE_TYPE_PAYMENT_HOLD_ON = "28";

    @SuppressLint("LongLogTag")
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i(TAG, "Received the offline message");
        if (remoteMessage != null) {
            try {
                // getString throws JSONException when a key is absent, so a payload without an
                // "icon" key ends in the catch below and nothing is shown. An empty "icon" value
                // takes the null-bitmap branch instead.
                final JSONObject json = new JSONObject(remoteMessage.getData());
                final String icon = json.getString("icon");
                Log.i(TAG, "icon:" + icon);
                if (!TextUtils.isEmpty(icon)) {
                    // The Glide request is posted through App.getHandler() rather than run on the
                    // delivering thread. generateNotification is called only from onResourceReady,
                    // so the notification waits for the bitmap, and only a successful load reaches
                    // it.
                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Glide.with(App.getInstance()).asBitmap().load(icon).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    generateNotification(json, resource);
                                }
                            });
                        }
                    });
                } else {
                    generateNotification(json, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("LongLogTag")
    private void generateNotification(final JSONObject json, final Bitmap mBitmap) {
        Log.i(TAG, "Received the offline message");
        try {
            String message = json.getString("message");
            // A missing "message" key throws JSONException here. An empty message, or the app in
            // the foreground, ends the method silently with no notification and no login.
            if(!StringUtils.isEmpty(message)&&App.isApplicationBroughtToBackground()) {
                String userName = json.getString("sender");
                String type = json.getString("type");
                // Only JSONException is caught below, so a non-numeric "type" throws
                // NumberFormatException out of this method.
                int notificationType = Integer.parseInt(type);
                String uid = json.getString("body");
                // When App has no instance or no current activity, processing continues. When the
                // current activity's class name contains "InitUserProfileActivity", nothing
                // happens, neither a notification nor a login.
                if (App.getInstance()==null||App.getInstance().currentActivity()==null||!App.getInstance().currentActivity().getComponentName().getClassName().contains("InitUserProfileActivity")) {
                    String pushTypeStr = "" + notificationType;
                    boolean hasCommentFeature = ViewUtils.getBoolean(com.norrovel.dating.lib.R.bool.profile_comment);
                    // Types 18 and 19 count as comment pushes, and the check below applies the
                    // profile_comment flag to them.
                    boolean isCommentPush = NOTICE_TYPE_COMMENTS_REPLAY.equals(pushTypeStr) || NOTICE_TYPE_COMMENTS_REPLAY_MY.equals(pushTypeStr);
                    // comment replies are only shown when the comment feature is enabled
                    if (!(isCommentPush && !hasCommentFeature)) {
                        // Only the types listed here are notified. Any other code, for example "1"
                        // or "6", skips the notification and falls through to the login call.
                        if (NOTICE_TYPE_LIKE_ME.equals(pushTypeStr) ||
                                NOTICE_TYPE_VERIFY.equals(pushTypeStr) ||//verify
                                NOTICE_TYPE_INTERESTED_IN_YOU.equals(pushTypeStr) ||//interestedInYou
                                NOTICE_TYPE_SOMEONE_REQUESTS_PRIVATE_ALBUM.equals(pushTypeStr) ||//someoneRequestsPrivateAlbum
                                NOTICE_TYPE_COMMENTS_REPLAY.equals(pushTypeStr) ||//CommentsReply
                                NOTICE_TYPE_COMMENTS_REPLAY_MY.equals(pushTypeStr) ||//CommentsReplyMy
                                NOTICE_TYPE_UNHIDE_PROFILE.equals(pushTypeStr) ||//unhideProfile
                                NOTICE_TYPE_CHATUSER_ONLINE.equals(pushTypeStr) ||//chatUserOnline
                                NOTICE_TYPE_BLOG_FOLLOWING.equals(pushTypeStr) ||//following blog
                                NOTICE_TYPE_FRIDAY.equals(pushTypeStr) ||//notice type of friday
                                NOTICE_TYPE_NEW_VISTER.equals(pushTypeStr) ||//new visitor
                                NOTICE_TYPE_GIFT.equals(pushTypeStr) ||//someone send gift
                                NOTICE_TYPE_RE_APPROVED_FOR_SCAMMER_LOG_IN_AGAIN.equals(pushTypeStr) ||//Now is approved for log in again
                                NOTICE_TYPE_MOMENTS.equals(pushTypeStr) ||
                                NOTICE_TYPE_PAYMENT_GRACE_PERIOD.equals(pushTypeStr) ||
                                NOTICE_TYPE_PAYMENT_HOLD_ON.equals(pushTypeStr)
                                ){
                            NotifyUtil.showNotification(null, userName, mBitmap, null, uid, message, notificationType);
                            // This return keeps a notified push from also reaching
                            // RestClient.login.
                            return;
                        }
                    }
                    // This is reached for unlisted types and for comment replies when
                    // profile_comment is false.
                    RestClient.login(StartServiceType.TYPE.RESTART.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
