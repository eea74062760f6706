/*
 * A feedback form screen where the user picks a subject from a string-array list, writes a
 * message, optionally enters an email and phone, attaches screenshots, and posts everything
 * through RestClient. Intent extras read in getExtraData decide whether the email is required and
 * which subject is preset. initTopBar builds the subject options and can preselect one through
 * onItemClick, so the extras must already be read and the views bound by then. updateSendMenu
 * recomputes the validation flags after every text change or subject pick. checkRequestField reads
 * those flags before httpSendFeedback uploads, and picked images arrive through onActivityResult
 * into two lists that the grid adapter shares.
 */
package com.norrovel.dating.basic.user.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.adapter.ScreenshotAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.app.LifeCycleHandler;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.dialog.SpinnerDialogFragment;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.MustacheBean;
import com.norrovel.dating.lib.utils.LubanUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.EmailAutoCompleteTextView;
import com.norrovel.dating.lib.widget.SnackTopPopup;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 反馈页面
 */
@BindLayoutById(layoutId = "activity_feedback")
public class FeedbackActivity extends ToolbarActivity implements SpinnerDialogFragment.ItemSelected, ActivityIntentConfig {
    /**
     * Checked for null before use in onDestroy and in the image-error path of onActivityResult.
     */
    private CustomProgressDialog loadingDialog = null;
    @BindViewById
    private TextView tvFeedbackSubject;
    @BindViewById
    private TextView tvTopicSummary;
    @BindViewById
    private TextView tvEmailLabel;
    @BindViewById
    private EmailAutoCompleteTextView etEmail;
    @BindViewById
    private EditText etSuggestion;
    @BindViewById
    private GridView gvScreenshot;
    @BindViewById
    private TextView tvTipsText;
    @BindViewById
    private TextView tvPhoneNumber;
    @BindViewById
    private EditText etPhone;
    @BindViewById
    private TextView tvContactOrg;
    @BindViewById
    private TextView tvCellNumber;

    @BindViewById
    private TextView btnSend;

    /**
     * Only the toolbar send item in onOptionsItemSelected reads this; the bottom button and the
     * menu action view call httpSendFeedback directly, where checkRequestField validates again.
     */
    private boolean isEnableSend;//是否可以提交
    /**
     * These flags change only in updateSendMenu, so they show the fields as of the last text
     * change or subject pick; checkRequestField and onItemClick read them without recomputing.
     */
    private boolean isContentRight;
    private boolean isTopicRight;
    private boolean isEmailRight;
    private boolean isEmailInvalid;

    /**
     * Filled in initTopBar; each bean's key is its array index as a string and its value is the
     * label.
     */
    public MustacheBean[] mOptions = null;
    /**
     * The last chosen subject, passed back to the spinner dialog so it opens on that key.
     */
    private MustacheBean selectBean;
    private boolean isEmailRequested = false;
    private String intentUsername;
    private boolean isbelong_advice;
    /**
     * -1 means no preset subject; any other value is used directly as an index into mOptions.
     */
    private int feedbackTopic = -1;

    // 图片加载
    private ArrayList<Bitmap> pictures;
    /**
     * Kept parallel to pictures, one entry each per successful pick; this list is what gets
     * uploaded.
     */
    private ArrayList<File> files;
    /**
     * Built over the same pictures and files lists, so adding to them and calling
     * notifyDataSetChanged refreshes the grid.
     */
    private ScreenshotAdapter mFeedbackPhotoAdapter;

    /**
     * Missing extras fall back to false, null or -1, which match the field defaults used when
     * there is no intent.
     */
    @Override
    protected void getExtraData() {
        Intent intent = getIntent();
        if (intent != null) {
            isEmailRequested = intent.getBooleanExtra("is_email_requested", false);
            isbelong_advice = intent.getBooleanExtra("isbelong_advice", false);
            intentUsername = intent.getStringExtra("intent_username");
            feedbackTopic = intent.getIntExtra("feedback_topic", -1);
        }
    }

    @Override
    protected void initTopBar() {
        // 设置返回按钮事件
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tints the navigation icon with the disabled color while pressed and restores the
                // theme color on release.
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                        default:
                            break;
                    }
                }
                // Returning false leaves the touch unconsumed, so the navigation button still
                // handles it and clicks as usual.
                return false;
            }
        });

        setCenterTitle(R.string.label_feedback);

        String[] arr = ViewUtils.getStringArray(R.array.feedback_options);

        // For a three-item array, keys become "0", "1" and "2" in array order, which is what
        // onItemClick compares against.
        mOptions = new MustacheBean[arr.length];
        int i = 0;
        for (String value : arr) {
            mOptions[i] = new MustacheBean();
            mOptions[i].setValue(value);
            mOptions[i].setKey(i + "");
            i++;
        }
        // Requires at least nine options. If both extras are set, the feedback_topic choice runs
        // second and wins; an out-of-range topic would throw.
        if (isbelong_advice) {
            onItemClick(mOptions[8]);
        }
        if (feedbackTopic != -1) {
            onItemClick(mOptions[feedbackTopic]);
        }
    }

    @OnClickEvent(ids = "tvFeedbackSubject")
    @Override
    public void onClick(View v) {
        // Drops repeated taps so the dialog is not stacked.
        if (ViewUtils.isFastClick()) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        String tip_str = getString(R.string.label_subject_title);
        // Uses the subject label minus its final character as the dialog title.
        tip_str = tip_str.substring(0, tip_str.length() - 1);
        SpinnerDialogFragment.Builder builder = new SpinnerDialogFragment.Builder(fm)
                .setTitle(tip_str)
                .setData(mOptions)
                .setItemSelected(this);

        if (selectBean != null) {
            builder.setValue(selectBean.getKey());
        }
        builder.show();
        ScreenUtils.hideSoftKeyboardIfShow(this);
    }

    @Override
    protected void initUI() {

        // The email field only appears when requested; it is prefilled with the trimmed username
        // when that has non-blank text, and the cursor is placed at the end.
        if (!isEmailRequested) {
            tvEmailLabel.setVisibility(View.GONE);
            etEmail.setVisibility(View.GONE);
        } else {
            tvEmailLabel.setVisibility(View.VISIBLE);
            etEmail.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(intentUsername) && !TextUtils.isEmpty(intentUsername.trim()))
                etEmail.setText(intentUsername.trim());
            etEmail.setSelection(etEmail.getText().length());
        }

        tvFeedbackSubject.setOnClickListener(this);

        // 添加图片
        pictures = new ArrayList<>();
        files = new ArrayList<>();
        // Tapping the add slot asks for storage permissions first, then opens a system picker for
        // any image type.
        mFeedbackPhotoAdapter = new ScreenshotAdapter(FeedbackActivity.this, pictures, files, 4, new ScreenshotAdapter.onClickItemListener() {
            @Override
            public void onClickExtend() {
                if (ViewUtils.isFastClick()) {
                    return;
                }
                requestRunTimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new BasePermissionListener(FeedbackActivity.this) {
                            @Override
                            public void onGranted() {
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.setType("image/*");
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                // Cleared before leaving for the picker; onActivityResult sets it
                                // back 350 ms later.
                                LifeCycleHandler.allowShowLockPage = false;
                                startActivityForResult(intent, 1111);
                            }

                            @Override
                            public void onGranted(List<String> permission) {

                            }

                            // Same picker launch as onGranted.
                            @Override
                            public void onLessTarget() {
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.setType("image/*");
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                LifeCycleHandler.allowShowLockPage = false;
                                startActivityForResult(intent, 1111);
                            }
                        }, PermissionEnum.PHOTO);
            }
        });

        gvScreenshot.setAdapter(mFeedbackPhotoAdapter);

        // Each edit recomputes the flags so the send state tracks the text.
        etSuggestion.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendMenu();
            }
        });

        etEmail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendMenu();
            }
        });

        // The tip text without a requested email embeds another string resource; with it, a
        // separate tip is shown.
        if (!isEmailRequested) {
            String support = ViewUtils.getString(R.string.reset_password_describe4);
            tvTipsText.setText(ViewUtils.getString(R.string.tips_feedback_summary, support));
        } else {
            tvTipsText.setText(R.string.tips_feedback_summary_spam);
        }

        tvContactOrg.setText(ViewUtils.getString(R.string.label_contact_org, R.string.mason_app_name));
        // A false boolean resource hides all three phone and contact rows together.
        if (!ViewUtils.getBoolean(R.bool.feedback_has_cell_number)) {
            tvCellNumber.setVisibility(View.GONE);
            tvPhoneNumber.setVisibility(View.GONE);
            tvContactOrg.setVisibility(View.GONE);
        }
        initPurchases();
    }

    private void initPurchases() {
        // Makes the first occurrence of the purchases label inside the summary text clickable. The
        // summary must contain that label, since indexOf returns -1 otherwise and setSpan would
        // reject the range. LinkMovementMethod is what lets the span receive taps, and the
        // transparent highlight hides the press color.
        String text = tvTopicSummary.getText().toString();
        SpannableString SpannableInfo = new SpannableString(text);
        String serviceAgreement = ViewUtils.getString(R.string.label_feedback_purchases);
        SpannableInfo.setSpan(new Clickable(onPurchasesClick), text.indexOf(serviceAgreement), text.indexOf(serviceAgreement)
                + serviceAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvTopicSummary.setText(SpannableInfo);
        tvTopicSummary.setMovementMethod(LinkMovementMethod.getInstance());
        tvTopicSummary.setHighlightColor(ViewUtils.getColor(R.color.transparent));
    }

    /**
     * 点击《购买问题》链接，打开购买页面
     */
    protected View.OnClickListener onPurchasesClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            openPage("Purchase");
        }
    };

    /**
     * A span that forwards taps to a View.OnClickListener and draws underlined text in the
     * secondary theme color.
     */
    public class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View view) {
            mListener.onClick(view);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(true);
            ds.setColor(ViewUtils.getColor(R.color.theme_secondary_text_color));
        }
    }

    /**
     * Content and subject are checked only for emptiness, so a message of spaces counts as present
     * here; httpSendFeedback catches that case with a trim. Without a requested email, content
     * "hi" plus any chosen subject makes isEnableSend true.
     */
    private void updateSendMenu() {
        isContentRight = !TextUtils.isEmpty(etSuggestion.getText().toString());
        isTopicRight = !TextUtils.isEmpty(tvFeedbackSubject.getText().toString());
        String email = etEmail.getText().toString();
        isEmailRight = !TextUtils.isEmpty(email);
        isEmailInvalid = !StringUtils.emailFormat(email);
        if (isEmailRequested) {
            isEnableSend = isContentRight && isTopicRight && (isEmailRight || isEmailInvalid);
        } else {
            isEnableSend = isContentRight && isTopicRight;
        }
    }

    // 发送反馈
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_feedback, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The action view's first child is wired straight to httpSendFeedback, so taps on it skip
        // onOptionsItemSelected and isEnableSend. This relies on the action view being a
        // ViewGroup.
        MenuItem saveMenuItem = menu.findItem(R.id.action_send);
        saveMenuItem.setVisible(true);
        View view = MenuItemCompat.getActionView(saveMenuItem);
        ((ViewGroup) view).getChildAt(0).setEnabled(true);
        ((ViewGroup) view).getChildAt(0).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                httpSendFeedback();
            }
        });

        btnSend.setEnabled(true);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The send item always returns true; other items return the superclass result, and home
        // also runs onBackPressed first.
        boolean retValue = true;
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.action_send) {
            if (isEnableSend) {
                httpSendFeedback();
            }
        } else {
            if (itemId_ == android.R.id.home) {
                onBackPressed();
            }
            retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    /**
     * Held so onDestroy can cancel a request still in flight.
     */
    private Call<BaseBean> call;

    /**
     * 向服务器发送反馈
     */
    private void httpSendFeedback() {
        // Validation runs in three steps: the flag checks in checkRequestField, then the subject
        // tag, then a trimmed content check.
        if (checkRequestField()) {
            ScreenUtils.hideSoftKeyboardIfShow(this);
            final CharSequence title = tvFeedbackSubject.getText();
            final CharSequence content = etSuggestion.getText();

            // The tag is set only by onItemClick, so text put on the subject view any other way
            // does not count as a choice.
            if (tvFeedbackSubject.getTag() == null) {
                ToastUtils.textToast(R.string.tips_feedback_category_request);
                return;
            }

            // Example: content "   " passes the emptiness flag in checkRequestField but trims to
            // length 0 here, so the toast shows and nothing is sent.
            if (content == null || content.toString().trim().length() == 0) {
                ToastUtils.textToast(R.string.tips_feedback_content_request);
                return;
            }
            // The user can cancel the dialog, but the request keeps running; onFinish dismisses
            // the dialog either way.
            final CustomProgressDialog reportProgressDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
            reportProgressDialog.setCancelable(true);
            reportProgressDialog.show();
            // The email text is sent even when that field is hidden, along with every attached
            // file and the phone text.
            call = RestClient.feedbackSuggestion(etEmail.getText().toString(), title.toString(), content
                    .toString(), files, etPhone.getText().toString());

            call.enqueue(new CustomCallBack<BaseBean>() {

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                    reportProgressDialog.dismiss();
                }

                @Override
                public void onSuccess(Call call, BaseBean response) {
                    // On success, a dialog confirms, and its OK button closes the screen.
                    closeKeyBoard();//添加关闭输入框
                    final CustomAlertDialog dialog = new CustomAlertDialog(mActivity);
                    dialog.builder().setTitle(R.string.feedback_success_title).setMsg(R
                            .string.feedback_success_content).setPositiveButton(R.string
                            .OK, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            finish();
                        }
                    });
                    dialog.show();
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                    ToastUtils.textToast(R.string.network_unavailable);
                }

                @Override
                public void onError(BaseBean errorBean) {
                    // Server-side errors show the message from the response body.
                    ToastUtils.textToast(errorBean.getErrmsg());
                }
            });
        }
    }

    /**
     * 检查是否满足请求提交条件
     *
     * @return 是否可以提交
     */
    private boolean checkRequestField() {

        // Checks run in a fixed order (email, then subject, then content), and only the first
        // failure is reported with a toast and focus. Example: with email required and empty, the
        // email prompt appears even if the subject is also missing.
        if (isEmailRequested && (!isEmailRight || isEmailInvalid)) {
            // 如果要求输入邮箱 不能为空
            String tips = "";
            // An empty email gets the required message; a non-empty one that fails the format
            // check gets the invalid message.
            if (!isEmailRight) {
                tips = ViewUtils.getString(R.string.tips_item_is_requested, R.string.label_email);
            } else if (isEmailInvalid) {
                tips = ViewUtils.getString(R.string.tips_item_is_invalid, R.string.label_email);
            }
            ToastUtils.textToast(tips, ToastUtils.TOAST_LEVEL_FAIL);
            etEmail.requestFocus();
            ScreenUtils.showSoftKeyboard(this);
        } else if (!isTopicRight) {
            // 主题不能为空
            ToastUtils.textToast(ViewUtils.getString(R.string.tips_item_is_requested, R.string.label_subject_title_tips), ToastUtils.TOAST_LEVEL_FAIL);
        } else if (!isContentRight) {
            // 反馈内容不能为空
            ToastUtils.textToast(ViewUtils.getString(R.string.tips_describe_requested), ToastUtils.TOAST_LEVEL_FAIL);
            etSuggestion.requestFocus();
            ScreenUtils.showSoftKeyboard(this);
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(MustacheBean mustacheBean) {
        // The bean is stored both as selectBean and as the view tag, and updateSendMenu runs
        // before the focus logic below so it reads fresh flags.
        selectBean = mustacheBean;
        tvFeedbackSubject.setTag(mustacheBean);
        tvFeedbackSubject.setText(mustacheBean.getValue());
        updateSendMenu();

        /**
         * 根据不同事件 显示文本框或者相应操作
         */
        if (mustacheBean.getKey().equals("0") && !isEmailRequested) {
            // The purchases summary shows only for the option with key "0" and only when the email
            // is not requested.
            tvTopicSummary.setVisibility(View.VISIBLE);
        } else {
            tvTopicSummary.setVisibility(View.GONE);
        }

        /**
         * 获取焦点
         */
        if (isEmailRequested && (!isEmailRight || isEmailInvalid)) {
            // Focus goes to the first field still needing input: the email when required and not
            // right, otherwise the empty message.
            etEmail.requestFocus();
        } else if (!isContentRight) {
            etSuggestion.requestFocus();
        }
        // The keyboard is closed and then reopened so it attaches to the newly focused field.
        ScreenUtils.closeInputMethod(FeedbackActivity.this);
        ScreenUtils.showSoftKeyboard(this);
    }

    /**
     * 添加选中的图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs on every result, including cancel, so the flag cleared before the picker is always
        // restored.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                LifeCycleHandler.allowShowLockPage = true;
            }
        }, 350);
        // Only RESULT_OK is handled; the chosen URI is compressed by LubanUtils, which reports a
        // file through the callback.
        if (resultCode == RESULT_OK) {
            LubanUtils.compress(data.getData(), this, new LubanUtils.LubanInter() {
                @Override
                public void getlubanFile(File file) {
                    if (file != null) {
                        try {
                            // The bitmap and file are appended in the same order so their indexes
                            // stay matched; a null file adds nothing.
                            FileInputStream fis = new FileInputStream(file);
                            pictures.add(BitmapFactory.decodeStream(fis));
                            files.add(file);

                            fis.close();
                            mFeedbackPhotoAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // When decoding fails, a popup below the toolbar shows after one
                            // second.
                            App.getHandler().postDelayed(new Runnable() {
                                public void run() {
                                    SnackTopPopup snackTopPopup = new SnackTopPopup((FeedbackActivity.this), R.string.image_selector_not_exist);
                                    snackTopPopup.showAsDropDown(FeedbackActivity.this.mToolbar);
                                    if (FeedbackActivity.this.loadingDialog != null) {
                                        FeedbackActivity.this.loadingDialog.cancel();
                                    }
                                }
                            }, 1000);
                        }
                    }
                }
            });
        }
    }

    /**
     * Same fast-click guard as the subject picker; this path goes straight to full validation.
     */
    @OnClickEvent(ids = "btnSend")
    public void onClickEvent(View view) {
        if (ViewUtils.isFastClick()) {
            return;
        }
        httpSendFeedback();
    }

    /**
     * Cancels any request still running and dismisses the loading dialog if it is showing, before
     * the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (call != null) {
            call.cancel();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_CANCELED to the caller.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
