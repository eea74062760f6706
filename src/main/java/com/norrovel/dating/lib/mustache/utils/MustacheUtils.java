package com.norrovel.dating.lib.mustache.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads option sets ("key to label", in file order) from asset files such as "height.mustache".
 * A file holds either a JSON object, {"1": "Label", "2": "Other"}, or a JSON array of objects with
 * "key" and "value". Each file is parsed once; callers always get their own copy, so changes to a
 * returned map do not reach the cache. A missing or unreadable file gives an empty set.
 */
public class MustacheUtils {
    /**
     * volatile lets other threads see a fully built instance in the unlocked check of getInstance.
     */
    private static volatile MustacheUtils mInstance;

    /**
     * Keyed by asset path and touched only inside the synchronized load, so a plain HashMap is
     * enough.
     */
    private final Map<String, LinkedHashMap<String, String>> mFileCache = new HashMap<>();

    private MustacheUtils() {
    }

    public static MustacheUtils getInstance() {
        if (mInstance == null) {
            synchronized (MustacheUtils.class) {
                if (mInstance == null) {
                    mInstance = new MustacheUtils();
                }
            }
        }
        return mInstance;
    }

    public LinkedHashMap<String, String> getData(Context context, String dataPath) {
        // A new map each call, so callers may change it without touching the cache.
        return new LinkedHashMap<>(load(context, dataPath));
    }

    public List<Map.Entry<String, String>> getDataList(Context context, String dataPath) {
        List<Map.Entry<String, String>> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : load(context, dataPath).entrySet()) {
            // New entries, so setValue on the list does not write through to the cached map.
            list.add(new AbstractMap.SimpleEntry<>(entry.getKey(), entry.getValue()));
        }
        return list;
    }

    private synchronized LinkedHashMap<String, String> load(Context context, String dataPath) {
        // A missing path or context gives an empty map, which is never cached.
        if (TextUtils.isEmpty(dataPath) || context == null) {
            return new LinkedHashMap<>();
        }
        LinkedHashMap<String, String> data = mFileCache.get(dataPath);
        if (data == null) {
            data = parse(readAsset(context, dataPath));
            // An empty result is not cached, so a file that could not be read is tried again.
            if (!data.isEmpty()) {
                mFileCache.put(dataPath, data);
            }
        }
        return data;
    }

    private static LinkedHashMap<String, String> parse(String text) {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        if (TextUtils.isEmpty(text)) {
            return data;
        }
        // Trimmed so leading whitespace or a newline does not hide the "[" of an array file.
        text = text.trim();
        try {
            if (text.startsWith("[")) {
                JSONArray array = JSON.parseArray(text);
                for (int i = 0; i < array.size(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    // Array items without "key" are skipped and a null "value" stays null, while
                    // the object form stores "". A repeated key keeps its first position but takes
                    // the last value.
                    if (item != null && item.getString("key") != null) {
                        data.put(item.getString("key"), item.getString("value"));
                    }
                }
            } else {
                // OrderedField keeps the file's order; without it fastjson's map would return the
                // labels in hash order.
                JSONObject object = JSON.parseObject(text, Feature.OrderedField);
                for (Map.Entry<String, Object> entry : object.entrySet()) {
                    data.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            // Malformed JSON gives an empty map rather than a partial one, so load does not cache
            // it and tries again.
            data.clear();
        }
        return data;
    }

    private static String readAsset(Context context, String dataPath) {
        InputStream in = null;
        try {
            in = context.getAssets().open(dataPath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoded as UTF-8 whatever the device's default charset is.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // An unreadable asset gives null, which parse turns into an empty map.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
