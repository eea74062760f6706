/*
 * Full-screen dialog for editing a blog's name and description. On construction it inflates its
 * layout, binds views through annotation injection, pre-fills both fields from the blog info held
 * by BlogBaseInfoManager, and forces the soft keyboard up. A text watcher on both fields re-checks
 * the Done button, which is enabled only when both fields are non-empty and at least one differs
 * from its stored value. Done sends both values with RestClient.blogSetting. On success it updates
 * and saves the current user, pushes the new values to BlogBaseInfoManager, posts MyBlogHeadEvent
 * and closes the dialog.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.utils.ToastHelper;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.event.MyBlogHeadEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.BlogBaseInfoManager;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.githang.statusbar.StatusBarCompat;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class BlogDescDialog extends Dialog {
    @BindViewById
    private Button btnDone;
    @BindViewById(id = "etBlogName")
    private EditText etBlogName;
    @BindViewById(id = "etBlogDescription")
    private EditText etBlogDescription;

    /**
     * Cleared only in onSuccess when a current user exists; while it is still true, onFinish shows
     * the network-offline popup. Once cleared, it stays false for this dialog instance.
     */
    private boolean isNeedShowErrorTip = true;

    private Context mContext;
    @BindViewById(id = "ivBack")
    private ImageView ivBack;

    @BindViewById(id = "tvTitle")
    private TextView tvTitle;

    @BindViewById(id = "tvPrompt")
    private TextView tvPrompt;

    @BindViewById(id = "action_bar")
    private RelativeLayout actionBar;

    private InputMethodManager mInputMethodManager;
    /**
     * These hold the values as first loaded and serve as the baseline for change detection; they
     * stay empty when the stored value is null.
     */
    private String oldName = "";
    private String oldDescrip = "";

    public BlogDescDialog(Context context, String title, String desc) {
        this(context, R.style.fullscreen_dialog, title, desc);
    }

    public BlogDescDialog(Context context) {
        this(context, R.style.fullscreen_dialog, null, null);
    }

    public BlogDescDialog(Context context, int themeResId) {
        this(context, themeResId, null, null);
    }

    /**
     * The status bar is coloured first, and mContext must be assigned before initView, because
     * initView inflates and injects with it.
     */
    public BlogDescDialog(Context context, int themeResId, String title, String desc) {
        super(context, themeResId);
        setStatusBar(context);
        mContext = context;
        initView();
    }

    private void setStatusBar(Context context) {
        int color = context.getResources().getColor(R.color.theme_tool_bar_bg);
        StatusBarCompat.setStatusBarColor(getWindow(), color, true);
    }

    /**
     * Injection must run before initUI and initExitButton, since both use the bound view fields,
     * which are null until inject fills them.
     */
    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_blog_desc, null);
        setContentView(view);
        MasonViewUtils.getInstance(mContext).inject(this, view);

        initUI();
        initExitButton();
    }

    protected void initExitButton() {
        // The back icon is tinted with SRC_IN, so the navigation colour replaces the drawable's
        // own colours wherever it is opaque.
        ivBack.setImageResource(R.drawable.back_button_normal);
        ivBack.setColorFilter(com.norrovel.dating.lib.utils.ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
    }

    private void initUI() {
        tvTitle.setText(R.string.blog_desc_dialog_title);
        if (BlogBaseInfoManager.getBlogInfo().getBlog_title() != null) {
            oldName = BlogBaseInfoManager.getBlogInfo().getBlog_title();
            etBlogName.setText(oldName);
        }
        etBlogName.addTextChangedListener(mTextWatcher);
        etBlogDescription.addTextChangedListener(mTextWatcher);
        // Consumes Enter key events so the name field does not act on Enter; any other action
        // returns false and gets default handling.
        etBlogName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });

        // The watcher is already attached here, so this setText triggers a validation; oldDescrip
        // is assigned first, so the comparison uses the new baseline.
        if (BlogBaseInfoManager.getBlogInfo().getBlog_descr() != null) {
            oldDescrip = BlogBaseInfoManager.getBlogInfo().getBlog_descr();
            etBlogDescription.setText(oldDescrip);
        }

        // Focus and a forced keyboard show are requested together so the user can type into the
        // name field at once.
        etBlogName.requestFocus();
        mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.showSoftInput(etBlogName, InputMethodManager.SHOW_FORCED);
        mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        // Sets the initial button state; with both values unchanged or either field empty, Done
        // starts disabled.
        validateSaveEnable();
    }

    /**
     * Both setTitle overrides ignore their argument and always show the fixed dialog title.
     */
    public void setTitle(String title) {
        tvTitle.setText(R.string.blog_desc_dialog_title);
    }

    @Override
    public void setTitle(int titleId) {
        tvTitle.setText(R.string.blog_desc_dialog_title);
    }

    /**
     * The keyboard is hidden before the window goes away; dismiss() on this dialog, and cancel()
     * through it, go through this override.
     */
    @Override
    public void dismiss() {
        ScreenUtils.hideSoftKeyboardIfShow(this);
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        BlogDescDialog.this.dismiss();
    }

    /**
     * The annotation wires clicks from both views to this method, which dispatches on the view id.
     */
    @OnClickEvent(ids = {"ivBack", "btnDone"})
    public void onClickEvent(View view) {
        int id = view.getId();
        if (id == R.id.ivBack) {
            BlogDescDialog.this.dismiss();
        } else if (id == R.id.btnDone) {
            httpAddBlog();
        }
    }

    /**
     * Emptiness is tested on the raw text, but the change test trims both sides; e.g. stored
     * "Trips" and field "Trips " count as unchanged, so Done stays disabled.
     */
    private void validateSaveEnable() {
        if (TextUtils.isEmpty(etBlogName.getText().toString()) || TextUtils.isEmpty(etBlogDescription.getText().toString())) {
            btnDone.setEnabled(false);
        } else {
            if (etBlogName.getText().toString().trim().equals(oldName.trim()) && etBlogDescription.getText().toString().trim().equals(oldDescrip.trim())) {
                btnDone.setEnabled(false);
            } else {
                btnDone.setEnabled(true);
            }
        }
    }

    /**
     * Repeats validation at submit time: an empty trimmed name only shows a toast and sends
     * nothing, and the description is trimmed and passed through StringUtils.deleteUselessEnter
     * before its own emptiness check.
     */
    private void httpAddBlog() {
        ScreenUtils.hideSoftKeyboardIfShow(BlogDescDialog.this);
        final String blogName = etBlogName.getText().toString().trim();
        if (TextUtils.isEmpty(blogName)) {
            ToastHelper.showToast(App.getInstance(), R.string.blog_desc_name_requested);

        } else {
            final String blogDesc = StringUtils.deleteUselessEnter(etBlogDescription.getText().toString().trim());
            if (TextUtils.isEmpty(blogDesc)) {
                ToastHelper.showToast(App.getInstance(), R.string.blog_desc_description_requested);
                return;
            }
            // The loading dialog stays up until onFinish dismisses it.
            final CustomProgressDialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
            loadingDialog.show();
            RestClient.blogSetting(blogName, blogDesc).enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }

                    if (isNeedShowErrorTip) {
                        showErrorPrompt(com.norrovel.dating.lib.utils.ViewUtils.getString(R.string.network_offline));
                    }
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);

                    UserBean currentUser = App.getCurrentUser();
                    if (currentUser != null) {
                        currentUser.setUnBlogHasTheme();
                    }
                }

                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    UserBean currentUser = App.getCurrentUser();
                    if (currentUser != null) {
                        currentUser.setHas_blog_setting(1);
                        currentUser.setBlogHasTheme();
                        App.saveUser();
                        isNeedShowErrorTip = false;
                        BlogBaseInfoManager.notifyAllBlogInfo(blogName, blogDesc);
                        EventBus.getDefault().post(new MyBlogHeadEvent());
                        // Dialog.cancel() goes through the overridden dismiss(), so the keyboard
                        // is hidden here as well.
                        BlogDescDialog.this.cancel();
                    }
                }

                @Override
                public void onError(BaseBean errorBean) {
                    UserBean currentUser = App.getCurrentUser();
                    if (currentUser != null) {
                        currentUser.setUnBlogHasTheme();
                    }
                }
            });
        }
    }

    public void closeSoftKey() {
        // Does nothing when no view in the dialog has focus, since there is then no window token
        // to hide from.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            closeSoftKey();
        }
    }

    private void showErrorPrompt(String errorPrompt) {
        // Assumes mContext is a BaseActivity; the popup is anchored under the action bar.
        SnackTopPopup errorPopup = new SnackTopPopup((BaseActivity) mContext, errorPrompt);
        errorPopup.showAsDropDown(actionBar);
    }

    /**
     * Only onTextChanged acts, re-running the Done check on every edit to either field.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            validateSaveEnable();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
