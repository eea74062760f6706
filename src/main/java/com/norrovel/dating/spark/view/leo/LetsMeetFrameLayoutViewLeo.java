package com.norrovel.dating.spark.view.leo;

import android.content.Context;

import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.spark.view.LetsMeetFrameLayoutView;

import java.util.List;

/**
 * The Leo skin's card view: the shared Spark card view, whose panel SparkFragmentLeo configures
 * (background, no bottom bar or animation icon, no vertical sliding).
 */
public class LetsMeetFrameLayoutViewLeo extends LetsMeetFrameLayoutView {

    public LetsMeetFrameLayoutViewLeo(Context context, List<LetsMeetGameBean> listBean, Boolean isFirstDislike) {
        super(context, listBean, isFirstDislike);
    }
}
