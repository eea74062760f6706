/*
 * Gets a Facebook access token, either the current unexpired one or a new one through LoginManager
 * with public_profile and user_photos. What it does next depends on how it was started. Started
 * for a result, it only reports RESULT_OK or RESULT_CANCELED. Started plainly, it fetches the
 * user's uploaded photos with one Graph request and keeps the first image source of each. It then
 * passes them to openPhotoSelect, which InstagramWebOauth also uses. Every failure goes through
 * fail, which uses the same start-mode test to choose between an EventBus code and a cancelled
 * result.
 */
package com.norrovel.dating.lib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.norrovel.dating.lib.event.FbAndInsCloseActivityEvent;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Facebook's external sign-in flow (Facebook's servers are not rebuilt here). It goes
 * as far as the Facebook SDK's own API goes: the current AccessToken, else the SDK's LoginManager.
 * <ul>
 * <li>Opened for a result (ConnectionsFragment): RESULT_OK once a token is there, RESULT_CANCELED
 * otherwise.</li>
 * <li>Opened from ImageSelectorActivity: lists the user's Facebook photos through the Graph API and
 * hands them to ImportPhotoSelectActivity; on failure it posts FbAndInsCloseActivityEvent (404
 * network, 4041 no photos, 0 cancelled) and finishes.</li>
 * </ul>
 */
public class FbOauthActivity extends Activity {

    private static final String TAG = "FbOauthActivity";

    private CallbackManager callbackManager;
    private Bundle mExtras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to an empty Bundle so openPhotoSelect can always pass the extras on with
        // putExtras.
        mExtras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();

        AccessToken token = AccessToken.getCurrentAccessToken();
        // An unexpired token skips the login screen. callbackManager then stays null, and
        // onActivityResult checks for that.
        if (token != null && !token.isExpired()) {
            onSignedIn(token);
            return;
        }
        // Checked before any LoginManager call; an uninitialised SDK ends as a cancel (code 0)
        // rather than an error.
        if (!FacebookSdk.isInitialized()) {
            Log.w(TAG, "Facebook SDK not initialised, no sign-in possible");
            fail(0);
            return;
        }
        // The callback is registered before the login starts so that the result forwarded in
        // onActivityResult reaches it.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                onSignedIn(result.getAccessToken());
            }

            @Override
            public void onCancel() {
                fail(0);
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "Facebook sign-in failed", error);
                // A sign-in error is reported with the network code 404, while a user cancel
                // reports 0.
                fail(404);
            }
        });
        try {
            // A RuntimeException thrown while starting the login becomes a cancel, which still
            // finishes this screen.
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_photos"));
        } catch (RuntimeException e) {
            Log.e(TAG, "Facebook sign-in cannot start", e);
            fail(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            // Hands the login screen's result to the SDK, which then calls the FacebookCallback
            // registered in onCreate.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Started with startActivity (no caller waiting for a result) means a photo import. */
    private boolean isPhotoImport() {
        // getCallingActivity is non-null only for startActivityForResult. Both onSignedIn and fail
        // branch on this test.
        return getCallingActivity() == null;
    }

    private void onSignedIn(AccessToken token) {
        // In result mode the token is the only outcome, and no photos are fetched.
        if (!isPhotoImport()) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        GraphRequest request = GraphRequest.newGraphPathRequest(token, "me/photos", new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // The Graph callback can arrive after the activity has finished, and its result is
                // then dropped.
                if (isFinishing()) {
                    return;
                }
                // A Graph error, or a response without a JSON object, counts as a network failure
                // (404).
                if (response.getError() != null || response.getJSONObject() == null) {
                    fail(404);
                    return;
                }
                List<String> urls = new ArrayList<>();
                JSONArray data = response.getJSONObject().optJSONArray("data");
                // If "data" is missing the loop never runs, urls stays empty, and the import ends
                // with 4041.
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject photo = data.optJSONObject(i);
                    JSONArray images = photo == null ? null : photo.optJSONArray("images");
                    // The first image is the largest rendition.
                    JSONObject image = images == null ? null : images.optJSONObject(0);
                    // A photo whose first image has no non-empty source is skipped; the rest of
                    // the list is kept.
                    if (image != null && image.optString("source", "").length() > 0) {
                        urls.add(image.optString("source"));
                    }
                }
                if (urls.isEmpty()) {
                    fail(4041);
                } else {
                    openPhotoSelect(FbOauthActivity.this, mExtras, urls, false);
                }
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("type", "uploaded");
        parameters.putString("fields", "images");
        // Only this one request is made, so an import offers at most the first 100 uploaded
        // photos.
        parameters.putString("limit", "100");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Photo imports post the code on EventBus. Result callers get RESULT_CANCELED, and the code is
     * not passed on.
     */
    private void fail(int errorCode) {
        if (isPhotoImport()) {
            EventBus.getDefault().post(new FbAndInsCloseActivityEvent(errorCode));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Hands the photo urls to ImportPhotoSelectActivity (which reads them from
     * LockSharedpreferences), passing on the caller's extras, and finishes the sign-in screen.
     */
    static void openPhotoSelect(Activity activity, Bundle extras, List<String> urls, boolean fromInstagram) {
        // Builds a list shaped like [{"url":"..."}, ...].
        JSONArray list = new JSONArray();
        try {
            for (String url : urls) {
                list.put(new JSONObject().put("url", url));
            }
        } catch (JSONException e) {
            // Entries built before a JSONException are still saved and passed on.
            Log.e(TAG, "cannot list photos", e);
        }
        // Saved before the next screen starts, so the list is already stored when that screen
        // reads the key.
        LockSharedpreferences.savePhotoJson(ImportPhotoSelectActivity.DATA_SELECT_KEY, list.toString());
        Intent intent = new Intent(activity, ImportPhotoSelectActivity.class);
        intent.putExtras(extras);
        // false from the Facebook path and true from InstagramWebOauth, telling the picker where
        // the photos came from.
        intent.putExtra("EXTRA_IMPORT_PHOTO_INSTAGRAM", fromInstagram);
        activity.startActivity(intent);
        // Finishing the caller keeps the sign-in screen out of the back stack behind the picker.
        activity.finish();
    }
}
