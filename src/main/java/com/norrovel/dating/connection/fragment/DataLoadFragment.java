package com.norrovel.dating.connection.fragment;

import android.os.Bundle;
import android.view.View;

import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;

/**
 * Base of the connections lists (visitors, who faved me, my faves, matches): a pull-to-refresh
 * list loaded page by page from the call the page gives (B is the response bean, T the row).
 * A refresh asks for page 0 and replaces the rows; load-more asks for the next page and appends.
 * While a request runs, isCanDelete is false so no row can be removed under it. Rows get a date
 * header (timeStr) on the first row of each day ("Today", "Yesterday", or the date).
 */
public abstract class DataLoadFragment<B extends BaseBean, T extends UserProfileItemBean> extends BaseFragment
        implements XRecyclerView.LoadingListener {

    protected XRecyclerView mRecyclerView;
    protected ConnectionBaseAdapter mBaseAdapter;
    protected ProgressCombineView mProgressCombineViewBase;
    /** The page the next request asks for (0-based). */
    protected int mPageNum = 0;
    protected List<T> connectionsList = new ArrayList<>();
    /** Ids of the rows not seen yet, each followed by a comma ("12,7,"). */
    protected String unsee_user_ids = "";
    /**
     * False from the moment a request is sent until its onFinish, so rows are not removed while a
     * page is arriving.
     */
    protected boolean isCanDelete = true;
    /**
     * Only the latest call is kept, and onDestroyView cancels only that one.
     */
    protected Call requestConnectionsCall;

    /**
     * Called once per request. onRefresh sets mPageNum to 0 first; a load-more leaves it at the
     * next page.
     */
    protected abstract Call getRequestConnectionsCall();

    protected abstract ProgressCombineView getProgressCombineView();

    protected abstract XRecyclerView getRecyclerView();

    protected abstract ConnectionBaseAdapter getAdapter();

    protected abstract void initLayoutManager();

    /** Adds the rows of one response to datas. */
    protected abstract void setDatas(List<T> datas, B response);

    /** Marks a row as seen. */
    protected abstract void setHideValue(T data);

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        mProgressCombineViewBase = getProgressCombineView();
        mRecyclerView = getRecyclerView();
        initLayoutManager();
        mBaseAdapter = getAdapter();
        mBaseAdapter.setContentView(view);
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.setLoadingListener(this);
        mProgressCombineViewBase.showLoading();
        // The loading state is shown first, because the success path only swaps it for content
        // while it is showing, and showView does nothing until it is gone.
        onRefresh();
    }

    /** Back to the first page; load-more is possible again. */
    protected void reSetParams() {
        mPageNum = 0;
        if (mRecyclerView != null) {
            mRecyclerView.setNoMore(false);
            mRecyclerView.setLoadingMoreEnabled(true);
        }
    }

    @Override
    public void onRefresh() {
        if (getActivity() == null) {
            return;
        }
        // Reset before the call is built, so a refresh asks for page 0 even after load-more moved
        // the count on.
        isCanDelete = false;
        mPageNum = 0;
        requestConnectionsCall = getRequestConnectionsCall();
        requestConnectionsCall.enqueue(new CustomCallBack<B>() {
            @Override
            public void onSuccess(Call<B> call, B response) {
                if (getActivity() == null) {
                    return;
                }
                onRefreshSuccess(response);
                // Set after onRefreshSuccess, whose reSetParams puts it back to 0. The next
                // load-more therefore asks for page 1.
                mPageNum = 1;
                // Must come before showView, which returns early while the loading state is up.
                if (mProgressCombineViewBase.isLoading()) {
                    mProgressCombineViewBase.showContent();
                }
                showView();
                EventBus.getDefault().post(new NetworkChangeEvent(true));
            }

            @Override
            public void onError(BaseBean errorBean) {
                // The server answered, so no NetworkChangeEvent is posted here.
                showLoadError();
            }

            @Override
            public void onFailure(Call<B> call, Throwable t) {
                super.onFailure(call, t);
                showLoadError();
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<B> call) {
                super.onFinish(call);
                if (mRecyclerView != null) {
                    mRecyclerView.refreshComplete();
                }
                // Deletion is allowed again once this request is over.
                isCanDelete = true;
            }
        });
    }

    @Override
    public void onLoadMore() {
        if (getActivity() == null) {
            return;
        }
        isCanDelete = false;
        requestConnectionsCall = getRequestConnectionsCall();
        requestConnectionsCall.enqueue(new CustomCallBack<B>() {
            @Override
            public void onSuccess(Call<B> call, B response) {
                if (getActivity() == null) {
                    return;
                }
                onLoadMoreSuccess(response);
                // Advanced only on success, so a failed load-more asks for the same page again.
                mPageNum++;
            }

            @Override
            public void onError(BaseBean errorBean) {
            }

            @Override
            public void onFinish(Call<B> call) {
                super.onFinish(call);
                if (mRecyclerView != null) {
                    mRecyclerView.loadMoreComplete();
                }
                isCanDelete = true;
            }
        });
    }

    private void showLoadError() {
        if (getActivity() == null) {
            return;
        }
        // When rows are already shown, a failed request keeps them instead of switching to the
        // error page. The error page's retry shows loading and refreshes.
        if (connectionsList.size() > 0) {
            mProgressCombineViewBase.showContent();
        } else {
            mProgressCombineViewBase.showNetworkError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mProgressCombineViewBase.showLoading();
                    onRefresh();
                }
            });
        }
    }

    /** The first page arrived: its rows replace the list. */
    protected void onRefreshSuccess(B response) {
        // The list is cleared first because setDatas appends to the list it is given.
        reSetParams();
        connectionsList.clear();
        setDatas(connectionsList, response);
        connectionsList = dealTime(connectionsList);
        mBaseAdapter.notifyDataSetChanged();
    }

    /** A further page arrived: its rows are appended. */
    protected void onLoadMoreSuccess(B response) {
        setDatas(connectionsList, response);
        // Headers are worked out again over the whole list. A page that starts on the same day as
        // the previous page ended gets no second header for that day.
        connectionsList = dealTime(connectionsList);
        mBaseAdapter.notifyDataSetChanged();
    }

    /** The list, or the page's "nobody here" state when it is empty. */
    public void showView() {
        // Does nothing while the first-load spinner is up.
        if (getActivity() == null || mBaseAdapter == null || mProgressCombineViewBase.isLoading()) {
            return;
        }
        // Emptiness is judged by the adapter's item count, not by connectionsList.
        if (mBaseAdapter.getItemCount() == 0) {
            mProgressCombineViewBase.showCustom();
        } else {
            mProgressCombineViewBase.showContent();
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /** Marks the row at position as seen and redraws it. */
    protected void markSeen(int position) {
        // Positions outside the list are ignored.
        if (position >= 0 && position < connectionsList.size()) {
            setHideValue(connectionsList.get(position));
            mBaseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Gives the first row of each day its date header ("Today", "Yesterday" or e.g. "Mar 5, 2026",
     * from org_date) and clears it on the other rows. The list is changed in place and returned.
     */
    protected List<T> dealTime(List<T> list) {
        String previous = null;
        for (T item : list) {
            String label = dayLabel(item.getOrg_date());
            // Rows on day A, day A, no date, day A get the header, "", "", "". A row without a
            // readable date leaves previous unchanged, so the same day after it still gets no
            // header.
            if (label != null && !label.equals(previous)) {
                item.setTimeStr(label);
            } else {
                item.setTimeStr("");
            }
            if (label != null) {
                previous = label;
            }
        }
        return list;
    }

    static String dayLabel(String date) {
        // Only the first ten characters (yyyy-MM-dd) are read, so any time part is ignored. A
        // shorter string or a parse failure gives null, meaning no header.
        if (date == null || date.length() < 10) {
            return null;
        }
        Date d;
        try {
            // Locale.US keeps the parsing and the month names independent of the device language.
            // The date and today are both taken in the device time zone.
            d = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date.substring(0, 10));
        } catch (ParseException e) {
            return null;
        }
        Calendar day = Calendar.getInstance();
        day.setTime(d);
        Calendar today = Calendar.getInstance();
        if (sameDay(day, today)) {
            return "Today";
        }
        // Today is stepped back one day through Calendar, so "Yesterday" also holds across a year
        // boundary, where DAY_OF_YEAR alone would not match.
        today.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(day, today)) {
            return "Yesterday";
        }
        return new SimpleDateFormat("MMM d, yyyy", Locale.US).format(d);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    @Override
    public void onDestroyView() {
        // Cancels the request in flight; the callbacks also check getActivity before touching
        // views.
        if (requestConnectionsCall != null) {
            requestConnectionsCall.cancel();
        }
        super.onDestroyView();
    }
}
