/*
 * Switches between a spinner and a failure text inside one frame: startAnimation shows the spinner
 * and loadFailed ends it. A tap on the failure text restarts the spinner before asking the
 * listener to reload. A failure only shows if a text was set earlier through
 * setLoadingFailedTextView, so that call must come before loadFailed.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ViewUtils;

/**
 * Covers content while a request runs: a spinner while loading, then a failure text that reloads
 * on a tap (through the ReloadOnClickListener).
 */
public class NetworkRequestView extends FrameLayout {

    public interface ReloadOnClickListener {
        void onClickListener();
    }

    public final TextView loadingFailedTextView;
    private final ProgressBar mProgress;
    private ReloadOnClickListener mReloadListener;

    public NetworkRequestView(Context context) {
        this(context, null);
    }

    public NetworkRequestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_network_request, this);
        mProgress = ViewUtils.findViewById(this, R.id.pbNetworkRequest);
        loadingFailedTextView = ViewUtils.findViewById(this, R.id.tvNetworkRequestFailed);
        loadingFailedTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing, and the spinner is not restarted
                // either.
                if (mReloadListener != null) {
                    // The spinner comes first, so the view already reads as loading while the
                    // listener starts its request.
                    startAnimation();
                    mReloadListener.onClickListener();
                }
            }
        });
    }

    public void setReloadOnClickListener(ReloadOnClickListener listener) {
        mReloadListener = listener;
    }

    /** Shows the spinner (loading). */
    public void startAnimation() {
        setVisibility(VISIBLE);
        mProgress.setVisibility(VISIBLE);
        loadingFailedTextView.setVisibility(GONE);
    }

    /** Loading is over: shows the failure text if one was set, else hides itself. */
    public void loadFailed() {
        mProgress.setVisibility(GONE);
        // With an empty failure text the whole view hides: a page that never set a text simply
        // uncovers its content on failure.
        if (loadingFailedTextView.getText().length() > 0) {
            loadingFailedTextView.setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    public void setLoadingFailedTextView(String text) {
        loadingFailedTextView.setText(text);
    }
}
