package com.norrovel.dating.lib.utils;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Temporary files and Uri-to-path resolution.
 */
public class FileUtil {

    /**
     * Each type carries a file suffix and the Environment directory name used under app storage;
     * only JPEG images are defined.
     */
    public enum FileType {
        IMG(".jpg", Environment.DIRECTORY_PICTURES);

        final String suffix;
        final String dirType;

        FileType(String suffix, String dirType) {
            this.suffix = suffix;
            this.dirType = dirType;
        }
    }

    /**
     * A new, empty, uniquely named file of the type in the app's own storage (external when
     * mounted, otherwise the cache); null if it cannot be created.
     */
    public static File getTempFile(FileType type) {
        File dir = getDir(type.dirType);
        if (dir == null) {
            return null;
        }
        // The timestamp only labels the file. createTempFile appends its own random digits, so two
        // calls in the same millisecond still get distinct files.
        String name = "TEMP_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        try {
            return File.createTempFile(name, type.suffix, dir);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the bitmap as a JPEG temp file and returns its path; null if there is nothing to
     * write or writing fails.
     */
    public static String saveFile(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File file = getTempFile(FileType.IMG);
        if (file == null) {
            return null;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // Removes the partly written file, so a failed save leaves nothing behind in the temp
            // directory.
            file.delete();
            return null;
        } finally {
            closeQuietly(out);
        }
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // isFile makes missing paths and directories return false without deleting anything.
        return file.isFile() && file.delete();
    }

    /**
     * Local file path of a file:// or content:// Uri (media store, documents, downloads);
     * null when the content has no local file.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Checked before the generic content branch, because document Uris also use the content
        // scheme but need their id parsed per provider.
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            return getDocumentPath(context, uri);
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryDataColumn(context, uri, null, null);
        }
        return null;
    }

    @TargetApi(19)
    private static String getDocumentPath(Context context, Uri uri) {
        String docId = DocumentsContract.getDocumentId(uri);
        String authority = uri.getAuthority();
        if ("com.android.externalstorage.documents".equals(authority)) {
            // Ids look like "primary:DCIM/a.jpg", giving <external storage>/DCIM/a.jpg; ids of
            // other volumes fall through to null.
            String[] split = docId.split(":");
            if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        } else if ("com.android.providers.downloads.documents".equals(authority)) {
            // A "raw:" id already holds the path after its four-character prefix.
            if (docId.startsWith("raw:")) {
                return docId.substring(4);
            }
            try {
                // A numeric id is looked up through the public downloads table; any other id ends
                // in null.
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                return queryDataColumn(context, contentUri, null, null);
            } catch (NumberFormatException e) {
                return null;
            }
        } else if ("com.android.providers.media.documents".equals(authority)) {
            // Ids look like "image:42": the type picks the media table and 42 becomes the _id
            // selection. Types other than video and audio default to images.
            String[] split = docId.split(":");
            Uri contentUri;
            if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            return split.length > 1
                    ? queryDataColumn(context, contentUri, "_id=?", new String[]{split[1]}) : null;
        }
        return null;
    }

    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // Asks only for the _data column, which holds the file's path when the provider
            // exposes one.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            // A provider may refuse the column or the query; any exception ends in null instead of
            // reaching the caller.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static File getDir(String dirType) {
        Context context = App.getInstance();
        if (context == null) {
            return null;
        }
        File dir = null;
        // External app storage is used only when mounted, and getExternalFilesDir may still return
        // null, which falls back to the cache directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(dirType);
        }
        if (dir == null) {
            dir = new File(context.getCacheDir(), dirType);
        }
        // mkdirs creates any missing parents. A directory that neither exists nor can be made
        // yields null, which getTempFile turns into no file.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    /**
     * Package-private so BitmapUtil can close its streams too. Close failures are dropped because
     * the data was already read or written.
     */
    static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
                // nothing to do
            }
        }
    }
}
