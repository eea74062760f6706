/*
 * Renders one swipeable card of a card stack from a LetsMeetGameBean. The constructor inflates the
 * card layout and caches its child views, and fillData then picks one of three faces by user id:
 * an upload-photo prompt for "-1", an upgrade prompt for "-2", or a full profile with a photo
 * pager, paging dots, an info line, detail rows and badges. The pager's listener keeps the dot row
 * and scrollDirection in step with the shown photo. The same instance can be filled again, so
 * fillData swaps the pager listener and resets the dot row on each call. The button handlers cast
 * the parent to CardSlidePanel, so the view must sit directly inside one.
 */
package com.norrovel.dating.spark.view.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.adapter.ItemHeaderAdapter;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class CardItemView extends LinearLayout {

    /**
     * Assigned from getContext() only after the layout is inflated, and used by the rest of the
     * constructor, fillData and the click handlers.
     */
    private Context mContext;

    public SimpleDraweeView mHeaderView;
    public TextView mTextViewName;
    public TextView mTextViewInfo;

    private LinearLayout ll_like_you;
    private View view_like_you;
    private ImageView iv_like_you;
    private TextView tv_like_you;

    private LinearLayout uploadPhotoFL;
    private RelativeLayout viewWhoLikeYouFL;
    private FrameLayout fl_card;
    private TextView tv_who_like_you_title, tv_who_like_you_02;
    private Button bt_who_like_you_no;
    private Button bt_who_like_you_continue;

    private ImageView iv_gold, iv_diamond, iv_photo;
    public LinearLayout fl_info;
    public TextView tv_photo_num;
    public LinearLayout ll_info_tag;
    private int textPadding, textMargin;
    private ViewPager vvp_header;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private TextView tv_0, tv_1, tv_2, tv_3, tv_4;
    /**
     * At most five position dots are shown; pages past the fifth reuse them through position % 5,
     * so page 7 marks dot index 1.
     */
    final int MAX_ROUND_NUM = 5;
    /**
     * Dots in use for the current card. fillData trims this list to the picture count, or empties
     * it for one picture or fewer, and onPageSelected only touches what is left.
     */
    private ArrayList<TextView> tvList = new ArrayList<>();

    private TextView tv_height, tv_constellation, tv_living_with, tv_about_me;
    private ImageView iv_height, iv_constellation, iv_living_with;
    private View vw_line01, vw_line02;
    /**
     * Set by fillData and onPageSelected: 2 when there is at most one picture, 0 on the first
     * page, 1 on the last page and -1 on any page in between.
     */
    private int scrollDirection = -1;

    public View rootView;
    private CardView cv_card;

    public View leftPassView;
    public View rightPassView;
    private LetsMeetGameBean currentLetsMeetGameBean;
    /**
     * Screen height divided by width; the 1.8 default is replaced in the constructor.
     */
    private float proportion = 1.8f;

    public CardItemView(Context context) {
        this(context, null);
    }

    public CardItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates card_item into this view, then looks up and keeps every child view that fillData
     * later writes to, so fillData must not be called before construction ends.
     */
    public CardItemView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);

        proportion = (float) ScreenUtils.getScreenHeight(mContext)/ScreenUtils.getScreenWidth(mContext);
        rootView = inflate(context, R.layout.card_item, this);
        mContext = getContext();
        cv_card = (CardView) findViewById(R.id.cv_card);
        // Taller screens get a 30dp top and bottom margin on the card; for example a 2340x1080
        // screen gives about 2.17 and takes the margin, while 1920x1080 gives about 1.78 and keeps
        // the layout margins.
        if (proportion > 1.8) {
            int margin = ScreenUtils.dip2px(mContext,30);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cv_card.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, margin, layoutParams.rightMargin, margin);
        }

        leftPassView = findViewById(R.id.pass_left);
        rightPassView = findViewById(R.id.pass_right);
        mHeaderView = (SimpleDraweeView) findViewById(R.id.card_image_view);
        mTextViewName = (TextView) findViewById(R.id.tv_name);
        mTextViewInfo = (TextView) findViewById(R.id.tv_info);

        ll_like_you = (LinearLayout) findViewById(R.id.ll_like_you);
        view_like_you = findViewById(R.id.view_like_you);
        iv_like_you = (ImageView) findViewById(R.id.iv_like_you);
        tv_like_you = (TextView) findViewById(R.id.tv_like_you);

//        upload photo
        uploadPhotoFL = (LinearLayout) findViewById(R.id.upload_photo);
        viewWhoLikeYouFL = (RelativeLayout) findViewById(R.id.view_who_like_you);
        fl_card = (FrameLayout) findViewById(R.id.fl_card);

        tv_who_like_you_title = (TextView) findViewById(R.id.tv_who_like_you_title);
        tv_who_like_you_02 = (TextView) findViewById(R.id.tv_who_like_you_02);
        bt_who_like_you_no = (Button) findViewById(R.id.bt_who_like_you_no);
        bt_who_like_you_continue = (Button) findViewById(R.id.bt_who_like_you_continue);

        iv_gold = (ImageView) findViewById(R.id.iv_gold);
        iv_diamond = (ImageView) findViewById(R.id.iv_diamond);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);

        fl_info = (LinearLayout) findViewById(R.id.fl_info);
        tv_photo_num = (TextView) findViewById(R.id.tv_photo_num);

        textPadding = ScreenUtils.dip2px(mContext, 5);
        textMargin = ScreenUtils.dip2px(mContext, 5);

        // The format argument is an empty string, so the placeholder in and_all_the_features is
        // filled with nothing.
        tv_who_like_you_02.setText(String.format(mContext.getString(R.string.and_all_the_features), ""));

//infoVG
        vvp_header = (ViewPager) findViewById(R.id.vvp_header);
        tv_0 = (TextView) findViewById(R.id.tv_0);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_4 = (TextView) findViewById(R.id.tv_4);

        tv_height = (TextView) findViewById(R.id.tv_height);
        tv_constellation = (TextView) findViewById(R.id.tv_constellation);
        tv_living_with = (TextView) findViewById(R.id.tv_living_with);
        tv_about_me = (TextView) findViewById(R.id.tv_about_me);
        iv_height = (ImageView) findViewById(R.id.iv_height);
        iv_constellation = (ImageView) findViewById(R.id.iv_constellation);
        iv_living_with = (ImageView) findViewById(R.id.iv_living_with);
        vw_line01 = findViewById(R.id.vw_line01);
        vw_line02 = findViewById(R.id.vw_line02);
    }

    /**
     * Chooses the card face from getUsr_id, which must not be null. The profile branch rebuilds
     * the pager adapter, dots, texts and badges from itemData, and its page listener captures
     * allNum and itemData.
     */
    public void fillData(final LetsMeetGameBean itemData) {
        final int allNum;
        this.currentLetsMeetGameBean = itemData;
        if(itemData.getUsr_id().equals("-1")) {
            fl_card.setVisibility(INVISIBLE);
            uploadPhotoFL.setVisibility(VISIBLE);
            uploadPhotoFL.setOnClickListener(upLoadPhotoOnClickListener);
            ImageView headerIV = (ImageView) findViewById(R.id.upload_btn);
            if(App.getCurrentUser() != null) {
                int defaultIcon = R.drawable.main_avartar_failed;
                // The three checks run in turn and a later match overwrites an earlier one, so
                // couple wins over female and female over male; with no current user, the upload
                // button keeps its layout background.
                if(MustacheManager.getInstance().getGender().isMale(App.getCurrentUser().getGender())) {
                    defaultIcon = R.drawable.spark_male_normal;
                }
                if(MustacheManager.getInstance().getGender().isFemale(App.getCurrentUser().getGender())) {
                    defaultIcon = R.drawable.spark_female_normal;
                }
                if(MustacheManager.getInstance().getGender().isCouple(App.getCurrentUser().getGender())) {
                    defaultIcon = R.drawable.spark_couple_normal;
                }
                headerIV.setBackgroundResource(defaultIcon);
            }
        } else if(itemData.getUsr_id().equals("-2")) {
            fl_card.setVisibility(INVISIBLE);
            viewWhoLikeYouFL.setVisibility(VISIBLE);
            viewWhoLikeYouFL.setOnClickListener(upgradeOnClickListener);
            bt_who_like_you_continue.setOnClickListener(upgradeOnClickListener);
            // Declining the upgrade prompt re-enables sliding on the parent panel and removes the
            // card through vanishOnBtnClick.
            bt_who_like_you_no.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((CardSlidePanel)getParent()).setTrueAction(true);
                    ((CardSlidePanel)getParent()).setCanNotSlide(false);
                    ((CardSlidePanel)getParent()).vanishOnBtnClick(0);
                }
            });

        } else {
            fl_card.setVisibility(VISIBLE);
            uploadPhotoFL.setVisibility(GONE);
            viewWhoLikeYouFL.setVisibility(GONE);
            // Number of pictures the pager will page through; it sizes the dot row and is captured
            // by the page listener below.
            allNum = itemData.getPictures().size();
            tvList.clear();
            tvList.add(tv_0);
            tvList.add(tv_1);
            tvList.add(tv_2);
            tvList.add(tv_3);
            tvList.add(tv_4);
            // Resets all five dots to hollow and visible, because the view may still show a
            // previous card's state; dot 0 is then marked as page 1.
            for(TextView textview : tvList) {
                textview.setText("");
                textview.setVisibility(VISIBLE);
                textview.setBackgroundResource(R.drawable.null_point_with_white_circle);
            }
            tvList.get(0).setText("1");
            tvList.get(0).setBackgroundResource(R.drawable.white_point);
            // One picture or none needs no paging dots, so all are hidden and the list is emptied,
            // which later makes onPageSelected skip dot work.
            if(allNum <= 1) {
                for(int i = 0; i < tvList.size(); i++) {
                    tvList.get(i).setVisibility(GONE);
                }
                tvList.clear();
            } else if(tvList.size() > 0 && allNum < MAX_ROUND_NUM) {
                for(int i = 0; i < MAX_ROUND_NUM - allNum && tvList.size()>0; i++) {
                    tvList.get(tvList.size() - 1).setVisibility(GONE);
                    tvList.remove(tvList.size() - 1);
                }
            }
            if(itemData.getPictures().size() <= 1) {
                scrollDirection = 2;
            } else {
                scrollDirection = 0;
            }
            ItemHeaderAdapter itemHeaderAdapter = new ItemHeaderAdapter(mContext, itemData);
            vvp_header.setAdapter(itemHeaderAdapter);
            // The pager is reused across fills, so the previous card's listener is removed;
            // otherwise old listeners would keep updating dots from stale data.
            if(pageChangeListener != null) {
                vvp_header.removeOnPageChangeListener(pageChangeListener);
            }
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(final int position) {
                    // Only runs with at least two dots, which is the case only when there are at
                    // least two pictures.
                    if(tvList.size() > 1) {
                        for (int j = 0; j < tvList.size(); j++) {
                            tvList.get(j).setText("");
                            tvList.get(j).setBackgroundResource(R.drawable.null_point_with_white_circle);
                            tvList.get(j).setVisibility(VISIBLE);
                        }
                        // Hides trailing dots past the count for the current round of five, never
                        // index 0. With 8 pictures on page 6 the round has 3 pages, so j runs to 2
                        // and hides indices 4 and 3.
                        for(int j = 0; j < tvList.size() - getCurrentRoundNum(position, allNum) && (tvList.size()-1-j)>0; j++) {
                            tvList.get(tvList.size()-1 - j).setVisibility(GONE);
                        }

                        // Marks the current page by its round slot and shows its 1-based number;
                        // page 6 fills dot index 1 with "7".
                        tvList.get(position % MAX_ROUND_NUM).setVisibility(VISIBLE);
                        tvList.get(position % MAX_ROUND_NUM).setText(""+(position+1));
                        tvList.get(position % MAX_ROUND_NUM).setBackgroundResource(R.drawable.white_point);
                    }

                    if(itemData.getPictures().size() <= 1) {
                        scrollDirection = 2; //LeftScroll | RightScroll
                    }else if(position == 0) {
                        scrollDirection = 0; //LeftScroll
                    } else {
                        if(position == itemData.getPictures().size() - 1) {
                            scrollDirection = 1; //RightScroll
                        } else {
                            scrollDirection = -1;
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };
            vvp_header.addOnPageChangeListener(pageChangeListener);
            // The dot row was preset for page 0 above, so the first page is marked even before any
            // page change is reported.
            vvp_header.setCurrentItem(0, true);

            // Loads the main picture into mHeaderView through PhotoLoader, with the bean's gender
            // and picture.
            PhotoLoader
                    .setUserAvatar(
                            mHeaderView,
                            itemData.getGender(),
                            itemData.getPicture(),
                            300,
                            false
                    );

            RoundingParams roundingParams = new RoundingParams();
            ScreenUtils.dip2px(mContext, 3);
            // All four corner radii are zero, so the picture keeps square corners.
            roundingParams.setCornersRadii(0f, 0f, 0f, 0f);
            mHeaderView.getHierarchy()
                    .setRoundingParams(roundingParams);

            // Name
            mTextViewName.setText(itemData.getUsername());

            //region
            StringBuilder regionSb = new StringBuilder("");
            String city = itemData.getCity();
            String state = itemData.getState();
            String country = itemData.getCountry();
            // Joins country, state and city through StringUtils into one region string.
            String add = StringUtils.getAddressString(country, state, city);
            regionSb.append(add);

            StringBuilder infoSb = new StringBuilder("");
            // Builds the info line as age, then ", gender" when the gender lookup is not empty,
            // then " · region" when there is a region and the spark_card_need_region flag is on;
            // age 25 with gender "X" and no region gives "25, X".
            infoSb.append(itemData.getAge());
            String gender = MustacheManager.getInstance().getGender().getData(itemData.getGender(), "");//用户个人的性别
            if(!TextUtils.isEmpty(gender)){
                infoSb.append(", " + gender);
            }
            if(!TextUtils.isEmpty(regionSb) && ViewUtils.getBoolean(R.bool.spark_card_need_region)) {
                infoSb.append(" · " + regionSb.toString());
            }
            mTextViewInfo.setText(infoSb);

            // MESSAGE
            if(App.getCurrentUser().isGolden()) {
                // Only shown to a golden current user. A message with latest status 0 takes
                // priority over a like, and with neither the strip is hidden.
                if(itemData.getMessaged_me() == 1 && itemData.getLatest_message_status() == 0) {
                    ll_like_you.setVisibility(VISIBLE);

                    view_like_you.setBackgroundColor(ViewUtils.getColor(R.color.text_theme));
                    iv_like_you.setImageResource(R.drawable.ic_tab_messages);
                    iv_like_you.setColorFilter(ViewUtils.getColor(R.color.left_menu_text_color_activity), PorterDuff.Mode.SRC_IN);
                    tv_like_you.setText(ViewUtils.getString(R.string.they_messaged_you));

                } else if(itemData.getLike_me()) {
                    ll_like_you.setVisibility(VISIBLE);

                    view_like_you.setBackgroundColor(ViewUtils.getColor(R.color.red_like_you));
                    iv_like_you.setImageResource(R.drawable.like_spark_card);
                    iv_like_you.setColorFilter(ViewUtils.getColor(R.color.red_like_you), PorterDuff.Mode.SRC_IN);
                    tv_like_you.setText(ViewUtils.getString(R.string.they_like_you));

                } else {
                    ll_like_you.setVisibility(GONE);

                }

            } else {
                ll_like_you.setVisibility(GONE);
            }

            // photo_num
            int photoNum = 0;
            photoNum += StringUtils.toInt(itemData.getNumberofpictures());
            photoNum += StringUtils.toInt(itemData.getNumber_of_private_pictures());
            if(getResources().getBoolean(R.bool.app_support_luxury_show)) {
                photoNum += StringUtils.toInt(itemData.getNumber_of_luxury_pictures());
            }
            tv_photo_num.setVisibility(GONE);

            // Placeholder text that the height lookup returns when there is no real value; a match
            // is treated as empty.
            String dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);
            MustacheManager mMustacheManager = MustacheManager.getInstance();

            {
                // height
                mMustacheManager.getHeight().selected = itemData.getHeight(); //用户的height
                // Writes this user's height into the shared height entry of the MustacheManager
                // singleton and then reads its text, so the two steps must stay in this order and
                // nothing may change selected in between.
                String heightContent = mMustacheManager.getHeight().getData();
                if(TextUtils.isEmpty(heightContent) || heightContent.equals(dataDefaultStr)){
                    tv_height.setVisibility(GONE);
                    iv_height.setVisibility(GONE);
                }else{
                    iv_height.setVisibility(VISIBLE);
                    tv_height.setVisibility(VISIBLE);
                    tv_height.setText(heightContent);
                }
            }

            {
                //constellation
                if(TextUtils.isEmpty(itemData.getAstrological_sign())){
                    tv_constellation.setVisibility(GONE);
                    iv_constellation.setVisibility(GONE);
                }else{
                    // The sign is shown as the bean gives it, with no lookup; an empty value hides
                    // both the text and its icon.
                    iv_constellation.setVisibility(VISIBLE);
                    tv_constellation.setVisibility(VISIBLE);
                    tv_constellation.setText(itemData.getAstrological_sign());
                }
            }
            {
                //living with:
                String livingWith = MustacheManager
                        .getInstance()
                        .getDisability()
                        .getMustacheDataAllAbbr(itemData.getDisability(), ",", "");
                // Resource flag that turns the living-with row on or off as a whole.
                boolean profile_living_with = ViewUtils.getBoolean(R.bool.profile_living_with);
                if(profile_living_with) {
                    if (TextUtils.isEmpty(livingWith)) {
                        // With no value the text is INVISIBLE rather than GONE, so it keeps its
                        // space, and the check below then counts the row as present.
                        tv_living_with.setVisibility(INVISIBLE);
                        iv_living_with.setVisibility(GONE);
                    } else {
                        iv_living_with.setVisibility(VISIBLE);
                        tv_living_with.setVisibility(VISIBLE);
                        tv_living_with.setText(livingWith);
                    }
                } else {
                    tv_living_with.setVisibility(GONE);
                    iv_living_with.setVisibility(GONE);
                }
            }
            {
                ViewGroup viewGroup = (ViewGroup) tv_height.getParent();

                // Divider lines show only when at least one detail row is not GONE and their
                // shared parent is not GONE; an empty living-with text still keeps them, because
                // it is only INVISIBLE.
                if((tv_height.getVisibility() == GONE && tv_constellation.getVisibility() == GONE && tv_living_with.getVisibility() == GONE)
                        || viewGroup.getVisibility() == GONE) {
                    vw_line01.setVisibility(GONE);
                    vw_line02.setVisibility(GONE);
                } else {
                    vw_line01.setVisibility(VISIBLE);
                    vw_line02.setVisibility(VISIBLE);
                }
            }
            {
                //about me
                tv_about_me.setText(itemData.getAbout().getAbout_me());
            }

            // Badges come straight from the bean; income and photo checks compare with "1" and
            // expect non-null strings.
            if(itemData.isGolden()) {
                iv_gold.setVisibility(VISIBLE);
            } else {
                iv_gold.setVisibility(GONE);
            }
            if(itemData.getIncome_verify().equals("1")) {
                iv_diamond.setVisibility(VISIBLE);
            } else {
                iv_diamond.setVisibility(GONE);
            }
            if(itemData.getPhoto_verify().equals("1")) {
                iv_photo.setVisibility(VISIBLE);
            } else {
                iv_photo.setVisibility(GONE);
            }
        }
    }

    private float addView(String text, int id, int color) {
        float width = 0;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        lp.setMargins(0, 0, textMargin, 0);
        TextView textView = new TextView(mContext);
        textView.setText(text);
        textView.setSingleLine(true);
        textView.setPadding(textPadding, 0, textPadding, 0);
        textView.setTextSize(15);
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        Drawable maskNullPointerDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.theme_button_colored, null);
        maskNullPointerDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        textView.setBackground(maskNullPointerDrawable);
        ll_info_tag.addView(textView, id, lp);
        return width;

    }

    /**
     * Estimates the space a tag takes: text measured at 15sp scaled by the display, plus padding
     * on both sides and one margin. With 5dp padding and margin at density 3 that adds 15 + 15 +
     * 15 = 45px to the text width.
     */
    private float getTextWidth(String text) {
        TextPaint paint = new TextPaint();
        final float scale = getResources().getDisplayMetrics().scaledDensity;
        float textSize = 15 * scale;
        paint.setTextSize(textSize);  //这里字体大小
        float newPaintWidth = paint.measureText(text);
        float totalWith = (textPadding*2 + newPaintWidth + textMargin);
        return totalWith;
    }

    /**
     * Number of dots needed for the round of five that holds position. For allNum 8 and position
     * 7, (7 - 2) / 5 * 5 = 5 and 8 - 5 = 3, so 3 dots; for position 2 it is 8, capped at 5.
     */
    private int getCurrentRoundNum(int position, int allNum) {
        int currentRoundNum = 5;
        int cha = allNum - ((position - (position % MAX_ROUND_NUM))/5) * 5;
        if (cha < 5) {
            currentRoundNum =  cha;
        } else {
            currentRoundNum =  5;
        }
        return currentRoundNum;
    }

    /**
     * Opens the upload-photo dialog with a bundle that marks where the call comes from and skips
     * the description step.
     */
    private OnClickListener upLoadPhotoOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putInt("ImageSelectorCallFrom", 2);
            bundle.putBoolean("UploadPhotoWithoutDesc", true);

            UploadPhotoUtil
                    .showUploadPhotoDialog(mContext, bundle);
        }
    };

    /**
     * Opens the Upgrade page at once and logs the analytics event. Half a second later, on the
     * thread that handled the click, it posts a UserBlockEvent and re-enables sliding on the
     * parent panel.
     */
    private OnClickListener upgradeOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventUtils.post(new UserBlockEvent("-2", "1"));
                    ((CardSlidePanel)getParent()).setTrueAction(true);
                    ((CardSlidePanel)getParent()).setCanNotSlide(false);

                }
            }, 500);

            AnalyticsHelper.logEvent("EVENT_UPGRADE_LETSMEET_CAED_SEE_WHO_LIKES_YOU");

            // The same event name is passed to the Upgrade page under masonPayItFrom as the source
            // of the request.
            Bundle args = new Bundle();
            args.putString("masonPayItFrom", "EVENT_UPGRADE_LETSMEET_CAED_SEE_WHO_LIKES_YOU");
            ActivityUtils
                    .getInstance()
                    .openPage(mContext, "Upgrade", args);
        }
    };
	
	/**
	 * Returns the value last set by fillData or the page listener; -1 before any fill.
	 */
	public int getScrollDirection() {
        return scrollDirection;
    }

    /**
     * The bean last passed to fillData, or null before the first call.
     */
    public LetsMeetGameBean getLetsMeetGameBean() {
        return currentLetsMeetGameBean;
    }
}
