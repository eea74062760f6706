/*
 * Launch router that picks the first screen to open and then finishes itself. onCreate installs
 * the login conflict watcher and drops a duplicate launcher start when the app task already
 * exists. onResume runs initParams, which checks the stored user. A user with stored credentials
 * and a valid JID triggers a background login and goes to the start page or the main screen. A
 * conflicted user goes to Splash. Anyone else goes to Splash, or to Login when the cached
 * failed-attempt flag is "true".
 */
package com.norrovel.dating.basic.splash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.LoginConflictWatcher;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.config.ACacheKeyConfig;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

/**
 * 启动后跳转相关页面
 */
public class TransferActivity extends BaseActivity implements ActivityIntentConfig,IntentExtraDataKeyConfig,ACacheKeyConfig {


    @Override
    public void initUI() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginConflictWatcher.install();

        // Not being task root while started as a launcher MAIN intent means an existing task is
        // already running, so finishing returns the user to it; finish in onCreate also skips
        // onResume, so no routing happens.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initParams();
    }

    private void initParams() {
        //tips:如果当前aCache的值为true,则代表密码输错次数达到上限,返回的页面应该是login
        String isInvalidPatternAchieveMaxTime = "";
        ACache mACache = ACache.get(App.getInstance());
        // A missing cache or value leaves the flag empty, which keeps Splash as the target.
        if (mACache != null) {
            isInvalidPatternAchieveMaxTime = mACache.getAsString("invalid_pattern_achieve_max_time");
        }
        String targetPage = "Splash";
        // Only the exact string "true" redirects to Login; "TRUE" or "1" keep Splash.
        if (!TextUtils.isEmpty(isInvalidPatternAchieveMaxTime) && isInvalidPatternAchieveMaxTime.equals("true")) {
            targetPage = "Login";
        }

        // Either credential pair counts as logged in: username with password, or Facebook id with
        // token, and in both cases isJIDException must return false.
        if ((getCurrentUser() != null && !TextUtils.isEmpty(getCurrentUser().getPassword()) && !TextUtils.isEmpty(getCurrentUser().getUsername()) && !isJIDException(getCurrentUser())) ||
                (getCurrentUser() != null && !TextUtils.isEmpty(getCurrentUser().getFacebookId()) && !TextUtils.isEmpty(getCurrentUser().getFacebookToken()) && !isJIDException(getCurrentUser()))) {
            // 账号冲突时回到Splash页
            if (getCurrentUser().isConflict()){
                openPage("Splash");
                finish();
                return;
            }
            // Starts the login with the RESTART type before the next page opens.
            RestClient.login(StartServiceType.TYPE.RESTART.toString());
            // With a start page configured, it opens first and is told to go on to Main; otherwise
            // the main page opens directly with the pattern lock setting.
            if (ViewUtils.getBoolean(R.bool.has_start_page)) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_target_open_page", "Main");
                openPage("StartPage", bundle);
            } else {
                boolean isAppSupportPatternLock = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
                ActivityUtils.getInstance().openPageMain(mContext, isAppSupportPatternLock);
            }
        } else {
            if (ViewUtils.getBoolean(R.bool.has_start_page)) {
                Bundle bundle = new Bundle();
                bundle.putInt("target_tab", 1);
                bundle.putString("extra_target_open_page", targetPage);
                openPage("StartPage", bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("target_tab", 1);
                openPage(targetPage);
            }
        }
        // Each path finishes the router after opening its page, so it does not remain in the back
        // stack.
        finish();
    }

    /**
     * Returns true, meaning the JID is unusable, for a null user, an empty JID or one without '@';
     * "a@b" gives false and "ab" gives true.
     */
    private boolean isJIDException(UserBean mUser) {
        String errorJid = "@";
        boolean isJIDException = true;
        if (mUser != null) {
            String jid = mUser.getJid();
            if (!TextUtils.isEmpty(jid) && jid.contains(errorJid)) {
                isJIDException = false;
            }
        }
        return isJIDException;
    }
}
