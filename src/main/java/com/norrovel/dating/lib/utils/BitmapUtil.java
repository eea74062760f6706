/*
 * Decodes picked or captured photos into bitmaps of bounded size turned upright, and makes
 * grey-scale and blurred versions of images. scaleImage first decodes only the bounds and picks a
 * power-of-two sample size. It then decodes again from a freshly opened stream, reads the EXIF
 * orientation from the local path and rotates. rsBlur shrinks a copy, blurs it with RenderScript,
 * and falls back to an in-place Java box blur when that throws. The grey-scale filter is one
 * shared Fresco postprocessor instance, used both directly and by the controller helper.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap decoding, blurring and the grey-scale image filter.
 */
public class BitmapUtil {
    /** Decoded pictures are downsampled until their long side is at most about this. */
    private static final int MAX_DECODE_SIDE = 1920;

    /**
     * Holds no per-request state: process only reads source and draws into dest, so one instance
     * serves every request.
     */
    private static final Postprocessor BLACK_WHITE_POSTPROCESSOR = new BasePostprocessor() {
        private final CacheKey cacheKey = new SimpleCacheKey("black_white");

        @Override
        public String getName() {
            return "BlackWhitePostprocessor";
        }

        @Override
        public void process(Bitmap dest, Bitmap source) {
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 makes the colour matrix map each pixel to a grey of matching
            // brightness, while alpha is kept.
            matrix.setSaturation(0);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            // BasePostprocessor hands a dest of the source's size, so drawing at 0,0 without
            // scaling covers it exactly.
            new Canvas(dest).drawBitmap(source, 0, 0, paint);
        }

        @Override
        public CacheKey getPostprocessorCacheKey() {
            return cacheKey;
        }
    };

    /**
     * Fresco postprocessor turning images grey-scale; it has its own cache key, so the grey
     * version is cached apart from the colour one.
     */
    public static Postprocessor getBlackWhitePostprocessor() {
        return BLACK_WHITE_POSTPROCESSOR;
    }

    /**
     * Controller that shows the image at uri in grey-scale in the given view.
     */
    public static PipelineDraweeController getBlackWhiteDrawee(DraweeView<?> view, Uri uri) {
        // The postprocessor rides on the request, so Fresco's pipeline produces the grey version
        // after decoding, not this method.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setPostprocessor(BLACK_WHITE_POSTPROCESSOR)
                .build();
        // Passing the view's current controller lets Fresco reuse it. The result is only returned,
        // so the caller must still set it on the view.
        return (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .build();
    }

    /**
     * Local file path of a picked image's Uri; null if it has none.
     */
    public static String getPath(Context context, Uri uri) {
        return FileUtil.getFilePath(context, uri);
    }

    /**
     * Decodes the picture from file (or, when file is null, from uri), downsampled to a sensible
     * size and turned upright according to its EXIF orientation.
     *
     * @throws IOException if it cannot be read or decoded
     */
    public static Bitmap scaleImage(Context context, Uri uri, File file) throws IOException {
        if (file == null && uri == null) {
            throw new IOException("no image given");
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: decodeStream returns null here but fills outWidth and outHeight, so no
        // pixels are allocated for a large photo.
        options.inJustDecodeBounds = true;
        decode(context, uri, file, options);
        // When BitmapFactory cannot recognise the stream, the sizes stay at -1, and that is caught
        // here before a sample size is computed.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + (file != null ? file : uri));
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // Doubles while one more halving still leaves the long side at or above the limit.
        // Example: 4000x3000 gives 4000/2 = 2000 ≥ 1920, so sampleSize becomes 2. Then 4000/4 =
        // 1000 < 1920 stops, decoding about 2000x1500.
        while (longSide / (sampleSize * 2) >= MAX_DECODE_SIDE) {
            sampleSize *= 2;
        }
        // Fresh options so inJustDecodeBounds is off. decode reopens the source because the first
        // stream was consumed and closed.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = decode(context, uri, file, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + (file != null ? file : uri));
        }
        // For a content Uri with no local file, getPath returns null and readRotation gives 0, so
        // the picture stays as decoded.
        String path = file != null ? file.getAbsolutePath() : getPath(context, uri);
        return rotate(bitmap, readRotation(path));
    }

    /**
     * Opens a new stream on each call and always closes it, which lets scaleImage read the same
     * source twice; the caller's options decide whether pixels are decoded.
     */
    private static Bitmap decode(Context context, Uri uri, File file, BitmapFactory.Options options) throws IOException {
        InputStream in = file != null ? new FileInputStream(file)
                : context.getContentResolver().openInputStream(uri);
        // ContentResolver.openInputStream can return null when the provider gives no stream.
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            FileUtil.closeQuietly(in);
        }
    }

    static int readRotation(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return 0;
        }
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations are mapped; mirrored and transposed orientations fall
            // to the default and stay unrotated.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Takes ownership of bitmap: when a rotated copy is made the input is recycled, so callers
     * must use only the returned bitmap.
     */
    static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can hand back the same object, and recycling it then would destroy the
        // result.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Blurred copy of the bitmap, shrunk by scale (e.g. 0.2) first; radius is clamped to 1..25.
     * Uses RenderScript, with a plain Java blur where that is unavailable. The source is left
     * untouched.
     */
    public static Bitmap rsBlur(Context context, Bitmap source, int radius, float scale) {
        // Example: a 1000x800 source at scale 0.2 gives 200x160; the max with 1 keeps a tiny
        // source or scale from producing a zero dimension.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap input = Bitmap.createScaledBitmap(source, width, height, true);
        // A copy is forced when scaling returned source itself, so the in-place fallback and
        // recycle never touch the caller's bitmap. It is also forced when the result is immutable
        // or not ARGB_8888, the format the blur works on.
        if (input == source || !input.isMutable() || input.getConfig() != Bitmap.Config.ARGB_8888) {
            Bitmap copy = input.copy(Bitmap.Config.ARGB_8888, true);
            if (input != source) {
                input.recycle();
            }
            input = copy;
        }
        // ScriptIntrinsicBlur accepts radii above 0 up to 25; the same clamped value feeds the
        // fallback.
        int r = Math.max(1, Math.min(25, radius));
        try {
            RenderScript rs = RenderScript.create(context);
            Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Allocation in = Allocation.createFromBitmap(rs, input);
            Allocation out = Allocation.createTyped(rs, in.getType());
            // U8_4 is four 8-bit channels per pixel, the layout of ARGB_8888, matching input and
            // output.
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blur.setRadius(r);
            blur.setInput(in);
            blur.forEach(out);
            out.copyTo(output);
            in.destroy();
            out.destroy();
            blur.destroy();
            rs.destroy();
            input.recycle();
            return output;
        } catch (Throwable t) {
            // Any failure in the RenderScript path happens before input is recycled, so input is
            // blurred in place and returned instead.
            boxBlur(input, r);
            return input;
        }
    }

    /** Two passes of a horizontal and vertical box blur, in place. */
    private static void boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Two full-size arrays, because a box average must read only unchanged pixels: each
        // half-pass reads one array and writes the other.
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            // Horizontal half: h rows of w pixels, step 1 within a row, rows w apart.
            blurLines(pixels, buffer, w, h, 1, w, radius);
            // Vertical half: w columns of h pixels, step w within a column, columns 1 apart. It
            // writes back into pixels, so each pass ends there.
            blurLines(buffer, pixels, h, w, w, 1, radius);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * Box-blurs lines of `length` pixels (step apart); `lines` lines whose starts are lineStep
     * apart.
     */
    private static void blurLines(int[] src, int[] dst, int length, int lines, int step, int lineStep, int radius) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clamped to the line, so edge pixels average fewer samples: with
                // radius 2, i = 0 averages indexes 0..2 and n is 3.
                int from = Math.max(0, i - radius);
                int to = Math.min(length - 1, i + radius);
                for (int k = from; k <= to; k++) {
                    int c = src[base + k * step];
                    // The unsigned shift keeps alpha in 0..255, where a signed shift would make
                    // opaque pixels negative.
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                // Each channel average is truncated and stays within 0..255, so no channel spills
                // into its neighbour.
                dst[base + i * step] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
