/*
 * Gets Instagram media urls for the photo picker. A token cached in CacheUtils goes straight to
 * loadPhotos. Otherwise showAuthPage loads the implicit-flow authorize page in a WebView, takes
 * access_token from the redirect's URL fragment, and caches it. loadPhotos runs an OkHttp call
 * whose callbacks arrive off the main thread, so each outcome is moved to the UI thread with
 * runOnUiThread. mDone lets only the first outcome take effect: close and the hand-off both set
 * it, so a late callback or back press after that does nothing.
 */
package com.norrovel.dating.lib.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norrovel.dating.lib.event.FbAndInsCloseActivityEvent;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.CacheUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Stand-in for Instagram's external sign-in flow (Instagram's servers are not rebuilt here).
 * Opened from ImageSelectorActivity: with a cached token it lists the user's recent media through
 * RestClient.getInsPhotos; otherwise it shows Instagram's implicit OAuth page in a WebView and takes
 * the token from the redirect. The photos go to ImportPhotoSelectActivity; on failure it posts
 * FbAndInsCloseActivityEvent (404 network, 4040 no photos, 0 cancelled) and finishes.
 * The OAuth client id and redirect uri are read from the string resources "instagram_client_id"
 * and "instagram_redirect_uri" when the build has them; without them nothing can be had.
 */
public class InstagramWebOauth extends Activity {

    private static final String TAG = "InstagramWebOauth";
    /**
     * The authorize endpoint; showAuthPage appends client_id, redirect_uri and
     * response_type=token.
     */
    private static final String AUTHORIZE_URL = "https://api.instagram.com/oauth/authorize/";

    private Bundle mExtras;
    /**
     * Kept so onDestroy can cancel a request still in flight.
     */
    private Call mCall;
    /**
     * Set by the first outcome, whether close or the hand-off to the picker, so at most one close
     * event or one picker launch happens.
     */
    private boolean mDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mExtras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        // A null or empty cached token leads to the sign-in page.
        String token = CacheUtils.getInstance().getInstagramAccessToken();
        if (!TextUtils.isEmpty(token)) {
            loadPhotos(token);
        } else {
            showAuthPage();
        }
    }

    private void showAuthPage() {
        final String clientId = getStringByName("instagram_client_id");
        final String redirectUri = getStringByName("instagram_redirect_uri");
        // If either resource is absent, the screen closes as a cancel (0) without loading any
        // page.
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(redirectUri)) {
            Log.w(TAG, "no Instagram client configured");
            close(0);
            return;
        }
        String url = Uri.parse(AUTHORIZE_URL).buildUpon()
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("redirect_uri", redirectUri)
                .appendQueryParameter("response_type", "token")
                .build().toString();
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any other url, such as Instagram's own login steps, loads normally. A redirect
                // to the configured uri is handled here and never loaded.
                if (url == null || !url.startsWith(redirectUri)) {
                    return false;
                }
                // Implicit flow: redirect_uri#access_token=...; a refusal comes back as ?error=...
                String fragment = Uri.parse(url).getFragment();
                String token = null;
                if (fragment != null) {
                    // With the fragment "access_token=abc&expires_in=0" the token is "abc". If
                    // access_token appears more than once, the last one wins.
                    for (String part : fragment.split("&")) {
                        if (part.startsWith("access_token=")) {
                            token = part.substring("access_token=".length());
                        }
                    }
                }
                // A redirect with no fragment or no token, such as a refusal, closes as a cancel
                // (0).
                if (TextUtils.isEmpty(token)) {
                    close(0);
                } else {
                    // Cached before fetching, so a later launch skips the sign-in page.
                    CacheUtils.getInstance().putInstagramAccessToken(token);
                    loadPhotos(token);
                }
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(url);
    }

    private void loadPhotos(String token) {
        mCall = RestClient.getInsPhotos(token);
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The cancel in onDestroy arrives here; the activity is already going, so nothing
                // is posted.
                if (call.isCanceled()) {
                    return;
                }
                Log.e(TAG, "Instagram media request failed", e);
                // OkHttp calls this off the main thread, so close is posted to the UI thread.
                closeOnUi(404);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once here, before the status is checked.
                String body = response.body() != null ? response.body().string() : "";
                // Any unsuccessful status clears the cached token and reports 4040.
                if (!response.isSuccessful()) {
                    // An expired or revoked token: forget it so the next try signs in again.
                    CacheUtils.getInstance().putInstagramAccessToken("");
                    closeOnUi(4040);
                    return;
                }
                final List<String> urls = new ArrayList<>();
                try {
                    JSONArray data = new JSONObject(body).optJSONArray("data");
                    for (int i = 0; data != null && i < data.length(); i++) {
                        // getJSONObject throws on an entry that is not an object. The catch then
                        // stops the scan, keeping the urls found so far.
                        JSONObject images = data.getJSONObject(i).optJSONObject("images");
                        JSONObject standard = images == null ? null : images.optJSONObject("standard_resolution");
                        if (standard != null && standard.optString("url", "").length() > 0) {
                            urls.add(standard.optString("url"));
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "unreadable Instagram media list", e);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have finished, or an outcome may already have been
                        // taken, while the request was running.
                        if (isFinishing() || mDone) {
                            return;
                        }
                        if (urls.isEmpty()) {
                            close(4040);
                        } else {
                            // Set before the hand-off so that a later close, for example from
                            // back, posts nothing.
                            mDone = true;
                            FbOauthActivity.openPhotoSelect(InstagramWebOauth.this, mExtras, urls, true);
                        }
                    }
                });
            }
        });
    }

    private void closeOnUi(final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                close(errorCode);
            }
        });
    }

    /**
     * The first call wins; later calls neither post again nor finish again.
     */
    private void close(int errorCode) {
        if (mDone) {
            return;
        }
        mDone = true;
        EventBus.getDefault().post(new FbAndInsCloseActivityEvent(errorCode));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back posts a cancel (0) through close instead of only finishing.
        close(0);
    }

    @Override
    protected void onDestroy() {
        // A cancelled call reaches onFailure with isCanceled true and so closes nothing.
        if (mCall != null) {
            mCall.cancel();
        }
        super.onDestroy();
    }

    private String getStringByName(String name) {
        // getIdentifier returns 0 when the build has no string of that name, which becomes null
        // here.
        int id = getResources().getIdentifier(name, "string", getPackageName());
        return id == 0 ? null : getString(id);
    }
}
