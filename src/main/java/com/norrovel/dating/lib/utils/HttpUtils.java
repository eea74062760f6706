/*
 * Builds the signing and identity headers the app attaches to its HTTP requests, and also offers a
 * VPN check and a blocking image download. Both makeHead variants follow the same steps. They join
 * the URL path segments into a "/a/b" path and gather the query or form parameters. They can
 * optionally turn those parameters into a sorted, URL-encoded string. They then pass host, path
 * and that string to CheckCode to get the randomstr value. The interceptor variant returns a
 * request builder with the headers set, while the String variant returns them as a map, and only
 * for URLs under the base URL when a check id is configured.
 */
package com.norrovel.dating.lib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.jni.CheckCode;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

/**
 * 管理http一些工具方法
 * 1、对其输入参数加签名 {@link #makeHead(Interceptor.Chain)} {@link #makeHead(String)}
 */
public class HttpUtils {

    /**
     * 参数名
     */
    public static final String HTTP_PARAM_APP_VERSION = "app_version";
    public static final String HTTP_PARAM_APP_TYPE = "app_type";
    public static final String HTTP_PARAM_DEVICE_ID = "device_id";
    public static final String HTTP_PARAM_APP_BUNDLE_ID = "app_bundleid";

    /**
     * Separator between a parameter name and its value in the "name=value" strings built and
     * parsed below.
     */
    private static final String EQUAL_CHAR = "=";

    /**
     * Header names sent with each signed request; randomstr carries the value computed by
     * CheckCode from host, path and parameters.
     */
    private static final String HEADER_RANDOM_STR = "randomstr";
    public static final String HEADER_PLATFORM = "platform";
    private static final String HEADER_BUILD = "app-build";
    private static final String HEADER_R_VERSION = "r-version";
    private static final String HEADER_USER_AGENT = "User-Agent";
    //platform
    public static final String HEADER_PLATFORM_ANDROID = "2";

    /**
     * 拦截器，在请求头中加randomStr
     */
    public static Request.Builder makeHead(Interceptor.Chain chain) {
        // A new CheckCode is created on every call with the application instance; nothing is kept
        // between requests.
        CheckCode checkCode = new CheckCode(App.getInstance());
        Request original = chain.request();
        Request.Builder requestBuilder = original.newBuilder();

        HttpUrl url = original.url();
        List<String> pathSegments = url.pathSegments();
        int size = pathSegments.size();
        String randomStr = null;
        // With no path segments randomStr stays null and the header is sent as an empty string,
        // while the other headers are still set.
        if (size > 0) {
            StringBuilder sb = new StringBuilder("");
            for (String str : pathSegments) {
                sb.append("/").append(str);
            }
            String path = sb.toString();
            // Passing false means a multipart POST yields an empty list, so its signature covers
            // host and path with an empty parameter string.
            List<String> paramList = makeParamsStr(original, false);
            // When the app_need_encode_query_param flag is false the parameter string handed to
            // CheckCode is empty, so parameters do not affect the signature at all.
            boolean needEncodeParam = ViewUtils.getBoolean(R.bool.app_need_encode_query_param);
            randomStr = checkCode.getCheckCodeNoURL(url.host(), path, needEncodeParam ? makeParamsRandom(paramList): "");
        }
        // Request.Builder.header replaces any existing value of the same name instead of adding a
        // second one.
        requestBuilder.header(HEADER_RANDOM_STR, randomStr == null ? "" : randomStr)
                .header(HEADER_PLATFORM, HEADER_PLATFORM_ANDROID)
                .header(HEADER_BUILD, "" + PackageUtils.getVersionCode(App.getInstance()))
                .header(HEADER_R_VERSION, HttpConstant.RELEASE_VERSION)
                .header(HEADER_USER_AGENT, getUserAgent());

        // The caller still has to build the request and proceed with the chain.
        return requestBuilder;
    }

    /**
     * 所有的请求参数首先按ASCII排序，然后对参数值urlencode。
     */
    private static String makeParamsRandom(List<String> paramList) {
        // Returns "" for a null or empty list; otherwise each pair becomes name=encodedValue,
        // joined with '&'.
        String paramStr = "";
        if (paramList != null && !paramList.isEmpty()) {
            // Sorting the whole "name=value" strings orders by name first and by value when names
            // repeat; the caller's list is sorted in place.
            Collections.sort(paramList);
            for (String str : paramList) {
                // The value is everything after the first '=', so a value that itself contains '='
                // is kept whole, while the name is the text before the first '='.
                int firstIndex = str.indexOf(EQUAL_CHAR);
                String tempParam = str.substring(firstIndex + 1);
                // Uri.encode percent-encodes every character except letters, digits and _-!.~'()*,
                // so a space becomes %20.
                String encodeParam = Uri.encode(tempParam);
                String[] split = str.split(EQUAL_CHAR);
                String paramName = split[0];
                String temp = paramName + EQUAL_CHAR + encodeParam;
                paramStr += temp + "&";
            }
        }
        // Drops the trailing '&' left by the loop; e.g. ["b=2", "a=x y"] sorts and encodes to
        // "a=x%20y&b=2".
        if (paramStr.endsWith("&")) {
            paramStr = paramStr.substring(0, paramStr.length() - 1);
        }
        return paramStr;
    }

    /**
     * 获取请求中的参数，按参数名排序
     */
    private static List<String> makeParamsStr(Request request, boolean addMultipartBody) {
        // Only GET and POST are read; any other method returns an empty list.
        List<String> paramList = new ArrayList<>();
        String method = request.method();
        if ("GET".equals(method)) {
            HttpUrl url = request.url();
            if (url != null && !TextUtils.isEmpty(url.query())) {
                // HttpUrl.query() gives the decoded query, so pairs hold decoded text that
                // makeParamsRandom encodes again; Arrays.asList gives a fixed-size list that can
                // still be sorted.
                paramList = Arrays.asList(url.query().split("&"));
            }
        } else if ("POST".equals(method)) {
            RequestBody requestBody = request.body();

            // Form fields are read as decoded names and values in body order, and a repeated name
            // gives one entry per occurrence.
            if (requestBody instanceof FormBody) {
                FormBody oldBody = (FormBody) requestBody;
                if (oldBody != null && oldBody.size() > 0) {
                    int len = oldBody.size();
                    for (int i = 0; i < len; i++) {
                        paramList.add(oldBody.name(i) + EQUAL_CHAR + oldBody.value(i));
                    }
                }
            } else if (requestBody instanceof MultipartBody) {
                // Multipart parts are only walked when the caller asks for them; both makeHead
                // paths never do.
                if (!addMultipartBody) {
                    return paramList;
                }
                MultipartBody body = (MultipartBody) requestBody;
                if (body != null && body.size() > 0 && body.parts() != null && !body.parts().isEmpty()) {
                    int len = body.parts().size();
                    for (int i = 0; i < len; i++) {
                        MultipartBody.Part part = body.parts().get(i);
                        if (part == null || part.headers() == null) {
                            continue;
                        }
                        // The field name is taken from the part's header text with the name="..."
                        // pattern, and when several matches occur the last one wins.
                        String headStr = part.headers().toString();
                        if (TextUtils.isEmpty(headStr) || headStr.indexOf("name") <= 0) {
                            continue;
                        }
                        String name = "";
                        String rgex = "name=\"(.*?)\"";
                        Pattern pattern = Pattern.compile(rgex);
                        Matcher m = pattern.matcher(headStr);
                        while (m.find()) {
                            name = m.group(1);
                        }
                        if (addMultipartBody) {
                            Log.i("KaLM Test",  "============name: " + name);
                        }
                        RequestBody partRequestBody = part.body();
                        if (partRequestBody == null) {
                            continue;
                        }
                        Buffer buffer = new Buffer();
                        try {
                            partRequestBody.writeTo(buffer);
                            byte[] valueByte = buffer.readByteArray();
                            if (addMultipartBody) {
                                Log.i("KaLM Test",  "============str: " + valueByte);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        //sort http query param
        Collections.sort(paramList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.split(EQUAL_CHAR)[0].compareTo(o2.split(EQUAL_CHAR)[0]);
            }
        });

        return paramList;
    }

    /**
     * 为指定url生成含randomStr的请求头
     */
    public static Map<String, String> makeHead(String url) {
        // HttpUrl.parse returns null for a malformed or non-http(s) URL, and the map is then
        // returned empty.
        HttpUrl httpUrl = HttpUrl.parse(url);
        Map<String, String> header = new HashMap<>();
        if (httpUrl != null) {
            List<String> pathSegments = httpUrl.pathSegments();
            int size = pathSegments.size();
            // Headers are produced only when a check id is configured and the URL starts with
            // BASE_URL; any other URL gets an empty map and so carries no signing headers.
            if (!TextUtils.isEmpty(HttpConstant.APP_CHECK_ID) && size > 0 && url.startsWith(HttpConstant.BASE_URL)) {
                if (size > 0) {
                    StringBuilder sb = new StringBuilder("");
                    for (String str : pathSegments) {
                        sb.append("/").append(str);
                    }
                    String path = sb.toString();
                    List<String> paramList = new ArrayList<>();
                    // Here only the query string counts, because a bare URL string gives no access
                    // to a request body.
                    if (!TextUtils.isEmpty(httpUrl.query())) {
                        paramList = Arrays.asList(httpUrl.query().split("&"));
                    }
                    CheckCode checkCode = new CheckCode(App.getInstance());
                    boolean needEncodeParam = ViewUtils.getBoolean(R.bool.app_need_encode_query_param);
                    String randomStr = checkCode.getCheckCodeNoURL(httpUrl.host(), path, needEncodeParam ? makeParamsRandom(paramList) : "");
                    // Same header names and values as the interceptor variant, returned as a map
                    // for code that sets headers on its own.
                    header.put(HEADER_RANDOM_STR, randomStr == null ? "" : randomStr);
                    header.put(HEADER_PLATFORM, HEADER_PLATFORM_ANDROID);
                    header.put(HEADER_BUILD, "" + PackageUtils.getVersionCode(App.getInstance()));
                    header.put(HEADER_R_VERSION, HttpConstant.RELEASE_VERSION);
                    header.put(HEADER_USER_AGENT,getUserAgent());
                }
            }
        }
        return header;
    }

    /**
     * 自定义user-agent
     */
    public static String getUserAgent() {
        // The result has the form appName/versionName(model;Android
        // release;versionCode;2;releaseVersion), where 2 is the Android platform code also sent in
        // the platform header.
        StringBuilder sb = new StringBuilder();
        sb.append(ViewUtils.getString(R.string.mason_app_name)).append("/")
                .append(PackageUtils.getVersionName(App.getInstance())).append("(")
                .append(Build.MODEL).append(";")
                .append("Android " + Build.VERSION.RELEASE).append(";")
                .append("" + PackageUtils.getVersionCode(App.getInstance())).append(";")
                .append(HEADER_PLATFORM_ANDROID).append(";")
                .append(HttpConstant.RELEASE_VERSION).append(")");
        // Newlines, for example from the device model or app name, are replaced with spaces and any
        // other character outside printable ASCII with '?' so the value can go into an HTTP header.
        return sb.toString().replaceAll("\n", " ").replaceAll("[^\\t\\x20-\\x7E]", "?");
    }

    /**
     * 判断VPN是否连接中。
     */
    public static boolean isVpnConnected() {
        try {
            // Returns true on the first interface that is up, has at least one address and is
            // named tun0 or ppp0; any Throwable while listing interfaces yields false.
            Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
            if (niList != null) {
                for (NetworkInterface intf : Collections.list(niList)) {
                    if (!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
                        continue;
                    }
                    // The ppp zero interface is usually the VPN.
                    if ("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Downloads and decodes an image synchronously on the calling thread, so on Android it cannot
     * run on the main thread. It returns null on any failure, including a non-HTTP URL whose
     * connection cannot be cast.
     */
    public static Bitmap getBitmap(String url) {
        Bitmap bm = null;
        try {
            URL iconUrl = new URL(url);
            URLConnection conn = iconUrl.openConnection();
            HttpURLConnection http = (HttpURLConnection) conn;

            // getContentLength already connects and reads the response headers, so the later
            // connect() has no further effect; it is -1 when the server sends no length.
            int length = http.getContentLength();

            conn.connect();
            // 获得图像的字符流
            InputStream is = conn.getInputStream();
            // 长度未知时使用默认缓冲区大小
            BufferedInputStream bis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
            // decodeStream returns null when the bytes are not an image format it can decode.
            bm = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();// 关闭流
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }
}
