/*
 * Counts starts, stops, resumes and pauses across all activities, and compares them to tell
 * whether the app is visible or in the foreground. When a signed-in screen stops while the app is
 * no longer visible or the screen is off, a background flag is set, except during camera use on
 * ImageSelectorActivity. The next resume that brings the app back clears the flag and, unless the
 * lock-pattern page itself is resuming, posts a bring-to-front event and opens the lock-pattern
 * page when a saved pattern exists and allowShowLockPage is true. With no current user it opens
 * Splash instead.
 */
package com.norrovel.dating.lib.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.ApplicationBringtoFrontEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.LockPatternUtils;

public class LifeCycleHandler implements Application.ActivityLifecycleCallbacks {
    /**
     * Static counters shared by every instance: the app is visible while started exceeds stopped
     * and in the foreground while resumed exceeds paused.
     */
    private static int resumed;
    private static int paused;
    private static int started;
    private static int stopped;
    /**
     * Static switch other code can clear to stop the lock-pattern page from opening on return.
     */
    public static boolean allowShowLockPage = true;
    private boolean isBackground = false;

    public LifeCycleHandler() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++started;

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Counted before the check below, so the activity now resuming already makes resumed
        // exceed paused. For one activity sent away and brought back: resumed 2 against paused 1.
        ++resumed;

        if (isBackground && isApplicationInForeground()) {
            isBackground = false;

            //tránh mở lại khi đang ở trang xác nhận mật khẩu
            Class<?> lockClazz = CorePageManager.getInstance().getPageByName("ValidateLockPattern");
            // Nothing opens if the resuming activity is the lock-pattern page, so it is not opened
            // again on top of itself.
            if (lockClazz==null || !lockClazz.isInstance(activity)) {
                if (App.getCurrentUser() != null) {
                    ApplicationBringtoFrontEvent event = new ApplicationBringtoFrontEvent();
                    event.isBackToFront = true;
                    EventUtils.post(event);

                    //nhảy lên trang xác nhận mật khẩu
                    LockPatternUtils lockPatternUtils = new LockPatternUtils(activity.getApplicationContext());
                    if (lockPatternUtils.savedPatternExists()&&allowShowLockPage){
                        ActivityUtils.getInstance().openPage(activity,"ValidateLockPattern",Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                    }
                } else {
                    ActivityUtils.getInstance().openPage(activity, "Splash", Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                }
            }


        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ++paused;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ++stopped;

        //animation camera xong , camera ở 1 màn hình rieeng, vì thế này vẫn đang ở foreground

        if (!isCamera() && isLogined(activity) &&  //ứng dụng đã login, chưa login không cần đặt mkhau
                (!isApplicationVisible() || isScreenOff())) {

            isBackground = true;
        }

    }

    private boolean isCamera() {
        boolean isCamera = false;
        // Checks App's current activity, not the one being stopped, so camera use on
        // ImageSelectorActivity does not count as leaving the app.
        Activity activity = App.getInstance().currentActivity();
        if (activity instanceof ImageSelectorActivity) {
            ImageSelectorActivity imageSelectorActivity = (ImageSelectorActivity) activity;
            isCamera = imageSelectorActivity.isOnCamera();
        }
        return isCamera;
    }

    private boolean isLogined( Activity activity) {
       //là ở trước pages của đăng nhập
        boolean isLogined=true;

        CorePageManager cpm = CorePageManager.getInstance();
        Class<?> loginClazz = cpm.getPageByName("Login");
        Class<?> loginSplash = cpm.getPageByName("Splash");
        Class<?> loginRegister = cpm.getPageByName("Register");
        Class<?> loginValidateLockPattern = cpm.getPageByName("ValidateLockPattern");

        // A page name that CorePageManager cannot resolve is skipped, so only resolved pages mark
        // the user as not signed in.
        if ((loginClazz!=null && loginClazz.isInstance(activity))
                ||(loginSplash!=null && loginSplash.isInstance(activity))
                ||(loginRegister!=null && loginRegister.isInstance(activity))
                ||(loginValidateLockPattern!=null && loginValidateLockPattern.isInstance(activity))){
            isLogined=false;
        }
        return isLogined;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * 屏幕是否关闭
     *
     * @return /
     */
    public boolean isScreenOff() {
        // The screen counts as off when PowerManager reports it is not on.
        PowerManager pm = (PowerManager) App.getInstance().getSystemService(Context.POWER_SERVICE);
        boolean isScreen = pm.isScreenOn();
        return !isScreen;
    }

    public static boolean isApplicationVisible() {
        Log.i("LifeCycleHandler", "started:" + started);
        Log.i("LifeCycleHandler", "stopped:" + stopped);
        return started > stopped;
    }

    public static boolean isApplicationInForeground() {
        Log.i("LifeCycleHandler", "resumed:" + resumed);
        Log.i("LifeCycleHandler", "paused:" + paused);
        return resumed > paused;
    }
}
