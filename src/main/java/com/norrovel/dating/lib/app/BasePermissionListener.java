/*
 * Base permission callback that expects an Activity as its context. onGranted(List) does nothing
 * by default, and subclasses still implement onLessTarget and onGranted(). onDenied looks for the
 * first denied permission for which the system would no longer show a rationale. For that
 * permission it shows a dialog explaining the access and offering to open the app's page in system
 * settings.
 */
package com.norrovel.dating.lib.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.List;

/**
 * PermissionListener whose default denial handling sends the user to the app's system settings
 * when a permission was denied for good ("don't ask again"). Subclasses override onDenied to
 * handle it themselves.
 */
public abstract class BasePermissionListener implements PermissionListener {
    protected Context mContext;

    public BasePermissionListener(Context context) {
        this.mContext = context;
    }

    @Override
    public void onGranted(List<String> grantedPermission) {
    }

    @Override
    public void onDenied(List<String> deniedPermission) {
        // The rationale check and the dialog both need a live Activity. A non-Activity context, a
        // finishing activity or a null list does nothing.
        if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing() || deniedPermission == null) {
            return;
        }
        Activity activity = (Activity) mContext;
        for (String permission : deniedPermission) {
            // This call returns false once the user chose not to be asked again, and also for a
            // permission that was never requested. Only a false result leads to the settings
            // dialog.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                showSettingsDialog(permission);
                // At most one dialog is shown per denial, for the first matching permission in
                // list order.
                break;
            }
        }
    }

    private void showSettingsDialog(String permission) {
        String appName = ViewUtils.getString(R.string.mason_app_name);
        String msg;
        // The message depends on the permission: camera and location each get their own text, and
        // any other permission gets the photo access text.
        if (Manifest.permission.CAMERA.equals(permission)) {
            msg = ViewUtils.getString(R.string.camera_access_msg, appName);
        } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
                || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
            msg = ViewUtils.getString(R.string.permission_location);
        } else {
            msg = ViewUtils.getString(R.string.photo_access_msg, appName);
        }
        // The dialog is final so the cancel button's listener can dismiss it.
        final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
        dialog.builder().setMsg(msg)
                .setCanceledOnTouchOutside(true)
                .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.go, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the app's own details screen, addressed by a package URI built from the
                // context's package name.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                mContext.startActivity(intent);
            }
        }).show();
    }
}
