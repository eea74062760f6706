/*
 * Full-screen dialog fragment where the user picks one or more report reasons, types an
 * explanation, attaches gallery images and can choose to block the reported user. Builder creates
 * the fragment and fills in the reason labels, user and item ids, report type, block state and
 * listeners. onCreateView then binds the views, builds one check flag per reason, and wires the
 * reason list, the block switch and the screenshot grid. Picked images return through
 * onActivityResult, are compressed, and are appended to parallel bitmap and file lists. Sending
 * either passes the selection to an OnReportItemClickListener, or maps the checked labels to
 * numeric codes and calls the Utils report method that matches the type; on success the inner
 * listener may block the user and dismisses the dialog.
 */
package com.norrovel.dating.lib.dialog;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.adapter.BaseMomentsAdapter;
import com.norrovel.dating.lib.adapter.ReportAdapter;
import com.norrovel.dating.lib.adapter.ScreenshotAdapter;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.app.LifeCycleHandler;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.listener.OnReportListener;
import com.norrovel.dating.lib.utils.BitmapUtil;
import com.norrovel.dating.lib.utils.LubanUtils;
import com.norrovel.dating.lib.utils.ProfileBlockTip;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StatusBarUtil;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BeautifulSlipButton;
import com.norrovel.dating.lib.widget.ObservableScrollView;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.facebook.FacebookSdk;
import com.githang.statusbar.StatusBarCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Instances are meant to come from Builder, which sets mContext and the report data. A fragment
 * built only through the public no-arg constructor, as the platform does when it recreates
 * fragments, has a null mContext, so onCreateView dismisses it at once.
 */
public class ReportDialog extends BaseDailogFragment {

    @BindViewById(id = "btnSendReport")
    private Button btnSendReport;
    @BindViewById(id = "btnTopSendReport")
    private TextView btnTopSendReport;
    @BindViewById(id = "etReportReason")
    private EditText etReportReason;
    @BindViewById(id = "scrollViewReport")
    private ObservableScrollView scrollViewReport;

    /**
     * Grid adapter over the same pictures and files lists; it is notified after each compressed
     * image is appended.
     */
    private ScreenshotAdapter mFeedbackPhotoAdapter;
    @BindViewById
    private GridView gvScreenshot;
    @BindViewById(id = "bsb_block")
    BeautifulSlipButton bsb_block;
    @BindViewById(id = "flToolbar")
    private FrameLayout flToolbar;
    //Screenshot
    private ArrayList<Bitmap> pictures;
    /**
     * Parallel to pictures: onActivityResult adds one scaled bitmap and its compressed file
     * together. Only this list reaches the report calls and the external listener.
     */
    private ArrayList<File> files;
    private ReportAdapter reportAdapter;
    private BaseMomentsAdapter momentsAdapter;
    /**
     * Blog and moments route to their own Utils calls, which also get moment_blog_Id and the block
     * switch state. Any other value, including null, goes to Utils.reportConcern with the type
     * passed through.
     */
    public static final String REPORT_TYPE_PROFILE = "profile";
    public static final String REPORT_TYPE_MESSAGE = "message";
    public static final String REPORT_TYPE_BLOG = "blog";
    public static final String REPORT_TYPE_MOMENTS = "moments";//moment
    private String userID;
    private String moment_blog_Id;
    private OnReportItemClickListener onReportItemClickListener;
    /**
     * Stays null unless setReportType or a Builder call supplies a non-empty type.
     */
    private String mReportType = null;
    /**
     * Labels shown in the reason list. sendReport compares them with string resources, so only
     * labels equal to one of those texts yield a code. When Builder gets a non-empty array, this
     * becomes a fixed-size Arrays.asList view.
     */
    List<String> reportTypeList = new ArrayList<>();
    /**
     * Current block switch state, updated by the switch listener.
     */
    private boolean isChecked = false;
    /**
     * Block state when the dialog opened; compared with isChecked after a successful report.
     */
    private boolean isBlocked;
    /**
     * Set by Builder; onCreateView copies it into both isChecked and isBlocked.
     */
    private boolean userProfileBeanIsBlock;
    @BindViewById(id = "layoutReportRoot")
    private LinearLayout layoutReportRoot;
    /**
     * One flag per reportTypeList entry at the same index, all false at first; the adapter and the
     * buttons read it.
     */
    private List<Boolean> boxChecks = new ArrayList<>();
    @BindViewById(id = "rvReportList")
    private RecyclerView rvReportList;
    /**
     * Only stored by Builder.
     */
    private boolean marginStatusBar = false;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hides the keyboard so it does not stay open over the screen beneath once the dialog is
        // gone.
        ScreenUtils.closeSoftKeyboard(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only when the resource flag is set: the root is padded by the status bar height and the
        // window is made transparent, so content starts below a see-through status bar.
        if (ViewUtils.getBoolean(R.bool.status_bar_need_transparent)) {
            int height = ScreenUtils.dip2px(15);
            // Looks up the platform status_bar_height dimen. An id of 0 means it was not found,
            // and the 15dp fallback is kept.
            int resourceId = FacebookSdk.getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                height = FacebookSdk.getApplicationContext().getResources().getDimensionPixelSize(resourceId);
            }
            if (layoutReportRoot != null) {
                layoutReportRoot.setPadding(0, height, 0, 0);
            }
            final Dialog dialog = getDialog();
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(ViewUtils.getDrawable(R.drawable.transparent));
                StatusBarUtil.transparentStatusBar(window);
                // Passing false clears the light-status-bar flag, so the status bar icons are
                // drawn light over the transparent bar.
                setStatusBarTextColor(window, false);
            }
        }

    }

    /**
     * 设置状态栏字体颜色
     *
     * @param window
     * @param dark   true暗色，false亮色
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void setStatusBarTextColor(Window window, boolean dark) {
        if (window != null) {
            View decorView = window.getDecorView();
            // Changes only the light-status-bar bit: OR sets it, AND with its complement clears
            // it, and every other system UI flag stays as it was.
            int vis = decorView.getSystemUiVisibility();
            if (dark) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(vis);
        }
    }

    public ReportDialog() {

    }

    /**
     * Don't set the report type when  report message
     *
     * @param mReportType
     */
    public void setReportType(String mReportType) {
        this.mReportType = mReportType;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the lock page show again 350 ms after returning from the picker; openGallery turned
        // it off before launching.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LifeCycleHandler.allowShowLockPage = true;
            }
        }, 350);
        // The request code is not compared, so any OK result with data is handled as a picked
        // image.
        if (resultCode == Activity.RESULT_OK) {
            // Compression reports back through the callback. A null file is skipped, and if
            // scaling throws, neither list grows, because the bitmap is added before the file.
            LubanUtils.compress(data.getData(), mContext, new LubanUtils.LubanInter() {
                @Override
                public void getlubanFile(File file) {
                    if(file !=null){
                        try {
                            pictures.add(BitmapUtil.scaleImage(mContext,null,file));
                            files.add(file);
                            mFeedbackPhotoAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @OnClickEvent(ids = {"btnSendReport", "tvCancel", "btnTopSendReport", "rl_block"})
    public void onButtonClick(View view) {
        // ignore rapid repeated clicks
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.tvCancel) {
            ScreenUtils.hideSoftKeyboardIfShow(getDialog());
            dismiss();
        } else if (id == R.id.btnTopSendReport || id == R.id.btnSendReport) {
            // The report can be sent once at least one reason flag is true.
            boolean canSend = false;
            for (int i = 0; i < boxChecks.size(); i++) {
                if (boxChecks.get(i)) {
                    canSend = true;
                }
            }

            if (!canSend) {
                // Casts mContext to BaseActivity, and shows the prompt anchored below the toolbar.
                SnackTopPopup snackTopPopup = new SnackTopPopup((BaseActivity) mContext, ViewUtils.getString(R.string.select_report_type));
                snackTopPopup.showAsDropDown(flToolbar);
                return;
            }
            // If an external click listener is set, it gets the adapter's selected item, the
            // reason text and the files, and sendReport is skipped. This path does not dismiss the
            // dialog.
            if (onReportItemClickListener != null) {
                onReportItemClickListener.onClick(reportAdapter.getSelectItem(), etReportReason.getText().toString(), files);
            } else {
                sendReport();
            }
        }
    }

    private void sendReport() {
        reportAdapter.getSelectItem();
        String reason = etReportReason.getText().toString();
        //get the reported types
        StringBuilder resTypeBuilder = new StringBuilder();
        // Builds a comma-ended list of codes for the checked labels, in list order. For example,
        // checked scammer and other labels give "1,9,", and the trailing comma is later cut to
        // "1,9". The fake-or-offensive and fake-content labels both give 4, and a label that
        // matches no resource adds nothing.
        for (int i = 0; i < boxChecks.size(); i++) {
            if (boxChecks.get(i)) {
                if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_scammer))) {
                    resTypeBuilder.append("1").append(",");
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_fakeooffensive_content))) {
                    resTypeBuilder.append("4").append(",");
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_inappropriate_content))) {
                    resTypeBuilder.append("2").append(",");
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_user_complaint))) {
                    resTypeBuilder.append("3").append(",");
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_fake_content))) {
                    resTypeBuilder.append("4").append(",");
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_copyrighted_problem))) {
                    resTypeBuilder.append("5").append(",");
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_dangerour_content))) {
                    resTypeBuilder.append("6").append(",");
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_offensive_content))) {
                    resTypeBuilder.append("7").append(",");
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_other))) {
                    resTypeBuilder.append("9").append(",");
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_bad_photo))) {
                    resTypeBuilder.append("10").append(",");
                } else if (reportTypeList.get(i).equals(ViewUtils.getString(R.string.profile_menu_underage))) {
                    resTypeBuilder.append("8").append(",");
                }
            }
        }
        String res_type = resTypeBuilder.toString();
        // Each branch passes the code string without its last character, which is the trailing
        // comma.
        if (REPORT_TYPE_BLOG.equals(mReportType)) {
            Utils.reportConcernOnBlog(userID, res_type.substring(0, res_type.length() - 1), reason, mContext, isChecked, moment_blog_Id, flToolbar, onReportListener, files);
        } else if (REPORT_TYPE_MOMENTS.equals(mReportType)) {
            Utils.reportConcernOnMoments(userID, res_type.substring(0, res_type.length() - 1), reason, mContext, isChecked, moment_blog_Id, flToolbar, onReportListener, files);
        } else {
            Utils.reportConcern(userID, res_type.substring(0, res_type.length() - 1), reason, mContext, flToolbar, mReportType, onReportListener, files);
        }
    }

    /**
     * Caller's listener from Builder; it is told of success before any blocking or dismissing.
     */
    private OnReportListener mOnReportListener;
    /**
     * Passed to every Utils report call; it ties the report result back to this dialog.
     */
    private OnReportListener onReportListener = new OnReportListener() {
        @Override
        public void onReportSuccess() {
            if (mOnReportListener != null) {
                mOnReportListener.onReportSuccess();
            }
            // Blocks only when the switch state differs from the state at opening. The switch is
            // hidden when the user is already blocked, so the usual case is an unblocked user who
            // turned the switch on.
            if (isBlocked != isChecked) {
                BlockUser();
            }
            // The state-loss variant lets the dismiss go through even if the callback arrives
            // after the fragment state was saved.
            dismissAllowingStateLoss();
        }

    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mContext is set only by Builder, so a fragment the platform recreated closes instead of
        // building a view.
        if (mContext == null) {
            dismiss();
            return null;
        }
        try {
            // Loads a class registered under the name "ActivityAdapter" through reflection and
            // creates it with its no-arg constructor. If that fails, momentsAdapter stays null,
            // and null is what BlockUser passes on.
            Class<?> clazz = CorePageManager.getInstance().getClazzByName("ActivityAdapter");
            if (clazz != null) {
                momentsAdapter = (BaseMomentsAdapter) clazz.newInstance();
            }
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Theme toolbar color from API 23, where dark status bar icons are supported; black on
        // older versions.
        if (Build.VERSION.SDK_INT >= 23) {
            int colorId = ViewUtils.getColor(R.color.theme_tool_bar_bg);
            StatusBarCompat.setStatusBarColor(getDialog().getWindow(), colorId, true);
        } else {
            int colorId = ViewUtils.getColor(R.color.black);
            StatusBarCompat.setStatusBarColor(getDialog().getWindow(), colorId, true);
        }
        View root = inflater.inflate(R.layout.dialog_report_view, container);
        // Fills the @BindViewById fields and the @OnClickEvent handler from root. This must happen
        // before any bound field below is used.
        MasonViewUtils.getInstance(mContext).inject(this, root);
        if (marginStatusBar) {
        }

        scrollViewReport.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                // Scrolling back up, where y is below oldy, hides the keyboard and takes focus off
                // the reason box.
                if (y < oldy) {
                    ScreenUtils.closeSoftKeyboard(ReportDialog.this);
                    etReportReason.clearFocus();
                }
            }
        });
        // New empty lists for each created view; onActivityResult and both adapters depend on
        // them.
        pictures = new ArrayList<>();
        files = new ArrayList<>();
        // An already blocked user starts with the switch on.
        if (userProfileBeanIsBlock) {
            isChecked = true;
            isBlocked = true;
        } else {
            isChecked = false;
            isBlocked = false;
        }
        bsb_block.updateSwichState(isChecked);

        bsb_block.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isOpen) {
                isChecked = isOpen;
            }
        });
        // Hides the block switch when the user was already blocked.
        updateBlockThem();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Looked up again from root after injection, and bound to the adapter below.
        rvReportList = (RecyclerView) root.findViewById(R.id.rvReportList);
        rvReportList.addItemDecoration(new RecyclerViewDivider(mContext, 0, R.color.report_item_list_divider_color));
        // Appends one false flag per label, keeping boxChecks index-aligned with reportTypeList.
        for (int i = 0; i < reportTypeList.size(); i++) {
            boxChecks.add(false);
        }
        reportAdapter = new ReportAdapter(mContext, reportTypeList, boxChecks, new ReportAdapter.ReportItemClickListener() {
            @Override
            public void onClick(int pos) {
                // Flips the tapped reason, then redraws the whole list from the flags.
                if (boxChecks.get(pos)) {
                    boxChecks.set(pos, false);
                } else {
                    boxChecks.set(pos, true);
                }
                reportAdapter.notifyDataSetChanged();
                // This loop only enables the send buttons. No code in this class disables them
                // again when every flag is cleared.
                for (int i = 0; i < boxChecks.size(); i++) {
                    if (boxChecks.get(i)) {
                        btnTopSendReport.setEnabled(true);
                        btnSendReport.setEnabled(true);
                    }
                }
            }
        });
        rvReportList.setLayoutManager(linearLayoutManager);
        rvReportList.setAdapter(reportAdapter);
        try {
            // When the add-image cell is tapped and the tap is not a fast repeat, storage
            // permissions are requested before the picker opens.
            mFeedbackPhotoAdapter = new ScreenshotAdapter(mContext, pictures, files, 4, new ScreenshotAdapter.onClickItemListener() {
                @Override
                public void onClickExtend() {
                    if (!ViewUtils.isFastClick()) {
                        requestRunTimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new BasePermissionListener(mContext) {
                            // All three callbacks open the gallery: below the target version, when
                            // granted, and when a subset is granted.
                            @Override
                            public void onLessTarget() {
                                openGallery();
                            }

                            @Override
                            public void onGranted() {
                                openGallery();
                            }

                            @Override
                            public void onGranted(List<String> grantedPermission) {
                                openGallery();
                            }
                        }, PermissionEnum.PHOTO);
                    }
                }
            });
            gvScreenshot.setAdapter(mFeedbackPhotoAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root;
    }

    private void openGallery() {
        // Opens any openable image through the system content picker; the result goes to
        // onActivityResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Stops the lock page from showing while the user is in the picker; onActivityResult turns
        // it back on.
        LifeCycleHandler.allowShowLockPage = false;
        startActivityForResult(intent, 9011);
    }

    private void updateBlockThem() {
        // Shows the switch only when the user was not blocked when the dialog opened.
        if (!isBlocked) {//未屏蔽
            bsb_block.setVisibility(View.VISIBLE);
        } else {//是否展示隐藏选项
            bsb_block.setVisibility(View.GONE);
        }
    }

    /**
     * Set by every Builder path. onCreateView, the adapters, compression and the snack popup all
     * use it.
     */
    private Context mContext;

    private boolean isTouchPublishRegin(MotionEvent ev) {//判断此时点击了没
        int[] location = new int[2];
        int top;
        int bottom;
        int left;
        int right;
        etReportReason.getLocationInWindow(location);
        left = location[0];
        top = location[1];
        bottom = top + etReportReason.getHeight();
        right = left + etReportReason.getWidth();
        if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
            return true;
        } else {
            return false;
        }
    }

    private void BlockUser() {
        // Builds a bare profile bean holding only the user id, and passes it with the root layout
        // and momentsAdapter to ProfileBlockTip.
        UserProfileItemBean userProfileBean = new UserProfileItemBean();
        userProfileBean.setUsr_id(userID);
        ProfileBlockTip instance = ProfileBlockTip.getInstance(getContext(), userProfileBean, layoutReportRoot, momentsAdapter);
        instance.doBlock();
    }

    /**
     * Every create overload starts from create(context, theme), which makes the fragment, sets its
     * style and stores mContext. Overloads that take report data then call initDialog.
     */
    public static class Builder {
        /**
         * Stores the click listener and passes an empty type, so mReportType stays null. Sending
         * then goes through this listener.
         */
        public ReportDialog create(Context context, String[] reportList, String userId, String moment_blog_Id, OnReportItemClickListener reportItemClickListener) {
            ReportDialog fragment = create(context);
            fragment.onReportItemClickListener = reportItemClickListener;
            fragment.mContext = context;
            return initDialog(fragment, reportList, userId, moment_blog_Id, "");
        }

        /**
         * Same setup as the first overload, but with a report listener and a type, so sending goes
         * through sendReport.
         */
        public ReportDialog create(Context context, String[] reportList, String userId, String moment_blog_Id, OnReportListener reportListener, String reportType) {
            ReportDialog fragment = create(context);
            fragment = initDialog(fragment, reportList, userId, moment_blog_Id, reportType);
            fragment.mOnReportListener = reportListener;
            fragment.mContext = context;

            return fragment;
        }

        /**
         * The only overload that sets marginStatusBar; it also sets the initial block state.
         */
        public ReportDialog create(Context context, boolean userProfileBeanIsBlock, String[] reportList, String userId, String moment_blog_Id,
                                   OnReportListener reportListener, String reportType, boolean marginStatusBar) {
            ReportDialog fragment = create(context);
            fragment = initDialog(fragment, reportList, userId, moment_blog_Id, reportType, marginStatusBar);
            fragment.mOnReportListener = reportListener;
            fragment.mContext = context;
            fragment.userProfileBeanIsBlock = userProfileBeanIsBlock;
            return fragment;
        }

        /**
         * Like the one above, with marginStatusBar left false.
         */
        public ReportDialog create(Context context, boolean userProfileBeanIsBlock, String[] reportList, String userId, String moment_blog_Id, OnReportListener reportListener, String reportType) {
            ReportDialog fragment = create(context);
            fragment = initDialog(fragment, reportList, userId, moment_blog_Id, reportType);
            fragment.mOnReportListener = reportListener;
            fragment.mContext = context;
            fragment.userProfileBeanIsBlock = userProfileBeanIsBlock;
            return fragment;
        }

        /**
         * No listener: sendReport runs, and success only blocks and dismisses.
         */
        public ReportDialog create(Context context, String[] reportList, String userId, String moment_blog_Id) {
            ReportDialog fragment = create(context);
            fragment = initDialog(fragment, reportList, userId, moment_blog_Id, "");
            fragment.mContext = context;
            return fragment;
        }

        public ReportDialog create(Context context) {
            // Defaults to the full-screen dialog style.
            return create(context, R.style.fullscreen_dialog);
        }

        public ReportDialog create(Context context, int theme) {
            ReportDialog dialogFragment = new ReportDialog();
            dialogFragment.setStyle(ReportDialog.STYLE_NORMAL, theme);
            dialogFragment.mContext = context;
            return dialogFragment;
        }

        private ReportDialog initDialog(ReportDialog fragment, String[] reportList, String userId, String moment_blog_Id,
                                        String reportType, boolean marginStatusBar) {
            // A null or empty array keeps the default empty list, so no reasons are shown and
            // sending is never possible.
            if (reportList != null && reportList.length > 0) {
                fragment.reportTypeList = Arrays.asList(reportList);
            }
            fragment.userID = userId;
            fragment.moment_blog_Id = moment_blog_Id;
            // An empty or null type leaves any type set before unchanged.
            if (!TextUtils.isEmpty(reportType)) {
                fragment.mReportType = reportType;
            }
            fragment.marginStatusBar = marginStatusBar;
            return fragment;
        }

        private ReportDialog initDialog(ReportDialog fragment, String[] reportList, String userId, String moment_blog_Id, String reportType) {
            // Delegates with marginStatusBar false.
            initDialog(fragment, reportList, userId, moment_blog_Id, reportType, false);
            return fragment;
        }
    }


    /**
     * Lets the caller handle sending itself. It gets the adapter's selected item, the typed reason
     * and the compressed image files in pick order.
     */
    public interface OnReportItemClickListener {
        void onClick(String reportType, String reportReason, List<File> pictureFiles);
    }
}
