/*
 * Posts Android notifications in two ways: an instance reuses one NotificationCompat.Builder under
 * a fixed id, and static helpers post and cancel chat push notifications that use a custom layout.
 * notify_progress fills the builder, builds a Retrofit service whose OkHttp interceptor wraps each
 * response body with the download callback, and enqueues the request. Each progress update
 * rebuilds the notification through sent() and posts it again, so the bar moves in place.
 * showNotification posts under the push type as id, while cancelNotification cancels by the user
 * ids stored in App.myNoticationList.
 */
package com.norrovel.dating.lib.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.message.MyNotification;
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.constant.im.UserType;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.http.ApiService;
import com.norrovel.dating.lib.http.FileResponseBody;
import com.norrovel.dating.lib.http.RetrofitCallback;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@SuppressLint("NewApi")
public class NotifyUtil {
    /**
     * Id given to every nm.notify call made by sent(), so each post from this instance replaces
     * the previous one instead of adding a new entry.
     */
    private int NOTIFICATION_ID;
    private NotificationManager nm;
    private Notification notification;
    private Notification.Builder nBuilder;
    private final static int FLAG = Notification.FLAG_INSISTENT;
    private Context mContext;

    /**
     * One builder is shared by every method of the instance, so earlier settings stay on it unless
     * a later call overwrites them.
     */
    private NotificationCompat.Builder cBuilder;

    int requestCode = (int) SystemClock.uptimeMillis();

    /**
     * The builder uses the constructor without a channel id; the context is kept for getting
     * strings when a download finishes.
     */
    public NotifyUtil(Context context, int ID) {
        NOTIFICATION_ID = ID;
        mContext = context;
        nm = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        cBuilder = new NotificationCompat.Builder(mContext);
    }

    /**
     * Fills the common builder fields but posts nothing; auto-cancel makes a tap dismiss the
     * notification.
     */
    private void setCompatBuilder(PendingIntent pendingIntent, int smallIcon, String ticker,
                                  String title, String content, boolean sound, boolean vibrate, boolean lights) {
        cBuilder.setContentIntent(pendingIntent);
        cBuilder.setSmallIcon(smallIcon);
        cBuilder.setTicker(ticker);
        cBuilder.setContentTitle(title);
        cBuilder.setContentText(content);
        cBuilder.setWhen(System.currentTimeMillis());
        cBuilder.setAutoCancel(true);

        cBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        // Builds a defaults bitmask, e.g. sound and lights true with vibrate false gives
        // DEFAULT_SOUND | DEFAULT_LIGHTS; all false gives 0, so no default sound, vibration or
        // lights.
        int defaults = 0;
        if (sound) {
            defaults = defaults | Notification.DEFAULT_SOUND;
        }
        if (vibrate) {
            defaults = defaults | Notification.DEFAULT_VIBRATE;
        }
        if (lights) {
            defaults = defaults | Notification.DEFAULT_LIGHTS;
        }
        cBuilder.setDefaults(defaults);
    }


    /**
     * Nothing is shown until the first progress callback, because setCompatBuilder only fills the
     * builder; savePath is the full path of the file that gets written.
     */
    public void notify_progress(PendingIntent pendingIntent, int smallIcon, String ticker,
                                String title, String content, boolean sound, boolean vibrate, boolean lights,
                                String download_url, String savePath, final DownLoadListener listener) {
        this.setCompatBuilder(pendingIntent, smallIcon, ticker, title, content, sound, vibrate, lights);

        final RetrofitCallback<ResponseBody> callback = new RetrofitCallback<ResponseBody>() {
            @Override
            public void onLoading(long total, long progress) {
                double p = progress;
                double t = total;
                // Computed in doubles so the ratio is not cut to 0 by integer division, e.g. 512
                // of 2048 bytes gives 25.0 and a bar at 25 of 100.
                double currentPro = (p / t) * 100;

                cBuilder.setProgress(100, (int) currentPro, false);
                // Posting again under the same id redraws the one notification, so a download
                // shows a single bar that advances.
                sent();

            }

            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Copies the body to savePath in 1024-byte chunks until read returns -1, then
                    // flushes and closes the streams.
                    InputStream is = response.body().byteStream();
                    File file = new File(savePath);
                    FileOutputStream fos = new FileOutputStream(file);
                    BufferedInputStream bis = new BufferedInputStream(is);
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = bis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                    fos.close();
                    bis.close();
                    is.close();

                    // setProgress(0, 0, false) removes the bar; the text is replaced and posted
                    // before the listener receives the file.
                    cBuilder.setContentText(mContext.getString(R.string.str_download_none)).setProgress(0, 0, false);
                    sent();
                    listener.OnSuccess(file);

                } catch (IOException e) {
                    e.printStackTrace();
                    // A write error is sent to the listener the same way as a network failure.
                    this.onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The notification is not posted again here, so it keeps its last progress state.
                listener.onFailure(t);
            }
        };
        // The same callback goes to the interceptor, where it is handed to the wrapped body, and
        // to enqueue, where it receives success or failure.
        Call<ResponseBody> call = this.getRetrofitService(download_url, callback).downloadAPK(download_url);
        call.enqueue(callback);
    }


    /**
     * Builds a new OkHttp client and Retrofit instance on each call, with the base URL from
     * HttpConstant and Gson for conversion.
     */
    private <T> ApiService getRetrofitService(final String download_url,
                                              final RetrofitCallback<T> callback) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                // Swaps the response body for a FileResponseBody built around the original body
                // and the callback; this is the only place the callback reaches the response
                // stream.
                okhttp3.Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new FileResponseBody<T>(originalResponse.body(), callback))
                        .build();
            }
        });
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpConstant.BASE_URL)
                .client(clientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiService apiService = retrofit.create(ApiService.class);
        return apiService;
    }

    /**
     * Tapping the notification body fires rightPendIntent, the same intent as the right button;
     * the left button fires leftPendIntent. The notification is posted at once.
     */
    public void notify_button(int smallIcon, int leftbtnicon, String lefttext,
                              PendingIntent leftPendIntent, int rightbtnicon, String righttext,
                              PendingIntent rightPendIntent, String ticker, String title,
                              String content, boolean sound, boolean vibrate, boolean lights) {

        requestCode = (int) SystemClock.uptimeMillis();

        this.setCompatBuilder(rightPendIntent, smallIcon, ticker, title,
                content, sound, vibrate, lights);

        cBuilder.addAction(leftbtnicon, lefttext, leftPendIntent);
        cBuilder.addAction(rightbtnicon, righttext, rightPendIntent);

        sent();

    }

    /**
     * Builds whatever the shared builder holds now and posts it under this instance's id.
     */
    private void sent() {
        notification = cBuilder.build();
        nm.notify(NOTIFICATION_ID, notification);
    }

    /**
     * cancelAll removes every notification of the app, not only the one under this instance's id.
     */
    public void clear() {
        nm.cancelAll();
    }

    /**
     * Receives the outcome of notify_progress: the file written at savePath, or the error.
     */
    public interface DownLoadListener {
        void OnSuccess(File apk);

        void onFailure(Throwable t);
    }

    /**
     * With entrance 1 it cancels and removes every type-1 entry; with any other value it cancels
     * only type-0 entries whose user id equals messageUserId. The stored user id is used as the
     * notification id.
     */
    public static void cancelNotification(int messageUserId, int entrance) {
        NotificationManager mNotificationManager = (NotificationManager) App.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (App.myNoticationList.size() != 0) {
            for (int i = 0; i < App.myNoticationList.size(); i++) {
                MyNotification notification = App.myNoticationList.get(i);

                if (entrance == 1) { //消息中心
                    if (notification.getType() == 1) {
                        mNotificationManager.cancel(notification.getUserId());
                        App.myNoticationList.remove(notification);
                        // Removing an entry shifts later ones left, so the index steps back: in
                        // [A, B] with A removed at i = 0, B moves to 0, i becomes -1 and then 0
                        // again, so B is still checked.
                        i--;
                    }
                } else { //聊天界面
                    if (notification.getType() == 0) {
                        if (notification.getUserId() == messageUserId) {
                            mNotificationManager.cancel(notification.getUserId());
                            App.myNoticationList.remove(notification);
                            i--;
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts under pushType as the id, so a new push of the same type replaces the earlier one. The
     * content comes from a custom RemoteViews layout, not from the builder's title and text.
     */
    public static void showNotification(String userId, String userName, Bitmap headSrc, String Gender, String strBody, String strMessage,
                                        int pushType) {
        NotificationManager mNotificationManager = (NotificationManager) App.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Log.i("showNotification", "userId:" + userId + ",userName:" + userName + ",Gender=" + Gender
                + ",strBody:" + strBody + ",strMessage:" + strMessage + ",pushType:" + pushType);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id and name both come from the app name string; creating a channel again
            // with an existing id leaves the importance the user already has for it.
            NotificationChannel channel = new NotificationChannel(ViewUtils
                    .getString(R.string.mason_app_name),
                    "channelName",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setBypassDnd(true);
            channel.canBypassDnd();
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.setDescription(ViewUtils
                    .getString(R.string.mason_app_name));
            channel.setLightColor(Color.GREEN);
            channel.setName(ViewUtils
                    .getString(R.string.mason_app_name));
            channel.setShowBadge(true);
            mNotificationManager.createNotificationChannel(channel);
        }
        /**创建通知构建器*/
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                App.getInstance(), ViewUtils
                .getString(R.string.mason_app_name));
        // The builder only supplies the small icon, colour and large icon; the other fields are
        // set on the built Notification below.
        builder.setSmallIcon(R.mipmap.icon_push);
        /**设置通知小图标背景颜色*/
        builder.setColor(0);
        /**设置通知大图标*/
        builder.setLargeIcon(BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.ic_launcher));
        /**创建一个通知对象*/
        Notification mNotification = builder.build();
        /**实例化自定义布局*/
        RemoteViews contentView = new RemoteViews(App.getInstance().getPackageName(), R.layout.notification);
        /**设置自定义布局图标资源*/
        contentView.setImageViewResource(R.id.icon_push, R.drawable.icon_push);
        contentView.setTextViewText(R.id.subject, ViewUtils.getString(R.string.mason_app_name));

        // Picks the avatar in order: a given bitmap, then the support avatar, then the counselor
        // avatar, then one chosen by gender, and the failed avatar when gender is empty. A gender
        // that matches none of the three leaves the layout's default image.
        if (headSrc != null) {
            contentView.setImageViewBitmap(R.id.notification_head, headSrc);
        } else {
            UserType userType = LibIMUtils.getImUserType(userName, ViewUtils.getBoolean(R.bool.is_show_MMCounselor));
            if (userType == UserType.SUPPORT || userType == UserType.LIVESUPPORT) {
                contentView.setImageViewResource(R.id.notification_head, R.drawable.support_avatar);
            } else if (userType == UserType.MMCOUNSELOR) {
                contentView.setImageViewResource(R.id.notification_head, R.drawable.mm_counselor_avatar);
            } else {
                if (!TextUtils.isEmpty(Gender)) {
                    MustacheManager mustacheManager = MustacheManager.getInstance();
                    if (mustacheManager.getGender().isMale(Gender)) {
                        contentView.setImageViewResource(R.id.notification_head, R.drawable.main_avartar_male);
                    } else if (mustacheManager.getGender().isFemale(Gender)) {
                        contentView.setImageViewResource(R.id.notification_head, R.drawable.main_avartar_female);
                    } else if (mustacheManager.getGender().isCouple(Gender)) {
                        contentView.setImageViewResource(R.id.notification_head, R.drawable.main_avartar_couple);
                    }
                } else {
                    contentView.setImageViewResource(R.id.notification_head, R.drawable.main_avartar_failed);
                }
            }
        }

        contentView.setTextViewText(R.id.message, strMessage);

        if (!TextUtils.isEmpty(strBody)) {
            contentView.setTextViewText(R.id.subtitle, strBody);
        } else {
            contentView.setViewVisibility(R.id.subtitle, View.GONE);
        }

        // Pads the minutes to two digits but not the hour, e.g. 7:05 shows as "7:05" and 14:30 as
        // "14:30".
        int minutesInt = Calendar.getInstance().get(Calendar.MINUTE);
        String minutes = minutesInt + "";
        if (minutesInt < 10) {
            minutes = 0 + "" + minutesInt;
        }

        contentView.setTextViewText(R.id.tv_Time, Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ":" + minutes);

        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.setAction(Intent.ACTION_VIEW);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        launchIntent.setClass(App.getInstance(), CorePageManager.getInstance().getPageByName("Main"));
        Bundle bundle = new Bundle();
        // userId must be numeric when present, because Integer.parseInt throws
        // NumberFormatException otherwise; with an empty id only "type" is put in the bundle.
        if (!TextUtils.isEmpty(userId)) {
            bundle.putInt("sender", Integer.parseInt(userId));
        }

        bundle.putInt("type", pushType);
        launchIntent.putExtra("bundle_extra", bundle);
        // A random request code keeps each PendingIntent separate, so FLAG_UPDATE_CURRENT does not
        // overwrite the extras of intents that earlier notifications still hold.
        PendingIntent mPendingIntent = PendingIntent.getActivity(App.getInstance(),
                new Random().nextInt(), launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The same RemoteViews serves as both the collapsed and the expanded view.
        mNotification.contentView = contentView;
        mNotification.bigContentView = contentView;
        /**设置默认通知铃声*/
        mNotification.defaults = Notification.DEFAULT_SOUND;
        /**设置通知显示时间*/
        mNotification.when = System.currentTimeMillis();
        /**设置点击通知后启动界面*/
        mNotification.contentIntent = mPendingIntent;
        /**设置点击通知后消失*/
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        /**显示通知栏，以推送类型作为通知 id*/
        mNotificationManager.notify(pushType, mNotification);
    }


}
