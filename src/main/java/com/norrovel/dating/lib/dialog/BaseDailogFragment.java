/*
 * Lets dialog fragments request runtime permissions by forwarding the permissions, listener and
 * enum to the host activity, but only when that host is a BaseActivity.
 */
package com.norrovel.dating.lib.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.PermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;

/**
 * Base of the app's full-screen dialog fragments: runtime permissions go through the host
 * BaseActivity.
 */
public class BaseDailogFragment extends DialogFragment {

    public void requestRunTimePermission(String[] permissions, PermissionListener listener, PermissionEnum permissionEnum) {
        FragmentActivity activity = getActivity();
        // With no host, or a host of another type, the request is dropped and the listener is
        // never called.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).requestRunTimePermission(permissions, listener, permissionEnum);
        }
    }
}
