/*
 * Drives a RecyclerView of option rows for a pick dialog, with an optional header row at position
 * 0. Each row is backed by a key/value entry from the MustacheBase cache list. Selection state
 * lives in two adapter-level sets, selectedSet and blocks: the constructor seeds them from key
 * strings, and after construction only the row click handler changes them. That handler then calls
 * notifyDataSetChanged, so onBindViewHolder redraws every row from those sets. Clicks work in one
 * of three modes: single choice; multi choice with an optional limit and mutual-exclusion rules;
 * or a three-state cycle of selected, excluded and normal. Non-golden users who click gold-gated
 * options are sent to an upgrade page instead, and two listener interfaces report the selection or
 * ask the host to dismiss its dialog.
 */
package com.norrovel.dating.lib.mustache.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * 适配器
 */

public class MustacheDataAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private MustacheBase mMustacheBase;
    private List<Map.Entry<String, String>> mustacheDataList; //数据源
    private boolean isMultiSelect; // 是单选还是多选
    private LayoutInflater mLayoutInflater;  //布局加载器
    private View singleSelectedView;   //单选时的视图
    private String selectedKeys;   //加载时就选择的选项key值,多选时以逗号分隔

    private boolean afterNeedGold;   //选中项之后的选项是否需要金币,默认false
    private List<String> needGoldKeys;  //记录可以点击的选项，点击那一刻需要弹窗处理
    //二次配置布局文件
    private int layoutResource = R.layout.item_mustache_pick_dialog;
    //实现添加头部的配置参数
    private View headView;
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder checks only for TYPE_HEADER,
     * so any other code gets a normal row.
     */
    private final int TYPE_NORMAL = 1000;
    private final int TYPE_HEADER = 1001;


    /**
     * In multi mode both selectedKeys and keys go through getDataSetByKeys. In single mode,
     * selectedKeys must be a key of the cache map to be preselected, and keys fills blocks only
     * when selectedKeys matches a list entry.
     */
    public MustacheDataAdapter(Context context, MustacheBase mMustacheBase, boolean hasMultiState,
                               boolean isMultiSelect, String selectedKeys, String keys, boolean afterNeedGold, List<String> needGoldKeys) {
        // Assigning the sets here replaces the instances made by the field initializers further
        // down, because those initializers run before this body.
        this.selectedSet = new LinkedHashSet<>();
        this.blocks = new HashSet<>();
        this.mContext = context;
        this.mMustacheBase = mMustacheBase;
        this.mustacheDataList = mMustacheBase.getCacheDataList();

        this.hasMultiState = hasMultiState;
        this.isMultiSelect = isMultiSelect;
        this.selectedKeys = selectedKeys;
        this.afterNeedGold = afterNeedGold;
        this.needGoldKeys = needGoldKeys;

        //初始化选择数据
        selectedSet.clear();
        if (isMultiSelect) {
            selectedSet.addAll(mMustacheBase.getDataSetByKeys(selectedKeys));
        } else if (mMustacheBase.getCacheDataMap().containsKey(selectedKeys)) {
            selectedSet.add(mMustacheBase.getDataEntryByKey(selectedKeys));
        }

        //初始化排除数据
        blocks.clear();
        if (!isMultiSelect) {
            for (int i = 0; i < mustacheDataList.size(); i++) {
                Map.Entry<String, String> entry = mustacheDataList.get(i);
                // An empty selectedKeys never matches, so selectIndex stays -1 and blocks stays
                // empty. The same loop records the matched position, and onOptionSelect compares
                // clicked positions against it.
                if ((TextUtils.isEmpty(selectedKeys) ? false : entry.getKey().equals(selectedKeys))) {
                    selectIndex = i;
                    blocks.add(mMustacheBase.getDataEntryByKey(keys));
                    break;
                }
            }
        } else {
            blocks.addAll(mMustacheBase.getDataSetByKeys(keys));
        }
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * <p>
     * 点击需要金币的选项并打开升级页面后，通知列表界面关闭弹窗
     */
    public OnDismissDialogListener mOnDismissDialogListener;

    public void setOnDismissDialogListener(OnDismissDialogListener mOnDismissDialogListener) {
        this.mOnDismissDialogListener = mOnDismissDialogListener;
    }

    public void setLayoutResource(int layoutResource) {
        this.layoutResource = layoutResource;
    }

    public void setHeadView(View headView) {
        this.headView = headView;
    }

    public Set<Map.Entry<String, String>> getExcludedDataSet() {
        return blocks;
    }

    public Set<Map.Entry<String, String>> getSelectDataSet() {
        return selectedSet;
    }

    public Map<String, String> getMutexKeysMap() {
        return mutexKeysMap;
    }

    /**
     * A LinkedHashSet keeps insertion order, so the listener sees selections in the order they
     * were added.
     */
    private LinkedHashSet<Map.Entry<String, String>> selectedSet = new LinkedHashSet<>();   //已选择的对象
    private Set<Map.Entry<String, String>> blocks = new HashSet<>();   //排除的对象
    private boolean hasMultiState = false;  //是否有选中/排除多种状态

    public Map<String, String> mutexKeysMap;  //互斥选项key值

    /**
     * Set by doMutex and kept across clicks. Once a one_to_all mapping has been seen, every later
     * click on a key that is not itself in mutexKeysMap removes the one_to_all entry from the
     * selection.
     */
    private boolean isOneToAll = false;
    private String mutexKeyForOne = "";

    /**
     * Only the first mapping whose value is one_to_all counts. overEntry becomes the list entry
     * with that mapping's key, and the method returns after that mapping even if no entry matches.
     * Call this before rows are clicked, since setAutoSelectDefaultOption reads overEntry.
     */
    public void setMutexKeysMap(Map<String, String> mutexKeysMap) {
        this.mutexKeysMap = mutexKeysMap;
        if (mutexKeysMap == null)
            return;
        for (Map.Entry<String, String> mutexKeyEntry : mutexKeysMap.entrySet()) {
            if (mutexKeyEntry.getValue().equals("one_to_all")) {
                for (Map.Entry<String, String> dataEntry : mustacheDataList) {
                    if (mutexKeyEntry.getKey().equals(dataEntry.getKey())) {
                        overEntry = dataEntry;
                        break;
                    }
                }
                return;
            }
        }
    }

    /**
     * Stays null until setMutexKeysMap finds a one_to_all mapping, and while null no default is
     * restored.
     */
    private Map.Entry<String, String> overEntry;  //one_to_all对应的选项，没有选中项时自动选中

    private int selectMaximum; //支持最多配置额个数
    /**
     * Stays -1 when nothing was preselected in single mode.
     */
    private int selectIndex = -1;   //初始选中项对应的Index

    public MustacheDataAdapter(Context context, MustacheBase mMustacheBase, boolean hasMultiState, boolean isMultiSelect) {
        // Delegates with no preselection, no exclusions, no gold gating and no gold keys.
        this(context, mMustacheBase, hasMultiState, isMultiSelect, "", "", false, null);
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    public void setSelectMaximum(int selectMaximum) {
        this.selectMaximum = selectMaximum;
    }

    public MustacheDataAdapter(Context context, MustacheBase mMustacheBase, boolean hasMultiState, boolean isMultiSelect, @LayoutRes int mLayout) {
        this(context, mMustacheBase, hasMultiState, isMultiSelect, "", "", false, null);
        // Overrides the default row layout; it only takes effect for rows created after this
        // point.
        this.layoutResource = mLayout;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Resolves the stage's colour resource through the adapter's context and shows the stage's
     * prompt string.
     */
    private void updateStage(TextView tvState, Stage stage) {
        tvState.setText(stage.promptMessage);
        tvState.setTextColor(ContextCompat.getColor(mContext, stage.promptTextColor));
    }


    /**
     * Header rows reuse the single headView instance, so the adapter supports one header. Normal
     * rows are inflated with no parent, so match-parent width and wrap-content height are set
     * explicitly as LinearLayout params.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MustacheDataViewHolder viewHolder;
        if (viewType == TYPE_HEADER) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            headView.setLayoutParams(lp);
            viewHolder = new MustacheDataViewHolder(headView);
        } else {
            View view = mLayoutInflater.inflate(layoutResource, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
            viewHolder = new MustacheDataViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderView(position)) {
            return;
        }
        //position要减去header
        position = haveHeaderView() ? position - 1 : position;
        Map.Entry<String, String> mEntry = mustacheDataList.get(position);
        MustacheDataViewHolder viewHolder = (MustacheDataViewHolder) holder;
        //needGold显示hI_200_gold
        String TextCon = mEntry.getValue();
        viewHolder.dataEntry = mEntry;
        boolean isNeedGoldValue = false;

        if (TextCon.split("_").length > 1 && "gold".equals(TextCon.split("_")[1])) {
            viewHolder.imIcon.setVisibility(View.VISIBLE);
            isNeedGoldValue = true;
        }
        // Keys listed in needGoldKeys are gated too, whatever the value text says.
        if (!isNeedGoldValue) {
            String keyTO = mEntry.getKey();
            if (!TextUtils.isEmpty(keyTO) && needGoldKeys != null && needGoldKeys.size() > 0) {
                for (String needKey : needGoldKeys) {
                    if (keyTO.equals(needKey)) {
                        isNeedGoldValue = true;
                        break;
                    }
                }
            }
        }

        if (isNeedGoldValue) {
            viewHolder.imIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imIcon.setVisibility(View.GONE);
        }
        // Only the segment before the first underscore is displayed, after passing through
        // StringUtils.liveWithNoParenthese.
        String showText = StringUtils.liveWithNoParenthese(TextCon.split("_")[0]);
        viewHolder.tvOption.setText(showText);

        // Clearing the paint flags removes any strike-through left on a recycled row. Only the
        // Excluded branch below sets it again.
        viewHolder.tvOption.getPaint().setFlags(0);
        // The displayed text is lowercased before the check, but the resource string is compared
        // as it is. Matching rows are drawn in italic.
        viewHolder.tvOption.setTypeface(!TextUtils.isEmpty(showText) && showText.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank)) ?
                Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC) : Typeface.create("sans-serif", Typeface.NORMAL));
        // Without multi-state, membership in selectedSet drives the row's indicator. That is the
        // ivSelected image, or the CheckBox when the layout has one, in which case the image is
        // hidden.
        if (!hasMultiState) {
            if (selectedSet.contains(mEntry)) {
                if (viewHolder.mCheckBox == null) {
                    viewHolder.ivSelected.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivSelected.setVisibility(View.GONE);
                    viewHolder.mCheckBox.setVisibility(View.VISIBLE);
                    viewHolder.mCheckBox.setChecked(true);
                }
                viewHolder.tvOption.setSelected(true);
            } else {
                if (viewHolder.mCheckBox == null) {
                    viewHolder.ivSelected.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.ivSelected.setVisibility(View.GONE);
                    viewHolder.mCheckBox.setVisibility(View.VISIBLE);
                    viewHolder.mCheckBox.setChecked(false);
                }
                viewHolder.tvOption.setSelected(false);
            }
        } else {
            // In multi-state mode only the state label and the strike-through show the state. An
            // entry found in selectedSet shows as selected even if it is also in blocks.
            if (selectedSet.contains(mEntry)) {
                updateStage(viewHolder.tvSelectedState, Stage.Selected);
            } else if (blocks.contains(mEntry)) {
                viewHolder.tvOption.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                updateStage(viewHolder.tvSelectedState, Stage.Excluded);
            } else {
                updateStage(viewHolder.tvSelectedState, Stage.Normal);
            }
        }

        // Remembers the indicator of the preselected row, so the first single-choice click can
        // hide it; every later click then replaces singleSelectedView with its own indicator.
        if (!isMultiSelect && mEntry.getKey().equals(selectedKeys)) {
            if (viewHolder.mCheckBox == null) {
                singleSelectedView = viewHolder.ivSelected;
            } else {
                singleSelectedView = viewHolder.mCheckBox;
            }
        }
    }

    @Override
    public int getItemCount() {
        int mItemCount = mustacheDataList == null ? 0 : mustacheDataList.size();
        // The header, when set, adds one row ahead of the data.
        return headView == null ? mItemCount : mItemCount + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeaderView(position) ? TYPE_HEADER : TYPE_NORMAL;
    }

    /*
    * 辅助函数，判断是否添加了头部
    * */
    private boolean haveHeaderView() {
        return headView != null;
    }

    /**
     * <p>
     * 辅助函数，判断当前项是否是需要展示的HeaderView
     *
     * @param position
     * @return
     */
    private boolean isHeaderView(int position) {
        // The header can only ever sit at adapter position 0.
        return haveHeaderView() && (position == 0);
    }

    /**
     * <p>
     * 关闭弹窗回调接口
     */
    public interface OnDismissDialogListener {
        /**
         * Receives afterNeedGold, plus either needGoldKeys for a gated-key click or an empty list
         * for a click past the preselected option.
         */
        void isDismissDialog(boolean isDissmissDialog, List<String> mNeedGoldValues);
    }

    /**
     * <p/>
     * 选择项ViewHolder
     */
    class MustacheDataViewHolder extends RecycleBaseViewHolder {

        /**
         * A row whose entry has an empty key only reports the current selection. It changes
         * neither set and skips the redraw.
         */
        @OnClickEvent(ids = "lnlRootView")
        public void onOptionSelect(View view) {
            if (TextUtils.isEmpty(dataEntry.getKey())) {
                if (mOnRadioDataPickedListener != null) {
                    mOnRadioDataPickedListener.onRadioDataPicked(selectedSet);
                }
                return;
            }
            if (!isMultiSelect) {
                // When afterNeedGold is on, a non-golden user picking an option below the
                // preselected one goes to the upgrade page. For example, with selectIndex 2, index
                // 3 is gated while index 1 selects normally. With selectIndex -1, every option
                // found in the list is gated.
                if (afterNeedGold && !App.getCurrentUser().isGolden()) {
                    int nowIndex = mustacheDataList.indexOf(dataEntry);
                    if (nowIndex != -1 && nowIndex > selectIndex) {
                        Bundle mBundle = new Bundle();
                        mBundle.putString("masonPayItFrom", "EVENT_UPGRADE_MYPROFILE_INCOME");
                        ActivityUtils.getInstance().openPage(mContext,
                                "Upgrade",
                                mBundle);
                        //带到列表的Dialog
                        if (mOnDismissDialogListener != null) {
                            mOnDismissDialogListener.isDismissDialog(afterNeedGold, new ArrayList<String>());
                        }
                        if (mMustacheBase instanceof MustacheManager.MustacheIncome) {
                            AnalyticsHelper.logEvent("EVENT_UPGRADE_MYPROFILE_INCOME");
                        }
                        return;
                    }
                }
                //需要跳出支付Dialog弹窗
                if (needGoldKeys != null && needGoldKeys.size() > 0 && !App.getCurrentUser().isGolden()) {
                    for (String needKey : needGoldKeys) {
                        if (dataEntry.getKey().equals(needKey)) {
                            //跳出支付
                            Bundle mBundle = new Bundle();
                            mBundle.putString("masonPayItFrom", "EVENT_UPGRADE_DISTANCE_25_MILES");
                            ActivityUtils.getInstance().openPage(mContext,
                                    "Upgrade",
                                    mBundle);
                            //带到列表的Dialog
                            if (mOnDismissDialogListener != null) {
                                mOnDismissDialogListener.isDismissDialog(afterNeedGold, needGoldKeys);
                            }
                            if ((mMustacheBase instanceof MustacheManager.MustacheDistance || mMustacheBase instanceof MustacheManager.MustacheDistanceFilter)
                                    && dataEntry.getKey().equals("-10")) {
                                AnalyticsHelper.logEvent("EVENT_UPGRADE_DISTANCE_25_MILES");
                            }
                            return;
                        }
                    }
                }

                // Single choice proceeds as follows: empty the set, hide the last shown indicator,
                // show this row's indicator and make it the new singleSelectedView.
                selectedSet.clear();
                if (singleSelectedView != null) {
                    singleSelectedView.setVisibility(View.INVISIBLE);
                }
                if (mCheckBox == null) {
                    ivSelected.setVisibility(View.VISIBLE);
                    singleSelectedView = ivSelected;
                } else {
                    ivSelected.setVisibility(View.GONE);
                    mCheckBox.setVisibility(View.VISIBLE);
                    mCheckBox.setChecked(true);
                    singleSelectedView = mCheckBox;
                }
                // Overwrites the entry's own value with its first underscore segment before
                // storing it. As a result, the gold-suffix test in onBindViewHolder no longer
                // matches this entry, and the listener sees the plain text.
                dataEntry.setValue(dataEntry.getValue().split("_")[0]);
                selectedSet.add(dataEntry);
                if (mOnRadioDataPickedListener != null) {
                    mOnRadioDataPickedListener.onRadioDataPicked(selectedSet);
                }
            } else {
                if (!hasMultiState) {
                    // Plain multi choice toggles membership; removing an entry may bring back the
                    // default option.
                    if (selectedSet.contains(dataEntry)) {
                        selectedSet.remove(dataEntry);
                        if (mCheckBox == null) {
                            ivSelected.setVisibility(View.INVISIBLE);
                        } else {
                            ivSelected.setVisibility(View.GONE);
                            mCheckBox.setVisibility(View.VISIBLE);
                            mCheckBox.setChecked(false);
                        }
                        //设置默认选项
                        setAutoSelectDefaultOption(dataEntry);

                    } else {
                        // Mutex rules run before the limit check, so removing conflicting entries
                        // can make room for this one.
                        doMutex();

                        // A selectMaximum of 0 means no limit. For example, with a limit of 3 and
                        // three entries still selected after doMutex, the click adds nothing.
                        if (selectMaximum == 0 || (selectMaximum != 0 && selectedSet.size()
                                < selectMaximum)) {
                            selectedSet.add(dataEntry);
                            if (mCheckBox == null) {
                                ivSelected.setVisibility(View.VISIBLE);
                            } else {
                                ivSelected.setVisibility(View.GONE);
                                mCheckBox.setVisibility(View.VISIBLE);
                                mCheckBox.setChecked(true);
                            }
                        }
                    }
                } else {
                    // Each click moves an entry one step through the cycle: from normal to
                    // selected, then to excluded, then back to normal.
                    if (!selectedSet.contains(dataEntry)
                            && !blocks.contains(dataEntry)) {
                        selectedSet.add(dataEntry);
                    } else if (selectedSet.contains(dataEntry)) {
                        selectedSet.remove(dataEntry);
                        blocks.add(dataEntry);
                    } else if (blocks.contains(dataEntry)) {
                        blocks.remove(dataEntry);
                    }
                }
                if (mOnRadioDataPickedListener != null) {
                    mOnRadioDataPickedListener.onRadioDataPicked(selectedSet);
                }
            }
            // Redraws every row from the two sets, which also updates indicators on rows other
            // than the clicked one.
            notifyDataSetChanged();
        }

        @BindViewById(id = "tvSelectedState")
        private TextView tvSelectedState;
        @BindViewById
        public CheckBox mCheckBox;
        @BindViewById(id = "imIcon")
        public ImageView imIcon;
        @BindViewById(id = "tvOption")
        public TextView tvOption;
        @BindViewById(id = "ivSelected")
        public ImageView ivSelected;
        /**
         * Reassigned on every bind, so the click handler always acts on the entry currently shown
         * in this row.
         */
        public Map.Entry<String, String> dataEntry;

        /**
         * In multi-state mode the check indicators are hidden and the state label shows the normal
         * prompt. This happens only if the layout has the label and at least one indicator.
         */
        public MustacheDataViewHolder(View itemView) {
            super(itemView);
            if (hasMultiState) {
                if ((ivSelected != null || mCheckBox != null) && tvSelectedState != null) {
                    if (ivSelected != null) {
                        ivSelected.setVisibility(View.GONE);
                    }
                    if (mCheckBox != null) {
                        mCheckBox.setVisibility(View.GONE);
                    }
                    tvSelectedState.setVisibility(View.VISIBLE);
                    tvSelectedState.setText(R.string.mustache_dialog_item_state_normal);
                }
            }
        }

        /**
         * <p/>
         * 设置默认选项
         */
        private void setAutoSelectDefaultOption(Map.Entry<String, String> dataEntry) {
            // Acts only when overEntry exists and at most one entry remains selected. It marks
            // this row's indicator as checked, and puts overEntry back when the set is empty. The
            // redraw that follows in onOptionSelect then rebuilds every indicator from
            // selectedSet.
            if (overEntry != null && selectedSet.size() <= 1) {
                if (mCheckBox == null) {
                    ivSelected.setVisibility(View.VISIBLE);
                } else {
                    ivSelected.setVisibility(View.GONE);
                    mCheckBox.setVisibility(View.VISIBLE);
                    mCheckBox.setChecked(true);
                }
                if (selectedSet.size() == 0) {
                    selectedSet.add(overEntry);
                }
            }
        }

        /**
         * Map values are either one_to_all or a comma-separated list of keys that conflict with
         * the map key. The loop first records any one_to_all mapping in the shared fields, and
         * then the clicked key decides what leaves selectedSet.
         */
        private void doMutex() {
            if (mutexKeysMap == null) {
                return;
            }

            for (Map.Entry<String, String> mutexKeyEntry : mutexKeysMap.entrySet()) {
                if (mutexKeyEntry.getValue().equals("one_to_all")) {
                    isOneToAll = true;
                    mutexKeyForOne = mutexKeyEntry.getKey();
                    break;
                }
            }

            if (mutexKeysMap.containsKey(dataEntry.getKey())) {
                String keys = mutexKeysMap.get(dataEntry.getKey());
                // Picking the one_to_all option clears every other selection before onOptionSelect
                // adds it.
                if (keys.equals("one_to_all")) {
                    isOneToAll = true;
                    mutexKeyForOne = dataEntry.getKey();
                    selectedSet.clear();
                } else {
                    Set<Map.Entry<String, String>> dataEntrySet = mMustacheBase.getDataSetByKeys(keys);
                    if (dataEntrySet != null && dataEntrySet.size() >= 0) {
                        selectedSet.removeAll(dataEntrySet);
                    }
                }
            } else {
                // For example, with the mapping 0 to one_to_all, clicking key 3 removes the entry
                // for 0.
                if (isOneToAll) {
                    Set<Map.Entry<String, String>> dataEntrySet = mMustacheBase.getDataSetByKeys(mutexKeyForOne);
                    selectedSet.remove(dataEntrySet.iterator().next());
                } else {
                    // For example, with the mapping a to "b,c", clicking c removes entry a.
                    // Wrapping both strings in commas stops key b from matching inside a key like
                    // bb.
                    for (Map.Entry<String, String> mutexKeyEntry : mutexKeysMap.entrySet()) {
                        String value = "," + mutexKeyEntry.getValue() + ",";
                        if (value.contains("," + dataEntry.getKey() + ",")) {
                            Set<Map.Entry<String, String>> dataEntrySet = mMustacheBase.getDataSetByKeys(mutexKeyEntry.getKey());
                            selectedSet.remove(dataEntrySet.iterator().next());
                        }
                    }
                }
            }
        }
    }


    /**
     * Called with the live selectedSet itself after each click that changes or reports the
     * selection.
     */
    public OnRadioDataPickedListener mOnRadioDataPickedListener;

    public interface OnRadioDataPickedListener {
        void onRadioDataPicked(Set<Map.Entry<String, String>> selectedDataSet);
    }

    /**
     * Pairs each multi-state label with its prompt string and colour resources, which updateStage
     * applies.
     */
    protected enum Stage {
        Normal(R.string.mustache_dialog_item_state_normal, R.color.mustache_data_option_state_normal),
        Selected(R.string.mustache_dialog_item_state_selected, R.color.mustache_data_option_state_selected),
        Excluded(R.string.mustache_dialog_item_state_excluded, R.color.mustache_data_option_state_excluded);

        final int promptMessage;
        final int promptTextColor;

        Stage(int promptMessage, int promptTextColor) {
            this.promptMessage = promptMessage;
            this.promptTextColor = promptTextColor;
        }

    }
}
