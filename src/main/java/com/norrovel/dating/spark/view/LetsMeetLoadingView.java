/*
 * Runs one request for a round's cards and shows its outcome in place: a spinner while waiting,
 * then either posts the cards to the host, shows an empty-list message with filter and matches
 * buttons, or shows an error with a retry button. isRequest and hasData let the host read the
 * state, and closeHttp cancels the call without showing an error.
 */
package com.norrovel.dating.spark.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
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

    /**
     * Callbacks for the filter and matches buttons, which show only when no cards came back.
     */
    public interface LetsMeetLoadingViewListener {
        void onMeetClick();

        void onFilterClick();
    }

    private LetsMeetLoadingViewListener listener;
    /**
     * Holds only the latest call; each request replaces it, so closeHttp cancels the newest.
     */
    private Call<LetsMeetGameListBean> call;
    private boolean requesting;
    /**
     * Set once cards arrive; a retry does not clear it.
     */
    private boolean hasData;
    @BindViewById(id = "spark_loading_progress")
    private ProgressBar progress;
    @BindViewById(id = "spark_loading_message")
    private TextView message;
    @BindViewById(id = "spark_loading_retry")
    private Button retry;
    @BindViewById(id = "spark_loading_filter")
    private Button filter;
    @BindViewById(id = "spark_loading_meet")
    private Button meet;

    public LetsMeetLoadingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.layout_lets_meet_loading, this);
        MasonViewUtils.getInstance(context).inject(this, this);
        // The request begins in the constructor, before any listener can be set, which is why the
        // button handlers check for null.
        request();
    }

    @OnClickEvent(ids = "spark_loading_retry")
    private void retry() {
        request();
    }

    @OnClickEvent(ids = "spark_loading_filter")
    private void filter() {
        if (listener != null) {
            listener.onFilterClick();
        }
    }

    @OnClickEvent(ids = "spark_loading_meet")
    private void meet() {
        if (listener != null) {
            listener.onMeetClick();
        }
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
        // Cleared here as well, since onFailure skips its handling for a cancelled call.
        requesting = false;
    }

    private void request() {
        requesting = true;
        // Each request, a retry included, hides the result buttons and resets the message, so only
        // one outcome shows at a time.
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
                // An empty list counts as success, not an error: no event is posted and hasData
                // stays false.
                if (response.getRes().isEmpty()) {
                    message.setText(R.string.spark_no_more_members);
                    filter.setVisibility(VISIBLE);
                    meet.setVisibility(VISIBLE);
                } else {
                    hasData = true;
                    // The cards reach the host only through this event; the view keeps nothing of
                    // the response.
                    EventUtils.post(new LeetsmeetLoadingEvent(response));
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                // A server error shows its own message when present; a null bean or empty message
                // falls back to the default text.
                failed(errorBean == null ? null : errorBean.getErrmsg());
            }

            @Override
            public void onFailure(Call<LetsMeetGameListBean> c, Throwable t) {
                super.onFailure(c, t);
                // The cancel check keeps closeHttp from turning into the retry state.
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
