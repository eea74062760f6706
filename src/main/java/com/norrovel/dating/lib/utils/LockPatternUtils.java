package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * The app-lock pattern of one account. Only a SHA-1 hash of the pattern is kept, in
 * SharedPreferences under a key that includes the username, so each account on the device has
 * its own lock.
 */
public class LockPatternUtils {
    private static final String PREFS_NAME = "lock_pattern";
    private static final String KEY_PREFIX = "lock_pattern_password_";

    private final SharedPreferences mPreferences;
    private final String mKey;

    /**
     * The lock of the account currently logged in.
     */
    public LockPatternUtils(Context context) {
        this(context, currentUsername());
    }

    public LockPatternUtils(Context context, String username) {
        // The application context is used so no Activity is held by the preferences.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPreferences = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // With no logged-in user or a null username, the key is the bare prefix. That key is
        // shared by every such case.
        mKey = KEY_PREFIX + (username == null ? "" : username);
    }

    private static String currentUsername() {
        UserBean user = App.getCurrentUser();
        return user == null ? "" : user.getUsername();
    }

    public boolean savedPatternExists() {
        return !TextUtils.isEmpty(mPreferences.getString(mKey, null));
    }

    public void clearLock() {
        mPreferences.edit().remove(mKey).apply();
    }

    /**
     * Saves the pattern given as the indexes (row * 3 + column) of the cells in drawing order.
     */
    public void saveLockPattern(List<Integer> pattern) {
        if (pattern == null || pattern.isEmpty()) {
            // An empty pattern removes the lock rather than storing a hash of nothing.
            clearLock();
            return;
        }
        mPreferences.edit().putString(mKey, patternToHash(pattern)).apply();
    }

    /**
     * True if the drawn cells match the saved pattern.
     */
    public boolean checkPattern(List<Integer> pattern) {
        String saved = mPreferences.getString(mKey, null);
        // With no saved pattern, every check fails.
        return !TextUtils.isEmpty(saved) && pattern != null && !pattern.isEmpty()
                && saved.equals(patternToHash(pattern));
    }

    private static String patternToHash(List<Integer> pattern) {
        byte[] cells = new byte[pattern.size()];
        for (int i = 0; i < cells.length; i++) {
            // Each index is stored as one byte, and order counts. The same cells drawn in another
            // order hash differently.
            cells[i] = (byte) pattern.get(i).intValue();
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(cells);
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Lowercase hex, 40 characters for the 20-byte SHA-1.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
