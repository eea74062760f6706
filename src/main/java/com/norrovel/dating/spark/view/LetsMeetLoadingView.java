package com.norrovel.dating.spark.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.event.LeetsmeetLoadingEvent;
import com.norrovel.dating.spark.http.HttpApiClient;
import com.norrovel.dating.spark.model.LetsMeetGameListBean;

import retrofit2.Call;

/**
 * Fetches the cards of a new round as soon as it is built. With cards, it hands them to the host
 * (LeetsmeetLoadingEvent); with none, it says so and offers the filter and the matches; on a
 * failure it offers to retry.
 */
public class LetsMeetLoadingView extends LinearLayout {

    public interface LetsMeetLoadingViewListener {
        void onMeetClick();

        void onFilterClick();
    }

    private LetsMeetLoadingViewListener listener;
    private Call<LetsMeetGameListBean> call;
    private boolean requesting;
    private boolean hasData;
    private final ProgressBar progress;
    private final TextView message;
    private final Button retry;
    private final Button filter;
    private final Button meet;

    public LetsMeetLoadingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        addView(progress);
        message = new TextView(context);
        message.setId(R.id.spark_loading_message);
        message.setGravity(Gravity.CENTER);
        message.setText(R.string.spark_loading);
        addView(message);
        retry = button(context, R.string.spark_retry, new OnClickListener() {
            @Override
            public void onClick(View v) {
                request();
            }
        });
        filter = button(context, R.string.spark_change_filter, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFilterClick();
                }
            }
        });
        meet = button(context, R.string.spark_my_matches, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMeetClick();
                }
            }
        });
        request();
    }

    private Button button(Context context, int text, OnClickListener l) {
        Button b = new Button(context);
        b.setText(text);
        b.setOnClickListener(l);
        b.setVisibility(GONE);
        addView(b);
        return b;
    }

    public void setLetsMeetLoadingViewListener(LetsMeetLoadingViewListener listener) {
        this.listener = listener;
    }

    /** Whether the request for cards is still running. */
    public boolean isRequest() {
        return requesting;
    }

    /** Whether cards arrived. */
    public boolean hasData() {
        return hasData;
    }

    public void closeHttp() {
        if (call != null) {
            call.cancel();
        }
        requesting = false;
    }

    private void request() {
        requesting = true;
        progress.setVisibility(VISIBLE);
        message.setText(R.string.spark_loading);
        retry.setVisibility(GONE);
        filter.setVisibility(GONE);
        meet.setVisibility(GONE);
        call = HttpApiClient.getLetsMeetGames();
        call.enqueue(new CustomCallBack<LetsMeetGameListBean>() {
            @Override
            public void onSuccess(Call<LetsMeetGameListBean> c, LetsMeetGameListBean response) {
                requesting = false;
                progress.setVisibility(GONE);
                if (response.getRes().isEmpty()) {
                    message.setText(R.string.spark_no_more_members);
                    filter.setVisibility(VISIBLE);
                    meet.setVisibility(VISIBLE);
                } else {
                    hasData = true;
                    EventUtils.post(new LeetsmeetLoadingEvent(response));
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                failed(errorBean == null ? null : errorBean.getErrmsg());
            }

            @Override
            public void onFailure(Call<LetsMeetGameListBean> c, Throwable t) {
                super.onFailure(c, t);
                if (!c.isCanceled()) {
                    failed(null);
                }
            }
        });
    }

    private void failed(String msg) {
        requesting = false;
        progress.setVisibility(GONE);
        message.setText(msg == null || msg.isEmpty() ? getContext().getString(R.string.spark_load_failed) : msg);
        retry.setVisibility(VISIBLE);
    }
}
