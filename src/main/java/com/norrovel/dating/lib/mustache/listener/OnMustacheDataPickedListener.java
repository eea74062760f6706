package com.norrovel.dating.lib.mustache.listener;

import java.util.Map;
import java.util.Set;

/**
 * Result of a MustacheDataPickDialog: the picked entries, their keys joined with ",", their labels
 * joined with ", " and the sum of the keys. back() is called when the dialog is left without a
 * result.
 */
public interface OnMustacheDataPickedListener {
    /**
     * Keys "2" and "8" give selectKeys "2,8" and selectKeysTotal 10.
     */
    void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues,
                              int selectKeysTotal);

    void back();
}
