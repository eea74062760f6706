/*
 * A variant of the photo-posting dialog with its own layout, in which a take-photo entry and the
 * photo preview replace each other. initView inflates and binds the layout, lets the window resize
 * for the keyboard, sets a fixed title and hint, and clears the photo and category selection.
 * setBitmap shows a non-null bitmap scaled to the screen width minus 30dp at its own aspect ratio,
 * or returns to the take-photo entry for null. In both cases it then refreshes the done state from
 * the description text.
 */
package com.norrovel.dating.lib.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

/**
 * @类描述： 发布照片动态的dialog
 */
public class EditPhotoDialogPisces extends EditPhotoDialog {

    // 控件绑定
    @BindViewById(id = "ll_TakePhoto")
    protected LinearLayout ll_TakePhoto; // 拍摄照片按钮

    /**
     * Both constructors only forward; ll_TakePhoto is filled by the injection in initView.
     */
    public EditPhotoDialogPisces(Context context, EditPhotoDialogCallBack callback,
                                 int uploadPhotoType, int CategoryVisiable, Bundle saveInstanceState) {
        super(context,callback,uploadPhotoType,CategoryVisiable,saveInstanceState);
    }

    public EditPhotoDialogPisces(Context context, EditPhotoDialogCallBack callback, Bundle saveInstanceState) {
        super(context,callback,saveInstanceState);
    }

    @Override
    public void setUploadPhotoType(int uploadPhotoType) {
        // The type is stored, but the title always stays the same share text whatever type is
        // passed.
        this.uploadPhotoType = uploadPhotoType;
        // 设置默认标题
        this.tvTitle.setText(R.string.share_my_moments);
    }

    @Override
    protected void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_photo_pisces, null);
        MasonViewUtils.getInstance(mContext).inject(this, contentView);
        setContentView(contentView);
        Window win = getWindow();
        win.getAttributes();
        // Resize mode shrinks the window above the keyboard so the description stays visible.
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 控件初始化
        // 初始化标题
        this.tvTitle.setText(ViewUtils.getString(R.string.share_my_moments));

        this.etDesc.setHint(R.string.Say_something_about_your_photo);
        // 初始化 view
        this.ivPhoto.setImageDrawable(new BitmapDrawable(null, ""));

        showLastLetters();

        // 初始化 数据 activitypickCategory
        this.mMustacheManager.getActivityPickCategory().selected = "";
        // Clears the category choice; the selected value and the category are reset together.
        activityCategory = "-1";
        // 初始化 控件事件
        setTouchListener();

        ll_TakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doTakePhoto();
                // Hides the keyboard after starting the photo action.
                ScreenUtils.hideSoftKeyboardIfShow(EditPhotoDialogPisces.this);
            }
        });

        ivBack.setImageResource(R.drawable.tool_bar_back_normal);
        ivBack.setColorFilter(ViewUtils.getColor(R.color.text_theme), PorterDuff.Mode.SRC_IN);
    }

    @Override
    /** 对外开放   设置图片  */
    public void setBitmap(Bitmap bitmap){
        if(bitmap!=null) {
            flPhoto.setVisibility(View.VISIBLE);
            ll_TakePhoto.setVisibility(View.GONE);
            int HeightSize = bitmap.getHeight();
            int WidthSize = bitmap.getWidth();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivPhoto.getLayoutParams();
            // Example: a 1080px screen at 3x density gives 1080 - 90 = 990 wide, and a 400x300
            // bitmap gives 990*300/400 = 742 high. A bitmap of width 0 would divide by zero.
            layoutParams.width = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dip2px(mContext, 30);
            layoutParams.height = (layoutParams.width*HeightSize)/WidthSize;
            // 按图片宽高比设置显示尺寸
            ivPhoto.setLayoutParams(layoutParams);
            ivPhoto.setImageBitmap(bitmap);

            // Hides the keyboard again 50ms later on the current thread's looper, after the new
            // layout has been applied.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    ScreenUtils.hideSoftKeyboardIfShow(EditPhotoDialogPisces.this);

                }
            }, 50);

        }else{
            flPhoto.setVisibility(View.GONE);
            ll_TakePhoto.setVisibility(View.VISIBLE);
            ivPhoto.setImageBitmap(null);
        }
        // Runs for both branches so the done state follows the current description and photo.
        this.setBtnEnable(etDesc.getText().toString());
    }

    protected void needFace2Insta() {
        // Sets both flags to true together.
        hasFacebook = true;
        hasInstagram = true;
    }


}
