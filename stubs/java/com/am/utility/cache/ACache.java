// Stand-in for com.am.utility's ACache (library not served): a small file-backed key/value cache written for this project.
package com.am.utility.cache;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance per directory (context cache dir + name). Each key is one file whose first line is
 * the expiry time in epoch milliseconds (or -1 for none) and whose rest is the value.
 */
public class ACache {
    private static final String TAG = "ACache";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Map<String, ACache> INSTANCES = new HashMap<>();
    public static final int TIME_HOUR = 60 * 60;
    public static final int TIME_DAY = TIME_HOUR * 24;

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        if (!dir.exists() && !dir.mkdirs()) Log.w(TAG, "cannot create " + dir);
    }

    public static ACache get(Context ctx) {
        return get(ctx, "ACache");
    }

    public static ACache get(Context ctx, String cacheName) {
        File base = ctx.getCacheDir();
        if (base == null) base = ctx.getFilesDir();
        return get(new File(base, String.valueOf(cacheName)));
    }

    public static synchronized ACache get(File cacheDir) {
        String k = cacheDir.getAbsolutePath();
        ACache c = INSTANCES.get(k);
        if (c == null) {
            c = new ACache(cacheDir);
            INSTANCES.put(k, c);
        }
        return c;
    }

    private File fileFor(String key) {
        StringBuilder sb = new StringBuilder("k_");
        for (byte b : String.valueOf(key).getBytes(UTF8)) sb.append(String.format("%02x", b));
        String name = sb.length() > 200 ? "h_" + Integer.toHexString(key.hashCode()) + "_" + key.length() : sb.toString();
        return new File(dir, name);
    }

    public void put(String key, String value) {
        put(key, value, -1);
    }

    /** saveTime in seconds; a value <= 0 means no expiry. */
    public void put(String key, String value, int saveTime) {
        if (value == null) { remove(key); return; }
        long expiry = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : -1L;
        synchronized (this) {
            if (!dir.exists()) dir.mkdirs();
            File target = fileFor(key);
            File tmp = new File(dir, target.getName() + ".tmp");
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(tmp);
                out.write((expiry + "\n").getBytes(UTF8));
                out.write(value.getBytes(UTF8));
                out.close();
                out = null;
                if (!tmp.renameTo(target)) {
                    target.delete();
                    if (!tmp.renameTo(target)) Log.w(TAG, "rename failed for " + key);
                }
            } catch (IOException e) {
                Log.w(TAG, "put failed for " + key, e);
            } finally {
                if (out != null) try { out.close(); } catch (IOException ignored) { }
            }
        }
    }

    /** Returns null when the key is absent or expired (an expired entry is deleted). */
    public synchronized String getAsString(String key) {
        File f = fileFor(key);
        if (!f.exists()) return null;
        byte[] data;
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            data = new byte[(int) f.length()];
            int off = 0, n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) off += n;
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) try { in.close(); } catch (IOException ignored) { }
        }
        String s = new String(data, UTF8);
        int nl = s.indexOf('\n');
        if (nl < 0) return null;
        long expiry;
        try { expiry = Long.parseLong(s.substring(0, nl)); } catch (NumberFormatException e) { return null; }
        if (expiry > 0 && System.currentTimeMillis() > expiry) {
            f.delete();
            return null;
        }
        return s.substring(nl + 1);
    }

    public synchronized boolean remove(String key) {
        return fileFor(key).delete();
    }

    public synchronized void clear() {
        File[] files = dir.listFiles();
        if (files != null) for (File f : files) f.delete();
    }
}
