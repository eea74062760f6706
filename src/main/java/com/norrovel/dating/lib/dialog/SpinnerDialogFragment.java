/*
 * Shows a bottom-anchored single-choice list of MustacheBean key/value entries in a dialog
 * fragment. The Builder copies the title, entries, preselected key and callbacks into plain fields
 * of a new fragment before it is shown. onCreateDialog then wires the views and ItemAdapter and
 * scrolls to the preselected entry, and onStart sizes the window. Tapping a row stores its key as
 * the selection, rebinds the list, reports the entry to ItemSelected and dismisses the fragment
 * 100 ms later. Every dismissal is forwarded to the optional onDismissListener.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.mustache.MustacheBean;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public class SpinnerDialogFragment extends DialogFragment {
    /**
     * Receives the tapped entry; it is set by the Builder, or directly, before the dialog is
     * shown.
     */
    private ItemSelected itemSelected;
    TextView mTextView;
    TextView mBack;
    TextView mDone;
    RecyclerView listview;
    ItemAdapter mAdapter;
    String title;
    /**
     * Entries shown in the list. onCreateDialog and onStart both read this array, so it must be
     * set before the fragment is shown; a null array yields an empty list.
     */
    MustacheBean[] mListBean;
    boolean notitle = false;
    private boolean cancelOnTouchOutSide;
    private onDismissListener onDismissListener;
    /**
     * Key of the selected entry. It is compared with equals against each entry's key to mark and
     * scroll to that entry, and it is replaced when a row is tapped.
     */
    private String value;
    /**
     * Root content view, looked up in onCreateDialog and measured in onStart, so onStart relies on
     * onCreateDialog having run first.
     */
    private ViewGroup lnlContent;
    RelativeLayout mActionBar;

    public void setOnDismissListener(SpinnerDialogFragment.onDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void setItemSelected(ItemSelected itemSelected) {
        this.itemSelected = itemSelected;
    }

    public void setCancelOnTouchOutSide(boolean cancelOnTouchOutSide) {
        this.cancelOnTouchOutSide = cancelOnTouchOutSide;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // safety check
        Dialog dialog = getDialog();
        if (dialog != null) {
            int dialogWidth = ScreenUtils.getScreenWidth(getContext());
            int dialogHeight;
            // The height cap is two thirds of the screen height; for example, a 1920 px screen
            // gives 1280 px.
            int screenHeight = 2 * ScreenUtils.getScreenHeight(getContext()) / 3;
            // More than 10 entries always get the full cap without measuring; for example, 12
            // entries on a 1920 px screen give a 1280 px window.
            if (mListBean != null && mListBean.length > 10) {
                dialogHeight = screenHeight;
            } else {
                // measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural
                // height. For example, 400 px stays 400, while 1500 px is cut to the 1280 px cap.
                lnlContent.measure(0, 0);
                int realHeight = lnlContent.getMeasuredHeight();
                if (realHeight >= screenHeight) {
                    dialogHeight = screenHeight;
                } else {
                    dialogHeight = realHeight;
                }
            }
            // The window takes the full screen width and is pinned to the bottom edge.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        Dialog mDialog = new Dialog(getActivity(), R.style.AppTheme_MustacheDialog);
        mDialog.setContentView(R.layout.spinner_dialog);

        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.alpha = 1.0f; // 透明度
        lp.dimAmount = 0.5f; // 黑暗度
        mDialog.getWindow().setAttributes(lp);
        // FLAG_DIM_BEHIND is what makes the dimAmount set above take effect.
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mTextView = (TextView) mDialog
                .findViewById(R.id.tvTitle);
        // The title must be set through setTitle before the dialog is created; later calls never
        // reach this view.
        mTextView.setText(title);
        mBack = (TextView) mDialog.findViewById(R.id.ibBack);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mDone = (TextView) mDialog.findViewById(R.id.ibDone);
        // Only the back button is used, and it dismisses; selection happens by tapping a row.
        mDone.setVisibility(View.GONE);
        listview = (RecyclerView) mDialog.findViewById(R.id.spinner_dialog_listview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listview.setLayoutManager(mLayoutManager);

        // The adapter keeps its own reference to the entries array passed here.
        mAdapter = new ItemAdapter(mListBean);
        listview.setAdapter(mAdapter);
        mDialog.setCanceledOnTouchOutside(true);
        lnlContent = (ViewGroup) mDialog.findViewById(R.id.select_list_dialog_view_main);
        // Scrolls to the first entry whose key equals the preselected value, falling back to
        // position 0. For example, with keys a, b, c and value "b" it scrolls to 1, and with value
        // "z" it scrolls to 0.
        if (mListBean != null && mListBean.length > 0) {
            int to = 0;
            for (int i = 0; i < mListBean.length; i++) {
                if (mListBean[i].getKey() != null && mListBean[i].getKey().equals(value)) {
                    to = i;
                    break;
                }
            }
            listview.scrollToPosition(to);
        }
        return mDialog;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNoTitle(boolean notitle) {
        this.notitle = notitle;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    public void setData(MustacheBean[] listBean) {
        this.mListBean = listBean;
    }

    public void setSelectItem(String value) {
        this.value = value;
    }

    /**
     * Binds each entry to a row and marks the one whose key matches the fragment's value field.
     */
    public class ItemAdapter extends RecyclerView.Adapter {
        MustacheBean[] mListBean;

        public ItemAdapter(MustacheBean[] listBean) {
            this.mListBean = listBean;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.select_choose_item_view, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (mListBean != null) {
                final ItemViewHolder viewHolder = (ItemViewHolder) holder;
                final MustacheBean mData = mListBean[position];
                viewHolder.mItemText.setText(mData.getValue());
                // Both branches set the visibility and the text colour, because a recycled holder
                // may still carry the previous row's selected look.
                if (mData.getKey() != null && mData.getKey().equals(value)) {
                    viewHolder.mSelectImg.setVisibility(View.VISIBLE);
                    viewHolder.mSelectImg.setSelected(true);
                    viewHolder.mItemText.setTextColor(ViewUtils.getColor(R.color.text_theme));
                } else {
                    viewHolder.mSelectImg.setVisibility(View.INVISIBLE);
                    viewHolder.mItemText.setTextColor(ViewUtils.getColor(R.color.color_theme_label_text_color));
                }
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener captures the position from bind time, and the entry is read
                        // from the array again when the row is tapped.
                        setSelectItem(mListBean[position].getKey());
                        viewHolder.mSelectImg.setVisibility(View.VISIBLE);
                        viewHolder.mSelectImg.setSelected(true);
                        viewHolder.mItemText.setTextColor(ViewUtils.getColor(R.color.text_theme));
                        // Rebinding every row clears the mark on the previously selected row,
                        // whose holder was not touched above.
                        notifyDataSetChanged();
                        // The selection callback is optional, so it is only called when one has
                        // been set.
                        if (itemSelected != null) {
                            itemSelected.onItemClick(mListBean[position]);
                        }
                        // The dismissal is posted 100 ms later on the current thread's looper, so
                        // the updated row draws before the dialog closes. dismissAllowingStateLoss
                        // does not throw if the host's state was saved in the meantime.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SpinnerDialogFragment.this.dismissAllowingStateLoss();
                            }
                        }, 100);
                    }
                });
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            // A null array counts as zero rows.
            return mListBean != null ? mListBean.length : 0;
        }

        /**
         * Holds the row's container, label and check image; each field is tagged with the id name
         * of its view in select_choose_item_view.
         */
        class ItemViewHolder extends RecycleBaseViewHolder {

            @BindViewById(id = "linearlayout_choose_item")
            ViewGroup itemView;

            @BindViewById(id = "multiple_choose_item_text")
            TextView mItemText;

            @BindViewById(id = "multiple_choose_item_selected_img")
            ImageView mSelectImg;

            public ItemViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Collects settings and copies them into a new fragment on create. show also adds that
     * fragment through the given FragmentManager, tagged with the class's simple name.
     */
    public static class Builder {
        private String title;
        private MustacheBean[] mListBean;
        private String value;
        private FragmentManager fragmentManager;
        private boolean noTitle = false;
        private ItemSelected itemSelected;
        private boolean cancelOnTouchOutSide=false;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setNoTitle(boolean notitle) {
            this.noTitle = notitle;
            return this;
        }

        public Builder setValue(String value) {
            this.value = value;
            return this;
        }

        public Builder setData(MustacheBean[] listBean) {
            mListBean = listBean;
            return this;
        }

        public Builder setCancelOnTouchOutSide(boolean cancelOnTouchOutSide){
            this.cancelOnTouchOutSide=cancelOnTouchOutSide;
            return this;
        }
        public Builder setItemSelected(ItemSelected itemSelected) {
            this.itemSelected = itemSelected;
            return this;
        }

        /**
         * Each call builds a new fragment, so one builder can show the same list again.
         */
        public SpinnerDialogFragment create() {
            SpinnerDialogFragment f = new SpinnerDialogFragment();
            f.setTitle(title);
            f.setNoTitle(noTitle);
            f.setData(mListBean);
            f.setItemSelected(itemSelected);
            f.setSelectItem(value);
            f.setCancelOnTouchOutSide(cancelOnTouchOutSide);
            return f;
        }

        public SpinnerDialogFragment show() {
            SpinnerDialogFragment f = create();
            f.show(fragmentManager, SpinnerDialogFragment.class.getSimpleName());
            return f;
        }
    }

    public interface ItemSelected {
        void onItemClick(MustacheBean item);
    }

    public interface onDismissListener {
        void onDismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

}
