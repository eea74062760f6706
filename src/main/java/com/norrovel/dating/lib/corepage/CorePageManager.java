package com.norrovel.dating.lib.corepage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.norrovel.dating.lib.app.App;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens pages by alias. The aliases come from a JSON asset:
 * <pre>
 * {"pages": [{"name": "Main", "class": "com.norrovel.dating...MainActivityCapricorn"}, ...]}
 * </pre>
 * An alias may name an Activity, a support Fragment or any plain class (see ClazzConfig). A
 * Fragment alias opened as a page is shown inside {@link CorePageActivity}. An alias may be listed
 * more than once; activity lookups then take the first Activity class and fragment lookups the
 * first Fragment class. Unknown aliases are logged and give null / false.
 */
public class CorePageManager {

    private static final String TAG = "CorePageManager";
    private static final String DEFAULT_ASSET = "app_page_config.json";

    /**
     * Volatile so the double-checked read in getInstance never sees a partly built instance.
     */
    private static volatile CorePageManager sInstance;

    /** alias -> class names, in file order. */
    private final Map<String, List<String>> mPages = new HashMap<>();
    /**
     * Maps a class name to its loaded class. A name that failed to load is cached as null, so it
     * is not retried and logged on every lookup.
     */
    private final Map<String, Class<?>> mClassCache = new HashMap<>();
    private Context mContext;
    private boolean mInited;

    private CorePageManager() {
    }

    public static CorePageManager getInstance() {
        if (sInstance == null) {
            synchronized (CorePageManager.class) {
                if (sInstance == null) {
                    sInstance = new CorePageManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Loads the alias map from the given asset, replacing any earlier map.
     */
    public synchronized void init(Context context, String assetName) {
        // Keeps the application context so this singleton does not hold an Activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPages.clear();
        mClassCache.clear();
        // Set before reading, so a missing or broken asset is not re-read on every lookup. Every
        // alias then stays unknown until init is called again.
        mInited = true;
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Parsed in full before the loop, so a parse error leaves the map empty rather than
            // half filled.
            JSONArray pages = new JSONObject(out.toString("UTF-8")).optJSONArray("pages");
            if (pages == null) {
                Log.e(TAG, assetName + " has no \"pages\" array");
                return;
            }
            for (int i = 0; i < pages.length(); i++) {
                JSONObject page = pages.optJSONObject(i);
                if (page == null) {
                    continue;
                }
                // Entries that are not objects, or that lack a name or a class, are skipped. The
                // rest still load.
                String name = page.optString("name", "");
                String clazz = page.optString("class", "");
                if (name.length() == 0 || clazz.length() == 0) {
                    Log.e(TAG, "page entry " + i + " needs a name and a class");
                    continue;
                }
                // A repeated alias appends to its list. The file order then decides which class a
                // typed lookup picks.
                List<String> classes = mPages.get(name);
                if (classes == null) {
                    classes = new ArrayList<>();
                    mPages.put(name, classes);
                }
                classes.add(clazz);
            }
            Log.i(TAG, "loaded " + mPages.size() + " page aliases from " + assetName);
        } catch (IOException | JSONException e) {
            Log.e(TAG, "cannot read page config " + assetName, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // ---------------------------------------------------------------- lookups

    /** The class registered for a page alias (activity or fragment), or null. */
    public Class<?> getPageByName(String pageName) {
        // Untyped lookup: returns the first loadable class under the alias, whatever its kind.
        return findClass(pageName, null);
    }

    /** The class registered for a class alias (see ClazzConfig), or null. */
    public Class<?> getClazzByName(String clazzName) {
        return findClass(clazzName, null);
    }

    /**
     * Creates the Fragment page registered under pageName with bundle as its arguments. A support
     * Fragment instance can belong to one host only, so every call gives a new instance whatever
     * isNewInstance says.
     */
    public Fragment getPage(String pageName, Bundle bundle, boolean isNewInstance) {
        // Only Fragment subclasses count. For an alias listed as an Activity and then a Fragment,
        // the Fragment is used.
        Class<?> clazz = findClass(pageName, Fragment.class);
        if (clazz == null) {
            return null;
        }
        try {
            // Needs a public no-argument constructor. Failures, including a failing static
            // initializer, give null.
            Fragment fragment = (Fragment) clazz.newInstance();
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            return fragment;
        } catch (Exception | LinkageError e) {
            Log.e(TAG, "cannot create page " + pageName + " (" + clazz.getName() + ")", e);
            return null;
        }
    }

    // ---------------------------------------------------------------- activities

    public boolean openPage(Context context, String pageName) {
        return openPage(context, pageName, null, 0);
    }

    public boolean openPage(Context context, String pageName, int flags) {
        return openPage(context, pageName, null, flags);
    }

    public boolean openPage(Context context, String pageName, Bundle bundle) {
        return openPage(context, pageName, bundle, 0);
    }

    /**
     * Starts the page registered under pageName. Without an Activity context the page is started
     * in a new task.
     */
    public boolean openPage(Context context, String pageName, Bundle bundle, int flags) {
        // A null context falls back to the one given to init, then to App.getInstance().
        Context ctx = context != null ? context : fallbackContext();
        if (ctx == null) {
            Log.e(TAG, "no context to open " + pageName);
            return false;
        }
        Intent intent = buildIntent(ctx, pageName, bundle);
        if (intent == null) {
            return false;
        }
        if (flags != 0) {
            intent.addFlags(flags);
        }
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ctx.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "page " + pageName + " is not declared in the manifest", e);
            return false;
        }
    }

    public boolean openPageForResult(Activity activity, String pageName, Bundle bundle, int requestCode) {
        if (activity == null) {
            Log.e(TAG, "no activity to open " + pageName + " for a result");
            return false;
        }
        Intent intent = buildIntent(activity, pageName, bundle);
        if (intent == null) {
            return false;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "page " + pageName + " is not declared in the manifest", e);
            return false;
        }
    }

    /** Same as above, with the result delivered to the fragment's onActivityResult. */
    public boolean openPageForResult(Fragment fragment, String pageName, Bundle bundle, int requestCode) {
        if (fragment == null || fragment.getActivity() == null) {
            Log.e(TAG, "no attached fragment to open " + pageName + " for a result");
            return false;
        }
        Intent intent = buildIntent(fragment.getActivity(), pageName, bundle);
        if (intent == null) {
            return false;
        }
        try {
            // Started through the fragment, so the result comes back to the fragment and not to
            // its activity.
            fragment.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "page " + pageName + " is not declared in the manifest", e);
            return false;
        }
    }

    private Intent buildIntent(Context context, String pageName, Bundle bundle) {
        // An Activity class wins over a Fragment class registered under the same alias.
        Class<?> clazz = findClass(pageName, Activity.class);
        Intent intent;
        if (clazz != null) {
            intent = new Intent(context, clazz);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            return intent;
        }
        if (findClass(pageName, Fragment.class) != null) {
            intent = new Intent(context, CorePageActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // Added after the bundle, so a bundle key with the same name cannot replace the alias.
            intent.putExtra(CorePageActivity.EXTRA_PAGE_NAME, pageName);
            return intent;
        }
        Log.e(TAG, "no activity or fragment page registered as " + pageName);
        return null;
    }

    // ---------------------------------------------------------------- fragments in a container

    /**
     * Puts a new instance of the page into the container, replacing what is there, optionally on
     * the back stack under the page name. anims: enter, exit[, popEnter, popExit].
     */
    public Fragment openPage(int containerId, FragmentManager fm, String pageName, Bundle bundle,
                             int[] anims, boolean addToBackStack) {
        if (fm == null) {
            Log.e(TAG, "no FragmentManager to open " + pageName);
            return null;
        }
        Fragment fragment = getPage(pageName, bundle, true);
        if (fragment == null) {
            return null;
        }
        FragmentTransaction ft = fm.beginTransaction();
        setAnimations(ft, anims);
        // Tagged with the page name so that gotoPage and findFragmentByTag can find it.
        ft.replace(containerId, fragment, pageName);
        if (addToBackStack) {
            // commitNow is not allowed for a transaction on the back stack, so this commit is
            // posted. The returned fragment is not yet attached when the method returns.
            ft.addToBackStack(pageName);
            ft.commitAllowingStateLoss();
        } else {
            commit(ft);
        }
        return fragment;
    }

    public Fragment gotoPage(int containerId, FragmentManager fm, String pageName, Bundle bundle, int[] anims) {
        return gotoPage(containerId, fm, pageName, null, bundle, anims);
    }

    /**
     * Switches the container to the page: the fragment already added under the page name is shown
     * again (bundle merged into its arguments), otherwise a new one is added. The previous page and
     * any other page of the container are hidden, keeping their state.
     */
    public Fragment gotoPage(int containerId, FragmentManager fm, String pageName, String prePageName,
                             Bundle bundle, int[] anims) {
        if (fm == null || pageName == null) {
            Log.e(TAG, "cannot go to page " + pageName);
            return null;
        }
        Fragment target = fm.findFragmentByTag(pageName);
        // A tagged fragment that is no longer added is replaced by a new instance, not shown
        // again.
        boolean isNew = target == null || !target.isAdded();
        if (isNew) {
            target = getPage(pageName, bundle, true);
            if (target == null) {
                return null;
            }
        } else if (bundle != null) {
            Bundle args = target.getArguments();
            // Keys in the bundle overwrite the same keys in the existing arguments.
            if (args != null) {
                args.putAll(bundle);
            } else if (!target.isStateSaved()) {
                target.setArguments(bundle);
            }
        }
        FragmentTransaction ft = fm.beginTransaction();
        setAnimations(ft, anims);
        // prePageName may name a fragment in any container. The loop below hides only fragments in
        // this container.
        if (prePageName != null && !prePageName.equals(pageName)) {
            Fragment previous = fm.findFragmentByTag(prePageName);
            if (previous != null && previous.isAdded()) {
                ft.hide(previous);
            }
        }
        for (Fragment f : fm.getFragments()) {
            // Hides every other visible fragment in this container, so only the target is shown.
            if (f != null && f != target && f.isAdded() && !f.isHidden() && f.getId() == containerId) {
                ft.hide(f);
            }
        }
        if (isNew) {
            ft.add(containerId, target, pageName);
        } else {
            ft.show(target);
        }
        commit(ft);
        return target;
    }

    private static void setAnimations(FragmentTransaction ft, int[] anims) {
        // Null, or fewer than 2 values, keeps the default animations. With 3 values only the first
        // two are used.
        if (anims == null) {
            return;
        }
        if (anims.length >= 4) {
            ft.setCustomAnimations(anims[0], anims[1], anims[2], anims[3]);
        } else if (anims.length >= 2) {
            ft.setCustomAnimations(anims[0], anims[1]);
        }
    }

    /** Commits at once so the caller can use the page; falls back to a posted commit. */
    private static void commit(FragmentTransaction ft) {
        try {
            ft.commitNowAllowingStateLoss();
        } catch (IllegalStateException e) {
            // Called while the FragmentManager is already executing transactions.
            ft.commitAllowingStateLoss();
        }
    }

    // ---------------------------------------------------------------- internals

    private Context fallbackContext() {
        if (mContext != null) {
            return mContext;
        }
        // Can be null before the application object exists. openPage then returns false.
        return App.getInstance();
    }

    /**
     * The first class registered under name that is a subclass of type (any class when type is
     * null), or null.
     */
    private synchronized Class<?> findClass(String name, Class<?> type) {
        if (name == null) {
            return null;
        }
        // Lazy load for lookups made before anyone called init.
        if (!mInited) {
            // Used before App.init (e.g. a page started on its own): read the default asset.
            Context ctx = App.getInstance();
            if (ctx != null) {
                init(ctx, DEFAULT_ASSET);
            }
        }
        List<String> classNames = mPages.get(name);
        if (classNames == null) {
            // Typed misses stay silent because buildIntent tries Activity first and then Fragment,
            // so one miss is expected.
            if (type == null) {
                Log.e(TAG, "no class registered as " + name);
            }
            return null;
        }
        for (String className : classNames) {
            Class<?> clazz = loadClass(className);
            if (clazz != null && (type == null || type.isAssignableFrom(clazz))) {
                return clazz;
            }
        }
        if (type == null) {
            Log.e(TAG, "class of " + name + " cannot be loaded: " + classNames);
        }
        return null;
    }

    private Class<?> loadClass(String className) {
        // containsKey tells a cached null (a failed load) apart from a name that was never tried.
        if (mClassCache.containsKey(className)) {
            return mClassCache.get(className);
        }
        Class<?> clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            Log.e(TAG, "cannot load " + className, e);
        }
        mClassCache.put(className, clazz);
        return clazz;
    }
}
