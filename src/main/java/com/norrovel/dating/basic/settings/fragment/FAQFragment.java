/*
 * Builds the FAQ list at runtime from the server's reply. viewCreated calls getFAQ, and on success
 * adds one question-and-answer row per item to mList. Each answer view is kept in mAnswers in the
 * order the items arrive. The host may call setListener and setGoToItem before the reply comes;
 * the go-to index is applied only after every row exists.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.FAQBean;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Settings page 277: the questions from getFAQ; tapping one shows its answer (setGoToItem opens
 * one at start). A "Contact us" button goes to feedback (page 276).
 */
public class FAQFragment extends BaseFragment {

    private OnPageChangeListener mListener;
    /**
     * Index of the answer to open once the list loads; the default -1 opens none. It is read only
     * in the getFAQ success callback, so it must be set before that reply arrives.
     */
    private int mGoToItem = -1;
    @BindViewById(id = "llFaqList")
    private LinearLayout mList;
    /**
     * Answer views in the order of the server's items, so an index from setGoToItem picks the
     * matching question's answer.
     */
    private final List<TextView> mAnswers = new ArrayList<>();

    public void setListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setGoToItem(int item) {
        mGoToItem = item;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_faq, container, false);
    }

    @OnClickEvent(ids = "btnFaqContactUs")
    public void onClickContactUs() {
        if (mListener != null) mListener.onPageChange(277, 276);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        HttpApiClient.getFAQ().enqueue(new CustomCallBack<FAQBean>() {
            @Override
            public void onSuccess(Call<FAQBean> call, FAQBean response) {
                // A reply without an item list leaves the page as the layout defines it.
                if (response.getRes() == null) return;
                for (FAQBean.Item item : response.getRes()) {
                    View row = LayoutInflater.from(mContext).inflate(R.layout.item_faq, mList, false);
                    TextView q = ViewUtils.findViewById(row, R.id.tvFaqQuestion);
                    q.setText(item.getQuestion());
                    final TextView a = ViewUtils.findViewById(row, R.id.tvFaqAnswer);
                    a.setText(item.getAnswer());
                    q.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap flips only this row's answer between shown and gone.
                            a.setVisibility(a.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        }
                    });
                    // Inserts before the current last child, so the view the layout puts last
                    // stays last. With one child present, the first row goes to index 0 and the
                    // second to index 1.
                    mList.addView(row, mList.getChildCount() - 1);
                    mAnswers.add(a);
                }
                // Out-of-range indexes, including the default -1, are ignored instead of throwing.
                if (mGoToItem >= 0 && mGoToItem < mAnswers.size()) {
                    mAnswers.get(mGoToItem).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
            }
        });
    }
}
