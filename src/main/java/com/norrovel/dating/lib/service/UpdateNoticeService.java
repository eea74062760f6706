/*
 * Polls the server every five minutes while started, copies the returned notice counts into the
 * app-wide cached NoticeBean and posts a NoticeEvent. It does the same polling as
 * UpdateNoticeAndTaskService but shows no task dialogs. The Timer is its only state.
 */
package com.norrovel.dating.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;

public class UpdateNoticeService extends Service {

    private Timer timer;

    public UpdateNoticeService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Only started use works; a bind request reaches this and throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cancelling before creating a new Timer keeps a single poller across repeated start
        // commands.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // With delay 0 and a period of 300000 ms, the first poll is immediate and later ones run
        // every five minutes on the Timer thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                httpGetNotice();
            }
        }, 0, 1000 * 60 * 5);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            // This stops future ticks only; an enqueued request can still finish and write the
            // cache.
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    private void httpGetNotice() {
        Call<NoticeBean> call = RestClient.getNewMessages();
        call.enqueue(new CustomCallBack<NoticeBean>() {
            @Override
            public void onSuccess(Call<NoticeBean> call, NoticeBean result) {
                if (result != null) {
                    NoticeEvent noticeEvent = new NoticeEvent(true);
                    // Fields are copied into the existing shared instance instead of replacing it,
                    // and the moment count comes from getNew_notification_cnt. A null cache throws
                    // on the first setter.
                    NoticeBean cache_noticeBean = App.getInstance().cache_noticeBean;
                    cache_noticeBean.setInterested_count(result.getInterested_count());
                    cache_noticeBean.setNew_blog_comment_count(result.getNew_blog_comment_count());
                    cache_noticeBean.setNew_meet_count(result.getNew_meet_count());
                    cache_noticeBean.setRequested_private_album_count(result.getRequested_private_album_count());
                    cache_noticeBean.setViewed_count(result.getViewed_count());
                    cache_noticeBean.setMy_favorites_count(result.getMy_favorites_count());
                    cache_noticeBean.setMeet_like_me_count(result.getMeet_like_me_count());
                    cache_noticeBean.setNew_list(result.getNew_list());
                    cache_noticeBean.setNew_request_my_photo_num(result.getNew_request_my_photo_num());
                    cache_noticeBean.setMoment_new_notification_count(result.getNew_notification_cnt());
                    cache_noticeBean.setProfile_comments_cnt_new(result.getProfile_comments_cnt_new());
                    cache_noticeBean.setNew_gift_count(result.getNew_gift_count());
                    // 好友请求
                    cache_noticeBean.friend_request_count = result.friend_request_count;
                    // The event is posted after the copy, so subscribers read a complete update.
                    EventUtils.post(noticeEvent);
                }
            }

            @Override
            public void onError(BaseBean result) {

            }

        });
    }

}
