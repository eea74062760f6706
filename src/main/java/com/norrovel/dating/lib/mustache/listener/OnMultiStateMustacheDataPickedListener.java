package com.norrovel.dating.lib.mustache.listener;

import java.util.Map;
import java.util.Set;

/**
 * Result of a three-state MustacheDataPickDialog: the selected entries and the excluded entries,
 * each with keys joined with ",", labels joined with ", " and the sum of the keys.
 */
public interface OnMultiStateMustacheDataPickedListener {
    /**
     * Each side works like the single-choice result: keys "1" and "4" give "1,4" and a total of 5.
     */
    void onMultiStateMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys,
                                        String selectValues, int selectKeysTotal,
                                        Set<Map.Entry<String, String>> excludedDataSet, String excludeKeys,
                                        String excludedValues, int excludedTotal);
}
