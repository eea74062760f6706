/*
 * Hosts four list pages in one container and switches between them by hiding and showing fragments
 * found by tag, so a page keeps its loaded rows once it has been created. initUI wires each tab
 * view to showTab, picks the starting tab from the intent extra, and fills in the titles. The
 * visitor and faved-me pages get this activity as their OnPageLoadedListener. Their callback
 * recomputes the two counted titles from the App's cached NoticeBean and then reposts the event.
 * current holds the index on screen.
 */
package com.norrovel.dating.connection.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.callback.OnPageLoadedListener;
import com.norrovel.dating.connection.fragment.FavedMeFragment;
import com.norrovel.dating.connection.fragment.MatchFragment;
import com.norrovel.dating.connection.fragment.MyFavesFragment;
import com.norrovel.dating.connection.fragment.VisitorsFragment;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.event.ConnectionChangePageEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.EventUtils;

/**
 * The connections page ("Connection", "ConnectionActivity", and "Fav" in this favourites build):
 * four tabs, 0 visitors, 1 my faves, 2 who faved me, 3 matches, each a list page; intent extra
 * EXTRA_CONNECTION_SHOW_PAGE picks the first tab. Choosing a tab posts ConnectionChangePageEvent
 * with its index so the page redraws its lock or empty state; the visitor and faved-me tabs carry
 * their new-count in the title, refreshed when a list changes the cached counts.
 */
public class ConnectionActivity extends BaseActivity implements OnPageLoadedListener {

    public static final String EXTRA_CONNECTION_SHOW_PAGE = "EXTRA_CONNECTION_SHOW_PAGE";
    /**
     * The order sets each tab's index and fragment tag, and must match the view ids in initUI and
     * the cases in newPage. Its length of 4 also bounds the intent extra.
     */
    private static final String[] TAGS = {"Visitors", "MyFaves", "FavedMe", "Match"};

    /**
     * Filled by initUI in TAGS order; showTab and refreshTabTitles index into it, so initUI must
     * run before either of them.
     */
    private final TextView[] tabs = new TextView[4];
    /**
     * -1 means no tab is shown yet, so the first showTab call never takes the early return.
     */
    private int current = -1;

    @Override
    protected void setContentBefore() {
        setContentView(R.layout.activity_connection);
    }

    @Override
    protected void initUI() {
        int[] ids = {R.id.tvTabVisitors, R.id.tvTabMyFaves, R.id.tvTabFavedMe, R.id.tvTabMatches};
        for (int i = 0; i < ids.length; i++) {
            final int index = i;
            tabs[i] = (TextView) findViewById(ids[i]);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        // An out-of-range extra falls back to the first tab: 7 or -1 gives 0, while 3 opens
        // matches.
        int first = getIntent().getIntExtra(EXTRA_CONNECTION_SHOW_PAGE, 0);
        showTab(first < 0 || first >= TAGS.length ? 0 : first);
        refreshTabTitles();
    }

    /** Shows tab index (creating its page the first time) and hides the others. */
    public void showTab(int index) {
        // Tapping the tab already shown starts no transaction and posts no event.
        if (index == current) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            // A page already held by the FragmentManager under its tag is shown again rather than
            // added a second time.
            Fragment f = fm.findFragmentByTag(TAGS[i]);
            if (i == index) {
                if (f == null) {
                    ft.add(R.id.flConnectionContent, newPage(i), TAGS[i]);
                } else {
                    ft.show(f);
                }
            } else if (f != null) {
                ft.hide(f);
            }
            tabs[i].setSelected(i == index);
        }
        // commitNow applies the change before returning, so the page is attached when the event
        // goes out. Allowing state loss lets a switch made after onSaveInstanceState go through
        // instead of throwing.
        ft.commitNowAllowingStateLoss();
        current = index;
        // Posted after current is updated, so a receiver calling getCurrentTab sees the new index.
        EventUtils.post(new ConnectionChangePageEvent(index));
    }

    public int getCurrentTab() {
        return current;
    }

    /**
     * Only tabs 0 and 2, the ones with counts in their titles, get the listener. Any index other
     * than 0, 1 or 2 yields a MatchFragment.
     */
    private Fragment newPage(int index) {
        switch (index) {
            case 0: {
                VisitorsFragment f = new VisitorsFragment();
                f.setListener(this);
                return f;
            }
            case 1:
                return new MyFavesFragment();
            case 2: {
                FavedMeFragment f = new FavedMeFragment();
                f.setListener(this);
                return f;
            }
            default:
                return new MatchFragment();
        }
    }

    @Override
    public void onPageLoaded(NoticeEvent event) {
        refreshTabTitles();
        // Main's badges read the same cached counts.
        EventUtils.post(event);
    }

    private void refreshTabTitles() {
        NoticeBean notice = App.getInstance().cache_noticeBean;
        // A missing bean or count object counts as 0, which title renders with no number.
        int visitors = notice == null || notice.getViewed_count() == null ? 0 : notice.getViewed_count().getNew_count();
        int faved = notice == null || notice.getInterested_count() == null ? 0 : notice.getInterested_count().getNew_count();
        tabs[0].setText(title(R.string.connection_tab_visitors, visitors));
        tabs[2].setText(title(R.string.connection_tab_faved_me, faved));
    }

    /**
     * With the resource text "Visitors", a count of 5 gives "Visitors (5)", while 0 or less gives
     * just "Visitors".
     */
    private String title(int res, int count) {
        String t = getString(res);
        return count > 0 ? t + " (" + count + ")" : t;
    }
}
