package com.norrovel.dating.message.singlechat.dialog;

import android.content.Context;
import android.view.View;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.utils.RateUsUtil;

/**
 * The rate-us prompt of the chat screen. "Rate" opens the store page (RateUsUtil) and marks it
 * done; "No" stores "no" under the negative cache key in the member's cache, so the prompt that
 * checks that key stops showing.
 */
public class MessageRateUsDialog {
    private final Context context;
    private int titleImage = -1;
    private int message;
    private int rateText;
    private int noText;
    private String negativeCacheKey;

    public MessageRateUsDialog(Context context) {
        this.context = context;
    }

    /** An image above the title; -1 for none. */
    public MessageRateUsDialog displayImgTitle(int drawableRes) {
        this.titleImage = drawableRes;
        return this;
    }

    public MessageRateUsDialog setMessage(int message) {
        this.message = message;
        return this;
    }

    public MessageRateUsDialog setRateButton(int text) {
        this.rateText = text;
        return this;
    }

    public MessageRateUsDialog setNoButton(int text) {
        this.noText = text;
        return this;
    }

    public MessageRateUsDialog setNegativeCacheKey(String key) {
        this.negativeCacheKey = key;
        return this;
    }

    public void show() {
        CustomAlertDialog dialog = new CustomAlertDialog(context).builder().setMsg(message);
        if (titleImage != -1) {
            dialog.setIcon(context.getResources().getDrawable(titleImage));
        }
        dialog.setPositiveButton(rateText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateUsUtil.setDone(context);
                android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                        android.net.Uri.parse("market://details?id=" + context.getPackageName()));
                intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (android.content.ActivityNotFoundException ignored) {
                    // no store on this device
                }
            }
        }).setNegativeButton(noText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeCacheKey != null && App.getCurrentUser() != null) {
                    ACache.get(context, App.getCurrentUser().getUsr_id()).put(negativeCacheKey, "no");
                }
            }
        }).show();
    }
}
