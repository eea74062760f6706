/*
 * Keeps an insertion-ordered table of numeric string keys to display texts, loaded through
 * MustacheUtils from a data path, and turns stored selections into text or into a pick dialog. A
 * selection is either one key, which may be a sum of bit flags, or a comma list that most lookups
 * first add into one sum. Lookups run in two modes: an exact key match, or a bitwise mode that
 * gathers every entry sharing a bit with the sum and joins their texts. init must run before
 * lookups so that the path is resolved and the table filled; init and readObject are the only
 * places that set the context. The showDataPickDialog overloads all funnel into one that builds
 * and shows a MustacheDataPickDialog over this object.
 */
package com.norrovel.dating.lib.mustache;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.mustache.annotation.BindMustacheByName;
import com.norrovel.dating.lib.mustache.dialog.MustacheDataPickDialog;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.utils.MustacheUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MustacheBase implements Serializable, Parcelable {
    /**
     * Keys are parsed with Integer.parseInt in the bitwise lookups, getKeysByTotal and
     * getFirstSelectedIndex, so they must be decimal integers. Insertion order sets the order of
     * joined texts and of getDataSetByKeys results.
     */
    protected LinkedHashMap<String, String> mCacheDataMap = new LinkedHashMap<>();
    /**
     * Current selection: a single key, a flag sum or a comma list. The getData overloads without a
     * key read it, showDataPickDialog hands it to the dialog, and setFilterNormalKey may overwrite
     * it.
     */
    public String selected = "";
    public String excluded = "";

    /**
     * Set only by setFilterNormalKey in height mode, to the key of the first entry whose text
     * holds the default height string.
     */
    public String defaultKey;

    //存放不能的选项的id
    public Map<String, String> mutexKeysMap;

    /**
     * Not serialized. init sets it to the application instance, and readObject restores it after
     * deserialization.
     */
    protected transient Context mContext;
    /**
     * Resolved in init by priority: a non-empty BindMustacheByName path first, then a value from
     * setDataPath, then getDataPath().
     */
    private String dataPath = "";

    public int layoutRes = R.layout.item_mustache_pick_dialog;
    /**
     * Computed once per instance as two thirds of the screen height from ScreenUtils, so a 1920 px
     * screen gives 1280. The main dialog overload does not read this field; it takes its own
     * height argument.
     */
    public int dialogHeight = ScreenUtils.getScreenHeight(getContext()) * 2 / 3;
    public boolean isFixedHeight = false;//是否使用固定高度

    public LinkedHashMap<String, String> getmCacheDataMap () {
        return mCacheDataMap;
    }

    /**
     * Fallback path for init when nothing else has set one. Subclasses override it; the base
     * returns an empty string.
     */
    protected String getDataPath() {
        return "";
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    /**
     * The map is loaded only while it is empty, so a second init, or a map filled beforehand, is
     * not reloaded. The context is always taken from App.getInstance().
     */
    public void init(Context context) {
        mContext = App.getInstance();
        // Runs before the fallback check, so an annotation path counts as already set and
        // getDataPath() is not consulted.
        injectObject(this);

        if (TextUtils.isEmpty(dataPath)) {
            dataPath = getDataPath();
        }
        if (mCacheDataMap.size() <= 0) {
            mCacheDataMap = MustacheUtils.getInstance().getData(mContext, dataPath);
        }
    }

    /**
     * Reads BindMustacheByName from the runtime class, so each subclass annotates itself, and
     * calls the public setDataPath reflectively with the annotation's dataPath. An empty path is
     * skipped. Any reflection failure is printed and swallowed, leaving dataPath as it was.
     */
    @SuppressWarnings("unchecked")
    private void injectObject(Object handler) {
        Class handlerType = handler.getClass();
        BindMustacheByName annotation = (BindMustacheByName) handlerType.getAnnotation(BindMustacheByName.class);
        if (annotation != null) {
            try {
                Method method = handlerType.getMethod("setDataPath", new Class[]{String.class});

                String path = annotation.dataPath();
                if (!TextUtils.isEmpty(path)) {
                    method.invoke(handler, new Object[]{path});
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Tries the exact key first. Otherwise it joins, in map order, the texts of all entries whose
     * key shares a bit with keys, each followed by sep and a space, and cuts two characters off
     * the end. With {1:A, 2:B, 4:C}, keys 5 and sep "," build "A, C, " and return "A, C". When
     * nothing matches, defaultStr comes back unchanged; blank keys are skipped.
     */
    protected String getMustacheData(Integer keys, String sep, String defaultStr) {
        String keyStr = keys+"";
        if (mCacheDataMap.containsKey(keyStr)) {
            defaultStr = mCacheDataMap.get(keyStr);
        } else {
            String data = "";
            for (String key : mCacheDataMap.keySet()) {
                if (!TextUtils.isEmpty(key.trim())) {
                    int k = Integer.parseInt(key);
                    if (isContains(keys, k)) {
                        data += mCacheDataMap.get(key) + sep + " ";
                    }
                }
            }
            if ( !TextUtils.isEmpty(data)) {
                if (data.endsWith(sep + " ")) {
                    // Removes exactly two characters, which matches a one-character sep plus its
                    // trailing space.
                    data = data.substring(0, data.length() - 2);
                }
                defaultStr = data;
            }
        }
        return defaultStr;
    }

    /**
     * Same walk as getMustacheData, but each text is cut at its first newline, so "Tall\n6 ft"
     * contributes only "Tall".
     */
    protected String getMustacheDataAbbr(Integer keys, String sep, String defaultStr) {
        String keyStr = keys+"";
        if (mCacheDataMap.containsKey(keyStr)) {
            defaultStr = mCacheDataMap.get(keyStr).indexOf("\n") != -1 ? mCacheDataMap.get(keyStr).substring(0, mCacheDataMap.get(keyStr).indexOf("\n")) : mCacheDataMap.get(keyStr);
        } else {
            String data = "";
            for (String key : mCacheDataMap.keySet()) {
                if (!TextUtils.isEmpty(key.trim())) {
                    int k = Integer.parseInt(key);
                    if (isContains(keys, k)) {
                        String dataTemp = mCacheDataMap.get(key).indexOf("\n") != -1 ? mCacheDataMap.get(key).substring(0, mCacheDataMap.get(key).indexOf("\n")) : mCacheDataMap.get(key);
                        data += dataTemp + sep + " ";
                    }
                }
            }
            if ( !TextUtils.isEmpty(data)) {
                if (data.endsWith(sep + " ")) {
                    data = data.substring(0, data.length() - 2);
                }
                defaultStr = data;
            }
        }
        return defaultStr;
    }

    public Map<String, String> getCacheDataMap() {
        return mCacheDataMap;
    }

    /**
     * Builds the list through MustacheUtils from dataPath rather than from mCacheDataMap.
     */
    public List<Map.Entry<String, String>> getCacheDataList() {
        return MustacheUtils.getInstance().getDataList(mContext, dataPath);
    }

    /**
     * Empty keys give an empty set. A comma list is used as given. A single value goes through
     * getKeysByTotal, so with keys 1, 2 and 4, "6" becomes "2,4", while a value that is itself a
     * key stays as it is. The result is a new set, in map order, holding the map's own entries.
     */
    public Set<Map.Entry<String, String>> getDataSetByKeys(String keys) {
        Set<Map.Entry<String, String>> set;
        if (TextUtils.isEmpty(keys)){
            set = new HashSet<>();
        }else {
            set = new LinkedHashSet<>();

            String[] array = keys.split(",");
            if (array.length == 1)
                array = getKeysByTotal(keys, 1).split(",");
            List<String> keysList = Arrays.asList(array);

            for (Map.Entry<String, String> entry : mCacheDataMap.entrySet()) {
                if (keysList.contains(entry.getKey()))
                    set.add(entry);
            }
        }

        return set;
    }

    /**
     * Shortcuts that look up the current selection.
     */
    public String getData() {

        return getData(selected);
    }
    public String getData(int isContainKey) {

        return getData(selected, isContainKey);
    }
    public String getData(int isContainKey, String defaultStr) {

        return getData(selected, isContainKey, defaultStr);
    }
    /**
     * A comma list is added into one sum and then looked up by exact key only (mode 2), so "1,4"
     * yields the text of key "5" if present. Empty input or a miss gives the
     * mustache_data_default_value string.
     */
    public String getData(String keys) {
        String result = ViewUtils.getString(R.string.mustache_data_default_value);
        if ( !TextUtils.isEmpty(keys)) {
            String allKey;
            if (keys.contains(",")) {
                allKey = getKeySum(keys);
            }else {
                allKey = keys;
            }
            result = getData(allKey, 2);
        }

        return result;
    }

    /**
     * isContainKey 1 joins every entry sharing a bit with the sum, 2 takes the exact key, and any
     * other value returns the default string.
     */
    public String getData(String keys, int isContainKey) {
        String result = ViewUtils.getString(R.string.mustache_data_default_value);
        if ( !TextUtils.isEmpty(keys)) {
            String allKey;
            if (keys.contains(",")) {
                allKey = getKeySum(keys);
            }else {
                allKey = keys;
            }
            result = getData(allKey, isContainKey, result);
        }

        return result;
    }

    public String getData(String keys, int isContainKey, String defaultStr) {
        // The literal "null" is treated like empty input. In mode 1 the sum must parse as an int.
        if ( !TextUtils.isEmpty(keys) && !"null".equals(keys)) {
            String allKey;
            if (keys.contains(",")) {
                allKey = getKeySum(keys);
            }else {
                allKey = keys;
            }
            if (isContainKey == 1) {
                defaultStr = getData(Integer.parseInt(allKey), ",", defaultStr);
            } else if (isContainKey == 2) {
                if (mCacheDataMap.containsKey(allKey)) {
                    defaultStr = mCacheDataMap.get(allKey);
                }
            }
        }
        return defaultStr;
    }

    /**
     * Exact-key lookup after summing a comma list; empty keys return defaultStr.
     */
    public String getData(String keys, String defaultStr) {
        if ( !TextUtils.isEmpty(keys)) {
            String allKey;
            if (keys.contains(",")){
                allKey = getKeySum(keys);
            }else {
                allKey = keys;
            }
            return getData(allKey,2,defaultStr);
        }
        return defaultStr;
    }

    /**
     * Blank and "null" parts are skipped, so "1,,4,null" gives "5". Adding matches combining flags
     * only when the parts are distinct powers of two; "1,1" gives "2".
     */
    public String getKeySum(String keys){
        int keysSum = 0;
        String[] keysArray = keys.split(",");
        for (String aKeysArray : keysArray) {
            if (aKeysArray == null || TextUtils.isEmpty(aKeysArray) || "null".equals(aKeysArray))
                continue;
            keysSum += Integer.parseInt(aKeysArray);
        }
        return keysSum + "";
    }

    /**
     * Integer form of the two modes: 1 delegates to the bitwise join with ",", and 2 is an exact
     * match on the decimal text.
     */
    public String getData(Integer keys, int isContainKey, String defaultStr) {
        if (isContainKey == 1) {
            defaultStr = getData(keys, ",", defaultStr);
        } else if (isContainKey == 2) {
            if (mCacheDataMap.containsKey(keys + "")) {
                defaultStr = mCacheDataMap.get(keys + "");
            }
        }
        return defaultStr;
    }

    public String getData(Integer keys, String defaultStr) {
        defaultStr = getData(keys, 2, defaultStr);
        return defaultStr;
    }

    public String getData(Integer keys, String sep, String defaultStr) {
        return getMustacheData(keys, sep, defaultStr);
    }
    /**
     * Inverse of getKeySum: expands a flag sum into the comma list of map keys it contains, in map
     * order. With keys 1, 2 and 4, "5" gives "1,4". A value that is itself a key, or that already
     * holds a comma, comes back unchanged, and empty input gives "". Only key 0 or 1 expands;
     * other values give "".
     */
    public String getKeysByTotal(String totalKeys, int key) {
        String temp = "";
        if (mCacheDataMap.containsKey(totalKeys) || totalKeys.contains(",")) {
            temp = totalKeys;
        } else if ( !TextUtils.isEmpty(totalKeys)) {
            int totalKey = Integer.parseInt(totalKeys);
            if (key == 0 || key == 1) {
                for (String k : mCacheDataMap.keySet()) {
                    int keyValue = Integer.parseInt(k);
                    if (isContains(totalKey, keyValue)) {
                        temp += keyValue + ",";
                    }
                }
            }
            if (TextUtils.isEmpty(temp)) {
                temp = "";
            } else if (temp.endsWith(",")) {
                temp = temp.substring(0, temp.length() - 1);
            }
        }
        return temp;
    }

    /**
     * Returns a detached copy built through a one-entry HashMap, so setValue on it leaves the
     * cache untouched. Returns null when the key is absent.
     */
    public Map.Entry<String, String> getDataEntryByKey(String key) {
        Map.Entry<String, String> entry = null;
        if (mCacheDataMap.containsKey(key)) {
            Map<String, String> map = new HashMap<>();
            map.put(key, mCacheDataMap.get(key));
            entry = map.entrySet().iterator().next();
        }
        return entry;
    }

    /**
     * Adds a comma list with getTotalKeys, then walks getCacheDataList counting positions. Entries
     * whose text is exactly "No preference" are counted but never matched. key 2 needs an exact
     * key match; any other key takes the first entry sharing a bit. With totalKeys "2,4" (sum 6)
     * and the list No preference, 1, 2, 4, the first entry bumps index to 1, key 1 bumps it to 2,
     * and key 2 returns 2. Empty input or no match gives -1.
     */
    public int getFirstSelectedIndex(String totalKeys, int key) {
        if ( !TextUtils.isEmpty(totalKeys)) {
            totalKeys = getTotalKeys(totalKeys) + "";
            int index = 0;
            for (Map.Entry<String, String> entry : getCacheDataList()) {
                if (entry.getValue().equals("No preference")) {
                    index++;
                } else if (key == 2 ? totalKeys.equals(entry.getKey())
                        : isContains(Integer.parseInt(totalKeys), Integer.parseInt(entry.getKey()))) {
                    return index;
                } else {
                    index++;
                }
            }

            return -1;
        }
        return -1;
    }

    /**
     * Every part must be numeric; empty input gives 0.
     */
    private int getTotalKeys(String totalKeys) {
        int keys = 0;
        if ( !TextUtils.isEmpty(totalKeys)) {
            if (totalKeys.contains(",")) {
                for (String key : totalKeys.split(",")) {
                    keys += Integer.parseInt(key);
                }
            } else {
                keys = Integer.parseInt(totalKeys);
            }
        }
        return keys;
    }

    /**
     * True when the two values share at least one set bit, so key 0 is never contained:
     * isContains(5, 4) is true and isContains(5, 2) is false.
     */
    public boolean isContains(int totalKey, int key) {
        return (key & totalKey) > 0;
    }

    /**
     * Summary text for a selection of selectedTotal items. One item shows selectedData up to its
     * first newline. More than one shows the count and sd, so 3 and "items" give "3 items". Zero
     * or fewer give "Ask me". An empty sd falls back to the STDs string resource.
     */
    public String dillWithSelectedData(int selectedTotal, String selectedData, String sd) {
        if (TextUtils.isEmpty(sd)) sd = ViewUtils.getString(R.string.STDs);
        String result;
        if (1 == selectedTotal) {
            if ( !TextUtils.isEmpty(selectedData) && selectedData.contains("\n")) {
                String s = selectedData.split("\n")[0];
                result = s;
            } else {
                result = selectedData;
            }
        } else if (selectedTotal > 1) {
            result = selectedTotal + " " + sd;
        } else {
            result = "Ask me";
        }
        return result;
    }

    /**
     * goldKeys lands in the noAddList slot of the main overload.
     */
    public void showDataPickDialog(FragmentManager fragmentManager, String title, boolean cancelable, boolean isMultiSelect, OnMustacheDataPickedListener listener,List<String> goldKeys){
        showDataPickDialog(fragmentManager, title, cancelable, isMultiSelect, listener, 0, false,false,false, false,false,goldKeys);
    }

    public void showDataPickDialog(FragmentManager fragmentManager, String title, boolean isMultiSelect, OnMustacheDataPickedListener listener) {
        showDataPickDialog(fragmentManager, title, true, isMultiSelect, listener);
    }

    public void showDataPickDialog(FragmentManager fragmentManager, String title, boolean cancelable, boolean isMultiSelect, OnMustacheDataPickedListener listener) {
        showDataPickDialog(fragmentManager, title, cancelable, isMultiSelect, listener, 0, false, false, false, false,false,null);
    }
    public void showDataPickDialog(FragmentManager fragmentManager, String title, boolean cancelable, boolean isMultiSelect, OnMustacheDataPickedListener listener, boolean showPrevious, boolean showNext) {
        showDataPickDialog(fragmentManager, title, cancelable, isMultiSelect, listener, 0, showPrevious, showNext, false, false,false,null);
    }

    /**
     * Forwards with height 0 rather than the dialogHeight field.
     */
    public void showDataPickDialog(FragmentManager fragmentManager, String title8, boolean cancelable,
                                   boolean isMultiSelect, OnMustacheDataPickedListener listener,int selectMaximum,
                                   boolean showPrevious, boolean showNext, boolean isLimitGold, boolean isShowAllNum,
                                   boolean isNoPre, List<String> noAddList
                                   ) {
        showDataPickDialog(fragmentManager, title8, cancelable, isMultiSelect, listener, selectMaximum, showPrevious, showNext, isLimitGold,isShowAllNum, isNoPre, noAddList, 0);
    }
    /**
     * Builds the dialog from this object and the current selected value. Before show it sets
     * cancelability, the listener and, only when non-empty, mutexKeysMap. A positive selectMaximum
     * sets the limit and a subtitle. isShowAllNum sets a subtitle with the entry count, minus one
     * when isNoPre, so 8 entries give "(7 in total)"; that subtitle is set after the maximum one.
     */
    public void showDataPickDialog(FragmentManager fragmentManager, String title8, boolean cancelable,
                                   boolean isMultiSelect, OnMustacheDataPickedListener listener,int selectMaximum,
                                   boolean showPrevious, boolean showNext, boolean isLimitGold, boolean isShowAllNum,
                                   boolean isNoPre, List<String> noAddList, int dialogHeight
                                   ) {
        MustacheDataPickDialog mMustacheDataPickDialog =
                MustacheDataPickDialog.getInstance(this
                        , title8
                        , isMultiSelect
                        , selected
                        , false, ""
                        , showPrevious
                        , showNext
                        , isLimitGold, noAddList, dialogHeight);
        mMustacheDataPickDialog.isCancelable = cancelable;
        if (mutexKeysMap != null && mutexKeysMap.size() > 0){
            mMustacheDataPickDialog.mutexKeysMap = mutexKeysMap;
        }
        mMustacheDataPickDialog.mOnMustacheDataPickedListener = listener;
        if (selectMaximum > 0) {
            mMustacheDataPickDialog.setTitle2Content(ViewUtils.getString(R.string.You_can_select_a_maximum, selectMaximum + ""));
            mMustacheDataPickDialog.setSelectMaximum(selectMaximum);
        }
        if (isShowAllNum){
            if (mCacheDataMap != null && mCacheDataMap.size() > 0){
                if (isNoPre){
                    mMustacheDataPickDialog.setTitle2Content(ViewUtils.getString(R.string.You_can_select_multiple) + " (" + (mCacheDataMap.size() - 1 ) + " in total)");
                }else{
                    mMustacheDataPickDialog.setTitle2Content(ViewUtils.getString(R.string.You_can_select_multiple) + " (" + (mCacheDataMap.size()) + " in total)");
                }
            }
        }
        mMustacheDataPickDialog.show(fragmentManager, "MustacheDataPickDialog");
    }

    /**
     * Overloads taking a string resource id resolve it through ViewUtils.getString. They are
     * cancelable unless a cancelable argument is passed.
     */
    public void showDataPickDialog(FragmentManager fragmentManager, int title, boolean isMultiSelect, OnMustacheDataPickedListener listener,boolean isShowAllNum,boolean showNext, boolean isNoPre) {
        showDataPickDialog(fragmentManager, ViewUtils.getString(title), true, isMultiSelect, listener, 0, false, showNext, false,isShowAllNum,isNoPre,null);
    }

    public void showDataPickDialog(FragmentManager fragmentManager, int title, boolean isMultiSelect, OnMustacheDataPickedListener listener,boolean showPrevious, boolean showNext) {
        showDataPickDialog(fragmentManager, ViewUtils.getString(title), true, isMultiSelect, listener, 0, showPrevious, showNext, false, false,false,null);
    }
    public void showDataPickDialog(FragmentManager fragmentManager, int title, boolean isMultiSelect, OnMustacheDataPickedListener listener,boolean showPrevious, boolean showNext, int dialogHeight) {
        showDataPickDialog(fragmentManager, ViewUtils.getString(title), true, isMultiSelect, listener, 0, showPrevious, showNext, false, false,false,null, dialogHeight);
    }

    public void showDataPickDialog(FragmentManager fragmentManager, int title, boolean isMultiSelect,
                                   OnMustacheDataPickedListener listener, int selectMaximum, Boolean isLimitGold, boolean isShowAllNum)
    {
        showDataPickDialog(fragmentManager, ViewUtils.getString(title), true, isMultiSelect, listener, selectMaximum, false, false, isLimitGold, isShowAllNum,false,null);
    }

    public void showDataPickDialog(FragmentManager fragmentManager, int title, boolean isMultiSelect, OnMustacheDataPickedListener listener) {
        showDataPickDialog(fragmentManager, ViewUtils.getString(title), true, isMultiSelect, listener);
    }

    public void showDataPickDialog(FragmentManager fragmentManager, int title, boolean isMultiSelect,
                                   OnMustacheDataPickedListener listener,List<String> goldKeys)
    {
        showDataPickDialog(fragmentManager, ViewUtils.getString(title), true, isMultiSelect, listener,goldKeys);
    }

    public void showDataPickDialog(FragmentManager fragmentManager, int title, boolean isMultiSelect, OnMustacheDataPickedListener listener,boolean isShowAllNum) {
        showDataPickDialog(fragmentManager, ViewUtils.getString(title), true, isMultiSelect, listener, 0,false, false, false,isShowAllNum,false,null);
    }

    public void showDataPickDialog(FragmentManager fragmentManager, int title, boolean cancelable, boolean isMultiSelect, OnMustacheDataPickedListener listener) {
        showDataPickDialog(fragmentManager, ViewUtils.getString(title), cancelable, isMultiSelect, listener);
    }

    public void showDataPickDialog(FragmentManager fragmentManager, int title, boolean cancelable, boolean isMultiSelect, OnMustacheDataPickedListener listener, boolean showPrevious, boolean showNext,boolean isShowAllNum) {
        showDataPickDialog(fragmentManager, ViewUtils.getString(title), cancelable, isMultiSelect, listener, 0, showPrevious, showNext, false, isShowAllNum,false,null);
    }

    /**
     * A single key returns the map's value for it, which is null when the key is absent. For a
     * comma list, each part is matched numerically against the map keys and its text is appended
     * in the order of the parts, so "4,1" with {1:A, 4:C} gives "C, A".
     */
    public String getMustacheData(String keys, String sep, String defaultStr) {
        String[] split = keys.split(",");

        String data = "";
        if (split.length == 1) {
            defaultStr = mCacheDataMap.get(keys);
        } else {
            for (int i = 0; i < split.length; i++) {
                for (String key : mCacheDataMap.keySet()) {
                    if (!TextUtils.isEmpty(key.trim())) {
                        if (Integer.parseInt(key) == Integer.parseInt(split[i])) {
                            data += mCacheDataMap.get(split[i]) + sep + " ";
                        }
                    }
                }
            }
            if ( !TextUtils.isEmpty(data)) {
                if (data.endsWith(sep + " ")) {
                    data = data.substring(0, data.length() - 2);
                }
                defaultStr = data;
            }
        }
        return defaultStr;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written, and CREATOR builds a fresh default object, so a parcel round trip
     * carries neither the map nor the selection.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Creator<MustacheBase> CREATOR = new Creator<MustacheBase>() {
        @Override
        public MustacheBase createFromParcel(Parcel in) {
            return new MustacheBase();
        }

        @Override
        public MustacheBase[] newArray(int size) {
            return new MustacheBase[size];
        }
    };

    /**
     * Returns this so calls can be chained.
     */
    public MustacheBase setSelected(String selected) {
        this.selected = selected;
        return this;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Restores the transient context after the default field read.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        mContext = App.getInstance();
    }

    /**
     * Builds an English list from getDataSetByKeys, minus the entry whose key equals remove. With
     * 1:A, 2:B, 4:C, totalKey "7" and remove "2" give "A and C", and with no removal "A, B and C".
     * The set is a new collection, so removing from it leaves the map alone. An empty set gives
     * "".
     */
    public String getDataShowExcludeKey(String totalKey,String remove){
        String dataShow = "";
        Set<Map.Entry<String, String>> map = getDataSetByKeys(totalKey);
        if (map != null && map.size() >0){
            //包括数据从keys中移除
            if ( !TextUtils.isEmpty(remove)){
                Map.Entry<String, String> removeEntry = null;
                for (Map.Entry<String, String> entry : map) {
                    if (remove.equals(entry.getKey())){
                        removeEntry = entry;
                        break;
                    }
                }

                if (removeEntry != null)
                    map.remove(removeEntry);
            }

            if (map != null && map.size() > 0) {
                int i = 0;
                //取集合里的数据给dataShow赋值
                for (Map.Entry<String, String> entry : map) {
                    if (i > 0) {
                        // The last item is joined with " and ", earlier ones with ", ".
                        if (i == map.size() - 1) {
                            dataShow += " and ";
                        } else {
                            dataShow += ", ";
                        }
                    }
                    dataShow += entry.getValue();
                    i++;
                }
            }
        }
        return dataShow;
    }

    /**
     * 设置非标准数据选项的数据过滤
     */
    public void setFilterNormalKey(boolean isHeight) {
        // Walks the map in order and stops at the first hit. Outside height mode, the entry whose
        // text equals the No_preference string becomes selected. In height mode, the first text
        // containing default_height_value sets defaultKey. With no hit, nothing changes.
        Iterator<Map.Entry<String, String>> iterator = getmCacheDataMap().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> element = iterator.next();
            if ( !isHeight && ViewUtils.getString(R.string.No_preference).equals(element.getValue())) {
                selected = element.getKey();
                break;
            } else if (isHeight && element.getValue().contains(ViewUtils.getString(R.string.default_height_value))){
                defaultKey = element.getKey();
                break;
            }
        }
    }
}
