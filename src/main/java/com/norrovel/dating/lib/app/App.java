/*
 * Application class that sets up process-wide services in onCreate (image pipeline, analytics,
 * attribution, page config and filter maps) and keeps global state in static fields: the signed-in
 * user cached over a UniversalDao row, a stack of open activities and a shared main-thread
 * Handler. getInstance and getHandler return null until onCreate has run. A background
 * DataBaseSyncTask copies a bundled database out of the raw resources once, then opens it as
 * countryDbUtils. The memory callbacks clear the Fresco caches on low memory or on the most severe
 * trim level.
 */
package com.norrovel.dating.lib.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.am.utility.cache.ACache;
import com.appsflyer.AppsFlyerLib;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.HttpWinkResBean;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.constant.Constants;
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.db.UniversalDao;
import com.norrovel.dating.lib.event.UserSuspendedEvent;
import com.norrovel.dating.lib.jni.CheckCode;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.PackageUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.facebook.FacebookSdk;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.flurry.android.FlurryAgent;
import com.lidroid.xutils.DbUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;

public class App extends MultiDexApplication {

    /**
     * Key in ACache whose value "true" records that the bundled database has already been copied
     * to disk; flushDbToSDCard reads and writes it.
     */
    public static final String ACACHE_KEY_DB_INSTALLED = "db_installed";
    public static final String DB_NAME = "msgeonames.db";
    private static App sInstance;
    private static Handler mHandler;
    private static String TAG = App.class.getSimpleName();
    public static boolean IS_DEBUG = true;
    public static boolean IS_SUPPORT_CHANGE_ENV = false;
    /**
     * Filled only through addActivity; currentActivity reads its top entry and removeActivitys
     * finishes and empties it.
     */
    public static Stack<Activity> activityStack = new Stack<>();
    private static UniversalDao sUniversalDao;
    public static ArrayList<com.norrovel.dating.lib.bean.message.MyNotification> myNoticationList = new ArrayList<>();
    public DbUtils countryDbUtils;
    /**
     * volatile, so a replacement assigned on one thread is seen by the others; it starts non-null.
     */
    public volatile NoticeBean cache_noticeBean = new NoticeBean();
    /**
     * Capacity given to most of the filter maps built in initMustacheManager.
     */
    public static final int INITIAL_CAPACITY = 16;
    public List<HttpWinkResBean.WinkResBean> winkMessageList = new ArrayList<HttpWinkResBean.WinkResBean>();
    public List<HttpWinkResBean.WinkResBean> specialWinkMessageList = new ArrayList<HttpWinkResBean.WinkResBean>();


    /**
     * Loads lazily on the first call or after clearUser. It creates the DAO on demand and reads
     * the stored user. When no user is stored or the app instance is not yet set, it falls back to
     * a new empty UserBean, so it never returns null. It then re-runs initMessageDb for the loaded
     * user.
     */
    public static UserBean getCurrentUser() {
        if (user == null) {
            if (sUniversalDao == null && App.getInstance() != null) {
                sUniversalDao = new UniversalDao(App.getInstance());
            }
            if (sUniversalDao != null) {
                user = sUniversalDao.queryUser();
            }
            if (user == null) {
                user = new UserBean();
            }
            initMessageDb();
        }
        return user;
    }

    public static void saveUser(UserBean u) {
        // Starts true, so saving when no user is cached, or saving null, counts as a change. It is
        // cleared only when both beans exist and is set again if either suspension flag differs.
        // Example: after clearUser, saveUser(u) posts UserSuspendedEvent even when u is not
        // suspended.
        boolean isUserStatusChanged = true;
        if (user != null && u != null) {
            isUserStatusChanged = false;
            if (user.getComplete_profile_info().getUser_suspended() != u
                    .getComplete_profile_info().getUser_suspended()) {
                isUserStatusChanged = true;
            }
            if (user.getUser_suspended() != u.getUser_suspended()) {
                isUserStatusChanged = true;
            }
        }
        // The cached user is replaced first, so saveUser() persists the new bean and initMessageDb
        // runs against it.
        user = u;
        saveUser();
        initMessageDb();
        if (isUserStatusChanged && u != null) {
            EventUtils.post(new UserSuspendedEvent());
        }
    }

    public static void initMessageDb() {
        // Skipped when Utils returns no MessageManager.
        MessageManager messageManager = Utils.getMessageManager();
        if (messageManager != null) {
            messageManager.initDB();
        }
    }

    /**
     * Persists whatever user is cached, null included, and creates the DAO first if getCurrentUser
     * never did.
     */
    public static void saveUser() {
        if (sUniversalDao == null) {
            sUniversalDao = new UniversalDao(App.getInstance());
        }
        sUniversalDao.addUser(user);
    }

    /**
     * Only the in-memory copy is dropped; the next getCurrentUser call reloads whatever row is still
     * stored.
     */
    public static void clearUser() {
        user = null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so that classes in secondary dex files
        // can be loaded.
        MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Public and static, so any code can read or replace it directly without going through
     * getCurrentUser's lazy load.
     */
    public static UserBean user;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before any other initialisation, because getCurrentUser, saveUser and the tasks started
        // below reach the context through getInstance.
        sInstance = this;

        // Initialise the clipboard UI manager with the application context, if the class exists
        try {
            // Any failure, including the class being absent on the device, is ignored and startup
            // continues.
            Class cls = Class.forName("android.sec.clipboard.ClipboardUIManager");
            Method m = cls.getDeclaredMethod("getInstance", new Class[]{Context.class});
            m.invoke(null, this);
        } catch (Exception e) {

        }
        // Only the value from getHash is logged; the CheckCode object is not kept.
        CheckCode checkCode = new CheckCode(this);
        Log.i("check_code", "" + checkCode.getHash());

        registerActivityLifecycleCallbacks(new LifeCycleHandler());
            // This static is overwritten at every launch.
            HttpConstant.RELEASE_VERSION="47";


        // Small-image disk cache kept under the cache directory, in a folder named after the app.
        // It is capped at 20 MB and shrinks to 10 MB or 5 MB when free disk space is low or very
        // low.
        DiskCacheConfig diskSmallCacheConfig = DiskCacheConfig.newBuilder(this)
                .setBaseDirectoryPath(getCacheDir())
                .setBaseDirectoryName(getString(R.string.app_name))
                .setMaxCacheSize(20 * ByteConstants.MB)
                .setMaxCacheSizeOnLowDiskSpace(10 * ByteConstants.MB)
                .setMaxCacheSizeOnVeryLowDiskSpace(5 * ByteConstants.MB)
                .build();
        ActivityManager activityManager = (ActivityManager)
                getSystemService(ACTIVITY_SERVICE);
        // Built here but applied only by Fresco.initialize at the end of onCreate. RGB_565 uses 2
        // bytes per pixel instead of 4, which halves bitmap memory, and downsampling decodes large
        // images at a reduced size.
        ImagePipelineConfig imagePipelineConfig = ImagePipelineConfig.newBuilder(this)
                .setBitmapMemoryCacheParamsSupplier(
                        new MyBitmapMemoryCacheParamsSupplier(activityManager))
                .setMemoryTrimmableRegistry(new MyMemoryTrimmableRegistry())
                .setSmallImageDiskCacheConfig(diskSmallCacheConfig)
                .setDownsampleEnabled(true)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .build();
        // The Facebook SDK is initialised only when this resource flag is set, while its debug
        // logging is switched on either way.
        if (getResources().getBoolean(R.bool.splash_has_face_book_button)) {
            FacebookSdk.sdkInitialize(getApplicationContext());

        }
        FacebookSdk.setIsDebugEnabled(true);
        // Turns off HTTP keep-alive, so the platform HttpURLConnection opens a new connection for
        // each request instead of reusing pooled ones.
        System.setProperty("http.keepAlive", "false");
        init();
        CacheUtils.getInstance().init(this);

        // Both collection switches are turned off before startTracking, so the first tracking
        // session already runs without them.
        AppsFlyerLib.getInstance().setCollectIMEI(false);
        AppsFlyerLib.getInstance().setCollectAndroidID(false);
        AppsFlyerLib.getInstance().startTracking(this,
                getString(R.string.appsFlyer_dev_key));

        registerActivityLifecycleCallbacks(new LifeCycleHandler());

        // Copies the bundled database in the background; countryDbUtils stays null until
        // onPostExecute sees success.
        new DataBaseSyncTask(getDefaultDBInstallDir(), DB_NAME).execute(0);
        Constants.hasBottomStatus = ScreenUtils.aspectRatioSmallerThan1_7(this);
        //mustache init
        initMustacheManager();

        // Fresco is initialised last, so code that runs earlier in onCreate must not load images
        // through it.
        Fresco.initialize(this, imagePipelineConfig);
    }

    /**
     * Each filter gets its own fresh map holding a single option key tagged one_to_all. Most use
     * key "0", while body type, smoking and ethnicity use specific keys. Because the maps are
     * separate, later changes to one filter's map leave the others untouched.
     */
    public void initMustacheManager() {
        MustacheManager.getInstance().init(getApplicationContext());
        Map<String, String> mutexKeysMap;
        mutexKeysMap = new HashMap<>(INITIAL_CAPACITY);
        mutexKeysMap.put("5967", "one_to_all");
        MustacheManager.getInstance().getFilterBodyType().mutexKeysMap = mutexKeysMap;

        mutexKeysMap = new HashMap<>(INITIAL_CAPACITY);
        mutexKeysMap.put("23", "one_to_all");
        MustacheManager.getInstance().getFilterSmoking().mutexKeysMap = mutexKeysMap;

        mutexKeysMap = new HashMap<>(INITIAL_CAPACITY);
        mutexKeysMap.put("8127", "one_to_all");
        MustacheManager.getInstance().getFilterEthnicity().mutexKeysMap = mutexKeysMap;

        mutexKeysMap = new HashMap<>(INITIAL_CAPACITY);
        mutexKeysMap.put("0", "one_to_all");
        MustacheManager.getInstance().getFilterDisability().mutexKeysMap = mutexKeysMap;

        mutexKeysMap = new HashMap<>(INITIAL_CAPACITY);
        mutexKeysMap.put("0", "one_to_all");
        MustacheManager.getInstance().getFilterBikeType().mutexKeysMap = mutexKeysMap;

        mutexKeysMap = new HashMap<>();
        mutexKeysMap.put("0", "one_to_all");
        MustacheManager.getInstance().getFilterPersonality().mutexKeysMap = mutexKeysMap;

        mutexKeysMap = new HashMap<>(INITIAL_CAPACITY);
        mutexKeysMap.put("0", "one_to_all");
        MustacheManager.getInstance().getFilterReligion().mutexKeysMap = mutexKeysMap;

        mutexKeysMap = new HashMap<>(INITIAL_CAPACITY);
        mutexKeysMap.put("0", "one_to_all");
        MustacheManager.getInstance().getPersonality().mutexKeysMap = mutexKeysMap;

        mutexKeysMap = new HashMap<>(INITIAL_CAPACITY);
        mutexKeysMap.put("0", "one_to_all");
        MustacheManager.getInstance().getLanguage().mutexKeysMap = mutexKeysMap;

        mutexKeysMap = new HashMap<>(INITIAL_CAPACITY);
        mutexKeysMap.put("0", "one_to_all");
        MustacheManager.getInstance().getCarBrand().mutexKeysMap = mutexKeysMap;

        mutexKeysMap = new HashMap<>(INITIAL_CAPACITY);
        mutexKeysMap.put("0", "one_to_all");
        MustacheManager.getInstance().getMusic().mutexKeysMap = mutexKeysMap;

        mutexKeysMap = new HashMap<>(INITIAL_CAPACITY);
        mutexKeysMap.put("0", "one_to_all");
        MustacheManager.getInstance().getFilterRole().mutexKeysMap = mutexKeysMap;
    }

    /**
     * The app's internal files directory; the database is copied here, not to external storage.
     */
    private String getDefaultDBInstallDir() {
        return getApplicationContext().getFilesDir().getAbsolutePath();
    }

    protected void init() {
        CorePageManager.getInstance().init(getBaseContext(), "app_page_config.json");
        initHandler();
        // All Flurry options are set before FlurryAgent.init so the session starts with them,
        // including reporting of uncaught exceptions.
        FlurryAgent.setVersionName(PackageUtils.getVersionName(getApplicationContext()));
        FlurryAgent.setCaptureUncaughtExceptions(true);
        FlurryAgent.setLogEnabled(true);
        FlurryAgent.setReportLocation(true);
        FlurryAgent.init(this, getResources().getString(R.string.flurry_key));
    }

    private void initHandler() {
        // Created during onCreate on the main thread, so it posts to the main looper.
        mHandler = new Handler();
    }

    public static App getInstance() {
        return sInstance;
    }

    public static Handler getHandler() {
        return mHandler;
    }

    /**
     * Activities are only removed in bulk by removeActivitys, so one that finishes on its own
     * stays in the stack.
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public static void appExit() {
        appExit(true);
    }

    /**
     * Finishes every tracked activity first. With isSystemExit true it then ends the process, so
     * nothing after the call runs.
     */
    public static void appExit(boolean isSystemExit) {
        removeActivitys();
        if (isSystemExit)
            System.exit(0);
    }

    /**
     * If finishing throws, the exception is swallowed, clear is skipped and the stack keeps its
     * entries.
     */
    public static void removeActivitys() {
        try {
            for (Activity activity : activityStack) {
                activity.finish();
            }
            activityStack.clear();
        } catch (Exception e) {

        }

    }

    /**
     * Compares the package of the top activity in the most recent task with this app's package and
     * returns true only when they differ. An empty task list or any exception gives false.
     */
    public static boolean isApplicationBroughtToBackground() {
        try {
            ActivityManager am = (ActivityManager) App.getInstance()
                    .getApplicationContext().getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(
                        App.getInstance().getApplicationContext()
                                .getPackageName())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
        }
        return false;
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.w(TAG, "Low memory!");
        clearMemoryCaches();
    }

    /**
     * Returns without clearing when Fresco has no pipeline; otherwise clearCaches empties both the
     * memory and disk caches.
     */
    private static void clearMemoryCaches() {
        ImagePipelineFactory imagePipelineFactory = ImagePipelineFactory.getInstance();
        if (imagePipelineFactory == null || imagePipelineFactory.getImagePipeline() == null)
            return;
        ImagePipeline imagePipeline = imagePipelineFactory.getImagePipeline();
        imagePipeline.clearCaches();
    }

    @Override
    public void onTrimMemory(final int level) {
        super.onTrimMemory(level);
        Log.w(TAG, "Low memory! " + level);
        trimMemory(level);
    }

    /**
     * Only TRIM_MEMORY_COMPLETE clears the image caches; the filter drops every other level, so
     * TRIM_MEMORY_UI_HIDDEN does nothing. defer builds the one-item stream at subscription time,
     * and errors are only logged.
     */
    public static void trimMemory(final int level) {
        Observable
                .defer(new Func0<Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call() {
                        return Observable.just(level);
                    }
                })
                .filter(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer integer) {
                        return level == TRIM_MEMORY_COMPLETE;
                    }
                })
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        clearMemoryCaches();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.w(TAG, "onTrimMemory " + throwable.toString());
                    }
                });
    }

    /**
     * Returns the most recently added activity, or null when none is tracked.
     */
    public Activity currentActivity() {
        if (activityStack.size() > 0) {
            return activityStack.lastElement();
        }
        return null;
    }


    @Override
    public Resources getResources() {
        // Every call resets this Resources object to a default Configuration, so device settings
        // such as font scale are replaced (fontScale becomes 1). This covers everything read
        // through it, including the strings and flags used in onCreate.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    public void setEnv(String envType) {
    }


    /**
     * Closes the user database if a DAO was ever created, then ends the process.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        if (sUniversalDao != null) {
            sUniversalDao.closeDatabase();
        }
        try {
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "-1" when copying throws, otherwise the "ok" or "failed" string from
     * flushDbToSDCard; only "ok" makes onPostExecute open the database.
     */
    public class DataBaseSyncTask extends AsyncTask<Integer, Integer, String> {
        private String dbDir;
        private String dbName;

        public DataBaseSyncTask(String dbDir, String dbName) {
            this.dbDir = dbDir;
            this.dbName = dbName;
        }

        @Override
        protected String doInBackground(Integer... params) {
            String result = "-1";
            try {
                result = flushDbToSDCard(dbDir, dbName);
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(String result) {
            // The three checks reduce to result being "ok"; on any other result countryDbUtils is
            // left unchanged.
            if (!"-1".equals(result)
                    && !TextUtils.isEmpty(result)
                    && "ok".equals(result)) {
                countryDbUtils = DbUtils.create(getBaseContext(),
                        dbDir, dbName);
            }
        }

        /**
         * Skips the copy only when ACache holds "true" and the file exists; otherwise it
         * overwrites the file from the raw resource. The flag is written only after a full copy,
         * so a copy cut short by an exception returns "failed", leaves no flag and is redone on
         * the next launch.
         */
        private synchronized String flushDbToSDCard(String dir, String dbName) {
            String result = "failed";
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                File dbFile = new File(dir, dbName);// db file object
                ACache cache = ACache.get(App.this.getApplicationContext());// record
                // the
                // status
                // with
                // Acache
                String dbInstalled = cache
                        .getAsString(ACACHE_KEY_DB_INSTALLED);
                if (!TextUtils.isEmpty(dbInstalled)
                        && "true".equals(dbInstalled) && dbFile.exists()) {// if
                    // the
                    // file
                    // exits
                    // and
                    // status
                    // is
                    // "installed"
                    result = "ok";
                    return result;
                }
                is = getResources().openRawResource(R.raw.msgeonames);// no db
                // files or not
                // install
                // properly,
                // force to
                // install db
                fos = new FileOutputStream(dbFile);
                byte[] buffer = new byte[512];
                int count = 0;
                // Reads 512-byte chunks until read returns -1 at the end of the stream; a
                // 1300-byte resource is written as 512, 512 and 276 bytes.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.flush();
                fos.close();
                is.close();
                cache.put(ACACHE_KEY_DB_INSTALLED, "true");
                result = "ok";
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The streams may already have been closed in the try block; closing them again
                // does no harm and covers the exception path.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }
    }

}
