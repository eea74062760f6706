/*
 * Finds each web address in a text with Android's WEB_URL pattern and lays a clickable span over
 * it. Tapping the span opens an ACTION_VIEW intent for that address.
 */
package com.norrovel.dating.moments.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;

import java.util.regex.Matcher;

/**
 * Makes the web links in a moment's text tappable; a tap opens the link in the browser.
 */
public class WebInterceptLinkUtils {
    private final Context mContext;
    private final String content;

    public WebInterceptLinkUtils(Context context, String content) {
        this.mContext = context;
        // Null text becomes empty, so makeSpanText then returns an empty span with no links.
        this.content = content == null ? "" : content;
    }

    public SpannableString makeSpanText() {
        SpannableString span = new SpannableString(content);
        Matcher m = Patterns.WEB_URL.matcher(content);
        while (m.find()) {
            final String url = m.group();
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    String target = url.matches("(?i)^https?://.*") ? url : "http://" + url;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
                    // NEW_TASK lets the intent start even when the context is not an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        // If the start fails, for example because no app handles the link, the
                        // error is swallowed and the tap does nothing.
                        mContext.startActivity(intent);
                    } catch (RuntimeException ignored) {
                        // no browser
                    }
                }
            }, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
