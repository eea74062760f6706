/*
 * Hosts a one-to-one chat as two swipeable tabs: a ChatFragment and a user profile page that
 * CorePageManager builds by name. Both are placed in a ViewPager through an IndicatorViewPager
 * backed by a ThemeIndicatorAdapter. initUI builds the fragment list, the matching subTabList and
 * the indicator, then registers on the event bus so a ChangeChatTabEvent can switch tabs;
 * onDestroy unregisters. The ChatFragment reports back through setTitleName, which can drop the
 * profile tab, and back presses and top-bar clicks are passed on to that fragment.
 */
package com.norrovel.dating.message.singlechat.activity.libra;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.adapter.ThemeIndicatorAdapter;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.ChangeChatTabEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.singlechat.fragment.ChatFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

@BindLayoutById(layoutId = "activity_single_chat_libra")
public class ChatActivityLibra extends ToolbarActivity implements ChatFragment.ChatFragmentListener {
    @BindViewById(id = "vp_chat")
    private ViewPager mChatViewPager;
    @BindViewById
    private FixedIndicatorView mIndicatorView;

    @BindViewById
    private TextView tvTitle;
    @BindViewById
    private ImageView ivGold;
    @BindViewById
    private ImageView ivMore;

    private IndicatorViewPager mIndicatorViewPager;
    //界面导航标题,暂时只有2个界面
    private int[] tabNames = {R.string.label_chat, R.string.label_profile};

    private ThemeIndicatorAdapter chatPageAdapter;
    private List<Fragment> mFragmentsList = new ArrayList<Fragment>(2);
    /**
     * This is the list handed to the adapter, and setTitleName removes its second entry, so it
     * must stay a mutable list.
     */
    private List<SubTabBean> subTabList;

    private ChatFragment chatFragment;

    @Override
    protected void initTopBar() {
        // The layout supplies its own title, back and more views, so the inherited toolbar is
        // hidden.
        mToolbar.setVisibility(View.GONE);
    }

    @Override
    protected void initUI() {
        chatFragment = new ChatFragment();
        // The listener is set before the fragment is shown so that its setTitleName and other
        // callbacks reach this activity.
        chatFragment.setChatFragmentListener(this);
        mFragmentsList.add(chatFragment);

        UserProfileItemBean mUserProfileItemBean = (UserProfileItemBean) getIntent().getSerializableExtra("messageUserProfile");
        // An explicit id in the intent wins; the bean's usr_id is parsed only when no id was
        // passed (0). For example, with no extra and usr_id "42", usrId becomes 42.
        // Integer.parseInt throws NumberFormatException if usr_id is not numeric.
        int usrId = getIntent().getIntExtra("messageUserID", 0);//默认0
        if(mUserProfileItemBean != null && !TextUtils.isEmpty(mUserProfileItemBean.getUsr_id()) && usrId == 0){
            usrId = Integer.parseInt(mUserProfileItemBean.getUsr_id());
        }
        //UserProfileFragment
        Bundle bundle = new Bundle();
        bundle.putInt("messageUserID", usrId);
        bundle.putBoolean("is_from_chat_page", true);
        // The bundle tells the profile page that it is embedded in the chat screen and which user
        // it shows.
        Fragment fragment2 = CorePageManager.getInstance().getPage("UserProfileFragment", bundle, true);
        mFragmentsList.add(fragment2);

        // The sliding bar under the tabs uses the theme colour, is 1.5dp thick and 100dp wide,
        // with both sizes converted to pixels.
        ColorBar colorBar = new ColorBar(mContext, ViewUtils.getColor(R.color.text_theme), ScreenUtils.dip2px(mContext, 1.5f));
        colorBar.setWidth(ScreenUtils.dip2px(mContext, 100f));
        mIndicatorView.setScrollBar(colorBar);

        subTabList = new ArrayList<>();
        subTabList.add(new SubTabBean(tabNames[0], mFragmentsList.get(0)));
        subTabList.add(new SubTabBean(tabNames[1], mFragmentsList.get(1)));

        chatPageAdapter = new ThemeIndicatorAdapter(mContext, getSupportFragmentManager(), subTabList);
        mIndicatorViewPager = new IndicatorViewPager(mIndicatorView, mChatViewPager);

        // 设置缓存多少页面
        mIndicatorViewPager.setPageOffscreenLimit(2);
        mIndicatorViewPager.setAdapter(chatPageAdapter);
        // On each page change the old tab label is reset to the primary text colour and the new
        // one takes the theme colour. The null checks skip the recolouring when an indicator item
        // view does not exist yet. The soft keyboard opened for the chat input is hidden on every
        // switch.
        mIndicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                Indicator indicator = mIndicatorViewPager.getIndicatorView();
                if (indicator != null && indicator.getItemView(preItem) != null) {
                    TextView tv = (TextView) ViewUtils.findViewById(indicator.getItemView(preItem), R.id.tvSubTab);
                    tv.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
                }
                if (indicator != null && indicator.getItemView(currentItem) != null) {
                    TextView tv = (TextView) ViewUtils.findViewById(indicator.getItemView(currentItem), R.id.tvSubTab);
                    tv.setTextColor(ViewUtils.getColor(R.color.text_theme));
                }
                ScreenUtils.hideSoftKeyboardIfShow(ChatActivityLibra.this);
            }
        });

        // Marks tab 0 as selected and shows it before the first frame, then refreshes the
        // indicator.
        ViewUtils.setSelectTab(mIndicatorViewPager, 0);
        mIndicatorViewPager.setCurrentItem(0, true);
        ViewUtils.setTabText(mIndicatorViewPager, 0, "1");
        mIndicatorViewPager.notifyDataSetChanged();

        // Registration comes last because changeChatTab uses mIndicatorViewPager, which only
        // exists from this point on.
        EventUtils.registerEventBus(this);
    }

    /**
     * The ChatFragment calls this once it knows who the peer is. Support, live-support and
     * counselor accounts are matched against localized strings; for them the more button is hidden
     * and the profile tab is removed from subTabList. After the adapter refresh the indicator is
     * hidden, which leaves only the chat page.
     */
    @Override
    public void setTitleName(String name, boolean isGold) {
        tvTitle.setText(name);
        ivGold.setVisibility(isGold?View.VISIBLE:View.GONE);
        //如果不是普通用户，没有 UserProfile
        if(ViewUtils.getString(R.string.Support).equals(name)
                || ViewUtils.getString(R.string.Live_Support).equals(name)
                || ViewUtils.getString(R.string.MM_Counselor).equals(name)) {
            ivMore.setVisibility(View.INVISIBLE);
            subTabList.remove(1);
            mIndicatorViewPager.notifyDataSetChanged();
            mIndicatorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, then the chat fragment runs its own finishing logic.
        super.onBackPressed();
        chatFragment.finishActivity();
    }

    /**
     * Bound by annotation to the back text and the more icon; both actions are delegated to the
     * chat fragment.
     */
    @OnClickEvent(ids = {"tvBack", "ivMore"})
    public void onClickListener(View view) {
        int id = view.getId();
        if (id == R.id.tvBack) {
            chatFragment.finishActivity();
        } else if (id == R.id.ivMore) {
            chatFragment.openMoreMenu();
        }
    }

    /**
     * Delivered by EventBus; event.position is the page index (0 chat, 1 profile) and the switch
     * is animated.
     */
    @Subscribe
    public void changeChatTab(ChangeChatTabEvent event) {
        if (event != null) {
            mIndicatorViewPager.setCurrentItem(event.position, true);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy ensures that no tab-change event reaches a
        // destroyed activity.
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }
}
