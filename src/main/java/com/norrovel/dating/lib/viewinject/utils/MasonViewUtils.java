/*
 * Assigns views and click handlers to annotated members of an object, looking layouts and views up
 * by resource name through reflection. inject(Object) picks a view lookup for an Activity (after
 * setting its content view from the layout annotation), a View or a Dialog; inject(Object, View)
 * searches under a given root. Both end in bind, which walks the target's app classes from the top
 * down, fills annotated fields and attaches a MethodClickListener for each annotated method. One
 * shared instance caches name-to-id results, and getInstance clears that cache whenever a
 * different context arrives.
 */
package com.norrovel.dating.lib.viewinject.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;

import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * View injection by resource name. Layouts, views and click targets are named as strings in
 * {@link BindLayoutById}, {@link BindViewById} and {@link OnClickEvent} and resolved with
 * Resources.getIdentifier. Annotated members of superclasses are bound too; a subclass's click
 * binding for the same id wins because classes are processed from the top down.
 */
public class MasonViewUtils {

    private static final String TAG = "MasonViewUtils";

    /**
     * Written only inside the synchronized getInstance.
     */
    private static MasonViewUtils sInstance;

    /** Context of the latest getInstance call, used when a target brings none of its own. */
    private Context mContext;
    /** "type/name" -> resource id, 0 when the name is unknown. */
    private final Map<String, Integer> mIdCache = new HashMap<>();

    private MasonViewUtils(Context context) {
        mContext = context;
    }

    /**
     * The application context is preferred when the caller's context has one, so the singleton
     * does not keep a reference to the caller's context. A null context leaves the stored one
     * unchanged.
     */
    public static synchronized MasonViewUtils getInstance(Context context) {
        Context app = context == null ? null : context.getApplicationContext();
        Context ctx = app != null ? app : context;
        if (sInstance == null) {
            sInstance = new MasonViewUtils(ctx);
        } else if (ctx != null && ctx != sInstance.mContext) {
            // A new application (e.g. a fresh test run) may bring different resources.
            sInstance.mContext = ctx;
            // Cached ids were resolved against the old context's resources, so they are dropped.
            sInstance.mIdCache.clear();
        }
        return sInstance;
    }

    /**
     * Injects an activity (layout from {@link BindLayoutById}, then fields and clicks), a View or a
     * Dialog whose content is already set.
     */
    public void inject(Object target) {
        if (target == null) {
            return;
        }
        if (target instanceof Activity) {
            final Activity activity = (Activity) target;
            // Takes the annotation of the nearest app class in the chain that carries one.
            BindLayoutById layout = findLayoutAnnotation(target.getClass());
            if (layout != null) {
                int layoutId = getResId(activity, layout.layoutId(), "layout");
                // 0 means the name is unknown. The content view is then left unset, and binding
                // still runs, logging each view it cannot find.
                if (layoutId != 0) {
                    activity.setContentView(layoutId);
                } else {
                    Log.e(TAG, "layout not found: " + layout.layoutId());
                }
            }
            bind(target, activity, new ViewFinder() {
                @Override
                public View find(int id) {
                    return activity.findViewById(id);
                }
            });
        } else if (target instanceof View) {
            // A View serves as its own search root.
            inject(target, (View) target);
        } else if (target instanceof Dialog) {
            final Dialog dialog = (Dialog) target;
            bind(target, dialog.getContext(), new ViewFinder() {
                @Override
                public View find(int id) {
                    return dialog.findViewById(id);
                }
            });
        } else {
            // Other types bind nothing; inject(target, root) covers them.
            Log.e(TAG, "no root view to inject " + target.getClass().getName());
        }
    }

    /**
     * Binds the annotated fields and click methods of target to views found under root.
     */
    public void inject(Object target, final View root) {
        // A null target or root is ignored without logging.
        if (target == null || root == null) {
            return;
        }
        bind(target, root.getContext(), new ViewFinder() {
            @Override
            public View find(int id) {
                return root.findViewById(id);
            }
        });
    }

    private interface ViewFinder {
        View find(int id);
    }

    /**
     * Classes are processed topmost first. A subclass's click binding is applied last and replaces
     * an earlier listener on the same view; fields declared in each class are filled separately.
     */
    private void bind(Object target, Context context, ViewFinder finder) {
        List<Class<?>> hierarchy = getHierarchy(target.getClass());
        // Nothing annotated: leave the views alone (touching an activity's views creates its
        // window decor, which some subclasses configure later).
        if (!hasAnnotatedMembers(hierarchy)) {
            return;
        }
        for (Class<?> clazz : hierarchy) {
            for (Field field : clazz.getDeclaredFields()) {
                BindViewById bindView = field.getAnnotation(BindViewById.class);
                // Static fields are skipped because there is no per-instance value to set.
                if (bindView == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                // With no id given, the field name is the resource name. For example, a field
                // named btnOk looks up id "btnOk", and id = "ok_button" looks up "ok_button".
                String name = bindView.id().length() > 0 ? bindView.id() : field.getName();
                View view = findView(context, finder, name);
                if (view == null) {
                    Log.w(TAG, "view not found: " + name + " in " + clazz.getSimpleName());
                    continue;
                }
                // The type is checked before set, so a mismatch is logged and the field keeps its
                // earlier value instead of Field.set throwing.
                if (!field.getType().isInstance(view)) {
                    Log.e(TAG, "view " + name + " is a " + view.getClass().getName()
                            + ", field " + field.getName() + " wants " + field.getType().getName());
                    continue;
                }
                try {
                    // Private fields need this before reflective writes.
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "cannot set field " + field.getName(), e);
                }
            }
            for (final Method method : clazz.getDeclaredMethods()) {
                OnClickEvent onClick = method.getAnnotation(OnClickEvent.class);
                if (onClick == null) {
                    continue;
                }
                Class<?>[] params = method.getParameterTypes();
                // A single parameter qualifies if a View can be passed to it, for example View or
                // Object. A TextView parameter is rejected, because not every View is a TextView.
                final boolean passView = params.length == 1 && params[0].isAssignableFrom(View.class);
                if (params.length > 1 || (params.length == 1 && !passView)) {
                    Log.e(TAG, "click method must take no parameter or a View: " + method.getName());
                    continue;
                }
                method.setAccessible(true);
                // Each id gets its own listener sharing the same method; ids whose views are
                // missing are skipped one by one.
                for (String name : onClick.ids()) {
                    View view = findView(context, finder, name);
                    if (view == null) {
                        Log.w(TAG, "click view not found: " + name + " in " + clazz.getSimpleName());
                        continue;
                    }
                    view.setOnClickListener(new MethodClickListener(target, method, passView));
                }
            }
        }
    }

    private View findView(Context context, ViewFinder finder, String name) {
        int id = getResId(context, name, "id");
        // An unknown name returns null without searching.
        return id == 0 ? null : finder.find(id);
    }

    /**
     * Empty names give 0 and are not cached. All other results, including 0 for unknown names, are
     * cached under "type/name", so repeated misses skip getIdentifier, and "id/title" and
     * "layout/title" stay separate.
     */
    private int getResId(Context context, String name, String type) {
        if (name == null || name.length() == 0) {
            return 0;
        }
        String key = type + "/" + name;
        Integer cached = mIdCache.get(key);
        if (cached != null) {
            return cached;
        }
        // The target's context wins; the stored context is used only when the target provides
        // none.
        Context ctx = context != null ? context : mContext;
        Resources res = ctx.getResources();
        int id = res.getIdentifier(name, type, ctx.getPackageName());
        mIdCache.put(key, id);
        return id;
    }

    private static BindLayoutById findLayoutAnnotation(Class<?> clazz) {
        // The walk stops at the first framework class.
        for (Class<?> c = clazz; c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            BindLayoutById layout = c.getAnnotation(BindLayoutById.class);
            if (layout != null) {
                return layout;
            }
        }
        return null;
    }

    /** The app's own classes of target, topmost superclass first. */
    private static List<Class<?>> getHierarchy(Class<?> clazz) {
        List<Class<?>> list = new ArrayList<>();
        for (Class<?> c = clazz; c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            list.add(0, c);
        }
        return list;
    }

    /**
     * Any annotated field or method in any app class counts, including static fields.
     */
    private static boolean hasAnnotatedMembers(List<Class<?>> hierarchy) {
        for (Class<?> clazz : hierarchy) {
            for (Field field : clazz.getDeclaredFields()) {
                if (field.isAnnotationPresent(BindViewById.class)) {
                    return true;
                }
            }
            for (Method method : clazz.getDeclaredMethods()) {
                if (method.isAnnotationPresent(OnClickEvent.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only these package prefixes end a walk; classes of other libraries are still scanned.
     */
    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.")
                || name.startsWith("androidx.");
    }

    /**
     * Calls the bound method reflectively on each click, passing the clicked view when the method
     * takes one.
     */
    private static class MethodClickListener implements View.OnClickListener {
        private final Object target;
        private final Method method;
        private final boolean passView;

        MethodClickListener(Object target, Method method, boolean passView) {
            this.target = target;
            this.method = method;
            this.passView = passView;
        }

        @Override
        public void onClick(View v) {
            try {
                if (passView) {
                    method.invoke(target, v);
                } else {
                    method.invoke(target);
                }
            } catch (IllegalAccessException e) {
                Log.e(TAG, "cannot call " + method.getName(), e);
            } catch (InvocationTargetException e) {
                // Let the handler's own exception surface as it would from a plain listener.
                Throwable cause = e.getCause();
                // The handler's own exception is unwrapped: runtime exceptions and errors are
                // rethrown unchanged, and checked ones are wrapped, since onClick cannot declare
                // them.
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            }
        }
    }
}
