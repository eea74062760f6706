/*
 * A full-screen Dialog for composing a post made of an optional photo, a text description and, for
 * some upload types, a category. The main constructor colors the status bar, inflates the layout,
 * binds the annotated view fields and installs touch and text listeners. The host then fills it
 * through setBitmap, setContent, setUploadPhotoType and the other setters. uploadPhotoType,
 * activityCategory and the photo held by ivPhoto together decide whether Done is enabled and what
 * doDoneAction accepts. Photo-source choices ask for runtime permissions through the host
 * BaseActivity and are reported to the callback as onEditPhoto codes, while Done passes the
 * trimmed text to onEditCompleted.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.am.utility.utils.ToastHelper;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.app.PermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StatusBarUtil;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.facebook.drawee.view.SimpleDraweeView;
import com.githang.statusbar.StatusBarCompat;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Also acts as its own touch listener for etDesc and as the permission listener for the camera
 * request made in doTakePhoto.
 */
public class EditPhotoDialog extends Dialog implements View.OnTouchListener, PermissionListener {

    protected Context mContext;

    /**
     * Read only by doDoneAction, where it decides whether an empty post shows a toast or is
     * silently ignored.
     */
    private boolean isMomentsStatus;

    private SnackTopPopup popupMesage;

    /**
     * Starts at 0, so the remaining-letters counter shows 0 minus the text length until
     * setLetterMaxCount is called.
     */
    private int letterMaxCount = 0;

    protected int mUploadVisibility = View.GONE;
    protected int mCategoryVisibility = View.GONE;
    private int letterMiniCount = 1;
    protected Bundle mBundle;
    /**
     * Must be set by the host before pickPhotoType or pickPhotoCategory runs, because both pass it
     * to the picker dialogs.
     */
    public FragmentManager fragmentManager;

    /**
     * Compared against 0, 1, 9 and 25 in this class to choose hints, titles, visible rows and the
     * Done-button rule.
     */
    public int uploadPhotoType;
    /**
     * The category key from pickPhotoCategory; "-1" (set in initView) counts as no category chosen
     * in setBtnEnable and doDoneAction.
     */
    public String activityCategory = null;
    /**
     * Shared singleton, so the selected values written to its pickers here are also visible to
     * other code that uses the same manager.
     */
    protected MustacheManager mMustacheManager = MustacheManager.getInstance();
    protected EditPhotoDialogCallBack callBack;
    private boolean canEditPhoto = false;

    Boolean hasFacebook = false;
    Boolean needYouIn = false;
    Boolean hasInstagram = false;

    /**
     * Field initializers run after the Dialog super constructor returns and before the rest of the
     * constructor body, so setStatusBar and initView already see the dialog's window here.
     */
    private Window window = getWindow();

    @BindViewById
    private Button btnDone;

    @BindViewById(id = "btnTakePhoto")
    protected TextView btnTakePhoto;

    @BindViewById(id = "ll_text")
    protected LinearLayout ll_text;
    @BindViewById(id = "etDesc")
    protected EditText etDesc;

    @BindViewById
    protected TextView tvTitle;

    @BindViewById(id = "sv_content")
    protected ScrollView sv_content;

    @BindViewById(id = "tvUserName")
    private TextView tvUserName;

    @BindViewById(id = "action_bar")
    private RelativeLayout action_bar;

    @BindViewById(id = "ivBack")
    protected ThemeImageView ivBack;

    @BindViewById(id = "ivAvatar")
    private SimpleDraweeView ivAvatar;

    @BindViewById(id = "flPhoto")
    protected FrameLayout flPhoto;

    @BindViewById(id = "ivPhoto")
    protected ImageView ivPhoto;

    @BindViewById(id = "ivEdit")
    private ImageView ivEdit;

    @BindViewById(id = "tvPhotoType")
    protected TextView tvPhotoType;

    @BindViewById(id = "tvPhotoCategory")
    protected TextView tvPhotoCategory;
    @BindViewById(id = "tvSelectedPhotoCategory")
    protected TextView tvSelectedPhotoCategory;

    @BindViewById(id = "tvPrompt")
    protected TextView tvPrompt;

    @BindViewById(id = "viewLine")
    protected View viewLine;

    protected View contentView;

    /**
     * Uses the fullscreen style; upload and category rows get the given visibilities.
     */
    public EditPhotoDialog(Context context, EditPhotoDialogCallBack callBack, int uploadVisible, int CategoryVisiable, Bundle mBundle) {
        this(context, R.style.fullscreen_dialog, callBack, uploadVisible, CategoryVisiable, mBundle);

    }

    /**
     * Uses the fullscreen style with both the upload-type and category rows hidden.
     */
    public EditPhotoDialog(Context context, EditPhotoDialogCallBack callBack, Bundle mBundle) {
        this(context, R.style.fullscreen_dialog, callBack, View.GONE, View.GONE, mBundle);
    }

    /**
     * Presets the upload type and its picker entry after the views are built.
     */
    public EditPhotoDialog(Context context, EditPhotoDialogCallBack callBack, int uploadVisible, int CategoryVisiable, int uploadPhotoType, Bundle mBundle) {
        this(context, R.style.fullscreen_dialog, callBack, uploadVisible, CategoryVisiable, mBundle);
        // Assigned only after initView has run under the default type 0, so any view state tied to
        // type 9 has to be applied again below.
        this.uploadPhotoType = uploadPhotoType;
        this.mBundle = mBundle;
        // Entries 0 and 1 of the cached list are used for types 25 and 9, so the list must hold at
        // least one or two entries, or get throws.
        List<Map.Entry<String, String>> dataList = mMustacheManager.getActivityUploadType().getCacheDataList();
        if (uploadPhotoType == 25) {
            mMustacheManager.getActivityUploadType().selected = dataList.get(0).getKey();
            tvPhotoType.setText(dataList.get(0).getValue());
            tvPhotoCategory.setVisibility(View.GONE);
            tvSelectedPhotoCategory.setVisibility(View.GONE);
            etDesc.setHint(R.string.Say_something_about_your_photo);
        } else if (uploadPhotoType == 9) {
            mMustacheManager.getActivityUploadType().selected = dataList.get(1).getKey();
            tvPhotoType.setText(dataList.get(1).getValue());
            tvPhotoCategory.setVisibility(View.VISIBLE);
            tvSelectedPhotoCategory.setVisibility(View.VISIBLE);
            etDesc.setHint(R.string.hint_add_description_to_luxury_show);
            btnTakePhoto.setText(R.string.luxury_add_photo);
            etDesc.clearFocus();
        }
    }

    /**
     * Order matters: setStatusBar needs the window field, and initView must run before any setter
     * that touches a bound view.
     */
    public EditPhotoDialog(Context context, int theme, EditPhotoDialogCallBack callBack, int uploadVisible, int CategoryVisiable, Bundle mBundle) {
        super(context, theme);
        setStatusBar();
        this.mBundle = mBundle;
        mContext = context;
        this.callBack = callBack;
        mUploadVisibility = uploadVisible;
        mCategoryVisibility = CategoryVisiable;
        initView();
    }


    /**
     * Writes into the custom header TextView instead of the window title.
     */
    @Override
    public void setTitle(int id) {
        tvTitle.setText(id);

    }

    public void setHint(String text) {
        etDesc.setHint(text);
    }

    public void setHint(int id) {
        etDesc.setHint(id);
    }

    public void isPublishMomentsStatus(boolean isMomentsStatus) {
        this.isMomentsStatus = isMomentsStatus;
    }

    public void setContent(String text) {
        this.etDesc.setText(text);
        // Puts the cursor after the text as stored, which the length filter may have shortened.
        etDesc.setSelection(etDesc.getText().length());
        // Rechecks Done with the text as passed in, before any later text-change callback.
        setBtnEnable(text);
    }

    public void setContent(int id) {
        setContent(getContext().getString(id));
    }

    public String getContent() {
        return this.etDesc.getText().toString();
    }


    public Bitmap getBitmap() {
        // The cast relies on ivPhoto holding a BitmapDrawable, which initView installs at startup.
        BitmapDrawable d = (BitmapDrawable) ivPhoto.getDrawable();
        return d != null ? d.getBitmap() : null;
    }

    /**
     * Shows the photo scaled to the screen width minus 30 dp and rechecks Done; a null bitmap
     * hides the photo frame instead.
     */
    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            flPhoto.setVisibility(View.VISIBLE);
            btnTakePhoto.setVisibility(View.VISIBLE);
            int bitmapHeight = bitmap.getHeight();
            int bitmapWidth = bitmap.getWidth();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivPhoto.getLayoutParams();
            // Example: a 1080 px wide screen at density 3 gives 1080 - 90 = 990 px of width.
            params.width = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dip2px(mContext, 30.0F);
            // Keeps the aspect ratio with integer math: an 800x600 bitmap at width 990 gets 990 *
            // 600 / 800 = 742 px of height.
            params.height = params.width * bitmapHeight / bitmapWidth;
            ivPhoto.setLayoutParams(params);
            ivPhoto.setImageBitmap(bitmap);

            if (mCategoryVisibility == View.VISIBLE) {
                etDesc.setHint(R.string.hint_add_description_to_luxury_show);
            } else {
                etDesc.setHint(R.string.what_happened_in_this_photo);

            }
            // The Handler binds to the calling thread's Looper, so setBitmap must be called on a
            // thread that has one; the keyboard is hidden 50 ms later, not right away.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ScreenUtils.hideSoftKeyboardIfShow(EditPhotoDialog.this);
                }
            }, 50);
        } else {
            flPhoto.setVisibility(View.GONE);
            // The take-photo button stays visible in both branches, so the user can always add or
            // replace a photo.
            btnTakePhoto.setVisibility(View.VISIBLE);
            ivPhoto.setImageBitmap(null);
            if (uploadPhotoType == 9) {
                etDesc.setHint(R.string.hint_add_description_to_luxury_show);
            } else {
                etDesc.setHint(R.string.Say_something);
            }
        }

        if (uploadPhotoType == 9) {
            btnTakePhoto.setText(R.string.luxury_add_photo);
        }
        // Done depends on both the text and the photo, so it is recalculated after every photo
        // change.
        setBtnEnable(etDesc.getText().toString());
    }

    /**
     * Controls both the edit icon and whether doTakePhoto opens its menu at all.
     */
    public void setCanEditPhoto(boolean canEditPhoto) {
        this.canEditPhoto = canEditPhoto;

        // The title only changes if uploadPhotoType is already 25, so call setUploadPhotoType
        // first.
        if (this.canEditPhoto && uploadPhotoType == 25) {
            tvTitle.setText(R.string.share_my_moments);
        }

        ivEdit.setVisibility(canEditPhoto ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // While the description box can scroll, the parent ScrollView is kept from taking the
        // gesture, and is allowed to intercept again on ACTION_UP.
        if (view.getId() == R.id.etDesc) {
            if (ViewUtils.canVerticalScroll(etDesc)) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }

        // Returning false lets the EditText still handle the touch for cursor placement and its
        // own scrolling.
        return false;
    }

    /**
     * Reached after the camera permission request in doTakePhoto; it does the same as onGranted
     * and reports code 3 to the callback.
     */
    @Override
    public void onLessTarget() {

        if (callBack != null) {
            callBack.onEditPhoto(3);
        }
    }

    @Override
    public void onGranted() {
        if (callBack != null) {
            callBack.onEditPhoto(3);
        }
    }

    /**
     * Nothing happens for the per-permission callbacks, so a denial leaves the dialog as it was.
     */
    @Override
    public void onGranted(List<String> grantedPermission) {

    }

    @Override
    public void onDenied(List<String> deniedPermission) {

    }

    /**
     * onEditCompleted receives the dialog and the cleaned description; onEditPhoto receives 0, 1,
     * 2 or 3 for the source picked in doTakePhoto.
     */
    public interface EditPhotoDialogCallBack {
        void onEditCompleted(Dialog editPhotoDialog, String content);

        void onEditPhoto(int Constant);
    }


    /**
     * The same header view is used as the anchor for the offline popup in doTakePhoto.
     */
    public View getDialogHeader() {
        return action_bar;
    }

    /**
     * Only used when the status bar is not transparent; the transparent case is handled in show()
     * after the window is displayed.
     */
    protected void setStatusBar() {
        if (!ViewUtils.getBoolean(R.bool.status_bar_need_transparent)) {
            // API 23 and up gets the theme toolbar color; older versions get black.
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                int statusBarColor = ViewUtils.getColor(R.color.theme_tool_bar_bg);
                StatusBarCompat.setStatusBarColor(window, statusBarColor, true);
            } else {
                int statusBarColor = ViewUtils.getColor(R.color.black);
                StatusBarCompat.setStatusBarColor(window, statusBarColor, true);
            }
        }
    }

    /**
     * Only types 25 and 9 change the title; type 9 also shows the divider line.
     */
    public void setUploadPhotoType(int photoType) {
        uploadPhotoType = photoType;
        if (uploadPhotoType == 25) {
            tvTitle.setText(R.string.share_my_moments);
        } else if (uploadPhotoType == 9) {
            viewLine.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.title_share_luxuries);
        }
    }

    protected void initView() {
        // Until inject runs, every @BindViewById field is null, so nothing before this line may
        // touch them.
        contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_photo_view, null);
        MasonViewUtils.getInstance(mContext).inject(this, contentView);
        this.setContentView(contentView);
        window.getAttributes();
        // Adjust-resize shrinks the layout when the keyboard opens, so the description and Done
        // stay reachable.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        tvTitle.setText(R.string.Description);
        tvPhotoType.setVisibility(mUploadVisibility);
        tvPhotoCategory.setVisibility(mCategoryVisibility);
        tvSelectedPhotoCategory.setVisibility(mCategoryVisibility);
        if (mCategoryVisibility == View.VISIBLE) {
            etDesc.setHint(R.string.hint_add_description_to_luxury_show);
            tvTitle.setText(R.string.title_share_luxuries);
        } else {
            etDesc.setHint(R.string.Say_something_about_your_photo);
        }

        // During construction uploadPhotoType is still 0, so this branch only matters when a
        // subclass calls initView again with type 9 already set.
        if (uploadPhotoType == 9) {
            btnTakePhoto.setText(R.string.luxury_add_photo);
        }

        // Gives ivPhoto a BitmapDrawable from the start, so every later cast of its drawable to
        // BitmapDrawable finds that type.
        ivPhoto.setImageDrawable(new BitmapDrawable(null, ""));
        showLastLetters();

        // Clears any category left in the shared picker from an earlier dialog and marks this
        // dialog as having no category.
        mMustacheManager.getActivityPickCategory().selected = "";
        activityCategory = "-1";
        tvPhotoCategory.setText(R.string.luxury_type);
        // The user's avatar and name are read from the current App user, which must exist when the
        // dialog is built.
        PhotoLoader.setMyAvatar(ivAvatar);
        tvUserName.setText(App.getCurrentUser().getUsername());
        initExitButton();
        setTouchListener();
    }

    protected void initExitButton() {
        ivBack.setImageResource(R.drawable.back_button_normal);
        ivBack.setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Wires the description box, the text area and the scroll view; called once from initView.
     */
    protected void setTouchListener() {
        etDesc.setOnTouchListener(this);
        etDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The subclass hook runs before Done is rechecked, so an override that edits the
                // text has its effect reach setBtnEnable.
                handleAfterTextChanged(s.toString());
                setBtnEnable(s.toString());
            }
        });


        ll_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the text area focuses the description and opens the keyboard only when
                // there is no photo bitmap.
                if (((BitmapDrawable) ivPhoto.getDrawable()).getBitmap() == null) {
                    etDesc.requestFocus();
                    ScreenUtils.showSoftKeyboard(EditPhotoDialog.this);
                }

            }
        });

        sv_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch on the scroll view closes the keyboard; returning false still lets the
                // view scroll.
                ScreenUtils.closeInputMethod(EditPhotoDialog.this);
                return false;
            }
        });
    }

    /**
     * 方便子类重写做一些操作。
     *
     * @param s 文字改变后的文字
     */
    protected void handleAfterTextChanged(@NonNull String s) {
    }

    /**
     * 设置完成按钮的状态
     */
    protected void setBtnEnable(String content) {
        // Type 1 needs a photo and ignores the text; other types, except 9, need either non-blank
        // text or a photo.
        if (uploadPhotoType == 1) {
            btnDone.setEnabled(getBitmap() != null);
        } else {
            if (uploadPhotoType != 9) {
                btnDone.setEnabled(!TextUtils.isEmpty(content.trim()) || getBitmap() != null);
            } else {
                // Type 9 needs all three: non-blank text, a photo and a real category. Example:
                // text "nice", a photo and activityCategory "-1" leaves Done disabled.
                btnDone.setEnabled(TextUtils.isEmpty(content.trim()) || getBitmap() == null || TextUtils.isEmpty(activityCategory) || "-1".equals(activityCategory) ? false : true);
            }
        }
    }

    @Override
    public void show() {
        super.show();

        // The transparent status-bar setup needs the window that super.show() has just displayed.
        if (ViewUtils.getBoolean(R.bool.status_bar_need_transparent)) {
            if (window != null) {
                window.setBackgroundDrawable(ViewUtils.getDrawable(R.drawable.shape_gradient_layout_list_activity_bg));
                StatusBarUtil.transparentStatusBar(window);
            }
        }

        // With a photo shown, type 9 drops focus so the keyboard stays closed; without a photo,
        // the keyboard opens for typing.
        if (flPhoto.getVisibility() == View.VISIBLE) {
            if (uploadPhotoType == 9) {
                etDesc.clearFocus();
            }
        } else {
            ScreenUtils.showSoftKeyboard(mContext);
            // post waits for the scroll view's next message-queue pass, then 200 ms more, before
            // scrolling to the top and focusing the description.
            sv_content.post(new Runnable() {
                @Override
                public void run() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sv_content.fullScroll(ScrollView.FOCUS_UP);
                            etDesc.requestFocus();
                        }
                    }, 200);

                }
            });
        }

    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void showLastLetters(int total) {
        // The subtraction runs before the string concatenation, so a max of 140 and 25 letters
        // shows "115", not "14025".
        tvPrompt.setText(getLetterMaxCount() - total + "");
    }

    public void showLastLetters() {
        showLastLetters(etDesc.getText().length());
    }

    public int getLetterMaxCount() {
        return letterMaxCount;
    }

    public void setLetterMiniCount(int letterMiniCount) {
        this.letterMiniCount = letterMiniCount;
    }

    /**
     * Refreshes the counter, then replaces etDesc's filters with one LengthFilter; an earlier
     * filter array set on etDesc is dropped.
     */
    public void setLetterMaxCount(int letterMaxCount) {
        this.letterMaxCount = letterMaxCount;
        showLastLetters();
        etDesc.setFilters(new InputFilter[]{new InputFilter.LengthFilter(letterMaxCount)});
    }

    public void setSaveButtonText(int id) {
        btnDone.setText(id);
    }

    /**
     * Any text or a photo asks for confirmation first; an empty dialog closes at once.
     */
    @Override
    public void onBackPressed() {
        ScreenUtils.hideSoftKeyboardIfShow(EditPhotoDialog.this);
        if (!TextUtils.isEmpty(etDesc.getText().toString()) || ((BitmapDrawable) ivPhoto.getDrawable()).getBitmap() != null) {
            doCancel();
        } else {
            // cancel() comes before super.onBackPressed(), so the cancel path runs even if the
            // dialog is not set as cancelable.
            cancel();
            super.onBackPressed();
        }
    }

    @OnClickEvent(ids = {
            "ivBack",
            "btnDone",
            "tvPhotoType",
            "tvPhotoCategory",
            "tvSelectedPhotoCategory",
            "ivEdit",
            "btnTakePhoto"})
    public void onClick(View view) {
        // The keyboard is hidden even for clicks that the fast-click guard then ignores.
        ScreenUtils.hideSoftKeyboardIfShow(this);
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.ivBack) {
            ScreenUtils.hideSoftKeyboardIfShow(this);
            // Same rule as onBackPressed: an empty dialog closes, anything typed or attached asks
            // for confirmation.
            if (TextUtils.isEmpty(etDesc.getText().toString()) && ((BitmapDrawable) ivPhoto.getDrawable()).getBitmap() == null) {
                cancel();
            } else {
                doCancel();
            }
        } else if (id == R.id.btnDone) {
            doDoneAction();
        } else if (id == R.id.tvPhotoType) {
            pickPhotoType();
        } else if (view.getId() == R.id.tvPhotoCategory || view.getId() == R.id.tvSelectedPhotoCategory) {
            pickPhotoCategory();
        } else if (id == R.id.ivEdit) {// edit photo
            // Only when editing is allowed: removes the photo and tells an ImageSelectorActivity
            // host to clear its stored path.
            if (canEditPhoto) {
                setBitmap(null);
                if (mContext != null && mContext instanceof ImageSelectorActivity) {
                    ((ImageSelectorActivity) mContext).ClearPath();
                }
            }
        } else if (id == R.id.btnTakePhoto) {
            doTakePhoto();

        }
    }

    /**
     * Builds a photo-source menu, asks for the needed permissions through the host BaseActivity
     * and reports the choice as onEditPhoto code 0, 1, 2 or 3.
     */
    protected void doTakePhoto() {
        if (canEditPhoto) {
            if (mContext != null && mContext instanceof ImageSelectorActivity) {
                ((ImageSelectorActivity) mContext).setMomentsOutTag(0);
            }
            // mBundle must be non-null here; a missing key gives 100, which selects the short
            // three-item menu below.
            int type = mBundle.getInt("ImageSelectorCallFrom", 100);
            needFace2Insta();
            if (type == 1 || type == 2) {
                needYouIn = true;
            }
            final String choose_from_faceboook = ViewUtils.getString(R.string.Upload_photo);
            final String cameraString = mContext.getString(R.string.btn_take_photo);
            final String choose_from_lib = mContext.getString(R.string.btn_pick_photo);
            final String chooseFromFsceBook = mContext.getString(R.string.choose_from_facebook_without_approval);
            final String chooseFromInstagram = mContext.getString(R.string.choose_frome_instagram_without_approval);
            String[] itemStrings;
            ActionSheetDialog mActionSheetDialog = new ActionSheetDialog(mContext);
            mActionSheetDialog.setCancelButtonTitle(mContext.getString(R.string.label_cancel));
            if (type == 100) {
                itemStrings = new String[]{choose_from_faceboook, choose_from_lib, cameraString};
            }else{
                // With any other type, extra import entries appear depending on the two resource
                // flags read by needFace2Insta.
                if (hasFacebook && !hasInstagram) {
                    itemStrings = new String[]{choose_from_faceboook, chooseFromFsceBook, choose_from_lib, cameraString};
                } else if (hasInstagram && !hasFacebook) {
                    itemStrings = new String[]{choose_from_faceboook, chooseFromInstagram, choose_from_lib, cameraString};
                } else if (hasInstagram && hasFacebook) {
                    itemStrings = new String[]{choose_from_faceboook, chooseFromFsceBook, chooseFromInstagram, choose_from_lib, cameraString};
                } else {
                    itemStrings = new String[]{choose_from_faceboook, choose_from_lib, cameraString};
                }
            }
            mActionSheetDialog.addItems(itemStrings);
            mActionSheetDialog.setCancelableOnTouchMenuOutside(true);
            // The listener maps the tapped position back to its label and branches on label
            // equality, so menu order and labels must stay in step.
            final String[] finalItemStrings = itemStrings;
            mActionSheetDialog.setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {

                @Override
                public void onItemClick(int which) {
                    final String item_text = finalItemStrings[which];

                    if (!ViewUtils.isFastClick()) {
                        if (item_text.equals(chooseFromFsceBook) || item_text.equals(chooseFromInstagram)) {
                            // The casts need mContext to be a BaseActivity, and an Activity for
                            // the popup below.
                            BaseActivity mCurrentActivity = (BaseActivity) mContext;
                            mCurrentActivity.requestRunTimePermission(new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                                    "android.permission.WRITE_EXTERNAL_STORAGE"}, new BasePermissionListener(mContext) {
                                @Override
                                public void onLessTarget() {
                                    // The first import entry is refused with an offline popup
                                    // under the header when there is no connection; otherwise it
                                    // sends code 0, and the second import entry sends code 1.
                                    if (item_text.equals(chooseFromFsceBook)) {
                                        if (!Utils.isConnect(mContext)) {
                                            popupMesage = new SnackTopPopup((Activity) mContext, ViewUtils.getString(R.string.network_offline));
                                            popupMesage.showAsDropDown(action_bar);
                                        } else {
                                            if (callBack != null) {
                                                callBack.onEditPhoto(0);
                                            }
                                        }
                                    } else if (item_text.equals(chooseFromInstagram)) {
                                        if (callBack != null) {
                                            callBack.onEditPhoto(1);
                                        }
                                    }
                                }

                                @Override
                                public void onGranted() {
                                    if (item_text.equals(chooseFromFsceBook)) {
                                        if (!Utils.isConnect(mContext)) {
                                            popupMesage = new SnackTopPopup((Activity) mContext, ViewUtils.getString(R.string.network_offline));
                                            popupMesage.showAsDropDown(action_bar);
                                        } else {
                                            if (callBack != null) {
                                                callBack.onEditPhoto(0);
                                            }
                                        }
                                    } else if (item_text.equals(chooseFromInstagram)) {
                                        if (callBack != null) {
                                            callBack.onEditPhoto(1);
                                        }
                                    }
                                }

                                @Override
                                public void onGranted(List<String> grantedPermission) {

                                }
                            }, PermissionEnum.PHOTO);
                        } else if (item_text.equals(choose_from_lib)) {
                            // The library choice needs the storage permissions and sends code 2.
                            final BaseActivity mCurrentActivity = (BaseActivity) mContext;
                            mCurrentActivity.requestRunTimePermission(new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                                    "android.permission.WRITE_EXTERNAL_STORAGE"}, new BasePermissionListener(mContext) {
                                @Override
                                public void onLessTarget() {
                                    if (callBack != null) {
                                        callBack.onEditPhoto(2);
                                    }
                                }

                                @Override
                                public void onGranted() {
                                    if (callBack != null) {
                                        callBack.onEditPhoto(2);
                                    }
                                }

                                @Override
                                public void onGranted(List<String> grantedPermission) {

                                }
                            }, PermissionEnum.PHOTO);

                        } else if (item_text.equals(cameraString)) {
                            // The camera choice passes this dialog as the listener, so its
                            // onGranted and onLessTarget send code 3.
                            BaseActivity mCurrentActivity = (BaseActivity) mContext;
                            mCurrentActivity.requestRunTimePermission(new String[]{"android.permission.CAMERA",
                                    "android.permission.READ_EXTERNAL_STORAGE",
                                    "android.permission.WRITE_EXTERNAL_STORAGE"}, EditPhotoDialog.this, PermissionEnum.CAMERA);
                        }
                    }
                }
            });
            mActionSheetDialog.showMenu();
        }

    }

    /**
     * Read again each time the menu is built, from boolean resources.
     */
    protected void needFace2Insta() {
        hasFacebook = ViewUtils.getBoolean(R.bool.splash_has_face_book_button);
        hasInstagram = ViewUtils.getBoolean(R.bool.splash_has_instagram_button);
    }


    /**
     * Confirmation before discarding: the positive button cancels this dialog, and the negative
     * one only closes the alert, leaving the post in place.
     */
    private void doCancel() {
        CustomAlertDialog mCustomAlertDialog = new CustomAlertDialog(mContext);
        mCustomAlertDialog.builder().setCanceledOnTouchOutside(true).setTitle(R.string.edit_photo_discard_your_post).setPositiveButton(R.string.discard, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        }).setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }).show();
    }

    /**
     * done的各种判断和提示
     */
    private void doDoneAction() {
        // When the upload-type row is shown but no type has been picked (still 0), the user is
        // asked to choose an album.
        if (!(mUploadVisibility == View.VISIBLE && uploadPhotoType == 0)) {
            // With the category row shown, a category and a description are both required; only
            // the raw text is checked here, so whitespace alone passes this step.
            if (tvPhotoCategory.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(activityCategory) || "-1".equals(activityCategory)) {
                    ToastUtils.textToast(App.getInstance(), R.string.title_pick_category);
                    return;
                }
                if (TextUtils.isEmpty(etDesc.getText())) {
                    ToastUtils.textToast(App.getInstance(), R.string.hint_add_description_to_luxury_show);
                    return;
                }

            }

            // An empty post does nothing unless isMomentsStatus is set, in which case a toast asks
            // for a photo or text.
            if (TextUtils.isEmpty(etDesc.getText().toString().trim()) && getBitmap() == null) {
                if (isMomentsStatus) {
                    ToastHelper.showToast(mContext, R.string.edit_photo_photo_or_desc_requested);
                }
            } else {
                // callBack must be non-null here; the text is trimmed and passed through
                // StringUtils.deleteUselessEnter before it is handed over.
                callBack.onEditCompleted(EditPhotoDialog.this, StringUtils.deleteUselessEnter(etDesc.getText().toString().trim()));
            }
        } else {
            ToastUtils.textToast(App.getInstance(), R.string.edit_dialog_select_album);
        }
    }

    /**
     * 选择相册的类型
     */
    private void pickPhotoType() {
        // The picked entry's total becomes uploadPhotoType; only 25 and 9 change the hint and
        // category rows, and Done is not rechecked here.
        mMustacheManager.getActivityUploadType().showDataPickDialog(fragmentManager,
                R.string.dialog_title_album, false, new OnMustacheDataPickedListener() {
                    @Override
                    public void back() {

                    }

                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int total) {
                        mMustacheManager.getActivityUploadType().selected = selectKeys;
                        tvPhotoType.setText(selectValues);
                        uploadPhotoType = total;
                        if (total == 25) {
                            etDesc.setHint(R.string.Say_something_about_your_photo);
                            tvPhotoCategory.setVisibility(View.GONE);
                            tvSelectedPhotoCategory.setVisibility(View.GONE);
                        } else if (total == 9) {
                            etDesc.setHint(R.string.hint_add_description_to_luxury_show);
                            tvPhotoCategory.setVisibility(View.VISIBLE);
                            tvSelectedPhotoCategory.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void pickPhotoCategory() {
        // The chosen key goes into both the shared picker and activityCategory, then Done is
        // rechecked, because type 9 depends on it.
        mMustacheManager.getActivityPickCategory().showDataPickDialog(fragmentManager,
                R.string.luxury_type, false, new OnMustacheDataPickedListener() {
                    @Override
                    public void back() {

                    }

                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int total) {
                        mMustacheManager.getActivityPickCategory().selected = selectKeys;
                        activityCategory = selectKeys;
                        tvSelectedPhotoCategory.setText(selectValues);
                        setBtnEnable(etDesc.getText().toString());
                    }
                });
    }

    public void closeKeyBoard() {
        ScreenUtils.closeInputMethod(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
