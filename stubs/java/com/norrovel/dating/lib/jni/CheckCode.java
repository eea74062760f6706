// Plain stand-in for the app's native request-signing library (libcheckcode, JNI), whose
// algorithm is hidden and not rebuilt: it computes nothing, and the stub server checks no signature.
package com.norrovel.dating.lib.jni;

import android.content.Context;

public class CheckCode {

    public CheckCode(Context context) {
    }

    public String getHash() {
        return "";
    }

    public String getCheckCodeNoURL(String host, String path, String params) {
        return "";
    }
}
