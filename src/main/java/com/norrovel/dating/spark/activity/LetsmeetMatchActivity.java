package com.norrovel.dating.spark.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.fragment.LikesYouFragment;
import com.norrovel.dating.spark.fragment.MatchesFragment;
import com.norrovel.dating.spark.fragment.YouLikeFragment;

/**
 * The LetsmeetMatch page: the Spark lists in three tabs, who likes me, my matches and whom I like.
 * The extra Lets_meet_match_activity_lABEL picks the tab: 0 (default) likes me, 1 my matches (the
 * Spark page asks for it when there are new matches), 2 whom I like.
 */
@BindLayoutById(layoutId = "activity_letsmeet_match")
public class LetsmeetMatchActivity extends ToolbarActivity {
    /**
     * Read by initUI; MatchActivityLeo writes the same literal, so renaming the key here alone
     * breaks the Leo entry.
     */
    public static final String EXTRA_LABEL = "Lets_meet_match_activity_lABEL";
    public static final int TAB_LIKES_YOU = 0, TAB_MATCHES = 1, TAB_YOU_LIKE = 2;

    private TextView[] tabs;
    /**
     * -1 matches no tab, so the first showTab always runs and builds a fragment.
     */
    private int currentTab = -1;

    @Override
    protected void initTopBar() {
        mToolbar.setTitle("");
        setCenterTitle(getString(R.string.lists_title));
    }

    @Override
    protected void initUI() {
        tabs = new TextView[]{
                (TextView) bindViewById(R.id.tvTabLikesYou, true),
                (TextView) bindViewById(R.id.tvTabMatches, true),
                (TextView) bindViewById(R.id.tvTabYouLike, true)};
        // A missing intent or extra opens the likes-you tab.
        int label = getIntent() == null ? TAB_LIKES_YOU : getIntent().getIntExtra(EXTRA_LABEL, TAB_LIKES_YOU);
        // Out-of-range labels, e.g. 5 or -1, fall back to the likes-you tab instead of leaving the
        // page empty.
        showTab(label < TAB_LIKES_YOU || label > TAB_YOU_LIKE ? TAB_LIKES_YOU : label);
    }

    @Override
    public void onClick(View v) {
        // Taps are matched by view identity; entry i of the array is tab number i.
        for (int i = 0; i < tabs.length; i++) {
            if (v == tabs[i]) {
                showTab(i);
            }
        }
    }

    /** Shows the list of the given tab, a fresh fragment each time a tab is chosen. */
    public void showTab(int tab) {
        // Tapping the current tab again keeps its fragment and list position.
        if (tab == currentTab) {
            return;
        }
        currentTab = tab;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == tab);
        }
        Fragment fragment = tab == TAB_MATCHES ? new MatchesFragment()
                : tab == TAB_YOU_LIKE ? new YouLikeFragment() : new LikesYouFragment();
        // Allowing state loss lets a switch made after the state was saved go through without an
        // exception, though that switch is not restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flLetsmeetMatchContent, fragment)
                .commitAllowingStateLoss();
    }

    public int getCurrentTab() {
        return currentTab;
    }
}
