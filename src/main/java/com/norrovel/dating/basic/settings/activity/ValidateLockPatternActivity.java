package com.norrovel.dating.basic.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.dialog.ClearPatternDialog;
import com.norrovel.dating.basic.splash.activity.TransferActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.LifeCycleHandler;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.LockPatternUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

/**
 * Page "ValidateLockPattern": asks for the app-lock pattern at start (ActivityUtils.openPageMain,
 * with extra_target_open_page) and when the app returns to the foreground (LifeCycleHandler).
 * The right pattern opens the target page or just closes. Each wrong one is counted; after
 * MAX_WRONG the account is signed out locally (caches, saved credentials, the remembered password
 * and the lock cleared), ACache's invalid_pattern_achieve_max_time is set to "true" (until the next
 * successful log-in) and TransferActivity starts a new task, which then opens Login. "Forgot pattern" asks for the password (ClearPatternDialog) and
 * clears the lock.
 */
@BindLayoutById(layoutId = "activity_validate_lock_pattern")
public class ValidateLockPatternActivity extends ToolbarActivity {

    public static final int MAX_WRONG = 5;

    @BindViewById(id = "tvValidateLockPatternTips")
    TextView tvTips;
    @BindViewById(id = "lpgValidateLockPattern")
    LockPatternGrid grid;
    int wrongCount;

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.lock_validate_title);
    }

    @Override
    protected void initUI() {
    }

    @OnClickEvent(ids = "btnValidateLockPatternForgot")
    private void forgotPattern() {
        ClearPatternDialog dialog = new ClearPatternDialog(this);
        dialog.setBackToPatternPage(true);
        dialog.setOnRequestResultCallback(new ClearPatternDialog.OnRequestResultCallback() {
            @Override
            public void onSuccess() {
                new LockPatternUtils(ValidateLockPatternActivity.this).clearLock();
                // The lock is cleared before leaving, so the page isn't asked for again.
                passed();
            }

            @Override
            public void onFailed() {
            }
        });
        dialog.show();
    }

    @OnClickEvent(ids = "btnValidateLockPatternOk")
    void submit() {
        LockPatternUtils utils = new LockPatternUtils(this);
        if (utils.checkPattern(grid.getPattern())) {
            passed();
            return;
        }
        grid.clear();
        // The count lives only in this activity instance.
        wrongCount++;
        if (wrongCount >= MAX_WRONG) {
            lockOut();
        } else {
            // This shows the tries left, e.g. 3 after the second wrong pattern.
            tvTips.setText(getString(R.string.lock_wrong_pattern, MAX_WRONG - wrongCount));
        }
    }

    private void passed() {
        String target = getIntent().getStringExtra("extra_target_open_page");
        if (!TextUtils.isEmpty(target)) {
            // The extras are copied so the intent's own extras stay unchanged. The target key is
            // removed so the opened page doesn't receive it.
            Bundle extras = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
            extras.remove("extra_target_open_page");
            openPage(target, extras);
        }
        finish();
    }

    private void lockOut() {
        // The username is read before anything is cleared, because clearLocalCache needs it.
        String username = App.getCurrentUser() == null ? null : App.getCurrentUser().getUsername();
        ACache cache = ACache.get(App.getInstance());
        cache.put("invalid_pattern_achieve_max_time", "true");
        // Signed out as ForgotPasswordActivity.logout signs out: the filter and the remembered
        // password too, so that Login asks for the password again.
        CacheUtils.getInstance().clearFilterBean();
        cache.put("acache_pass_word", "");
        if (username != null) {
            Utils.clearLocalCache(true, username);
        }
        Intent intent = new Intent(this, TransferActivity.class);
        // The new task replaces the current one, so back can't return to pages opened before the
        // lock-out.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        App.removeActivitys();
        finish();
    }

    @Override
    public void onBackPressed() {
        // The lock can't be skipped: back leaves the app instead.
        moveTaskToBack(true);
    }
}
