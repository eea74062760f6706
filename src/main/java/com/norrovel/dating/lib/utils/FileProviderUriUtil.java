package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.norrovel.dating.lib.app.App;

import java.io.File;
import java.util.List;

/**
 * content:// Uris for files handed to other apps (the camera), served by the app's FileProvider
 * with authority "<package>.fileprovider".
 */
public class FileProviderUriUtil {
    private static final String AUTHORITY_SUFFIX = ".fileprovider";

    /**
     * "content://<authority>", the prefix of every Uri this class returns from the provider.
     */
    public static String getFileProviderName() {
        return "content://" + getAuthority(App.getInstance());
    }

    /**
     * The provider Uri of the file; a file:// Uri when no provider is declared for it.
     */
    public static Uri getUriForFile(Context context, File file) {
        try {
            // Throws IllegalArgumentException when the file lies outside the paths the provider is
            // configured for.
            return FileProvider.getUriForFile(context, getAuthority(context), file);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(file);
        }
    }

    /**
     * Like getUriForFile, and also lets every app that can handle the intent read and write the
     * file (the camera writes the picture into it).
     */
    public static Uri getUriForFileWithIntent(Context context, Intent intent, File file) {
        Uri uri = getUriForFile(context, file);
        if ("content".equals(uri.getScheme())) {
            // Intent flags cover only the intent's data and clip data. A Uri passed in an extra,
            // such as the camera output, needs an explicit grant to each handling package.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            List<ResolveInfo> handlers = context.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo info : handlers) {
                context.grantUriPermission(info.activityInfo.packageName, uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
        return uri;
    }

    private static String getAuthority(Context context) {
        // Without a context, the authority falls back to this package name. It must match the
        // provider declared in the manifest.
        String packageName = context != null ? context.getPackageName() : "com.norrovel.dating";
        return packageName + AUTHORITY_SUFFIX;
    }
}
