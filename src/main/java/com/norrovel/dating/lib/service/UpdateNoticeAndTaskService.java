/*
 * Polls the server for notice counts every five minutes while started, copies them into the
 * app-wide cached NoticeBean and posts a NoticeEvent. Each poll also scans the returned basic
 * tasks and shows a FloatRibbonDialog on the current activity for each unconfirmed one whose
 * can_add_free is 1. Dismissing that dialog reports its type through confirmTaskPopupWindow. The
 * single Timer is the only state; it is replaced on each start command and cancelled in onDestroy.
 */
package com.norrovel.dating.lib.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UpdateUpgradeDateEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.FloatRibbonDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class UpdateNoticeAndTaskService extends Service {

    /**
     * At most one timer is live, because onStartCommand cancels the previous one before creating
     * its replacement.
     */
    private Timer timer;

    public UpdateNoticeAndTaskService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Any bind request reaches this and throws, so the service works only through
        // startService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cancelling first means repeated start commands restart the schedule instead of stacking
        // several pollers.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The delay is 0 and the period is 1000 * 60 * 5 = 300000 ms, so the first poll is
        // immediate and later ones run every five minutes on the Timer's own thread.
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
        // This stops future ticks only; a request already enqueued can still finish and update the
        // cache.
        if (timer != null) {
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
                // This is called before the null check because showCongratulationsDialog tests for
                // null itself, so task dialogs appear before the counts are cached.
                showCongratulationsDialog(result);
                if (result != null) {
                    NoticeEvent noticeEvent = new NoticeEvent(true);
                    // The shared instance is updated field by field rather than replaced, and it
                    // must be non-null or the next line throws. The moment notification count is
                    // taken from getNew_notification_cnt.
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
                    // The event is posted after every field is copied, so a subscriber reading the
                    // cache sees the whole update.
                    EventUtils.post(noticeEvent);
                }
            }

            @Override
            public void onError(BaseBean result) {

            }

        });
    }

    /**
     * Nothing is shown, and no upgrade event is posted, when no activity is current. Type ids 1 to
     * 3 pick a plural text when free_days is above 1 and a singular one otherwise: free_days 3
     * gives task_upload_photo, and 1 gives task_upload_photo_one. Type 1 fills in the number and
     * the days; types 2 and 3 fill in only the days.
     */
    private void dealDialog(NoticeBean.TaskStatusBean.BasicTasksBean basic_tasks) {
        Activity currentActivity = App.getInstance().currentActivity();
        if (currentActivity != null) {
            FloatRibbonDialog mFloatRibbonDialog = new FloatRibbonDialog(currentActivity);
            mFloatRibbonDialog.setOnDismissListener(new FloatRibbonDialog.FloatDialogDismissListener() {
                @Override
                public void OnFloatDialogDismiss(int type) {
                    // The type comes from the dialog on dismissal; the response and any error are
                    // ignored.
                    Call<BaseBean> call = RestClient.confirmTaskPopupWindow(type);
                    call.enqueue(new CustomCallBack<BaseBean>() {
                        @Override
                        public void onSuccess(Call call, BaseBean result) {

                        }

                        @Override
                        public void onError(BaseBean result) {

                        }
                    });
                }
            });
            switch (basic_tasks.getType_id()) {
                case 1:
                    if (basic_tasks.getFree_days() > 1) {
                        mFloatRibbonDialog.setContent(new FloatRibbonDialog.FloatRibbonDialogEntryBuilder()
                                .setType(basic_tasks.getType_id())
                                .setContent(String.format(
                                        ViewUtils.getString(R.string.task_upload_photo),
                                        basic_tasks.getNumber(), basic_tasks.getFree_days())).build());
                    } else {
                        mFloatRibbonDialog.setContent(new FloatRibbonDialog.FloatRibbonDialogEntryBuilder()
                                .setType(basic_tasks.getType_id())
                                .setContent(String.format(
                                        ViewUtils.getString(R.string.task_upload_photo_one),
                                        basic_tasks.getNumber(), basic_tasks.getFree_days())).build());

                    }
                    break;
                case 2:
                    if (basic_tasks.getFree_days() > 1) {
                        mFloatRibbonDialog.setContent(new FloatRibbonDialog.FloatRibbonDialogEntryBuilder()
                                .setType(basic_tasks.getType_id())
                                .setContent(String.format(
                                        ViewUtils.getString(R.string.task_verify_photo),
                                        basic_tasks.getFree_days())).build());
                    } else {
                        mFloatRibbonDialog.setContent(new FloatRibbonDialog.FloatRibbonDialogEntryBuilder()
                                .setType(basic_tasks.getType_id())
                                .setContent(String.format(
                                        ViewUtils.getString(R.string.task_verify_photo_one),
                                        basic_tasks.getFree_days())).build());
                    }
                    break;
                case 3:
                    if (basic_tasks.getFree_days() > 1) {
                        mFloatRibbonDialog.setContent(new FloatRibbonDialog.FloatRibbonDialogEntryBuilder()
                                .setType(basic_tasks.getType_id())
                                .setContent(String.format(
                                        ViewUtils.getString(R.string.task_publish_moment),
                                        basic_tasks.getFree_days())).build());
                    } else {
                        mFloatRibbonDialog.setContent(new FloatRibbonDialog.FloatRibbonDialogEntryBuilder()
                                .setType(basic_tasks.getType_id())
                                .setContent(String.format(
                                        ViewUtils.getString(R.string.task_publish_moment_one),
                                        basic_tasks.getFree_days())).build());
                    }
                    break;
                // Type 4 and any unlisted id set no content, yet the dialog is still shown.
                case 4:
                    break;
            }
            mFloatRibbonDialog.show();
            // This is posted once per dialog shown.
            EventBus.getDefault().post(new UpdateUpgradeDateEvent(false));
        }
    }

    /**
     * Each qualifying task gets its own dialog, so several unconfirmed tasks in one response open
     * several dialogs. A task still unconfirmed on a later poll is shown again. A null result,
     * task_status or basic_tasks ends the method quietly.
     */
    private void showCongratulationsDialog(NoticeBean result) {
        if (result != null) {
            NoticeBean.TaskStatusBean task_status = result.getTask_status();
            if (task_status != null) {
                List<NoticeBean.TaskStatusBean.BasicTasksBean> basic_tasks = task_status.getBasic_tasks();
                if (basic_tasks != null) {
                    for (NoticeBean.TaskStatusBean.BasicTasksBean itemEntry : basic_tasks) {
                        if (itemEntry.getConfirmed_popup_window() == 0 && itemEntry.getCan_add_free() == 1) {
                            dealDialog(itemEntry);
                        }
                    }
                }
            }
        }
    }

}
