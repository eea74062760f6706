/*
 * Builds the app's left navigation menu: it inflates a layout, fills the annotated view fields
 * with MasonViewUtils, and turns taps on menu rows into MainMenuItemClickEvent posts through
 * EventUtils. Row taps come in through the ViewUtils click listener registered in initUI, whose
 * single-click callback forwards to onItemClick; the header and upgrade views use the annotated
 * onHeadItemClick. The resolved item is kept in currentItem, and setItemFocus highlights the
 * matching row and records it in choosedItem, which double-tap handling depends on. EventBus
 * subscribers redraw notice badges, the gold or upgrade state and the avatar when events arrive.
 * Views are null-checked because a given layout may not contain them.
 */
package com.norrovel.dating.basic.main.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.MessageAllUnReadCountEvent;
import com.norrovel.dating.lib.event.MomentNotificationsUpdatedEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LeftMenuView extends MenuView implements ViewUtils.OnDoubleClickListener {
    /**
     * The last menu item resolved from a tap or passed to initItems; it starts as MATCH, and a tap
     * on an unmapped view posts this previous value again.
     */
    public MainMenuItemEnum currentItem = MainMenuItemEnum.MATCH;
    @BindViewById
    protected ImageView ivProfile;
    @BindViewById
    protected ImageView ivConnection;
    @BindViewById
    protected ImageView ivMessage;
    @BindViewById
    protected ImageView ivRandom;
    @BindViewById
    protected ImageView ivSpark;
    @BindViewById
    protected ImageView ivMatch;
    @BindViewById
    protected TextView tvMessage;
    @BindViewById
    protected TextView tvProfile;
    @BindViewById
    protected TextView tvConnection;
    @BindViewById
    private TextView tvMatch;
    @BindViewById
    public ImageView ivActivity;
    @BindViewById
    private View ivSearch;
    @BindViewById
    private View rlSearch;
    @BindViewById
    private View rlRandom;
    @BindViewById
    private View rlSpark;
    @BindViewById
    private View ivSetting;
    @BindViewById
    private View rlMatch;
    @BindViewById
    private View rlMessage;
    @BindViewById
    private View rlProfile;
    @BindViewById
    private View rlConnection;
    @BindViewById
    private View rlBlog;
    @BindViewById
    private View rlChatroom;
    @BindViewById
    private View rlActivity;
    @BindViewById
    private LinearLayout rlHeader;
    @BindViewById
    private LinearLayout lnlBlog;
    @BindViewById
    private View rlStar;
    @BindViewById
    private ImageView ivBlog;
    @BindViewById
    private ImageView ivChatroom;
    @BindViewById
    private TextView tvActivity;
    @BindViewById
    private TextView tvBlog;
    @BindViewById
    private FrameLayout rlcProfile;
    @BindViewById
    private SimpleDraweeView ivHeaderImg;
    @BindViewById
    private TextView tvUserName;
    @BindViewById
    private TextView tvUpgrade;
    @BindViewById
    private TextView tvStar;
    @BindViewById
    private TextView tvChatroom;
    @BindViewById
    private SimpleDraweeView sdvProfile;
    @BindViewById
    private TextView tvLetsMeet;
    @BindViewById
    private View rlPublishBlog;
    @BindViewById
    private ImageView ivStar;
    @BindViewById
    private View rlContest;
    @BindViewById
    private ImageView ivContest;
    @BindViewById
    private ImageView ivLevel;
    @BindViewById
    private TextView tvContest;

    /**
     * The row currently shown as selected, or null until setItemFocus first selects one;
     * OnDoubleClick acts only when the tapped view is this row, and setItemFocus's default branch
     * re-selects it.
     */
    private View choosedItem;

    /**
     * These flags start true and are overwritten from boolean resources in initItems; hasBlog is
     * also read later, by showNotice to pick the badge target and by onItemClick to decide whether
     * blog taps change currentItem.
     */
    private boolean hasChartRoom = true;
    private boolean hasBlog = true;
    private boolean hasBrowse = true;
    private boolean hasConnections = true;
    private boolean hasGold = true;

    private GestureDetector mGestureDetector;

    public LeftMenuView(Context context) {
        super(context);
    }


    public LeftMenuView(Context context, int pos) {
        super(context, pos);
    }

    @Override
    protected void setContextView() {
        // -1 is MATCH_PARENT, so the menu fills its parent in both directions.
        this.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        LayoutInflater.from(mContext).inflate(R.layout.custm_left_menu, this);
        // Injection must come after inflating, because the annotated fields are filled from views
        // that exist only once the layout has been added to this view.
        MasonViewUtils.getInstance(mContext).inject(this, this);
    }

    @Override
    protected void initUI() {
        // initUserInfo uses tvUserName, ivHeaderImg, ivLevel and tvUpgrade without null checks, so
        // having rlHeader is taken to mean the layout also has those views.
        if (rlHeader != null) {
            initUserInfo();
        }

        if (sdvProfile != null)
            PhotoLoader.setMyAvatar(sdvProfile);

        setDoubleClickHandler();
    }

    private void setDoubleClickHandler() {
        // Each row that exists in the layout gets this object as its listener; OnSingleClick
        // forwards to onItemClick, and OnDoubleClick reacts only on the already-selected row.
        if (rlProfile != null) ViewUtils.registerOnlyDoubleClickListener(rlProfile, this);
        if (rlMatch != null) ViewUtils.registerOnlyDoubleClickListener(rlMatch, this);
        if (rlSearch != null) ViewUtils.registerOnlyDoubleClickListener(rlSearch, this);
        if (rlSpark != null) ViewUtils.registerOnlyDoubleClickListener(rlSpark, this);
        if (rlActivity != null) ViewUtils.registerOnlyDoubleClickListener(rlActivity, this);
        if (rlConnection != null) ViewUtils.registerOnlyDoubleClickListener(rlConnection, this);
        if (rlMessage != null) ViewUtils.registerOnlyDoubleClickListener(rlMessage, this);
        if (rlBlog != null) ViewUtils.registerOnlyDoubleClickListener(rlBlog, this);
        if (tvLetsMeet != null) ViewUtils.registerOnlyDoubleClickListener(tvLetsMeet, this);
        if (rlPublishBlog != null) ViewUtils.registerOnlyDoubleClickListener(rlPublishBlog, this);
        if (ivSetting != null) ViewUtils.registerOnlyDoubleClickListener(ivSetting, this);
        if (rlChatroom != null) ViewUtils.registerOnlyDoubleClickListener(rlChatroom, this);
        if (rlStar != null) ViewUtils.registerOnlyDoubleClickListener(rlStar, this);
        if (rlSpark != null) ViewUtils.registerOnlyDoubleClickListener(rlSpark, this);
        if (rlRandom != null) ViewUtils.registerOnlyDoubleClickListener(rlRandom, this);
        if (rlContest != null) ViewUtils.registerOnlyDoubleClickListener(rlContest, this);
    }

    @Override
    public void onStateChanged() {

    }

    /**
     * getNewNoticeNum is called before any of the inherited counters below are read; badges then
     * go on icons when redPointPos is 2 and on text labels otherwise.
     */
    protected void showNotice() {
        getNewNoticeNum();

        if (rlcProfile != null)
            showRedPoint(rlcProfile, profileNoticeNum, redPointPos);

        // In icon mode the moment count appears on the blog icon when the blog row is enabled and
        // on the activity icon when it is not; in label mode moments and blog comments get
        // separate badges on tvActivity and tvBlog.
        if (redPointPos == 2) {
            if (hasBlog)
                showRedPoint(ivBlog, momentNewNoticeNum, redPointPos);
            else
                showRedPoint(ivActivity, momentNewNoticeNum, redPointPos);
        } else {
            showRedPoint(tvActivity, momentNewNoticeNum, redPointPos);
            showRedPoint(tvBlog, blogNewCommentNum, redPointPos);
        }

        if (redPointPos == 2) {
            showRedPoint(ivConnection, connectionNum, redPointPos);
            showRedPoint(ivMessage, newMessageNum, redPointPos);
            showRedPoint(ivMatch, matchNum, redPointPos);
            if (ivProfile != null)
                showRedPoint(ivProfile, profileNoticeNum, redPointPos);
        } else {
            showRedPoint(tvConnection, connectionNum, redPointPos);
            showRedPoint(tvMessage, newMessageNum, redPointPos);
            showRedPoint(tvMatch, matchNum, redPointPos);
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyGoldInfo(UserGoldServiceEvent event) {
        // Returns early when the layout lacks either view, since both are toggled together.
        if (tvUpgrade == null || ivLevel == null) return;
        // Gold users see the level badge in place of the upgrade prompt; other users see the
        // opposite.
        if (event.isGold) {
            tvUpgrade.setVisibility(View.GONE);
            ivLevel.setVisibility(View.VISIBLE);
        } else {
            tvUpgrade.setVisibility(View.VISIBLE);
            ivLevel.setVisibility(View.GONE);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
        // A generic notice event recomputes every badge instead of a single one.
        showNotice();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentNotificationsUpdatedEvent(MomentNotificationsUpdatedEvent event) {
        showNotice();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageAllUnReadCountEvent(MessageAllUnReadCountEvent event) {
        // The event's total is applied directly to the message icon, without recomputing the other
        // counters.
        showRedPoint(ivMessage, event.getSumCount(), redPointPos);
    }

    /**
     * No thread mode is given, so EventBus uses its default and calls this on the posting thread.
     */
    @Subscribe
    public void onAvatarUpdated(AvatarUpdatedEvent event) {
        if (sdvProfile != null)
            PhotoLoader.setMyAvatar(sdvProfile);
    }

    /**
     * Reads each feature flag from resources and hides disabled rows, then replays a click on the
     * starting item's view so it follows the same path as a user tap, and finally highlights it.
     */
    public void initItems(MainMenuItemEnum currentMenuItem) {
        currentItem = currentMenuItem;
        hasConnections = ViewUtils.getBoolean(R.bool.left_menu_has_connections_item);
        if (!hasConnections && tvConnection != null)
            tvConnection.setVisibility(GONE);

        hasChartRoom = ViewUtils.getBoolean(R.bool.left_menu_has_chart_room_item);
        if (!hasChartRoom && tvChatroom != null)
            tvChatroom.setVisibility(GONE);

        hasBlog = ViewUtils.getBoolean(R.bool.left_menu_has_blog_item);
        if (!hasBlog && lnlBlog != null)
            lnlBlog.setVisibility(GONE);

        if (tvActivity != null) {
            boolean hasActivity = ViewUtils.getBoolean(R.bool.left_menu_has_acvitiy_item);
            // For activity the whole parent row is shown or hidden, not only the label.
            View parentView = (View) tvActivity.getParent();
            parentView.setVisibility(hasActivity ? VISIBLE : GONE);
        }

        hasBrowse = ViewUtils.getBoolean(R.bool.left_menu_has_browse_item);
        // The MATCH click is replayed only when browsing is enabled; when browsing is disabled,
        // tvMatch is hidden instead.
        if (!hasBrowse && tvMatch != null)
            tvMatch.setVisibility(GONE);
        else if (currentItem == MainMenuItemEnum.MATCH && tvMatch != null)
            tvMatch.performClick();

        // For LET_MEET the presence check is on tvLetsMeet, but the click is replayed on rlSpark.
        if (tvLetsMeet != null && currentItem == MainMenuItemEnum.LET_MEET)
            rlSpark.performClick();
        if (tvBlog != null && currentItem == MainMenuItemEnum.BLOG)
            tvBlog.performClick();
        if (tvContest != null && currentItem == MainMenuItemEnum.CONTEST)
            tvContest.performClick();

        // setItemFocus runs after the replayed clicks, so the highlight matches currentMenuItem
        // even though onItemClick itself never changes it.
        setItemFocus(currentMenuItem);

        invalidate();

    }

    /**
     * Shows the current user's name, avatar and gold state; when there is no current user, nothing
     * changes.
     */
    private void initUserInfo() {

        if (App.getCurrentUser() != null) {
            tvUserName.setText(App.getCurrentUser().getUsername());
            PhotoLoader.setMyAvatar(ivHeaderImg);
            if (App.getCurrentUser().isGolden()) {
                ivLevel.setVisibility(View.VISIBLE);
                tvUpgrade.setVisibility(View.GONE);
            } else {
                ivLevel.setVisibility(View.GONE);
                tvUpgrade.setVisibility(View.VISIBLE);
            }

            // This check comes after the gold branch, so when the gold resource is false both
            // views are hidden whatever the user's level.
            if (!ViewUtils.getBoolean(R.bool.left_menu_has_gold_item)) {
                ivLevel.setVisibility(View.GONE);
                tvUpgrade.setVisibility(View.GONE);
            }

        }
    }

    @OnClickEvent(ids = {"rlHeader", "tvUpgrade"})
    public void onHeadItemClick(View v) {
        // Rapid repeat taps are dropped, so one tap cannot post two events.
        if (ViewUtils.isFastClick()) return;
        int id = v.getId();
        if (id == R.id.rlHeader) {
            currentItem = MainMenuItemEnum.PROFILE;
        } else if (id == R.id.tvUpgrade) {
            currentItem = MainMenuItemEnum.UPGRADE;
        }

        // Only the two ids above can reach here, so currentItem has just been set; it would stay
        // null only if it was already null.
        if (currentItem != null) {
            EventUtils.post(new MainMenuItemClickEvent(currentItem));
        }
    }

    @Override
    public void OnSingleClick(View view) {
        onItemClick(view);
    }

    @Override
    public void OnDoubleClick(View view) {
        // Double-tapping the already-selected profile row posts GO_TOP; the same gesture on any
        // other selected row posts NONE, and double taps on unselected rows do nothing.
        if (view == choosedItem) {
            if (view.getId() == R.id.rlProfile) {
                EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.GO_TOP));
            } else {
                EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.NONE));
            }
        }
    }

    /**
     * Maps the tapped view's id to a menu item; when no branch matches, or a blog branch is
     * skipped because blog is disabled, currentItem keeps its previous value and that item is
     * posted again.
     */
    public void onItemClick(View v) {
        if (ViewUtils.isFastClick()) return;
        int id = v.getId();
        if (id == R.id.tvActivity || id == R.id.rlActivity) {
            currentItem = MainMenuItemEnum.ACTIVITY;
        } else if (id == R.id.tvConnection || id == R.id.rlConnection) {
            currentItem = MainMenuItemEnum.CONNECTION;
        } else if (id == R.id.tvLetsMeet) {
            // If the cached notice bean reports a positive like-me count or a positive new-meet
            // count, the tap opens LET_MEET_MATCH instead of LET_MEET; with both counts at 0 it
            // opens LET_MEET.
            if (App.getInstance().cache_noticeBean.getMeet_like_me_count() > 0
                    || App.getInstance().cache_noticeBean.getNew_meet_count() > 0) {
                currentItem = MainMenuItemEnum.LET_MEET_MATCH;
            } else {
                currentItem = MainMenuItemEnum.LET_MEET;
            }
        } else if (id == R.id.tvMatch || id == R.id.rlMatch) {
            currentItem = MainMenuItemEnum.MATCH;
        } else if (id == R.id.tvMessage || id == R.id.rlMessage) {
            currentItem = MainMenuItemEnum.MESSAGE;
        } else if (id == R.id.rlChatroom || id == R.id.ivChatroom || id == R.id.tvChatroom) {
            currentItem = MainMenuItemEnum.CHAT_ROOM;
        } else if (id == R.id.tvBlog || id == R.id.rlBlog) {
            if (hasBlog)
                currentItem = MainMenuItemEnum.BLOG;
        } else if (id == R.id.rlPublishBlog) {
            if (hasBlog)
                currentItem = MainMenuItemEnum.BLOG_PUBLISH;
        } else if (id == R.id.ivSetting) {
            currentItem = MainMenuItemEnum.SETTING;
        } else if (id == R.id.tvProfile || id == R.id.rlProfile) {
            currentItem = MainMenuItemEnum.PROFILE;
        } else if (id == R.id.rlStar || id == R.id.ivStar) {
            currentItem = MainMenuItemEnum.STAR;
        } else if (id == R.id.rlSearch) {
            currentItem = MainMenuItemEnum.SEARCH;
        } else if (id == R.id.rlSpark || id == R.id.ivSpark) {
            currentItem = MainMenuItemEnum.LET_MEET;
        } else if (id == R.id.rlRandom || id == R.id.ivRandom) {
            currentItem = MainMenuItemEnum.RANDOM;
        } else if (id == R.id.rlContest || id == R.id.ivContest) {
            currentItem = MainMenuItemEnum.CONTEST;
        }

        // The event is posted before the badges are redrawn; highlighting is not changed here and
        // needs a separate setItemFocus call.
        if (currentItem != null) {
            EventUtils.post(new MainMenuItemClickEvent(currentItem));
            showNotice();
        }
    }

    /**
     * For example, moving from MATCH to CONNECTION clears rlMatch and the listed icons, selects
     * rlConnection and tvConnection, and stores rlConnection in choosedItem.
     */
    public void setItemFocus(MainMenuItemEnum item) {
        // These items leave the highlight untouched, so the previously selected row stays marked.
        if (item == MainMenuItemEnum.QUIZ
                || item == MainMenuItemEnum.STORIES
                || item == MainMenuItemEnum.CONNECTION_VISITORS
                || item == MainMenuItemEnum.CONNECTION_FAVES
                || item == MainMenuItemEnum.SETTING) {
            return;
        }

        // Clearing runs only once a row has been chosen; child icons are cleared along with the
        // rows because some cases below also select an icon, such as ivSpark for LET_MEET.
        if (choosedItem != null) {
            choosedItem.setSelected(false);
            if (rlSearch != null) rlSearch.setSelected(false);
            if (rlSpark != null) rlSpark.setSelected(false);
            if (rlMessage != null) rlMessage.setSelected(false);
            if (ivActivity != null) ivActivity.setSelected(false);
            if (ivConnection != null) ivConnection.setSelected(false);
            if (ivMatch != null) ivMatch.setSelected(false);
            if (ivMessage != null) ivMessage.setSelected(false);
            if (ivChatroom != null) ivChatroom.setSelected(false);
            if (sdvProfile != null) sdvProfile.setSelected(false);
            if (ivBlog != null) ivBlog.setSelected(false);
            if (ivStar != null) ivStar.setSelected(false);
            if (ivSearch != null) ivSearch.setSelected(false);
            if (ivSpark != null) ivSpark.setSelected(false);
            if (ivRandom != null) ivRandom.setSelected(false);
            if (rlContest != null) rlContest.setSelected(false);
        }
        switch (item) {
            case ACTIVITY:
                if (rlActivity != null) {
                    rlActivity.setSelected(true);
                    choosedItem = rlActivity;
                }
                break;
            case CONNECTION:
                if (rlConnection != null) {
                    rlConnection.setSelected(true);
                    if (tvConnection != null)
                        tvConnection.setSelected(true);
                    choosedItem = rlConnection;
                }
                break;
            // LET_MEET_MATCH re-selects whichever row was chosen before instead of moving the
            // highlight.
            case LET_MEET_MATCH:
                if (choosedItem != null) {
                    choosedItem.setSelected(true);
                }
                break;
            case LET_MEET:
                if (rlSpark != null) {
                    rlSpark.setSelected(true);
                    choosedItem = rlSpark;
                    if (ivSpark != null)
                        ivSpark.setSelected(true);
                }
                break;
            // SEARCH and MATCH_RESET share the match row's highlight.
            case MATCH:
            case SEARCH:
            case MATCH_RESET:
                if (rlMatch != null) {
                    rlMatch.setSelected(true);
                    choosedItem = rlMatch;
                }
                break;
            case MESSAGE:
            case MESSAGE_RESET:
                if (rlMessage != null) {
                    rlMessage.setSelected(true);
                    choosedItem = rlMessage;
                }
                break;
            case CHAT_ROOM:
                if (rlChatroom != null) {
                    rlChatroom.setSelected(true);
                    choosedItem = rlChatroom;
                }
                break;
            case BLOG:
            case BLOG_MY_BLOG:
            case BLOG_COMMENTS:
            case BLOG_TO_MY_BLOG:
                if (rlBlog != null) {
                    rlBlog.setSelected(true);
                    choosedItem = rlBlog;
                }
                break;
            case SETTING:
                break;

            case PROFILE:
            case PROFILE_WITH_SCROLL:
                if (rlProfile != null) {
                    rlProfile.setSelected(true);
                    choosedItem = rlProfile;
                }
                break;
            case STAR:
                if (rlStar != null) {
                    rlStar.setSelected(true);
                    choosedItem = rlStar;
                }
                break;
            case RANDOM:
                if (rlRandom != null) {
                    rlRandom.setSelected(true);
                    choosedItem = rlRandom;
                }
                break;
            case CONTEST:
                if (rlContest != null) {
                    rlContest.setSelected(true);
                    choosedItem = rlContest;
                }
                break;
            // Items with no row of their own, such as UPGRADE or GO_TOP, fall back to re-selecting
            // the previous row.
            default:
                if (choosedItem != null)
                    choosedItem.setSelected(true);
                break;
        }
    }
}
