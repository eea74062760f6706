package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.FAQBean;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.CustomCallBack;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Settings page 277: the questions from getFAQ; tapping one shows its answer (setGoToItem opens
 * one at start). A "Contact us" button goes to feedback (page 276).
 */
public class FAQFragment extends BaseFragment {

    private OnPageChangeListener mListener;
    private int mGoToItem = -1;
    private LinearLayout mList;
    private final List<TextView> mAnswers = new ArrayList<>();

    public void setListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setGoToItem(int item) {
        mGoToItem = item;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(mContext);
        mList = new LinearLayout(mContext);
        mList.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(mList);
        Button contact = new Button(mContext);
        contact.setText(R.string.settings_contact_us);
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onPageChange(277, 276);
            }
        });
        mList.addView(contact);
        return scroll;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        HttpApiClient.getFAQ().enqueue(new CustomCallBack<FAQBean>() {
            @Override
            public void onSuccess(Call<FAQBean> call, FAQBean response) {
                if (response.getRes() == null) return;
                for (FAQBean.Item item : response.getRes()) {
                    TextView q = new TextView(mContext);
                    q.setText(item.getQuestion());
                    final TextView a = new TextView(mContext);
                    a.setText(item.getAnswer());
                    a.setVisibility(View.GONE);
                    q.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            a.setVisibility(a.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        }
                    });
                    mList.addView(q, mList.getChildCount() - 1);
                    mList.addView(a, mList.getChildCount() - 1);
                    mAnswers.add(a);
                }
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
