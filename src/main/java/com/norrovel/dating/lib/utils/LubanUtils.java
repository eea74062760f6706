/*
 * Shrinks an image given by a Uri into a JPEG under the app's cache directory on a worker thread,
 * then hands the file, or null, to a callback on the main thread. compress starts the worker,
 * which runs compressSync. compressSync reads the image size with a bounds-only pass of decode and
 * picks a sample size with computeSampleSize. It then decodes again, rotates the bitmap through
 * BitmapUtil when a real file path is known, and writes the result. Exceptions and unreadable
 * images end as a null result, not as an exception to the caller.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Compresses a picked picture into a small JPEG in the app's cache, the way Luban does: the
 * sample size follows the picture's long side and aspect ratio, then JPEG quality 60.
 */
public class LubanUtils {
    /**
     * Every output file goes into this subdirectory of the cache directory, which is created on
     * first use.
     */
    private static final String CACHE_DIR = "luban_disk_cache";
    private static final int QUALITY = 60;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface LubanInter {
        /** Called on the main thread with the compressed file, or null if compression failed. */
        void getlubanFile(File file);
    }

    /**
     * Compresses the picture at uri off the main thread and reports the result to inter.
     */
    public static void compress(final Uri uri, final Context context, final LubanInter inter) {
        // The application context is kept so that the worker thread does not hold on to an
        // activity or another short-lived context passed in.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File result = null;
                try {
                    // Any exception from reading or writing is swallowed here, so the callback
                    // then receives null.
                    result = compressSync(app, uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final File file = result;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (inter != null) {
                            inter.getlubanFile(file);
                        }
                    }
                });
            }
        }, "luban-compress").start();
    }

    private static File compressSync(Context context, Uri uri) throws IOException {
        if (uri == null) {
            return null;
        }
        File source = null;
        // When the Uri resolves to a real file, both decodes read that file directly and its path
        // is used for the rotation; otherwise the content resolver opens a fresh stream for each
        // pass.
        String path = FileUtil.getFilePath(context, uri);
        if (path != null && new File(path).isFile()) {
            source = new File(path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first pass fills only outWidth and outHeight. A zero or negative size means the
        // bytes could not be read as an image.
        decode(context, uri, source, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(context, uri, source, options);
        if (bitmap == null) {
            return null;
        }
        if (source != null) {
            bitmap = BitmapUtil.rotate(bitmap, BitmapUtil.readRotation(source.getAbsolutePath()));
        }
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The name is the millisecond clock with a random 0 to 999 added to it as a number, not
        // appended, followed by the .jpg suffix.
        File out = new File(dir, System.currentTimeMillis() + (int) (Math.random() * 1000) + ".jpg");
        OutputStream stream = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
            stream.flush();
        } finally {
            FileUtil.closeQuietly(stream);
            bitmap.recycle();
        }
        return out;
    }

    private static Bitmap decode(Context context, Uri uri, File file, BitmapFactory.Options options) throws IOException {
        InputStream in = file != null ? new FileInputStream(file)
                : context.getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            FileUtil.closeQuietly(in);
        }
    }

    /** Luban's sample size rule. */
    private static int computeSampleSize(int width, int height) {
        // Odd sides are first rounded up to even. Example: 3000 by 4000 gives a scale of 0.75 and
        // a long side of 4000, under 4990, so 2. 1080 by 1920 gives a scale of exactly 0.5625,
        // falls to the second branch and gives 1920 / 1280 = 1.
        width = width % 2 == 1 ? width + 1 : width;
        height = height % 2 == 1 ? height + 1 : height;
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        float scale = (float) shortSide / longSide;
        if (scale <= 1 && scale > 0.5625) {
            if (longSide < 1664) {
                return 1;
            } else if (longSide < 4990) {
                return 2;
            } else if (longSide < 10240) {
                return 4;
            }
            return Math.max(1, longSide / 1280);
        } else if (scale <= 0.5625 && scale > 0.5) {
            return Math.max(1, longSide / 1280);
        }
        return Math.max(1, (int) Math.ceil(longSide / (1280.0 / scale)));
    }
}
