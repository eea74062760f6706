/*
 * Static view helpers for an Android app: they debounce clicks, split single from double clicks,
 * size image views to the screen width under a height cap, map integer codes to typefaces, recolor
 * and retitle the tabs of an IndicatorViewPager, and read resources. isFastClick shares one static
 * timestamp with every caller, while each double-click listener keeps its own waiting flag and
 * times its window with a Runnable posted to App.getHandler(). The tab helpers expect each tab
 * item view to hold a TextView with id tvSubTab. The resource getters read through
 * App.getInstance(), so that instance must exist before any of them is called.
 */
package com.norrovel.dating.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.config.TypefaceConfig;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.view.CustomTextWidthColorBar;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.BitmapUtils;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;

/**
 * Every member is static, so the class is used without creating an instance.
 */
public class ViewUtils implements TypefaceConfig {

    /**
     * 双击监听
     */
    public interface OnDoubleClickListener {
        /**
         * Its timing depends on the register method: registerOnlyDoubleClickListener calls it
         * right away on every click, while registerDoubleClickListener calls it only once 200 ms
         * pass with no second click.
         */
        void OnSingleClick(View v);

        /**
         * Called on a second click that arrives before the first click's 200 ms Runnable has run.
         */
        void OnDoubleClick(View v);
    }

    /**
     * Time in milliseconds of the last click not judged fast; it starts at 0, so the first call
     * always returns false.
     */
    private static long lastClickTime;

    /**
     * 快速点击检测，阀值时间:400ms，返回true为快速点击
     *
     * @return 如果是快速点击返回true, 否则返回false
     */
    public synchronized static boolean isFastClick() {
        long curTime = System.currentTimeMillis();
        // The stamp moves only when a click is accepted, so with clicks at 1000, 1300 and 1450 the
        // second is fast (300 ms) but the third is not (450 ms after 1000).
        long timeSpace = curTime - lastClickTime;
        // A gap of zero or a negative gap (the clock went back) counts as a normal click and
        // resets the stamp.
        if (timeSpace < 400 && timeSpace > 0) {
            return true;
        }
        lastClickTime = curTime;
        return false;
    }

    /**
     * 根据view的id查找控件
     *
     * @param act 包含id的activity
     * @param id  资源id
     * @param <T> 返回的控件类型
     * @return 返回 T
     */
    @SuppressWarnings("unchecked")
    public static <T> T findViewById(Activity act, int id) {
        // The cast is unchecked, so a wrong T fails with ClassCastException where the result is
        // assigned; a missing id gives null.
        return (T) act.findViewById(id);
    }

    /**
     * 根据view的id查找控件
     *
     * @param parent
     * @param id     资源id
     * @param <T>    返回的控件类型
     * @return 返回 T
     */
    @SuppressWarnings("unchecked")
    public static <T> T findViewById(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    /**
     * 适配图片宽高
     *
     * @param context context
     * @param width   目标宽
     * @param height  目标高
     * @param view    view
     */
    public static void adjustImageWidth2Height(Context context, int width, int height, @Nullable View view, float margindp) {
        final int screenHeight = ScreenUtils.getScreenHeight(context);
        // Height cap is the screen height minus 150 dp.
        final int ImageHeightMax = screenHeight - ScreenUtils.dip2px(context, 150);

        // 宽高参数
        int targetWidth = (width == 0) ? ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, margindp) : width;
        int targetHeight = (height == 0) ? ImageHeightMax : height;

        // 高限制
        if (ImageHeightMax < targetHeight) {
            targetHeight = ImageHeightMax;
        }

        // 设置宽高
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The view always fills the screen width less the margin; the width and height arguments
        // only set the aspect ratio. Example: usable width 1020 px and a 800x600 image give
        // 1020*600/800 = 765 px high, with integer division truncating.
        params.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, margindp);
        params.height = params.width * targetHeight / targetWidth;
        // A second cap is needed because scaling to full width can push a tall, narrow image past
        // the cap even after targetHeight was capped.
        if (params.height > ImageHeightMax)
            params.height = ImageHeightMax;
        view.setLayoutParams(params);
    }

    /**
     * 本页动态和blog封面之用
     *
     * @param context
     * @param width
     * @param height
     * @param view
     * @param blog_pic
     * @param margindp
     * @return ViewGroup.LayoutParams 使设置宽高及图片都执行
     */
    public static ViewGroup.LayoutParams adjustMomentAndBlogImageView(Context context, int width, int height, @Nullable View view, String blog_pic, float margindp) {
        // An empty gender means the SimpleDraweeView branch never runs through this overload.
        return adjustMomentAndBlogImageView(context, width, height, view, blog_pic, margindp, "");
    }

    /**
     * Same sizing as adjustImageWidth2Height, then the image or a placeholder is set; the params
     * are returned so callers can reuse the computed size.
     */
    public static ViewGroup.LayoutParams adjustMomentAndBlogImageView(Context context, int width, int height, @Nullable View view, String blog_pic, float margindp, String gender) {
        final int screenHeight = ScreenUtils.getScreenHeight(context);
        final int ImageHeightMax = screenHeight - ScreenUtils.dip2px(context, 150);

        // 宽高参数
        int targetWidth = (width == 0) ? ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, margindp) : width;
        int targetHeight = (height == 0) ? ImageHeightMax : height;

        // 高限制
        if (ImageHeightMax < targetHeight) {
            targetHeight = ImageHeightMax;
        }

        // 设置宽高
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, margindp);
        params.height = params.width * targetHeight / targetWidth;
        if (params.height > ImageHeightMax)
            params.height = ImageHeightMax;
        view.setLayoutParams(params);

        // 图片
        if (view instanceof ImageView && !TextUtils.isEmpty(blog_pic)) {
            ImageView img = (ImageView) view;
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A new BitmapUtils is created on every call.
            BitmapUtils bitmapUtils = new BitmapUtils(context);
            bitmapUtils.display(img, blog_pic);
        } else if (view instanceof SimpleDraweeView
                && !TextUtils.isEmpty(gender)) {
            SimpleDraweeView img = (SimpleDraweeView) view;
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Stays 0 when the gender matches none of the three checks.
            int imageRes = 0;
            MustacheManager mMustacheManager = MustacheManager.getInstance();
            if (mMustacheManager.getGender().isMale(gender)) {
                imageRes = R.drawable.svg_man_certifed;
            } else if (mMustacheManager.getGender().isFemale(gender)) {
                imageRes = R.drawable.svg_woman_certifed;
            } else if (mMustacheManager.getGender().isCouple(gender)) {
                imageRes = R.drawable.svg_couple_certifed;
            }
            // The gender drawable chosen above is set as the hierarchy's placeholder.
            GenericDraweeHierarchy hierarchy = img.getHierarchy();
            hierarchy.setPlaceholderImage(imageRes);
            img.setHierarchy(hierarchy);
            img.setImageURI(Uri.parse(""));
        }

        return params;
    }

    /**
     * 设置RelativeLayout的宽高及所配置的图片
     *
     * @param context context
     * @param view    view
     * @param url     图片url
     * @param width   像素
     * @param height  像素
     */
    public static void BindImageByURL(Context context, ImageView view, String url, int width, int height) {
        // The view's parent must be a RelativeLayout, or this cast throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(layoutParams);
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.display(view, url);
    }

    /*
     * 注意，view 使用此Listener后不要再使用setOnClickListener
     */
    public static void registerOnlyDoubleClickListener(final View view, final OnDoubleClickListener l) {
        // Does nothing when either argument is null.
        if (l != null && view != null) {
            // Replaces any click listener already on the view, and a later setOnClickListener
            // replaces this one.
            view.setOnClickListener(new View.OnClickListener() {
                private static final int DOUBLE_CLICK_TIME = 200; // 双击间隔时间
                // True means the next click starts a new pair; false means a first click was seen
                // and the 200 ms window is open.
                private boolean waitDouble = true;

                // Runs 200 ms after a first click and reopens the view to a fresh first click.
                private Runnable r = new Runnable() {
                    public void run() {
                        // 区分此次点击是双击还是单击
                        if (!waitDouble) {
                            waitDouble = true;
                        }
                    }
                };

                @Override
                public void onClick(View v) {
                    // OnSingleClick fires on every click, so a double click gives two single
                    // callbacks and then one double. Example: click at 0 ms posts the Runnable;
                    // click at 150 ms cancels it and calls OnDoubleClick.
                    l.OnSingleClick(v);
                    if (waitDouble) {
                        waitDouble = false;
                        Handler h = App.getHandler();
                        h.postDelayed(r, DOUBLE_CLICK_TIME);
                    } else {
                        waitDouble = true;
                        Handler h = App.getHandler();
                        // Removing the pending Runnable matters: left in place, it could fire
                        // during the next pair and close that pair's window early.
                        h.removeCallbacks(r);
                        l.OnDoubleClick(v);
                    }
                }
            });
        }
    }

    /**
     * Unlike registerOnlyDoubleClickListener, the single-click callback waits until the window
     * closes and is skipped when a double click happens.
     */
    public static void registerDoubleClickListener(final View view, final OnDoubleClickListener l) {
        if (l != null && view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                private static final int DOUBLE_CLICK_TIME = 200; // 双击间隔时间
                private boolean waitDouble = true;

                private Runnable r = new Runnable() {
                    public void run() {
                        // 区分此次点击是双击还是单击
                        if (!waitDouble) {
                            waitDouble = true;
                            // Example: clicks at 0 and 120 ms give one double click and no single;
                            // a third click at 180 ms opens a new window, and its single fires at
                            // 380 ms.
                            l.OnSingleClick(view);
                        }
                    }
                };

                @Override
                public void onClick(View v) {

                    if (waitDouble) {
                        waitDouble = false;
                        Handler h = App.getHandler();
                        h.postDelayed(r, DOUBLE_CLICK_TIME);
                    } else {
                        waitDouble = true;
                        Handler h = App.getHandler();
                        h.removeCallbacks(r);
                        l.OnDoubleClick(v);
                    }
                }
            });
        }
    }

    /**
     * 设置控件的字体
     *
     * @param typeface 字体类型
     * @param textView 设置组件字段
     */
    public static void setTypeface(Context mContext, int typeface, TextView textView) {

        // Codes 0 to 8 are mapped, 1 and 7 load the same font, and any other code keeps the
        // default; each asset font is loaded again on every call.
        Typeface typeface1 = Typeface.DEFAULT;
        if (typeface == 0) {
            typeface1 = Typeface.DEFAULT;
        } else if (typeface == 1) {
            typeface1 = Typeface.createFromAsset(mContext.getAssets(), "fonts/AvenirLTStd-Roman.ttf");
        } else if (typeface == 2) {
            typeface1 = Typeface.SANS_SERIF;
        } else if (typeface == 3) {
            typeface1 = Typeface.SERIF;
        } else if (typeface == 4) {
            typeface1 = Typeface.createFromAsset(mContext.getAssets(), "fonts/AvenirLTStd-Book.ttf");
        } else if (typeface == 5) {
            typeface1 = Typeface.createFromAsset(mContext.getAssets(), "fonts/AvenirLTStd-Light.ttf");
        } else if (typeface == 6) {
            typeface1 = Typeface.createFromAsset(mContext.getAssets(), "fonts/AvenirLTStd-Medium.ttf");
        } else if (typeface == 7) {
            typeface1 = Typeface.createFromAsset(mContext.getAssets(), "fonts/AvenirLTStd-Roman.ttf");
        } else if (typeface==8) {
            typeface1 = Typeface.createFromAsset(mContext.getAssets(), "fonts/AvenirLTStd-Heavy.ttf");
        }
        textView.setTypeface(typeface1);
    }

    /**
     * 设置控件的字体 与TextView的不同点 不支持类型8
     *
     * @param typeface 字体类型
     * @param button   设置组件字段
     */
    public static void setTypeface(Context mContext, int typeface, Button button) {

        // Same mapping as the TextView overload without code 8, which falls back to the default
        // typeface; Java chooses this overload when the argument's static type is Button.
        Typeface typeface1 = Typeface.DEFAULT;
        if (typeface == 0) {
            typeface1 = Typeface.DEFAULT;
        } else if (typeface == 1) {
            typeface1 = Typeface.createFromAsset(mContext.getAssets(), "fonts/AvenirLTStd-Roman.ttf");
        } else if (typeface == 2) {
            typeface1 = Typeface.SANS_SERIF;
        } else if (typeface == 3) {
            typeface1 = Typeface.SERIF;
        } else if (typeface == 4) {
            typeface1 = Typeface.createFromAsset(mContext.getAssets(), "fonts/AvenirLTStd-Book.ttf");
        } else if (typeface == 5) {
            typeface1 = Typeface.createFromAsset(mContext.getAssets(), "fonts/AvenirLTStd-Light.ttf");
        } else if (typeface == 6) {
            typeface1 = Typeface.createFromAsset(mContext.getAssets(), "fonts/AvenirLTStd-Medium.ttf");
        } else if (typeface == 7) {
            typeface1 = Typeface.createFromAsset(mContext.getAssets(), "fonts/AvenirLTStd-Roman.ttf");
        }
        button.setTypeface(typeface1);
    }

    /**
     * onPageChange
     *
     * @param mIndicatorViewPager
     * @return
     */
    public static IndicatorViewPager.OnIndicatorPageChangeListener getOnIndicatorPageChangeListener(final IndicatorViewPager mIndicatorViewPager) {

        // Only the tab left and the tab entered are recolored; other tabs keep whatever color they
        // had.
        return new IndicatorViewPager.OnIndicatorPageChangeListener() {

            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {

                Indicator indicator = mIndicatorViewPager.getIndicatorView();
                if (indicator != null && indicator.getItemView(preItem) != null) {
                    // The item view must contain tvSubTab, or setTextColor throws
                    // NullPointerException.
                    TextView subTab = (TextView) ViewUtils.findViewById(indicator.getItemView(preItem), R.id.tvSubTab);
                    subTab.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
                }

                if (indicator != null && indicator.getItemView(currentItem) != null) {
                    TextView subTab = (TextView) ViewUtils.findViewById(indicator.getItemView(currentItem),
                            R.id.tvSubTab);
                    subTab.setTextColor(ViewUtils.getColor(R.color.text_theme));
                }

            }
        };

    }

    /**
     * ViewPager引导条颜色ColorBar
     *
     * @param indicatorView indicatorView
     * @return ColorBar
     */
    public static ColorBar getColorBar(Indicator indicatorView){
        // Uses the application context, the text_theme color and the indicator_height dimension as
        // defaults.
        return new CustomTextWidthColorBar(App.getInstance(), indicatorView,
                getColor(R.color.text_theme),
                getDimensionPixelSize(R.dimen.indicator_height));
    }

    /**
     * ViewPager引导条颜色ColorBar
     * @param indicatorView indicatorView
     * @param color color
     * @param height height
     * @return ColorBar
     */
    public static ColorBar getColorBar(Indicator indicatorView,int color,int height){
        return new CustomTextWidthColorBar(App.getInstance(), indicatorView,
                color,
                height);
    }

    /**
     * 设置默认的选择的tab
     *
     * @param indicatorViewPager IndicatorViewPager
     * @param selectItem         变色的tab序号
     */
    public static void setSelectTab(IndicatorViewPager indicatorViewPager, int selectItem) {
        // Only the chosen tab is colored; other tabs are not reset, so callers clearing an old
        // selection must do that themselves.
        Indicator indicator = indicatorViewPager.getIndicatorView();
        if (indicator != null) {
            View myView0 = indicator.getItemView(selectItem);

            if (myView0 != null && ViewUtils.findViewById(myView0, R.id.tvSubTab) != null) {
                TextView tv1 = ViewUtils.findViewById(myView0, R.id.tvSubTab);
                tv1.setTextColor(getColor(R.color.text_theme));
            }

        }
    }

    /**
     * 设置tab的文字
     *
     * @param indicatorViewPager IndicatorViewPager
     * @param selectItem         变更term的序号
     * @param tabText            变更的字符串
     */
    public static void setTabText(IndicatorViewPager indicatorViewPager, int selectItem, String tabText) {
        Indicator indicator = indicatorViewPager.getIndicatorView();
        if (indicator != null) {
            View myView0 = indicator.getItemView(selectItem);

            // Checks that tvSubTab exists before use, so a tab without it is skipped.
            if (myView0 != null && ViewUtils.findViewById(myView0, R.id.tvSubTab) != null) {
                TextView tv1 = ViewUtils.findViewById(myView0, R.id.tvSubTab);
                tv1.setText(tabText);
            }

        }
    }

    public static void setTabText(IndicatorViewPager indicatorViewPager, int selectItem, int tabText) {
        // Resolves the string resource id first, then delegates to the String overload.
        setTabText(indicatorViewPager, selectItem, getString(tabText));
    }

    /**
     * 判断EditText的内容是否可以垂直滚动
     *
     * @param editText
     * @return
     */
    public static boolean canVerticalScroll(EditText editText) {
        int scrollY = editText.getScrollY();
        // getLayout() is null until the EditText has been laid out, so this must be called after
        // layout.
        int scrollRange = editText.getLayout().getHeight();
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        // Full text height minus visible content height gives how far the text can scroll.
        // Example: 500 px of text in a 300 px box gives 200; at scrollY 0 the result is true
        // because 0 < 199.
        int scrollDifference = scrollRange - scrollExtent;

        // Only an exact fit returns early; shorter text gives a negative difference and returns
        // true only if already scrolled down.
        if (scrollDifference == 0)
            return false;

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    // ---------共通的工具方法------------------------------------------------

    public static int getInteger(int id) {
        // All getters below read through App.getInstance(), so they fail before that instance
        // exists.
        Resources res = App.getInstance().getResources();
        return res.getInteger(id);
    }

    public static String getString(int id) {
        Resources res = App.getInstance().getResources();
        return res.getString(id);
    }

    public static String[] getStringArray(int id) {
        Resources res = App.getInstance().getResources();
        return res.getStringArray(id);
    }

    /**
     * Formats a string resource with arguments, first replacing integer arguments that look like
     * string resource ids with their text.
     */
    public static String getString(int id, Object... word) {
        Resources res = App.getInstance().getResources();
        int j = word.length;
        Object[] param = new Object[j];
        int i = 0;
        for (Object str : word) {
            if (str instanceof Integer) {
                Integer strInt = (Integer) str;
                // 大于资源id起始值的整数视为字符串资源id
                if (strInt > 0x7f000000) {
                    param[i] = getString((int) strInt);
                } else {
                    param[i] = str;
                }
            } else {
                param[i] = str;
            }
            ++i;
        }
        // String.format uses the default locale.
        return String.format(res.getString(id), param);
    }

    public static int getColor(int idColor) {
        return ContextCompat.getColor(App.getInstance(), idColor);
    }

    public static int getResourceIDByName(String idName) {
        // Searches the drawable type only and returns 0 when no resource has that name.
        return App.getInstance().getResources().getIdentifier(idName, "drawable", App.getInstance().getPackageName());
    }

    public static ColorStateList getColorStateList(int idValue) {
        return ContextCompat.getColorStateList(App.getInstance(), idValue);
    }

    public static Drawable getDrawable(int idDrawable) {
        return ContextCompat.getDrawable(App.getInstance(), idDrawable);
    }

    public static int getDimensionPixelSize(int id) {
        Resources res = App.getInstance().getResources();
        return res.getDimensionPixelSize(id);
    }

    public static boolean getBoolean(int id) {
        Resources res = App.getInstance().getResources();
        return res.getBoolean(id);
    }

    public static float getDensity() {
        Resources res = App.getInstance().getResources();
        // Scale from dp to pixels, e.g. 2.0 means one dp is two pixels.
        return res.getDisplayMetrics().density;
    }

    public static Bitmap getBitmap(int idBitmap) {
        Resources res = App.getInstance().getResources();
        // Decodes a new Bitmap on each call, and returns null when the resource can't be decoded
        // as a bitmap.
        return BitmapFactory.decodeResource(res, idBitmap);
    }

}
