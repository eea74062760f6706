/*
 * A bottom-anchored, full-screen dialog that lists the entries of a MustacheBase in a RecyclerView
 * through MustacheDataAdapterLeo and lets the user pick one or several of them. A getInstance
 * overload packs every option into the arguments bundle; onCreateView reads the multi-select flag
 * and binds the views, and onViewCreated reads the rest, sets up the title bar, the done control
 * and the adapter. onStart sizes the window and scrolls once to the first selected or default
 * entry. Picks reach onDataPicked from the adapter callback or the done, next and save views,
 * which dismisses and reports joined keys, ordered values and a key sum to whichever listener is
 * set.
 */
package com.norrovel.dating.lib.mustache.dialog.leo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.adapter.leo.MustacheDataAdapterLeo;
import com.norrovel.dating.lib.mustache.listener.OnMultiStateMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.view.RecyclerViewDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 选数据的dialog
 */
public class MustacheDataPickDialogLeo extends DialogFragment implements MustacheDataAdapterLeo.OnDismissDialogListener {
    /**
     * Taken from getContext() in onCreateView and used by every later step that builds views,
     * colors or the adapter.
     */
    private Context mContext;
    public static final String ARG_MUSTACHE_DATA = "arg_mustache_data";
    public static final String ARG_TITLE = "arg_title";
    public static final String ARG_IS_MULTI_SELECT = "arg_is_multi_select";
    public static final String ARG_SELECTED_KEYS = "arg_selected_keys";
    public static final String ARG_HAS_MULTI_STATE = "arg_has_multi_state";
    public static final String ARG_EXCLUDED_KEYS = "arg_excluded_keys";
    public static final String ARG_HAS_PREVIOUS_STATE = "arg_has_previous_state";
    public static final String ARG_HAS_NEXT_STATE = "arg_has_next_state";
    public static final String ARG_IS_LIVING_WITH = "age_is_living_with";
    public static final String ARG_AFTER_NEED_GOLD = "arg_after_need_gold";
    public static final String ARG_NEED_GOLD_KEYS = "arg_need_gold_keys";
    private MustacheBase mMustacheBase;
    private String title;
    private String title2Content;
    private String selectedKeys;
    private boolean isMultiSelect = false;
    /**
     * When true, onDataPicked builds and reports a result even when nothing is selected or
     * excluded; when false it needs at least one selected or excluded entry.
     */
    public boolean isCancelable = true;
    @BindViewById(id = "tvTitle")
    private TextView tvTitle;
    @BindViewById
    private TextView btnSave;
    @BindViewById(id = "ibBack")
    private TextView ibBack;
    @BindViewById
    private TextView ibDone;
    @BindViewById
    private TextView tvSubtitle;
    @BindViewById
    private View vTitleDivider;
    @BindViewById(id = "lnlContent")
    private ViewGroup lnlContent;
    @BindViewById(id = "rvDataList")
    private RecyclerView rvDataList;
    @BindViewById(id = "ivPrevious")
    private ImageView ivPrevious;
    @BindViewById(id = "ivNext")
    private ImageView ivNext;
    private MustacheDataAdapterLeo mMustacheDataAdapter;
    private boolean hasMultiState = false;
    private boolean hasPrevious = false;
    private boolean hasNext = false;
    private boolean afterNeedGold = false;
    /**
     * Filled from the bundle only when the caller passed a non-empty list, so it stays null
     * otherwise.
     */
    private List<String> needGoldKeys = null;
    private String excludedKeys = "";
    /**
     * Handed to the adapter in onViewCreated, so setSelectMaximum must be called before the view
     * is created; it stays 0 if never set.
     */
    private int selectMaximum;//选择的限制数量

    /**
     * Position of the data set's default key, used by setSelected as the scroll target when no
     * selected key is found.
     */
    private int DefaultPostion;


    public void setOnMustacheDataPickedListener(
            OnMustacheDataPickedListener onMustacheDataPickedListener) {
        this.mOnMustacheDataPickedListener = onMustacheDataPickedListener;
    }

    /**
     * Caller assigns these three public fields directly; they are held only here, not in the
     * arguments bundle, and the adapter reads mutexKeysMap when the view is created.
     */
    public OnMultiStateMustacheDataPickedListener mOnMultiStateMustacheDataPickedListener;
    public OnMustacheDataPickedListener mOnMustacheDataPickedListener;
    public Map<String, String> mutexKeysMap;

    /**
     * Writes each option into the arguments bundle. The gold-key list is stored as a new ArrayList
     * only when it has at least one element, so an empty list and null both arrive as absent.
     */
    public static MustacheDataPickDialogLeo getInstance(
            MustacheBase mustacheData, String title,
            boolean isMultiSelect, String selectedKeys, boolean hasMultiState,
            String excludedKeys, boolean hasPrevious, boolean hasNext,
            boolean afterNeedGold, List<String> needGoldKeys) {

        MustacheDataPickDialogLeo mMustacheDataPickDialog = new MustacheDataPickDialogLeo();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MUSTACHE_DATA, mustacheData);
        args.putString(ARG_TITLE, title);
        args.putBoolean(ARG_IS_MULTI_SELECT, isMultiSelect);
        args.putString(ARG_SELECTED_KEYS, selectedKeys);
        args.putBoolean(ARG_HAS_MULTI_STATE, hasMultiState);
        args.putString(ARG_EXCLUDED_KEYS, excludedKeys);
        args.putBoolean(ARG_HAS_PREVIOUS_STATE, hasPrevious);
        args.putBoolean(ARG_HAS_NEXT_STATE, hasNext);
        args.putBoolean(ARG_AFTER_NEED_GOLD, afterNeedGold);
        if (needGoldKeys != null && needGoldKeys.size() > 0) {
            args.putStringArrayList(ARG_NEED_GOLD_KEYS, new ArrayList<String>(
                    needGoldKeys));
        }
        mMustacheDataPickDialog.setArguments(args);

        return mMustacheDataPickDialog;
    }

    /**
     * Defaults hasMultiState to false and excludedKeys to an empty string.
     */
    public static MustacheDataPickDialogLeo getInstance(
            MustacheBase mustacheData, String title,
            boolean isMultiSelect, String selectedKeys, boolean hasPrevious,
            boolean hasNext, boolean afterNeedGold, List<String> needGoldKeys) {

        return getInstance(mustacheData, title, isMultiSelect, selectedKeys, false, "",
                hasPrevious, hasNext, afterNeedGold, needGoldKeys);
    }

    /**
     * Same defaults as the overload above, with no gold keys.
     */
    public static MustacheDataPickDialogLeo getInstance(
            MustacheBase mustacheData, String title,
            boolean isMultiSelect, String selectedKeys, boolean hasPrevious,
            boolean hasNext, boolean afterNeedGold) {


        return getInstance(mustacheData, title, isMultiSelect, selectedKeys, false, "",
                hasPrevious, hasNext, afterNeedGold, null);

    }

    /**
     * Empty title, no previous or next arrows and no gold handling; this is the only shorter
     * overload that can turn on multi-state exclusion.
     */
    public static MustacheDataPickDialogLeo getInstance(
            MustacheBase mustacheData, boolean isMultiSelect,
            String selectedKeys, boolean hasMultiState, String excludedKeys) {


        return getInstance(mustacheData, "", isMultiSelect, selectedKeys, hasMultiState, excludedKeys,
                false, false, false, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the library dialog theme before the dialog window is created.
        setStyle(STYLE_NORMAL, R.style.AppTheme_MustacheDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mContext = getContext();
        // No window title and a transparent window background, so only the inflated layout is
        // drawn.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        if (getArguments() != null) {
            isMultiSelect = getArguments().getBoolean(ARG_IS_MULTI_SELECT);
        }
        // Single-select dialogs close on an outside tap; multi-select dialogs stay open so picks
        // in progress are not dropped.
        getDialog().setCanceledOnTouchOutside(isMultiSelect ? false : true);
        View view = inflater.inflate(R.layout.dialog_mustache_choose_leo, container);

        // Binds the @BindViewById fields and wires the @OnClickEvent handler; onViewCreated relies
        // on these views being set.
        MasonViewUtils.getInstance(mContext).inject(this, view);
        return view;
    }

    /**
     * Subtitle text, read in onViewCreated, so it must be set before the view is created.
     */
    public void setTitle2Content(String title2Content) {
        this.title2Content = title2Content;
    }

    /**
     * Half of this value, minus the title height, is the scroll offset setSelected uses to place
     * the chosen row.
     */
    int acHeight;


    LinearLayoutManager mLayoutManager;

    List<Map.Entry<String, String>> mData;
    /**
     * Title bar height in dp, converted to pixels in setSelected and subtracted from the scroll
     * offset.
     */
    private int MUSTACHEDATAPICKDIALOGTITLE_HEIGHT = 50;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // Reset so that setSelected scrolls again for this newly created view.
        firstSelectedIndex = -1;
        if (getArguments() != null) {
            try {
                // A failed cast is logged and leaves mMustacheBase null.
                mMustacheBase = (MustacheBase) getArguments().getSerializable(
                        ARG_MUSTACHE_DATA);
            } catch (Exception e) {
                e.printStackTrace();
            }
            title = getArguments().getString(ARG_TITLE);
            isMultiSelect = getArguments().getBoolean(ARG_IS_MULTI_SELECT);
            selectedKeys = getArguments().getString(ARG_SELECTED_KEYS);
            hasMultiState = getArguments().getBoolean(ARG_HAS_MULTI_STATE);
            excludedKeys = getArguments().getString(ARG_EXCLUDED_KEYS);

            hasPrevious = getArguments().getBoolean(ARG_HAS_PREVIOUS_STATE);
            hasNext = getArguments().getBoolean(ARG_HAS_NEXT_STATE);
            afterNeedGold = getArguments().getBoolean(ARG_AFTER_NEED_GOLD);
            if (getArguments().getStringArrayList(ARG_NEED_GOLD_KEYS) != null) {
                needGoldKeys = getArguments().getStringArrayList(
                        ARG_NEED_GOLD_KEYS);
            }
        }

        // The second argument follows the mode the same way as in setSelected.
        if (isMultiSelect) {
            DefaultPostion = mMustacheBase.getFirstSelectedIndex(mMustacheBase.defaultKey, 1);
        } else {

            DefaultPostion = mMustacheBase.getFirstSelectedIndex(mMustacheBase.defaultKey, 2);
        }


        tvTitle.setText(title);
        View doneView = ibDone;
        TextView ibBack = this.ibBack;
        // The previous arrow takes the back button's place.
        if (hasPrevious) {
            ivPrevious = this.ivPrevious;
            this.ibBack.setVisibility(View.GONE);
            ivPrevious.setVisibility(View.VISIBLE);
        }
        // With a next step the next arrow replaces both ibDone and btnSave as the control that
        // confirms the pick.
        if (hasNext) {
            if (ibDone != null)
                ibDone.setVisibility(View.GONE);
            if (btnSave != null)
                btnSave.setVisibility(View.GONE);
            doneView = ivNext;
        }

        // The confirm control is only shown in multi-select mode; single-select confirms as soon
        // as a row is tapped. Its look here starts from the passed selectedKeys and is rechecked
        // below from the adapter's real selection.
        if (doneView != null) {
            if (isMultiSelect) {
                doneView.setVisibility(View.VISIBLE);
            } else {
                doneView.setVisibility(View.GONE);
            }
            if (isMultiSelect) {
                if (!TextUtils.isEmpty(selectedKeys)) {
                    changeViewState(doneView, true);
                } else {
                    changeViewState(doneView, false);
                }
            }
        }

        mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvDataList.setLayoutManager(mLayoutManager);

        rvDataList.addItemDecoration(new RecyclerViewDivider(mContext,
                0, R.color.list_divider_default_color));

        mMustacheDataAdapter = new MustacheDataAdapterLeo(mContext,
                mMustacheBase, hasMultiState, isMultiSelect, selectedKeys,
                excludedKeys, afterNeedGold, needGoldKeys);


        // Lets the adapter close the dialog through isDismissDialog.
        mMustacheDataAdapter.setOnDismissDialogListener(MustacheDataPickDialogLeo.this);
        mData = mMustacheBase.getCacheDataList();

        //初始化mutexKeysMap
        mMustacheDataAdapter.setMutexKeysMap(mutexKeysMap);

        // Final copy so the anonymous listener below can update the same control.
        final View finalDoneView = doneView;
        mMustacheDataAdapter.mOnRadioDataPickedListener = new MustacheDataAdapterLeo.OnRadioDataPickedListener() {
            @Override
            public void onRadioDataPicked(Set<Map.Entry<String, String>> selectDataSet) {
                // Single select: a non-empty pick is reported at once through onDataPicked; an
                // empty one just dismisses without notifying a listener.
                if (!isMultiSelect) {
                    //单选模式
                    if (selectDataSet != null
                            && (selectDataSet.size() > 0)) {
                        onDataPicked();

                    } else {
                        dismiss();
                    }
                } else {
                    //多选模式
                    if (selectDataSet != null
                            && (selectDataSet.size() > 0)) {
                        // Multi select: the confirm control only changes look, enabled when at
                        // least one entry is selected.
                        changeViewState(finalDoneView, true);
                    } else {
                        changeViewState(finalDoneView, false);
                    }
                }

            }
        };

        mMustacheDataAdapter.setSelectMaximum(selectMaximum);
        // Header row inflated each time but attached only in multi-select mode when a custom head
        // layout is configured.
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_mustache_header, null);
        TextView contentTv = (TextView) headView.findViewById(R.id.tvTitle);


        // Multi select without a custom head shows the back button, divider and subtitle only when
        // subtitle text exists; single select hides the subtitle and, without a custom head, the
        // back button and divider.
        if (isMultiSelect) {
            if (MustacheManager.getInstance().hasCustomHeadLayout) {
                mMustacheDataAdapter.setHeadView(headView);
                if (!TextUtils.isEmpty(title2Content)) {
                    contentTv.setText(title2Content);
                }
            } else {
                this.ibBack.setVisibility(View.VISIBLE);
                if (vTitleDivider != null)
                    vTitleDivider.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(title2Content)) {
                    tvSubtitle.setVisibility(View.VISIBLE);
                    tvSubtitle.setText(title2Content);
                } else {
                    this.ibBack.setVisibility(View.GONE);
                    if (vTitleDivider != null)
                        vTitleDivider.setVisibility(View.GONE);
                    tvSubtitle.setVisibility(View.GONE);
                }
            }
        } else {
            if (!MustacheManager.getInstance().hasCustomHeadLayout) {
                this.ibBack.setVisibility(View.GONE);
                if (vTitleDivider != null)
                    vTitleDivider.setVisibility(View.GONE);
            }
            tvSubtitle.setVisibility(View.GONE);
        }
        rvDataList.setAdapter(mMustacheDataAdapter);

        // Rechecked after the adapter is attached because the adapter's selection, built from
        // selectedKeys and excludedKeys, decides whether confirming is possible.
        if (isMultiSelect) {
            Set<Map.Entry<String, String>> selectDataSet = mMustacheDataAdapter.getSelectDataSet();

            if (selectDataSet != null
                    && (selectDataSet.size() > 0)) {
                changeViewState(finalDoneView, true);
            } else {
                changeViewState(finalDoneView, false);
            }
        }


    }

    /**
     * -1 means no scroll has been done yet for the current view.
     */
    private int firstSelectedIndex = -1;

    /**
     * Runs at most once per view while firstSelectedIndex holds a found value. A position of 0 or
     * below causes no scroll. Example: multi select with firstSelectedIndex 5 scrolls to position
     * 6, offset acHeight / 2 minus 50 dp in pixels; in single select position 5 is used as is.
     */
    private void setSelected() {
        if (-1 == firstSelectedIndex) {
            // The same mode argument as for DefaultPostion above.
            firstSelectedIndex = mMustacheBase.getFirstSelectedIndex(selectedKeys, isMultiSelect ? 1 : 2);

            if (firstSelectedIndex > 0) {
                // In multi-select mode the target position is moved down by one.
                mLayoutManager.scrollToPositionWithOffset(isMultiSelect ? firstSelectedIndex + 1 : firstSelectedIndex, acHeight / 2 - ScreenUtils.dip2px(getContext(), MUSTACHEDATAPICKDIALOGTITLE_HEIGHT));
            } else if (DefaultPostion > 0) {
                mLayoutManager.scrollToPositionWithOffset(isMultiSelect ? DefaultPostion + 1 : DefaultPostion, acHeight / 2 - ScreenUtils.dip2px(getContext(), MUSTACHEDATAPICKDIALOGTITLE_HEIGHT));
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {

            // The window takes the full screen size and sits at the bottom, then the list is
            // scrolled once the layout manager exists.
            int dialogWidth = ScreenUtils.getScreenWidth(getContext()); // 屏幕宽度
            int dialogHeight = ScreenUtils.getScreenHeight(getContext()); // 屏幕高度
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
            setSelected();
        }
    }

    @OnClickEvent(ids = {"ibBack", "ibDone", "btnSave", "ivPrevious",
            "ivNext"})
    public void onClickEvent(View view) {
        // Back and previous dismiss without a result; done, next and save confirm the current
        // selection.
        int id = view.getId();
        if (id == R.id.ibBack || id == R.id.ivPrevious) {
            clearSelected();
        } else if (id == R.id.ibDone || id == R.id.ivNext || id == R.id.btnSave) {
            onDataPicked();
        }
    }

    /**
     * Only dismisses and calls back() on the single-state listener; the adapter's selection is
     * left as it is and the multi-state listener gets nothing.
     */
    private void clearSelected() {
        dismiss();
        if (mOnMustacheDataPickedListener != null)
            mOnMustacheDataPickedListener.back();
    }

    /**
     * Must be called before the view is created, as the value is passed to the adapter only in
     * onViewCreated.
     */
    public void setSelectMaximum(int selectMaximum) {
        this.selectMaximum = selectMaximum;
    }

    private void onDataPicked() {
        // 选中的数据和排除的数据
        Set<Map.Entry<String, String>> selectDataSet = mMustacheDataAdapter.getSelectDataSet();
        Set<Map.Entry<String, String>> excludedDataSet = mMustacheDataAdapter
                .getExcludedDataSet();
        // Passes when isCancelable is true or when anything is selected or excluded; otherwise the
        // click does nothing and the dialog stays open.
        if (isCancelable || (selectDataSet != null && selectDataSet.size() != 0) || (excludedDataSet != null && excludedDataSet.size() != 0)) {
            String selectKeys = "";
            int selectKeysTotal = 0;
            // Keys are joined with commas in set order and each key is parsed as an int into a
            // running sum, so every key must be a decimal integer. Example: keys 2 and 5 give
            // "2,5," and a total of 7.
            for (Map.Entry<String, String> entry : selectDataSet) {
                selectKeys += entry.getKey() + ",";
                selectKeysTotal += Integer.parseInt(entry.getKey());
            }

            // Values come back in data-source order rather than set order.
            String selectValues = makeSelectValuesStr(selectDataSet);
            //去掉末尾","
            if (selectKeys.endsWith(",")) {
                selectKeys = selectKeys.substring(0, selectKeys.length() - 1);
            }
            if (selectValues.endsWith(", ")) {
                selectValues = selectValues.substring(0,
                        selectValues.length() - 2);
            }

            // Multi select with nothing selected and nothing excluded returns without dismissing,
            // so the dialog stays open.
            if (isMultiSelect && TextUtils.isEmpty(selectValues) &&
                    excludedDataSet.size() == 0 && TextUtils.isEmpty(excludedKeys)) {
                return;
            }
            // Multi-state mode builds the excluded keys, values and sum the same way and reports
            // both sets to the multi-state listener.
            if (hasMultiState) {
                String excludeKeys = "";
                String excludedValues = "";
                int excludedTotal = 0;

                for (Map.Entry<String, String> entry : excludedDataSet) {
                    excludeKeys += entry.getKey() + ",";
                    excludedValues += entry.getValue() + ", ";
                    excludedTotal += Integer.parseInt(entry.getKey());
                }

                //去掉末尾","
                if (excludeKeys.endsWith(",")) {
                    excludeKeys = excludeKeys.substring(0,
                            excludeKeys.length() - 1);
                }
                if (excludedValues.endsWith(", ")) {
                    excludedValues = excludedValues.substring(0,
                            excludedValues.length() - 2);
                }
                // The dialog is dismissed before the listener runs, in both branches.
                dismiss();
                if (mOnMultiStateMustacheDataPickedListener != null) {
                    mOnMultiStateMustacheDataPickedListener
                            .onMultiStateMustacheDataPicked(selectDataSet,
                                    selectKeys, selectValues, selectKeysTotal,
                                    excludedDataSet, excludeKeys,
                                    excludedValues, excludedTotal);
                }
            } else {
                dismiss();
                if (mOnMustacheDataPickedListener != null) {
                    mOnMustacheDataPickedListener.onMustacheDataPicked(
                            selectDataSet, selectKeys, selectValues, selectKeysTotal);
                }
            }

        }
    }

    /**
     * 按数据源中的顺序拼接选中项的值
     **/
    private String makeSelectValuesStr(Set<Map.Entry<String, String>> selectDataSet) {
        // Finds each selected key's position in the cached list by comparing keys, sorts the
        // positions and appends the matching values with ", " separators, leaving the trailing
        // separator for the caller to strip. Example: list (1,A), (2,B), (3,C) and selection {3,
        // 1} give positions 2 and 0, sorted to 0 and 2, and the string "A, C, ".
        String selectValues = "";
        int order = 0;// 选中项的序号
        List<Map.Entry<String, String>> cachedDataList = mMustacheBase.getCacheDataList();
        // One slot per selected entry, filled in set iteration order before sorting.
        int[] index = new int[selectDataSet.size()];
        for (Map.Entry<String, String> entry : selectDataSet) {
            int i = 0;// 选中项在数据源中的下标，从0开始，到数据源总个数
            for (Map.Entry<String, String> entryCached : cachedDataList) {
                if (entryCached.getKey().equals(entry.getKey())) {
                    index[order] = i;
                    break;
                }
                i++;
            }
            order++;
        }
        //这里简单一次排序，数组一般很小
        Arrays.sort(index);
        for (int i = 0; i < index.length; i++) {
            selectValues += cachedDataList.get(index[i]).getValue() + ", ";
        }
        return selectValues;
    }

    /**
     * 修改视图状态
     **/
    private void changeViewState(View view, boolean canClick) {
        // Text controls switch between white and half-transparent white; image controls get a
        // multiply color filter when disabled and lose it when enabled. Any other view type is
        // left unchanged.
        if (view instanceof TextView) {
            if (!canClick) {
                ((TextView) view).setTextColor(ContextCompat
                        .getColor(mContext, R.color.white50));
            } else {
                ((TextView) view).setTextColor(ContextCompat
                        .getColor(mContext, R.color.white));
            }
        } else if (view instanceof ImageView) {
            if (!canClick) {
                ((ImageView) view).setColorFilter(
                        ContextCompat.getColor(mContext, R.color.black10),
                        PorterDuff.Mode.MULTIPLY);
            } else {
                ((ImageView) view).clearColorFilter();
            }
        }
    }


    /**
     * Adapter callback: closes the dialog when gold is required afterwards or when the gold-key
     * list has any entries; otherwise it stays open.
     */
    @Override
    public void isDismissDialog(boolean afterNeedGold,
                                List<String> needGoldKeys) {
        if (afterNeedGold) {
            dismiss();

        }
        if (needGoldKeys != null && needGoldKeys.size() > 0) {
            dismiss();
        }

    }


}
