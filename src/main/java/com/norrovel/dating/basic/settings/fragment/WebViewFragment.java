/*
 * Shows web pages inside a toolbar activity: the service agreement, the privacy policy, an
 * auto-renewing help page, a caller-supplied URL, or a dating-advice page. viewCreated configures
 * the WebView and its client, reads the page code and URL from the arguments, then calls
 * setContent to pick the title and the first URL. Later link clicks go through the WebViewClient,
 * which reloads http(s) links through loadPage and turns mailto links into an email intent. Page
 * scripts can report an agreement choice through the bridge object, which posts an AgreementEvent.
 * The progress view shows loading from page start until page finish.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.config.PageConfig;
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.event.AgreementEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.HttpUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public class WebViewFragment extends BaseFragment implements IntentExtraDataKeyConfig, PageConfig {

    /**
     * These two names serve as path suffixes in setContent and as markers that setTitle looks for
     * in navigated URLs.
     */
    private static final String PRIVACY_POLICY = "privacy_policy";
    private static final String SERVICE_AGREEMENT = "service_agreement";

    /**
     * Filled from the arguments in viewCreated before setContent runs. With no arguments bundle it
     * stays null and currPage stays 0, and setContent then loads nothing.
     */
    private String extraUrl;
    private int currPage;

    @BindViewById
    private WebView mWebView;

    @BindViewById
    private ProgressCombineView mProgressCombineView;

    private WebViewFragment.JavaScriptInterface JSInterface;

    public static WebViewFragment newInstance(Bundle extraBundle) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(extraBundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_setting_web_view, container, false);
    }

    @SuppressLint("JavascriptInterface")
    @SuppressWarnings("deprecation")
    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Page scripts reach this bridge as window.JSInterface. Its annotated methods run on the
        // WebView's bridge thread, not the UI thread.
        JSInterface = new JavaScriptInterface();
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.addJavascriptInterface(JSInterface, "JSInterface");
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL that starts with "https" also starts with "http". Such links stay in
                // this WebView: the title is updated from the URL, loadPage issues the load, and
                // returning false lets the WebView go on with the navigation. Other schemes return
                // true so the WebView does not load them, and only mailto gets handled.
                if ((url.startsWith("http") || url.startsWith("https"))) {
                    setTitle(url);
                    loadPage(view, url);
                    return false;
                } else if(url.startsWith("mailto")) {
                    handleMailToLink(url);
                }
                return true;
            }
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressCombineView.showLoading();
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressCombineView.showContent();
            }
        });

        Bundle extraBundle = getArguments();
        if (extraBundle != null) {
            // If the key is absent the page code defaults to 272, the service agreement. The URL
            // defaults to empty, which setContent treats as absent.
            currPage = extraBundle.getInt("extra_target_page", 272);
            extraUrl = extraBundle.getString("extra_url", "");
        }
        setContent();
    }


    public class JavaScriptInterface {
        JavaScriptInterface() {

        }

        @JavascriptInterface
        public void isUserAgree(String postId, boolean isUnCheck) {
            EventUtils.post(new AgreementEvent(postId, isUnCheck));
        }
    }

    private void handleMailToLink(String link) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));

        //get the recipients of To
        String[] tmpStrs = link.split("[:?]");
        String tmpTo = tmpStrs.length > 1 ? tmpStrs[1] : "";
        if(!TextUtils.isEmpty(tmpTo)){
            String[] tmpToArr = tmpTo.split(";");
            intent.putExtra(Intent.EXTRA_EMAIL, tmpToArr);
        }
        //get the recipients of Cc
        String[] tmpCcParts = link.split("[?&]cc=", -1);
        if(tmpCcParts.length > 1){
            String tmpCc = tmpCcParts[1];
            if(!TextUtils.isEmpty(tmpCc)){
                tmpStrs = tmpCc.split("&");
                String tmpCc2 = tmpStrs[0];
                String[] tmpToArr = tmpCc2.split(";");
                intent.putExtra(Intent.EXTRA_CC, tmpToArr);
            }
        }
        //get the recipients of Bcc
        if(link.contains("bcc=")){
            String tmpBcc = link.split("bcc=", -1)[1];
            if(!TextUtils.isEmpty(tmpBcc)){
                tmpStrs = tmpBcc.split("&");
                String tmpBcc2 = tmpStrs[0];
                String[] tmpToArr = tmpBcc2.split(";");
                intent.putExtra(Intent.EXTRA_BCC, tmpToArr);
            }
        }
        //get the Subject
        if(link.contains("subject=")){
            String tmpSubject = link.split("subject=", -1)[1];
            if(!TextUtils.isEmpty(tmpSubject)){
                tmpStrs = tmpSubject.split("&");
                String tmpSubject2 = tmpStrs[0];
                try {
                    // Percent-escapes and '+' become characters, so "Hi%20there" becomes "Hi
                    // there". On a malformed escape the exception is printed and the raw text is
                    // kept.
                    tmpSubject2 = URLDecoder.decode(tmpSubject2, "UTF-8");
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                intent.putExtra(Intent.EXTRA_SUBJECT, tmpSubject2);
            }
        }
        //get the Body
        if(link.contains("body=")){
            String tmpBody = link.split("body=", -1)[1];
            if(!TextUtils.isEmpty(tmpBody)){
                tmpStrs = tmpBody.split("&");
                String tmpBody2 = tmpStrs[0];
                try {
                    tmpBody2 = URLDecoder.decode(tmpBody2, "UTF-8");
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                intent.putExtra(Intent.EXTRA_TEXT, tmpBody2);
            }
        }

        // The intent starts only when there is at least one To address and some installed app
        // handles ACTION_SENDTO. Otherwise the click does nothing.
        if(!TextUtils.isEmpty(tmpTo) && intent.resolveActivity(App.getInstance().getPackageManager()) != null){
            startActivity(intent);
        }
    }
    
    private void setContent() {
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        
        String sessionIDTmp = "";
        UserBean user = App.getCurrentUser();
        if (user != null && !TextUtils.isEmpty(user.getSession_id())) {
            // A session id adds one path segment. For example, session "abc" gives BASE_URL +
            // "abc/service_agreement", and with no user it gives BASE_URL + "service_agreement".
            sessionIDTmp =  user.getSession_id() + "/";
        }

        // Order matters here. Codes 272, 273 and 1025 win over a supplied extraUrl, and extraUrl
        // wins over code 279. Any other code with an empty URL loads nothing.
        if (currPage == 272) {
            activity.setCenterTitle(R.string.label_service_agreement);
            String url = HttpConstant.BASE_URL + sessionIDTmp + SERVICE_AGREEMENT;
            mWebView.loadUrl(url, HttpUtils.makeHead(url));
        } else if (currPage == 273) {
            activity.setCenterTitle(R.string.label_privacy_policy);
            String url = HttpConstant.BASE_URL + sessionIDTmp + PRIVACY_POLICY;
            mWebView.loadUrl(url, HttpUtils.makeHead(url));
        } else if (currPage == 1025) {
            activity.setCenterTitle(R.string.label_auto_renewing);
            String url = HttpConstant.BASE_URL + sessionIDTmp + PRIVACY_POLICY;
            // This page loads a fixed external address with no extra headers and keeps the title
            // set above.
            mWebView.loadUrl("https://support.google.com/googleplay/answer/2476088?co=GENIE.Platform%3DAndroid&oco=1");
        }else if (!TextUtils.isEmpty(extraUrl)) {
            loadPage(mWebView, extraUrl);
        } else if (currPage == 279) {
            activity.setCenterTitle(R.string.label_settings_dst);
            URL url = null;
            try {
                url = new URL(HttpConstant.BASE_URL);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            if (url != null && user != null) {
                String url_dst = ViewUtils.getString(R.string.url_dating_advice_and_safety_tips, url.getProtocol() + "://" + url.getHost() + "/" + user.getSession_id());
                mWebView.loadUrl(url_dst, HttpUtils.makeHead(url_dst));
            }
        }
    }
    
    /**
     * Headers from HttpUtils.makeHead go only to URLs on the same host as BASE_URL. Other hosts
     * get a plain load.
     */
    private static void loadPage(WebView view, String url) {
        if (isAppHost(url)) {
            view.loadUrl(url, HttpUtils.makeHead(url));
        } else {
            view.loadUrl(url);
        }
    }

    private static boolean isAppHost(String url) {
        try {
            URL base = new URL(HttpConstant.BASE_URL);
            URL target = new URL(url);
            // The host comparison ignores case. A URL that fails to parse counts as foreign, so it
            // is loaded without the headers.
            return base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost());
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * Changes the toolbar title only when the URL contains one of the two page names. Any other
     * URL leaves the current title as it is.
     */
    private void setTitle(String url) {
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        if (!TextUtils.isEmpty(url) && url.contains(PRIVACY_POLICY)) {
            activity.setCenterTitle(R.string.label_privacy_policy);
        } else if (!TextUtils.isEmpty(url) && url.contains(SERVICE_AGREEMENT)) {
            activity.setCenterTitle(R.string.label_service_agreement);
        }
    }

}
