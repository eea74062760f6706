/*
 * Base activity that wraps every subclass layout inside a shared toolbar layout and gives
 * subclasses setters for the left, center and right parts of that toolbar. It also offers a row of
 * up to three text tabs, a TabLayout mode, badge dots on views, an Integer back stack and keyboard
 * height callbacks. Each setContentView override routes the layout through setToolbarContent,
 * which inflates the wrapper and binds the toolbar views in loadToolBar. onCreate dereferences
 * mToolbar and mContentView right after super.onCreate, so the layout must already be set through
 * one of those overrides by then. After that, initTopBar lets the subclass fill the bar.
 */
package com.norrovel.dating.lib.app;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.lib.widget.CustomToolbar;
import com.norrovel.dating.lib.widget.SnackTopPopup;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Stack;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/******************************************
 * @Description:自定义顶上的toolbar，包含的内容有String title ，
 * 可以自定义右边的图片
 *******************************************/
public abstract class ToolbarActivity extends BaseActivity {

  /** title tabLay容器布局 */
  protected FrameLayout flTabLayout;
  /**
   * Assigned in loadToolBar. It stays null when the inflated wrapper has no view with that id, and
   * every other toolbar child field is then left unset too.
   */
  protected CustomToolbar mToolbar;
  protected TextView mTitleCenter;
  private ImageView mTitleRightImg;
  private ImageView mTitleRightImg2;

  protected LinearLayout rgToolBarTab;
  protected TextView tabLeft, tabMiddle, tabRight;
  protected ThemeImageView mLeftImg;
  protected View mLeftImgContainer;
  protected TextView mLeftTool;
  protected View toolBarView;
  protected View vToolBarDivider;
  /**
   * Badge sizes are in dp and go through ScreenUtils.dip2px. The 16dp size is used instead of 14dp
   * when the bool resource top_tab_red_point_with_circle is true.
   */
  private static final int NORMAL_BADGE_VIEW_HEIGHT = 14;
  private static final int CIRCLE_BADGE_VIEW_HEIGHT = 16;
  /** 内容view ，作为父类有时需要把自己的布局添加到toolbar下面 */
  protected ViewGroup mContentView;

  /**
   * Slot indexes used by getTab and setSelectedTab. TAB_NONE matches no slot, so passing it to
   * setSelectedTab deselects all three tabs.
   */
  public static final int TAB_RIGHT = 2;
  public static final int TAB_MIDDLE = 1;
  public static final int TAB_LEFT = 0;
  public static final int TAB_NONE = -1;
  /**
   * Default handler for the three text tabs. It reads the MainMenuItemEnum stored under
   * R.id.toolbarTabTag and ignores fast repeat clicks. The subclass is notified before the
   * selection moves, so inside onToolBarTabChange the previous tab is still selected.
   */
  protected View.OnClickListener toolbarTabClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      if (!ViewUtils.isFastClick()) {
        MainMenuItemEnum type = (MainMenuItemEnum) v.getTag(R.id.toolbarTabTag);
        onToolBarTabChange(type);
        clearSelectedTab();
        v.setSelected(true);
      }
    }
  };

  protected View.OnClickListener onClickLeftImgListener;
  protected View.OnClickListener onClickLeftTextListener;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStatusBar();
    // Applies the back arrow before initTopBar, so setLeftTextAsHome can still remove it later.
    mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
    // SRC_IN keeps only the icon's alpha shape and fills it with color_nav_activity, which tints
    // the arrow whatever its drawn colors are.
    mToolbar.getNavigationIcon()
        .setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
    mToolbar.setActivity(this);
    // Runs after the toolbar is configured, so subclass calls to the setters below find bound
    // views.
    initTopBar();

    // Registered on the wrapper, so every layout pass of the window re-runs the keyboard estimate.
    mContentView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
  }

  /** 隐藏标题栏 */
  public void setHideToolbar() {
    this.toolBarView.setVisibility(View.GONE);
  }

  /** 显示标题栏 */
  public void setShowToolbar() {
    this.toolBarView.setVisibility(View.VISIBLE);
  }

  public Toolbar getToolBar() {
    return mToolbar;
  }

  /**
   * Only the home (back arrow) id is handled here: the keyboard is closed and the page is
   * finished. Every other item falls through to the superclass.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean ret = false;
    if (item.getItemId() == android.R.id.home) {
      super.closeKeyBoard();
      // 表示用户按下了返回按钮
      finish();

      ret = true;
    }
    return ret || super.onOptionsItemSelected(item);
  }

  /** 具体的设置顶部标题的内容的方法，由子类具体实现 */
  protected abstract void initTopBar();

  /**
   * Wraps the given view in activity_tool_bar, whose root must be a LinearLayout because of the
   * cast. The content is stretched to fill the space left below the toolbar. Each call inflates a
   * fresh wrapper and rebinds every toolbar field. toolBarView points at the flTabLayout
   * container, so setHideToolbar and setShowToolbar toggle that container.
   */
  protected View setToolbarContent(View contentView) {
    mContentView =
        (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_tool_bar, null, false);
    LinearLayout.LayoutParams lp =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT);
    contentView.setLayoutParams(lp);
    mContentView.addView(contentView);
    loadToolBar(mContentView);
    this.toolBarView = mContentView.findViewById(R.id.flTabLayout);
    return mContentView;
  }

  @Override public void setContentView(int layoutResID) {
    View contentView = LayoutInflater.from(this).inflate(layoutResID, null, false);
    super.setContentView(setToolbarContent(contentView));
  }

  @Override public void setContentView(View view) {
    super.setContentView(setToolbarContent(view));
  }

  /**
   * The caller's params apply to the wrapper; the wrapped view itself always gets MATCH_PARENT
   * from setToolbarContent.
   */
  @Override public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(setToolbarContent(view), params);
  }

  protected void loadToolBar(ViewGroup contentView) {
    this.mToolbar = (CustomToolbar) ViewUtils.findViewById(contentView, R.id.toolbar);
    // A missing or GONE toolbar skips all binding, so subclasses on such layouts must not call the
    // toolbar setters.
    if (mToolbar != null && mToolbar.getVisibility() != View.GONE) {
      mToolbar.setContentInsetsRelative(0, 0);
      // Making it the support action bar is what routes the navigation click to
      // onOptionsItemSelected as android.R.id.home.
      setSupportActionBar(mToolbar);
      // The window's title (the app's name) stays off the bar: each page sets its own.
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      mToolbar.setClickable(false);
      mTitleCenter = (TextView) ViewUtils.findViewById(mToolbar, R.id.tvTitleCenter);
      mTitleRightImg = (ImageView) ViewUtils.findViewById(mToolbar, R.id.title_right_img);
      mTitleRightImg2 = (ImageView) ViewUtils.findViewById(mToolbar, R.id.title_right_img_2);
      this.rgToolBarTab = (LinearLayout) ViewUtils.findViewById(mToolbar, R.id.rgToolBarTab);
      this.tabLeft = (TextView) ViewUtils.findViewById(mToolbar, R.id.toolbarTabLeft);
      // The default listener is attached here; addToolBarTab may replace it per tab.
      this.tabLeft.setOnClickListener(toolbarTabClickListener);
      this.tabMiddle = (TextView) ViewUtils.findViewById(mToolbar, R.id.toolbarTabMiddle);
      this.tabMiddle.setOnClickListener(toolbarTabClickListener);
      this.tabRight = (TextView) ViewUtils.findViewById(mToolbar, R.id.toolbarTabRight);
      this.tabRight.setOnClickListener(toolbarTabClickListener);
      mLeftImg = (ThemeImageView) ViewUtils.findViewById(mToolbar, R.id.left_image);
      mLeftImgContainer = mToolbar.findViewById(R.id.left_image_container);
      mLeftTool = (TextView) ViewUtils.findViewById(mToolbar, R.id.tvLeftTool);
      flTabLayout = ViewUtils.findViewById(contentView, R.id.flTabLayout);
      mTabLayout = ViewUtils.findViewById(contentView, R.id.mTabLayout);
      vToolBarDivider = ViewUtils.findViewById(contentView, R.id.vToolBarDivider);
      // Divider visibility comes from a per-app bool resource and can be changed later with
      // showDivider.
      vToolBarDivider.setVisibility(
          ViewUtils.getBoolean(R.bool.app_tool_bar_has_divider) ? View.VISIBLE : View.GONE);
    }
  }

  /** 获取中间标题的父级容器,好对其进行margin调整 */
  public LinearLayout getLl_center_title() {
    // The cast requires the center title's parent in the layout to be a LinearLayout.
    return (LinearLayout) mTitleCenter.getParent();
  }

  public void showDivider(boolean show) {
    vToolBarDivider.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  /**
   * Only the image gets the listener, not mLeftImgContainer.
   */
  public void setOnClickLeftImgListener(View.OnClickListener listener) {
    this.onClickLeftImgListener = listener;
    mLeftImg.setOnClickListener(listener);
  }

  public void setOnClickLeftTextListener(View.OnClickListener listener) {
    this.onClickLeftTextListener = listener;
    mLeftTool.setOnClickListener(listener);
  }

  /***************************************
   * setLeftTextAsHome setLeftTextAsHome setLeftTextAsHome主要设置左边的toolbar形式 setLeftImgSrc
   * setLeftImgVisible 控制左边图片显示与隐藏
   ***************************************/
  public void setLeftImgSrc(int res) {
    mLeftImg.setImageResource(res);
  }

  public void setLeftToolText(String leftTool){
      mLeftTool.setText(leftTool);
  }

  public void setLeftToolTextColor(int colorId){
      mLeftTool.setTextColor(ViewUtils.getColor(colorId));
  }

  public String getLeftToolText(){
    return mLeftTool.getText().toString();
  }

  /** 设置左上角标题为返回图标和文案，未传点击事件时点击关闭当前页面 */
  public void setLeftTextAsHome(int txtRes, int imgRes, int leftGravity,View.OnClickListener clickListener) {
    mToolbar.setNavigationIcon(null);

    mToolbar.setTitle("");
    mLeftTool.setVisibility(View.VISIBLE);
    mLeftTool.setText(txtRes);

    Drawable drawableLeft = ViewUtils.getDrawable(imgRes);
    // 设置左边Drawable
    mLeftTool.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
    if(clickListener ==null) {
      mLeftTool.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ToolbarActivity.this.finish();
        }
      });
    }else{
      mLeftTool.setOnClickListener(clickListener);
    }
  }

  /**
   * Uses the default back drawable and no custom listener, so a tap finishes the page.
   */
  public void setLeftTextAsHome(int txtRes, int leftGravity){
    setLeftTextAsHome(txtRes,R.drawable.tool_bar_back_button_select,leftGravity,null);
  }

  /**
   * Chains to the two-argument form, then to the full form with the default back drawable and
   * Gravity.LEFT.
   */
  public void setLeftTextAsHome(int txtRes){
    setLeftTextAsHome(txtRes,null);
  }

  //自定义左标题栏按钮点击事件
  public void setLeftTextAsHome(int txtRes,View.OnClickListener clickListener){
    setLeftTextAsHome(txtRes,R.drawable.tool_bar_back_button_select,Gravity.LEFT,clickListener);
  }

  /**
   * When hiding, any BadgeView stored in the image's tag (by the badge helpers below) is hidden
   * and the tag is cleared. A later showRedPoint on this view then builds a new badge.
   */
  public void setLeftImgVisible(int visibility) {
    Object tag = mLeftImg.getTag();
    if((visibility == View.GONE || visibility == View.INVISIBLE)&&tag!=null){
      BadgeView bv = (BadgeView) tag;
      bv.hide();
      mLeftImg.setTag(null);
    }
    mLeftImgContainer.setVisibility(visibility);
    mLeftImg.setVisibility(visibility);
  }

  public void setLeftTextVisible(int visibility) {
    mLeftTool.setVisibility(visibility);
  }

  public View getLeftImageView() {
    return mLeftImg;
  }

  /**************
   * 中间的title
   **************/
  public void setCenterTitle(String title) {
    // A null or empty title hides the center text instead of showing an empty label. The toolbar
    // title is cleared so the two never appear together.
    if (!TextUtils.isEmpty(title)) {
      mToolbar.setTitle("");
      mTitleCenter.setText(title);
      mTitleCenter.setVisibility(View.VISIBLE);
    } else {
      mTitleCenter.setVisibility(View.GONE);
    }
  }

  /** 设置中间标题文字--带右边图片 */
  public void setCenterTitle(String title, int drawableId) {
    if (!TextUtils.isEmpty(title)) {
      mToolbar.setTitle("");
      mTitleCenter.setText(title);
      mTitleCenter.setVisibility(View.VISIBLE);
      Drawable drawable = ContextCompat.getDrawable(this, drawableId);

      mTitleCenter.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
      // Padding between text and the right drawable is in pixels, so its visual size varies with
      // screen density.
      mTitleCenter.setCompoundDrawablePadding(20);
    } else {
      mTitleCenter.setVisibility(View.GONE);
    }
  }

  /** 设置标题右边图片 */
  public void setTitleRightImg(int srcIdle) {
    mTitleRightImg.setImageResource(srcIdle);
    mTitleRightImg.setVisibility(View.VISIBLE);
  }

  public ImageView getTitleRightImg() {
    return mTitleRightImg;
  }

  /**
   * 对标题右边图片进行显示隐藏操作
   */
  public void setTitleRightImageVisibility(int visibility) {
    // Guards the case where loadToolBar found no toolbar and left the field null.
    if (mTitleRightImg != null) {
      mTitleRightImg.setVisibility(visibility);
    }
  }

  /** 设置title右边第二个图片 */
  public void setTitleRightImg2(int srcIdle) {
    mTitleRightImg2.setImageResource(srcIdle);
    mTitleRightImg2.setVisibility(View.VISIBLE);
  }

  /**
   * 设置中间标题文字颜色
   *
   * @param colorId 颜色资源id
   */
  public void setCenterTitleColor(@ColorRes int colorId) {
    mTitleCenter.setTextColor(ViewUtils.getColor(colorId));
  }

  /*************************************
   * setCenterTitle setCenterTitle设置中间标题栏方法
   *************************************/
  public void setCenterTitle(int titile) {
    // Unlike the String overload, a resource id always shows the center title.
    mToolbar.setTitle("");
    mTitleCenter.setText(titile);
    mTitleCenter.setVisibility(View.VISIBLE);
  }

  public void setCenterTitleSize(float size) {
    // Size is interpreted in sp, so it scales with the user's font setting.
    mTitleCenter.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
  }

  /**
   * description: 子类实现 ToolBar Menu切换操作
   *
   */
  protected void onToolBarTabChange(MainMenuItemEnum itemEnum) {
  }

  /**
   * onclick tvTitleCenter
   */
  public void setCenterTitleOnclick(View.OnClickListener onclickListener) {
    mTitleCenter.setOnClickListener(onclickListener);
  }

  /**
   * description: 向Activity中添加ToolBar Tab
   *
   * @param modelList tab列表
   */
  public void addToolBarTab(List<ToolBarTab> modelList, int selIdx) {
    this.rgToolBarTab.setVisibility(View.VISIBLE);
    this.tabMiddle.setVisibility(View.GONE);
    // 先清空原有被选中的
    clearSelectedTab();
    int idx = 0;
    for (ToolBarTab model : modelList) {
      if (idx == 0) {
        // Left Rbtn
        this.tabLeft.setText(model.name);
        this.tabLeft.setTag(R.id.toolbarTabTag, model.tag);
        this.tabLeft.setOnClickListener(
            model.mClickListener != null ? model.mClickListener : toolbarTabClickListener);
      } else if (idx == modelList.size() - 1) {
        // Right Rbtn
        this.tabRight.setText(model.name);
        this.tabRight.setTag(R.id.toolbarTabTag, model.tag);
        this.tabRight.setOnClickListener(
            model.mClickListener != null ? model.mClickListener : toolbarTabClickListener);
      } else {
        // Other Rbtn
        this.tabMiddle.setText(model.name);
        this.tabMiddle.setTag(R.id.toolbarTabTag, model.tag);
        this.tabMiddle.setOnClickListener(
            model.mClickListener != null ? model.mClickListener : toolbarTabClickListener);
        this.tabMiddle.setVisibility(View.VISIBLE);
      }
      idx++;
    }
    // 修改左右 TAB 宽度一致
    makeTabWidth();
    // 选中指定的Tab
    setSelectedTab(selIdx);
  }

  protected TabLayout mTabLayout;
  /**
   * Hidden at the start of showNumRedPoint and showRedPoint when not null.
   */
  protected BadgeView lastNumBadgeView = null;

  protected BadgeView lastBadgeView = null;

  /**
   * 让每个Tab宽度与文字宽度一致，并设置左右间距
   */
  public void setTabLine(final TabLayout tabLayout) {
    tabLayout.post(new Runnable() {
      @Override public void run() {
        try {
          LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
          int dp10 = ScreenUtils.dip2px(tabLayout.getContext(), 10);
          for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            View tabView = mTabStrip.getChildAt(i);
            // 通过反射取得Tab中的TextView
            Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
            mTextViewField.setAccessible(true);
            TextView mTextView = (TextView) mTextViewField.get(tabView);

            tabView.setPadding(0, 0, 0, 0);

            int width = mTextView.getWidth();
            if (width == 0) {
              // Passing 0 for both specs is UNSPECIFIED, so a text not yet laid out reports its
              // natural single-line width.
              mTextView.measure(0, 0);
              width = mTextView.getMeasuredWidth();
            }
            // 设置tab左右间距 为10dp 注意这里不能使用Padding 因为源码中线的宽度是根据
            // tabView的宽度来设置的
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
            // Tab width equals the text width, and the 10dp gaps go into margins. For example, at
            // density 3 dp10 is 30px on each side.
            params.width = width;
            params.leftMargin = dp10;
            params.rightMargin = dp10;
            tabView.setLayoutParams(params);
            tabView.invalidate();
          }
        } catch (NoSuchFieldException e) {
          e.printStackTrace();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Same pass without reflection: padding is cleared and 10dp margins are set, while each tab
   * keeps its existing width.
   */
  public void setTabLine(final TabLayout tabLayout, final int width) {
    tabLayout.post(new Runnable() {
      @Override public void run() {
        LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
        int dp10 = ScreenUtils.dip2px(tabLayout.getContext(), 10);
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
          View tabView = mTabStrip.getChildAt(i);

          tabView.setPadding(0, 0, 0, 0);

          // 设置tab左右间距 为10dp 注意这里不能使用Padding 因为源码中线的宽度是根据
          // tabView的宽度来设置的
          LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
          params.leftMargin = dp10;
          params.rightMargin = dp10;
          tabView.setLayoutParams(params);
          tabView.invalidate();
        }
      }
    });
  }

  /**
   * 修改TAB宽度一致，外边框
   */
  protected void makeTabWidth() {
    // Both labels are measured with the left tab's Paint, so the right tab is assumed to use the
    // same text style. The wider label sets both widths. For example, a left label of 80px, a
    // right label of 120px and toolbar_margin 16 give 152px for both tabs. The middle tab is not
    // resized.
    Paint mPaint = this.tabLeft.getPaint();
    String tabLeftText = this.tabLeft.getText().toString();
    String tabRightText = this.tabRight.getText().toString();
    float tl = mPaint.measureText(tabLeftText);
    float tr = mPaint.measureText(tabRightText);
    float tw = tl;
    if (tr > tl) {
      // 哪个长显示哪个
      tw = tr;
    }
    int atc = ViewUtils.getDimensionPixelSize(R.dimen.toolbar_margin);
    this.tabLeft.setWidth(((int) tw + atc * 2));
    this.tabRight.setWidth(((int) tw + atc * 2));
  }

  /**
   * 隐藏TAB容器
   *
   */
  public void removeTab() {
    this.rgToolBarTab.setVisibility(View.GONE);
  }

  /**
   * Any index other than the three slots, TAB_NONE included, returns the left tab.
   */
  public TextView getTab(int idx) {
    TextView tab = null;
    if (TAB_LEFT == idx) {
      tab = this.tabLeft;
    } else if (TAB_MIDDLE == idx) {
      tab = this.tabMiddle;
    } else if (TAB_RIGHT == idx) {
      tab = this.tabRight;
    } else {
      tab = this.tabLeft;
    }
    return tab;
  }

  public void setSelectedTab(int idx) {
    this.tabLeft.setSelected(idx == TAB_LEFT);
    this.tabMiddle.setSelected(idx == TAB_MIDDLE);
    this.tabRight.setSelected(idx == TAB_RIGHT);
  }

  /**
   * 清空所有图标状态，为下一个选中作准备
   */
  public void clearSelectedTab() {
    setSelectedTab(TAB_NONE);
  }

  public View getLeftMenu() {
    return null;
  }

  /**
   * 添加或移除数字红点
   *
   * @param targetView ：添加红点的控件
   * @param count ： 传入值大于0显示，否则不显示
   */
  protected BadgeView showNumRedPoint(View targetView, int count) {
    // The badge is cached in the target's tag, so repeated calls for one view reuse it. Counts
    // from 1 to 9 get a fixed width to keep the badge round. Other counts replace a badge that
    // last showed a single digit, because that one still has the fixed width. For example, going
    // from 5 to 12 hides the old badge and creates a new one with no fixed width. Counts above 99
    // show message_number_max instead of the number, and a count of 0 or less hides the badge.
    if (lastNumBadgeView != null) {
      lastNumBadgeView.hide();
    }
    BadgeView bv = (BadgeView) targetView.getTag();
    if (bv == null) bv = createNumBadgeView(mContext, targetView);

    if (count < 10 && count > 0) {

      int width = ScreenUtils.dip2px(mContext, NORMAL_BADGE_VIEW_HEIGHT);
      if (ViewUtils.getBoolean(R.bool.top_tab_red_point_with_circle)) {
        width = ScreenUtils.dip2px(mContext, CIRCLE_BADGE_VIEW_HEIGHT);
      }

      bv.setWidth(width);
    } else {
      if (!TextUtils.isEmpty(bv.getText())) {
        if (!bv.getText().toString().contains("+")) {
          if (Integer.parseInt(bv.getText().toString()) < 10) {
            bv.hide();
            bv = createNumBadgeView(mContext, bv.getTarget());
          }
        }
      }
    }

    if (count <= 99) {
      bv.setText(count + "");
    } else {
      bv.setText(R.string.message_number_max);
    }
    if (count > 0) bv.show();
    else bv.hide();
    return bv;
  }

  protected BadgeView createNumBadgeView(Context context, View targetView) {
    // The badge stores itself in the target's tag, which replaces any earlier badge kept there.
    // Its height is 14dp, or 16dp with a circle when the flag is on.
    BadgeView bv = new BadgeView(context, targetView);
    targetView.setTag(bv);

    // 右上角
    bv.setBadgePosition(2);
    bv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
    bv.setGravity(Gravity.CENTER);

    int width = ScreenUtils.dip2px(mContext, NORMAL_BADGE_VIEW_HEIGHT);
    bv.setHeight(width);
    bv.setBadgeMargin(0, 0);
    if (ViewUtils.getBoolean(R.bool.top_tab_red_point_with_circle)) {
      // circle background
      width = ScreenUtils.dip2px(mContext, CIRCLE_BADGE_VIEW_HEIGHT);
      bv.setHeight(width);
      bv.setHasCircle(true);
    }
    return bv;
  }

  /**
   * 添加或移除小红点
   * @参数 View targetView : 被添加红点上级View
   * @参数 int count ：传入值大于0显示，否则不显示
   */
  protected BadgeView showRedPoint(View targetView, int count) {
    // A dot without text: it is shown for a positive count and hidden otherwise, reusing the badge
    // cached in the target's tag.
    if (lastBadgeView != null) lastBadgeView.hide();
    BadgeView bv = (BadgeView) targetView.getTag();
    if (bv == null) bv = createBadgeView(mContext, targetView);
    if (count > 0) bv.show();
    else bv.hide();
    return bv;
  }

  protected BadgeView createBadgeView(Context context, View targetView) {
    BadgeView bv = new BadgeView(context, targetView);
    targetView.setTag(bv);

    // 右上角
    bv.setBadgePosition(2);
    //设置宽高一致才可以形成一个圆型
    int width = ScreenUtils.dip2px(mContext, NORMAL_BADGE_VIEW_HEIGHT);
    // Width and height are set equal so the badge is a circle. The circle variant raises both to
    // 16dp.
    bv.setHeight(width);
    bv.setWidth(width);
    if (ViewUtils.getBoolean(R.bool.top_tab_red_point_with_circle)) {
      // circle background
      width = ScreenUtils.dip2px(mContext, CIRCLE_BADGE_VIEW_HEIGHT);
      bv.setHeight(width);
      bv.setWidth(width);
      bv.setHasCircle(true);
    }
    return bv;
  }

  @Override protected void onResume() {
    super.onResume();
    // Reapplied on every resume as well as in onCreate.
    setStatusBar();
  }

  /**
   * Raw Stack of Integer indexes. addToBackStack keeps each value at most once, with the most
   * recent on top.
   */
  protected final Stack backStack = new Stack();//返回栈

  public void addToBackStack(Integer idx) {//加入返回栈
    if (this.backStack.empty() == false) {//返回栈不为空
      // search returns the 1-based distance from the top, or -1 when absent.
      int pos = this.backStack.search(idx);//search返回从栈顶算起的位置，不存在返回-1
      if (-1 != pos) {
        // idx is an Integer, so this calls remove(Object) and deletes the value, not the element
        // at that position. For example, [1,2,3] plus 2 becomes [1,3,2].
        this.backStack.remove(idx);//已经存在就先删掉
      }
    }
    this.backStack.push(idx);//stack里保证唯一性,添加此index
  }

  /**
   * Discards the top entry and pops and returns the one below it, so both leave the stack. For
   * example, [1,3,2] returns 3 and leaves [1]. With fewer than two entries it returns -1, and a
   * single entry is still removed.
   */
  public Integer popFormBackStack() {
    int idx = -1;
    if (this.backStack.empty() == false) {
      this.backStack.pop();
      if (this.backStack.isEmpty() == false) {
        idx = (Integer) this.backStack.pop();
      }
    }
    return idx;
  }

  public void clearBackStack() {
    this.backStack.clear();
  }

  public boolean popFormBackStack(Integer idx) {
    // Removes by value because of the Integer type, and returns whether it was present.
    return this.backStack.remove(idx);
  }

  /********************************* Tab Layout  ************************************/

  /**
   * 往toolbar里添加Tab
   */
  public void addTab(List<ToolBarTab> tabList, int gravity) {
    mToolbar.setTitle("");
    removeTab();
    setCenterTitle("");
    FrameLayout.LayoutParams l =
        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.MATCH_PARENT);
    l.gravity = gravity;
    l.rightMargin = ScreenUtils.dip2px(mContext, 15);
    l.leftMargin = ScreenUtils.dip2px(mContext, 15);
    mTabLayout.setLayoutParams(l);
    mTabLayout.removeAllTabs();
    for (ToolBarTab model : tabList) {
      mTabLayout.addTab(mTabLayout.newTab().setText(model.nameRes).setTag(model.tag), model.isSelected);
    }
    setTabLine(mTabLayout);
    mTabLayout.setVisibility(View.VISIBLE);
  }

  public TabLayout getTabLayout() {
    return mTabLayout;
  }

  /**
   * 递归遍历所有子View，找出TextView 设置字体
   */
  public void setChildTextViewFontStyle(View view, String fontPath) {
    // Walks the tree depth first. ViewGroup is checked first, so only leaf TextViews get the font.
    // A null view or an empty path does nothing.
    if (null != view && !TextUtils.isEmpty(fontPath)) {
      if (view instanceof ViewGroup) {
        ViewGroup vp = (ViewGroup) view;
        for (int i = 0; i < vp.getChildCount(); i++) {
          View viewchild = vp.getChildAt(i);
          setChildTextViewFontStyle(viewchild, fontPath);
        }
      } else if (view instanceof TextView) {
        ((TextView) view).setTypeface(TypefaceUtils.load(getAssets(), fontPath));
      }
    }
  }

  protected void showErrorPrompt(String message) {
    // Shows the message only for a live activity and a non-empty text, anchored under the toolbar.
    // Without a toolbar nothing is shown.
    if(mActivity != null && !mActivity.isFinishing() && !TextUtils.isEmpty(message)) {
      SnackTopPopup popup = new SnackTopPopup(mActivity, message);
      if (mToolbar != null) {
        popup.showAsDropDown(mToolbar);
      }
    }
  }

  /**
   * Receives the estimate from the global layout listener below. It is called on every layout
   * pass, not only when the keyboard changes state.
   */
  public interface KeyBoardListener {
    public void onHideKeyboard();

    public void onShowKeyboard(int keyboardHeight);
  }
  /** 键盘显示隐藏监听器 */
  public KeyBoardListener mKeyBoardListener = null;
  /** layout改变监听器 */
  private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener =
      new ViewTreeObserver.OnGlobalLayoutListener() {
        // Estimates the keyboard as the root height minus the status bar, the navigation bar and
        // the visible frame. For example, a root of 2340 with a 72 status bar, a 126 navigation
        // bar and a 1356 visible frame gives 786, and onShowKeyboard(786) is called. With a 2142
        // frame the result is 0, and onHideKeyboard is called. A system dimen that is not found
        // gives id 0 and counts as zero height.
        @Override public void onGlobalLayout() {
          // 获取导航栏高度
          int navigationBarHeight = 0;
          int navigationBarHeightId =
              getResources().getIdentifier("navigation_bar_height", "dimen", "android");
          if (navigationBarHeightId > 0) {
            navigationBarHeight = getResources().getDimensionPixelSize(navigationBarHeightId);
          }

          // 获取状态栏高度
          int statusBarHeight = 0;
          int statusbarHeightId =
              getResources().getIdentifier("status_bar_height", "dimen", "android");
          if (statusbarHeightId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(statusbarHeightId);
          }

          // 获取根布局的高度
          int currentDeciorWindowHeight = mContentView.getRootView().getHeight();

          // 获取程序显示的区域
          Rect r = new Rect();
          getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
          int keyboardHeight =
              currentDeciorWindowHeight - (statusBarHeight + navigationBarHeight + r.height());

          // Zero or negative results count as hidden, and nothing is called while
          // mKeyBoardListener is null.
          if (keyboardHeight <= 0) {
            if (mKeyBoardListener != null) mKeyBoardListener.onHideKeyboard();
          } else {
            if (mKeyBoardListener != null) mKeyBoardListener.onShowKeyboard(keyboardHeight);
          }
        }
      };
}
