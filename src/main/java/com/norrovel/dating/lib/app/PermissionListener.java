package com.norrovel.dating.lib.app;

import java.util.List;

/**
 * Result of BaseActivity.requestRunTimePermission.
 */
public interface PermissionListener {

    /** Runs instead of a request on systems below Android 6.0, where no runtime request exists. */
    void onLessTarget();

    /** All requested permissions are granted. */
    void onGranted();

    /** Called after onDenied with the permissions that were granted (possibly none). */
    void onGranted(List<String> grantedPermission);

    /**
     * Receives the permissions the user refused. onGranted(List) follows with the granted ones.
     */
    void onDenied(List<String> deniedPermission);
}
