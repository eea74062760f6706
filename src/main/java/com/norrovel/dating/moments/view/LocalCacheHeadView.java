/*
 * Keeps two parallel lists, the pending publishes and their row TextViews. Both are newest first
 * and in the same order as the child views, so one index found in caches addresses the matching
 * row and child. addCache inserts at the top and starts the upload through the listener. On
 * success the caller calls removeCache, and on failure markFailed, both looked up by uniqueId. A
 * failed row can be tapped to resubmit through the last listener passed to addCache.
 */
package com.norrovel.dating.moments.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.event.MomentsPublishEvent;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.model.MomentsStatusBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The head of the moments list showing the moments of this user that are being published (one
 * row each: "Posting…" or "Failed, tap to retry"). Rows go away once the server has the moment.
 */
public class LocalCacheHeadView extends LinearLayout {

    public interface DataCacheListener {
        void onDataCached(MomentsStatusBean statusBean);
    }

    private final boolean isLuxury;
    private final List<MomentsStatusBean> caches = new ArrayList<>();
    private final List<TextView> rows = new ArrayList<>();
    private DataCacheListener retryListener;

    public LocalCacheHeadView(Context context, boolean isLuxury) {
        super(context);
        this.isLuxury = isLuxury;
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public boolean isLuxury() {
        return isLuxury;
    }

    /**
     * Returns the internal list itself, which must stay index-aligned with rows.
     */
    public List<MomentsStatusBean> getCaches() {
        return caches;
    }

    /** Keeps the publish as a pending row, then hands it to the listener to upload. */
    public void addCache(MomentsPublishEvent event, DataCacheListener listener) {
        MomentsStatusBean bean = new MomentsStatusBean();
        bean.setUniqueId(event.uniqueId);
        bean.setPhotoType(event.photoType);
        bean.setImagePath(event.imagePath);
        bean.setAbout(event.about);
        bean.setLuxuryCategory(event.luxuryCategory);
        bean.setMomentTag(event.momentTag);
        bean.setStatus(MomentsStatusBean.STATUS_UPLOADING);
        // Only the latest listener is kept, and a retry of any failed row uses it.
        retryListener = listener;
        // Inserting at index 0 in caches, in rows and in the layout at the same time keeps all
        // three aligned.
        caches.add(0, bean);
        TextView row = new TextView(getContext());
        rows.add(0, row);
        addView(row, 0);
        // The row is bound and the bean stored before the listener runs, so even a failure
        // reported at once through markFailed finds it.
        bind(row, bean);
        if (listener != null) {
            listener.onDataCached(bean);
        }
    }

    public void removeCache(String uniqueId) {
        int i = indexOf(uniqueId);
        if (i >= 0) {
            caches.remove(i);
            // rows.remove returns the removed TextView, which is then taken out of the layout; an
            // unknown id changes nothing.
            removeView(rows.remove(i));
        }
    }

    public void markFailed(String uniqueId) {
        int i = indexOf(uniqueId);
        if (i >= 0) {
            caches.get(i).setStatus(MomentsStatusBean.STATUS_FAILED);
            bind(rows.get(i), caches.get(i));
        }
    }

    private int indexOf(String uniqueId) {
        for (int i = 0; i < caches.size(); i++) {
            // The first match wins, so any later entry with the same id is left alone.
            if (TextUtils.equals(caches.get(i).getUniqueId(), uniqueId)) {
                return i;
            }
        }
        return -1;
    }

    private void bind(TextView row, final MomentsStatusBean bean) {
        // Non-empty text is passed on with a leading space, so "Hi" becomes " Hi"; null or empty
        // text gives "".
        String about = TextUtils.isEmpty(bean.getAbout()) ? "" : " " + bean.getAbout();
        if (bean.getStatus() == MomentsStatusBean.STATUS_FAILED) {
            row.setText(getContext().getString(R.string.moments_post_failed, about));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A retry switches back to uploading and rebinds first, which removes the
                    // click listener, so a second tap cannot resubmit while the upload runs.
                    bean.setStatus(MomentsStatusBean.STATUS_UPLOADING);
                    bind((TextView) v, bean);
                    if (retryListener != null) {
                        retryListener.onDataCached(bean);
                    }
                }
            });
        } else {
            row.setText(getContext().getString(R.string.moments_posting, about));
            row.setOnClickListener(null);
        }
    }
}
