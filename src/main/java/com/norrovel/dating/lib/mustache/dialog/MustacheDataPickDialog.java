/*
 * Shows a bottom-anchored picker dialog that lists the entries of a serializable MustacheBase in a
 * RecyclerView, in single-select or multi-select mode, with optional "multi state" (a selected set
 * plus an excluded set) and previous/next arrows. The getInstance factories pack every option into
 * the arguments Bundle. onCreateView reads only the multi-select flag and injects the views,
 * onViewCreated unpacks the rest and builds the adapter, and onStart sizes the window and scrolls
 * to the first selected row. A tap in single-select mode, or a done/next/save click, ends in
 * onDataPicked, which joins keys and values, sums the keys, dismisses and calls the listener that
 * matches hasMultiState. mutexKeysMap, title2Content and selectMaximum are read in onViewCreated,
 * so callers assign them before the dialog is shown.
 */
package com.norrovel.dating.lib.mustache.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.adapter.MustacheDataAdapter;
import com.norrovel.dating.lib.mustache.listener.OnMultiStateMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.Flog;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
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
 * Implements the adapter's OnDismissDialogListener so the adapter can close this dialog through
 * isDismissDialog.
 */
public class MustacheDataPickDialog extends DialogFragment implements MustacheDataAdapter.OnDismissDialogListener {

    /**
     * Keys for the arguments Bundle written by getInstance and read back in onViewCreated, so a
     * recreated fragment gets the same options.
     */
    public static final String ARG_MUSTACHE_DATA = "arg_mustache_data";
    public static final String ARG_TITLE = "arg_title";
    public static final String ARG_IS_MULTI_SELECT = "arg_is_multi_select";
    public static final String ARG_SELECTED_KEYS = "arg_selected_keys";
    public static final String ARG_HAS_MULTI_STATE = "arg_has_multi_state";
    public static final String ARG_EXCLUDED_KEYS = "arg_excluded_keys";
    public static final String ARG_IS_LIVING_WITH = "age_is_living_with";
    public static final String ARG_AFTER_NEED_GOLD = "arg_after_need_gold";
    public static final String ARG_NEED_GOLD_KEYS = "arg_need_gold_keys";
    public static final String ARG_HAS_PREVIOUS_STATE = "arg_has_previous_state";
    public static final String ARG_HAS_NEXT_STATE = "arg_has_next_state";
    public static final String ARG_CUSTOM_HEIGHT = "arg_custom_height";
    // 当前选中的，包括多状态中的，和个性化页面的其它控件中的
    public Map<String, String> mutexKeysMap;
    // 选择的 最大值
    private int selectMaximum;
    /**
     * MustacheBase, should be serializable
     */
    private MustacheBase mMustacheBase;
    private Context mContext;
    private String title;
    /**
     * Subtitle text set through setTitle2Content. It is shown only in multi-select mode, and its
     * presence also decides whether the back button and title divider appear.
     */
    private String title2Content;
    private boolean isMultiSelect = false;
    private String selectedKeys;
    @BindViewById(id = "tvTitle")
    private TextView tvTitle;
    @BindViewById(id = "ibBack")
    private TextView ibBack;
    @BindViewById
    private TextView ibDone;
    @BindViewById
    private TextView tvSubtitle;
    @BindViewById
    private TextView btnSave;
    @BindViewById
    private View vTitleDivider;
    @BindViewById
    private View vDivider;
    @BindViewById(id = "rvDataList")
    private RecyclerView rvDataList;
    private MustacheDataAdapter mMustacheDataAdapter;
    private boolean hasMultiState = false;
    private boolean hasPrevious = false;
    private boolean hasNext = false;
    private boolean afterNeedGold = false;
    private List<String> needGoldKeys = null;
    /**
     * Defaults to empty. When non-empty in multi-select mode, an empty pick is still delivered so
     * the caller can clear earlier exclusions.
     */
    private String excludedKeys = "";
    /**
     * Any value above 0 replaces the computed window height in onStart. 0, the value from the
     * shorter factories, means no override.
     */
    private int customHeight;
    /**
     * Row index of mMustacheBase.defaultKey. It is used for the initial scroll only when the
     * selected keys give no positive index.
     */
    private int DefaultPostion;
    /**
     * Title bar height in dp, converted to pixels and subtracted from the scroll offset in
     * setSelected.
     */
    private int MUSTACHEDATAPICKDIALOGTITLE_HEIGHT = 50;
    // 多状态选择的回调
    public OnMultiStateMustacheDataPickedListener mOnMultiStateMustacheDataPickedListener;
    // 单选择回调
    public OnMustacheDataPickedListener mOnMustacheDataPickedListener;
    /**
     * When false, onDataPicked ignores a pick where both the selected and excluded sets are empty.
     */
    public boolean isCancelable = true;

    /**
     * Defaults to two thirds of the screen height, e.g. 1280 on a 1920-pixel screen.
     */
    public int dialogHeight = ScreenUtils.getScreenHeight(getContext()) * 2 / 3;
    public int layoutRes = R.layout.item_mustache_pick_dialog;
    @BindViewById
    private LinearLayout lnlSelect;
    @BindViewById(id = "ivNext")
    private ImageView ivNext;
    @BindViewById(id = "ivPrevious")
    private ImageView ivPrevious;
    @BindViewById(id = "lnlContent")
    private ViewGroup lnlContent;
    /**
     * -1 means not yet computed. It is reset in onViewCreated so the initial scroll happens once
     * for each new view.
     */
    private int firstSelectedIndex = -1;
    /**
     * Window height chosen in onStart. setSelected uses half of it to place the selected row near
     * the middle.
     */
    int acHeight;

    LinearLayoutManager mLayoutManager;

    /**
     * Cached entry list, used in onStart to tell short lists (10 items or fewer) from long ones.
     */
    List<Map.Entry<String, String>> mData;

    public void setDialogHeight(int dialogHeight) {
        this.dialogHeight = dialogHeight;
    }

    public int getDialogHeight() {
        return dialogHeight;
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    /**
     * to make an instance of dialog
     *
     * @param mMustacheBase mcustacheBase
     * @param title         title
     * @param isMultiSelect isMultiSelect
     * @param selectedKeys  selectekeys
     * @return Dialog
     */
    public static MustacheDataPickDialog getInstance(MustacheBase mMustacheBase, String title, boolean isMultiSelect,
        String selectedKeys,
        boolean hasMultiState, String excludedKeys, boolean hasPrevious, boolean hasNext,
        boolean afterNeedGold, List<String> needGoldKeys) {
        // Delegates with customHeight 0, which onStart treats as "compute the height".
        return getInstance(mMustacheBase, title, isMultiSelect, selectedKeys, hasMultiState, excludedKeys, hasPrevious,
            hasNext, afterNeedGold, needGoldKeys, 0);
    }

    public static MustacheDataPickDialog getInstance(MustacheBase mMustacheBase, String title, boolean isMultiSelect,
        String selectedKeys,
        boolean hasMultiState, String excludedKeys, boolean hasPrevious, boolean hasNext,
        boolean afterNeedGold, List<String> needGoldKeys, int customHeight) {
        MustacheDataPickDialog mMustacheDataPickDialog = new MustacheDataPickDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_MUSTACHE_DATA, mMustacheBase);
        bundle.putString(ARG_TITLE, title);
        bundle.putBoolean(ARG_IS_MULTI_SELECT, isMultiSelect);
        bundle.putString(ARG_SELECTED_KEYS, selectedKeys);
        bundle.putBoolean(ARG_HAS_MULTI_STATE, hasMultiState);
        bundle.putString(ARG_EXCLUDED_KEYS, excludedKeys);
        bundle.putBoolean(ARG_HAS_PREVIOUS_STATE, hasPrevious);
        bundle.putBoolean(ARG_HAS_NEXT_STATE, hasNext);
        bundle.putBoolean(ARG_AFTER_NEED_GOLD, afterNeedGold);
        bundle.putInt(ARG_CUSTOM_HEIGHT, customHeight);
        // needGoldKeys is stored only when non-empty. Otherwise the key is absent and the field
        // stays null in onViewCreated.
        if (null != needGoldKeys && needGoldKeys.size() > 0) {
            // putStringArrayList needs an ArrayList, hence the copy.
            bundle.putStringArrayList(ARG_NEED_GOLD_KEYS, new ArrayList<>(needGoldKeys));
        }
        mMustacheDataPickDialog.setArguments(bundle);
        return mMustacheDataPickDialog;
    }

    public static MustacheDataPickDialog getInstance(MustacheBase mMustacheBase, String title, boolean isMultiSelect,
        String selectedKeys,
        boolean hasPrevious, boolean hasNext, boolean afterNeedGold, List<String> needGoldKeys) {
        // Multi-state off and no excluded keys.
        return getInstance(mMustacheBase, title, isMultiSelect, selectedKeys, false, "", hasPrevious, hasNext,
            afterNeedGold, needGoldKeys);
    }

    public static MustacheDataPickDialog getInstance(MustacheBase mMustacheBase, String title, boolean isMultiSelect,
        String selectedKeys,
        boolean hasPrevious, boolean hasNext, boolean afterNeedGold) {
        // Same as above, with no gold keys.
        return getInstance(mMustacheBase, title, isMultiSelect, selectedKeys, false, "", hasPrevious, hasNext,
            afterNeedGold, null);
    }

    public static MustacheDataPickDialog getInstance(MustacheBase mMustacheBase, boolean isMultiSelect,
        String selectedKeys, boolean hasMultiState,
        String excludedKeys) {
        // Empty title, no previous/next arrows and no gold handling.
        return getInstance(mMustacheBase, "", isMultiSelect, selectedKeys, hasMultiState, excludedKeys, false, false,
            false, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run in onCreate, before the Dialog is built, for the theme to apply.
        setStyle(STYLE_NORMAL, R.style.AppTheme_MustacheDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        // requestWindowFeature must run before the dialog gets its content, which DialogFragment
        // sets after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // do not close the multi-select dialog when clicking outside
        if (null != getArguments()) {
            // Read here as well because onViewCreated has not yet run, and the outside-touch rule
            // below depends on it.
            isMultiSelect = getArguments().getBoolean(ARG_IS_MULTI_SELECT);
        }
        getDialog().setCanceledOnTouchOutside(!isMultiSelect);
        View view = inflater.inflate(R.layout.dialog_mustache_choose, container);
        // Binds the annotated fields and the @OnClickEvent handler. This must happen before
        // onViewCreated touches any view.
        MasonViewUtils.getInstance(mContext).inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        firstSelectedIndex = -1;
        if (null != getArguments()) {
            try {
                // If the cast fails, the view is left unconfigured. onStart then skips sizing
                // because mMustacheBase stays null.
                mMustacheBase = (MustacheBase) getArguments().getSerializable(ARG_MUSTACHE_DATA);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            title = getArguments().getString(ARG_TITLE);
            isMultiSelect = getArguments().getBoolean(ARG_IS_MULTI_SELECT);
            selectedKeys = getArguments().getString(ARG_SELECTED_KEYS);
            hasMultiState = getArguments().getBoolean(ARG_HAS_MULTI_STATE);
            excludedKeys = getArguments().getString(ARG_EXCLUDED_KEYS);
            hasPrevious = getArguments().getBoolean(ARG_HAS_PREVIOUS_STATE);
            hasNext = getArguments().getBoolean(ARG_HAS_NEXT_STATE);
            afterNeedGold = getArguments().getBoolean(ARG_AFTER_NEED_GOLD);
            customHeight = getArguments().getInt(ARG_CUSTOM_HEIGHT);
            if (null != getArguments().getStringArrayList(ARG_NEED_GOLD_KEYS)) {
                // Replaces the field only when the key was stored, which happens only for a
                // non-empty list.
                needGoldKeys = getArguments().getStringArrayList(ARG_NEED_GOLD_KEYS);
            }
        }

        //默认打开位置
        DefaultPostion = mMustacheBase.getFirstSelectedIndex(mMustacheBase.defaultKey, isMultiSelect ? 1 : 2);
        tvTitle.setText(title);

        // The done view defaults to ibDone. With hasNext it becomes the next arrow, so visibility
        // and the enabled look apply to the arrow instead.
        View doneView = ibDone;
        TextView ibBack = this.ibBack;
        // The back text is swapped for the previous arrow. Both lead to clearSelected.
        if (hasPrevious) {
            ibBack.setVisibility(View.GONE);
            ivPrevious.setVisibility(View.VISIBLE);
        }
        if (hasNext) {
            if (ibDone != null) {
                ibDone.setVisibility(View.GONE);
            }
            doneView = ivNext;
        }

        if (MustacheManager.getInstance().getHasCustomerStyle()) {
            rvDataList.setBackgroundResource(isMultiSelect ? R.color.color_mustache_dialog_bg : R.drawable.shape_mustache_dialog_custom_bg);
        }
        if (null != btnSave) {
            btnSave.setVisibility(isMultiSelect ? View.VISIBLE : View.GONE);
        }
        if (null != vDivider) {
            vDivider.setVisibility(isMultiSelect ? View.VISIBLE : View.GONE);
        }
        // The done view is shown only in multi-select mode, because a single-select tap commits at
        // once through the radio listener.
        if (null != doneView) {
            if (isMultiSelect) {
                doneView.setVisibility(View.VISIBLE);
            } else {
                doneView.setVisibility(View.GONE);
            }
            // disable done button when nothing is selected
            if (isMultiSelect) {
                // A first guess at the enabled look from the raw selectedKeys string. It is
                // recomputed from the adapter's actual set once the adapter is attached.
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
        rvDataList.addItemDecoration(new RecyclerViewDivider(mContext, 0, R.color.mustache_divider_default_color));
        mMustacheDataAdapter =
                new MustacheDataAdapter(mContext, mMustacheBase, hasMultiState, isMultiSelect, selectedKeys,
                        excludedKeys, afterNeedGold, needGoldKeys);
        // The row layout comes from the MustacheBase, not from this dialog's layoutRes field.
        mMustacheDataAdapter.setLayoutResource(mMustacheBase.layoutRes);
        mMustacheDataAdapter.setOnDismissDialogListener(this);
        mData = mMustacheBase.getCacheDataList();
        mMustacheDataAdapter.setMutexKeysMap(mutexKeysMap);
        // A final copy so the anonymous listener can capture the view chosen above.
        final View finalDoneView = doneView;
        // In single-select mode a non-empty pick commits immediately and an empty one just closes
        // without a callback. In multi-select mode the pick only toggles the done view's look.
        mMustacheDataAdapter.mOnRadioDataPickedListener = new MustacheDataAdapter.OnRadioDataPickedListener() {
            @Override
            public void onRadioDataPicked(Set<Map.Entry<String, String>> selectDataSet) {
                if (!isMultiSelect) {
                    if (null != selectDataSet && selectDataSet.size() > 0) {
                        onDataPicked();
                    } else {
                        dismiss();
                    }
                } else if (null != selectDataSet && selectDataSet.size() > 0) {
                    changeViewState(finalDoneView, true);
                } else {
                    changeViewState(finalDoneView, false);
                }
            }
        };
        // Read here, so setSelectMaximum has an effect only when called before the view is
        // created. It stays 0 if never set.
        mMustacheDataAdapter.setSelectMaximum(selectMaximum);

        // Inflated without a parent. It is used only when a custom head layout is active in
        // multi-select mode, where the adapter shows it as a header row.
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_mustache_header, null);
        TextView contentTv = (TextView) headView.findViewById(R.id.tvTitle);
        // change UI style when it's multi-select
        if (isMultiSelect) {
            if (!MustacheManager.getInstance().hasCustomHeadLayout) {
                ibBack.setVisibility(View.VISIBLE);
                if (null != vTitleDivider) {
                    vTitleDivider.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(title2Content)) {
                    // The subtitle needs both non-empty text and the mustache_needshow_subtitle
                    // resource flag to be true.
                    if (ViewUtils.getBoolean(R.bool.mustache_needshow_subtitle)) {
                        tvSubtitle.setVisibility(View.VISIBLE);
                        tvSubtitle.setText(title2Content);
                    }
                } else {
                    this.ibBack.setVisibility(View.GONE);
                    if (null != vTitleDivider) {
                        vTitleDivider.setVisibility(View.GONE);
                    }
                    tvSubtitle.setVisibility(View.GONE);
                }
            } else {
                mMustacheDataAdapter.setHeadView(headView);
                if (!TextUtils.isEmpty(title2Content)) {
                    contentTv.setText(title2Content);
                }
            }
        } else {
            if (!MustacheManager.getInstance().hasCustomHeadLayout) {
                ibBack.setVisibility(View.GONE);
                if (null != vTitleDivider) {
                    vTitleDivider.setVisibility(View.GONE);
                }
            }
            tvSubtitle.setVisibility(View.GONE);
        }

        // The adapter is attached only after the header view has been set on it.
        rvDataList.setAdapter(mMustacheDataAdapter);
        // disable done button when nothing is selected
        if (isMultiSelect) {
            // Re-evaluates with the adapter's own selection set, which may differ from what the
            // selectedKeys string suggested.
            Set<Map.Entry<String, String>> selectDataSet = mMustacheDataAdapter.getSelectDataSet();
            if (null != selectDataSet && selectDataSet.size() > 0) {
                changeViewState(finalDoneView, true);
            } else {
                changeViewState(finalDoneView, false);
            }
        }
    }

    /**
     * Runs its body only once per view, because firstSelectedIndex stays non-negative after the
     * first call. A positive selected index wins; otherwise a positive default index is used.
     * Index 0 is never scrolled to, since the list already starts there. The offset places the row
     * at half the window minus the title bar: with acHeight 1000 and a title of 150 px, the row
     * lands 350 px from the top.
     */
    private void setSelected() {
        if (-1 == firstSelectedIndex) {
            firstSelectedIndex = mMustacheBase.getFirstSelectedIndex(selectedKeys, isMultiSelect ? 1 : 2);
            if (firstSelectedIndex > 0) {
                // Multi-select mode shifts the target position by one row.
                mLayoutManager.scrollToPositionWithOffset((isMultiSelect ? firstSelectedIndex + 1 : firstSelectedIndex),
                        acHeight/2 - ScreenUtils.dip2px(getContext(),MUSTACHEDATAPICKDIALOGTITLE_HEIGHT));
            } else if (DefaultPostion > 0){
                mLayoutManager.scrollToPositionWithOffset((isMultiSelect ? DefaultPostion + 1 : DefaultPostion),
                        acHeight/2 - ScreenUtils.dip2px(getContext(),MUSTACHEDATAPICKDIALOGTITLE_HEIGHT));
            }
        }
    }

    @Override
    public void onStart() {
        // onStart can run again each time the dialog becomes visible. The window is resized each
        // time, while setSelected's guard keeps the scroll to the first call.
        super.onStart();
        Dialog dialog = getDialog();
        if (null != dialog && null != mMustacheBase) {
            int dialogWidth = ScreenUtils.getScreenWidth(getContext());
            acHeight = 0;
            // An explicit custom height is used unchanged.
            if (customHeight > 0) {  // 如果外界对高度进行额外控制，则完全使用
                acHeight = customHeight;
            } else {
                int dialogHeight = mMustacheBase.dialogHeight;
                // When there are few items on the list and the content view height is set in the engine, use it.
                if (mData.size() <= 10 && dialogHeight <= ScreenUtils.getScreenHeight(getContext()) * 2 / 3) {// Little json data show bottom dialog
                    // UNSPECIFIED in both directions measures the content at its natural size.
                    lnlContent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    int height = lnlContent.getMeasuredHeight();
                    if (height >= dialogHeight) {
                        height = dialogHeight;
                    }
                    acHeight = height;
                    if (mMustacheBase.isFixedHeight) {
                        acHeight = dialogHeight;
                    }
                } else {
                    acHeight = dialogHeight;
                }
            }

            // The window is anchored to the bottom at full screen width.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setLayout(dialogWidth, acHeight);
            // Called after acHeight is set because the scroll offset depends on it.
            setSelected();
        }

    }

    /**
     * Wired by the injection step to the listed ids. Back and previous close the dialog through
     * clearSelected; done, next and save commit through onDataPicked.
     */
    @OnClickEvent(ids = {"ibBack", "ibDone", "btnSave", "ivPrevious", "ivNext"})
    public void onClickEvent(View view) {
        int id = view.getId();
        if (id == R.id.ibBack || id == R.id.ivPrevious) {
            clearSelected();
        } else if (id == R.id.ibDone || id == R.id.ivNext || id == R.id.btnSave) {

            onDataPicked();
        }
    }

    /**
     * Dismisses, then notifies only the single-state listener through back(). The multi-state
     * listener gets no back call.
     */
    private void clearSelected() {
        dismiss();
        if (mOnMustacheDataPickedListener != null) {
            mOnMustacheDataPickedListener.back();
        }
    }

    public void setTitle2Content(String title2Content) {
        this.title2Content = title2Content;
    }

    public void setSelectMaximum(int selectMaximum) {
        this.selectMaximum = selectMaximum;
    }

    /**
     * Example: a set whose keys are "2" and "8", with values "A" and "B", gives selectKeys "2,8"
     * in the set's iteration order, a total of 10, and "A, B" in list order. Each key must parse
     * as an int, or parseInt throws NumberFormatException.
     */
    private void onDataPicked() {
        Set<Map.Entry<String, String>> selectDataSet = mMustacheDataAdapter.getSelectDataSet();
        Set<Map.Entry<String, String>> excludedDataSet = mMustacheDataAdapter.getExcludedDataSet();
        if (!isCancelable && (null == selectDataSet || 0 == selectDataSet.size()) && (null == excludedDataSet
                || 0 == excludedDataSet.size())) {
            return;
        }
        String selectKeys = "";
        int selectKeysTotal = 0;
        for (Map.Entry<String, String> entry : selectDataSet) {
            selectKeys += entry.getKey() + ",";
            selectKeysTotal += Integer.parseInt(entry.getKey());
        }
        String selectValues = makeSelectValuesStr(selectDataSet);
        // Drops the trailing separator that the loop appends after the last key.
        if (selectKeys.endsWith(",")) {
            selectKeys = selectKeys.substring(0, selectKeys.length() - 1);
        }
        if (selectValues.endsWith(", ")) {
            selectValues = selectValues.substring(0, selectValues.length() - 2);
        }

        // In multi-select mode the dialog stays open when nothing is selected or excluded and no
        // exclusions existed before. A done click on a greyed-out view ends here, since
        // changeViewState only changes its look.
        if (isMultiSelect && TextUtils.isEmpty(selectValues) && excludedDataSet.size() == 0 && TextUtils.isEmpty(
                excludedKeys)) {
            return;
        }

        // Builds the excluded keys, values and key total the same way as the selected ones.
        if (hasMultiState) {
            String excludeKeys = "";
            String excludedValues = "";
            int excludedTotal = 0;
            for (Map.Entry<String, String> entry : excludedDataSet) {
                excludeKeys += entry.getKey() + ",";
                excludedValues += entry.getValue() + ", ";
                excludedTotal += Integer.parseInt(entry.getKey());
            }
            if (excludeKeys.endsWith(",")) {
                excludeKeys = excludeKeys.substring(0, excludeKeys.length() - 1);
            }
            if (excludedValues.endsWith(", ")) {
                excludedValues = excludedValues.substring(0, excludedValues.length() - 2);
            }
            // Both branches dismiss before calling the listener.
            dismiss();
            if (null != mOnMultiStateMustacheDataPickedListener) {
                mOnMultiStateMustacheDataPickedListener.onMultiStateMustacheDataPicked(selectDataSet, selectKeys,
                        selectValues, selectKeysTotal, excludedDataSet, excludeKeys, excludedValues, excludedTotal);
            }
        } else {
            dismiss();
            if (mOnMustacheDataPickedListener != null) {
                mOnMustacheDataPickedListener.onMustacheDataPicked(selectDataSet, selectKeys, selectValues,
                        selectKeysTotal);
            }
        }

    }

    /**
     * make the selected valuesStr with the same orders of the dialog list
     */
    private String makeSelectValuesStr(Set<Map.Entry<String, String>> selectDataSet) {
        String selectValues = "";
        int i = 0, order = 0;
        List<Map.Entry<String, String>> listCacheData = mMustacheBase.getCacheDataList();
        // One slot per selected entry. i counts rows and is reset to 0 before each new entry is
        // searched.
        int[] index = new int[selectDataSet.size()];
        for (Map.Entry<String, String> entry : selectDataSet) {
            for (Map.Entry<String, String> itemData : listCacheData) {
                if (itemData.getKey().equals(entry.getKey())) {
                    index[order] = i;
                    break;
                }
                i++;
            }
            order++;
            i = 0;
        }
        // Sorting the positions puts the values in list order rather than the set's iteration
        // order.
        Arrays.sort(index);
        for (int m = 0; m < index.length; m++) {
            selectValues += listCacheData.get(index[m]).getValue() + ", ";
        }
        return selectValues;
    }

    /**
     * @param canClick true 可点击状态，调正常颜色，false 调 DISABLE 的颜色
     */
    private void changeViewState(View view, boolean canClick) {
        // A TextView switches between white and half-transparent white; an ImageView gets a
        // multiply filter with black10, or has it cleared. Other view types are left unchanged,
        // and clicks are never blocked.
        if (view instanceof TextView) {
            if (!canClick) {
                ((TextView) view).setTextColor(ViewUtils.getColor(R.color.white50));
            } else {
                ((TextView) view).setTextColor(ViewUtils.getColor(R.color.white));
            }
        } else if (view instanceof ImageView) {
            if (!canClick) {
                ((ImageView) view).setColorFilter(ViewUtils.getColor(R.color.black10), PorterDuff.Mode.MULTIPLY);
            } else {
                ((ImageView) view).clearColorFilter();
            }
        }
    }

    @Override
    public void isDismissDialog(boolean afterNeedGold, List<String> needGoldKeys) {
        if (afterNeedGold) { // 需要消费上限 土豪金关闭 本弹窗
            dismiss();
        }

        if (null != needGoldKeys && needGoldKeys.size() > 0) {
            dismiss();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // An IllegalStateException, such as one thrown after the host has saved its state, is
        // logged instead of crashing, and the dialog then does not appear.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException ignore) {
            Flog.e("DialogFragment show Exception " + ignore);
        }
    }

    @Override
    public void dismiss() {
        // Skipped when the fragment is detached from its activity or the activity is finishing.
        if (!alreadyFinish()) {
            super.dismiss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (!alreadyFinish()) {
            super.dismissAllowingStateLoss();
        }
    }

    private boolean alreadyFinish() {
        final FragmentActivity fragmentActivity = getActivity();
        return (fragmentActivity == null || fragmentActivity.isFinishing());
    }

}
