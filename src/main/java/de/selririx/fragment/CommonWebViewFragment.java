package de.selririx.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.WuyaApplication;
import de.selririx.activity.GotoPageFragmentActivity;
import de.selririx.activity.MainTabActivity;
import de.selririx.fragment.base.WyFragment;
import de.selririx.model.PushInfo;
import de.selririx.push.PushInfoUtils;
import de.selririx.push.PushType;
import de.selririx.service.ActionBarService;
import de.selririx.service.AuthHelper;
import de.selririx.share.ShareFragment;
import de.selririx.utils.CollectionUtils;
import de.selririx.utils.FragmentUtils;
import de.selririx.utils.Toaster;
import de.selririx.utils.Utils;
import de.selririx.widget.ActionbarButton;
import de.selririx.widget.WuyaDialogBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public class CommonWebViewFragment extends WyFragment {
    WebView webView;

    ProgressBar progressBar;
    ActionbarButton actionButton;

    /**
     * URL-decoded value of the "web_url" argument; when it is empty, onActivityCreated sends the
     * user to the timeline instead.
     */
    private String url;
    /**
     * Fixed title from the "title" argument; while it is empty the action bar shows a loading
     * string, and onPageFinished swaps in the page's own title.
     */
    String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("web_url")) {
                url = args.getString("web_url");
                try {
                    // Decoding also turns '+' into a space, so "a%20b+c" becomes "a b c"; if the
                    // charset is rejected, the raw argument is kept.
                    url = URLDecoder.decode(url, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (args.containsKey("title")) {
                title = args.getString("title");
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no address there is nothing to show, so the host activity opens the timeline and
        // closes itself.
        if (TextUtils.isEmpty(url)) {
            if (getActivity() != null) {
                MainTabActivity.launchTimeline(getActivity());
                getActivity().finish();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_common_web, container, false);
        webView = (WebView) view.findViewById(R.id.webview);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        setupWebView();
        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings mWebSettings = webView.getSettings();
        // 是否支持html5本地缓存
        mWebSettings.setDatabaseEnabled(false);
        // JavaScript is on so pages can run scripts; their alert and confirm calls are handled by
        // the chrome client below.
        mWebSettings.setJavaScriptEnabled(true);// 是否支持js
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持可以缩放
        mWebSettings.setSupportZoom(true);
        mWebSettings.setUseWideViewPort(true);
        // Single-column layout, wide viewport and overview mode together fit wide pages to the
        // screen width, and the built-in controls allow zooming.
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setBuiltInZoomControls(true);
        // The first load already carries the width parameter, and the ticket parameter as well
        // when the host is the app's domain.
        webView.loadUrl(appendScreenParams(url));

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100 and drives the progress bar, which onPageStarted
                // shows and onPageFinished hides.
                progressBar.setProgress(newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final android.webkit.JsResult result) {
                // The dialog uses the JS message as its title and the app name as its body, and it
                // cannot be cancelled, so OK is the only way out and the result is always
                // confirmed; returning true tells the WebView the alert has been handled.
                new WuyaDialogBuilder(getActivity()).setMessage(R.string.app_name).setTitle(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }).setCancelable(false).getDialog().show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, final String message, final android.webkit.JsResult result) {
                // OK confirms and Cancel cancels the JS result; the dialog cannot be dismissed any
                // other way, so the page always gets an answer.
                new WuyaDialogBuilder(getActivity()).setMessage(R.string.app_name).setTitle(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                }).setCancelable(false).getDialog().show();
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isLoading = false;
                if (url.startsWith("http://imwuya.com/smart?")) {
                    Map<String, String> arguments = PushInfoUtils.parseQuery(url.substring("http://imwuya.com/smart?".length()));
                    if (!CollectionUtils.isEmpty(arguments) && arguments.containsKey("t")) {
                        // A "t" that is not numeric leaves the link to the WebView.
                        int t;
                        try {
                            t = Integer.parseInt(arguments.get("t"));
                        } catch (NumberFormatException e) {
                            return false;
                        }
                        if (t == PushType.WebPage.getValue()) {
                            webView.loadUrl(arguments.get("i"));
                        } else {
                            Intent intent = new Intent(getActivity(), GotoPageFragmentActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            intent.setAction(Intent.ACTION_VIEW);
                            PushInfo pushInfo = new PushInfo();
                            pushInfo.setT(t);
                            pushInfo.setM(arguments.get("m"));
                            pushInfo.setI(arguments.get("i"));
                            intent.putExtra("push_info", pushInfo);
                            intent.putExtra("push_back_home", true);
                            startActivity(intent);
                        }
                        isLoading = true;
                    } else {
                        // A smart link with no "t" goes to any app that handles ACTION_VIEW; if
                        // that start throws, isLoading stays false and the WebView loads the link
                        // instead.
                        Uri uri = Uri.parse(url);
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                            isLoading = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // All other links are left to the default WebViewClient decision.
                    isLoading = super.shouldOverrideUrlLoading(view, appendScreenParams(url));
                }
                return isLoading;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.requestFocus();
                progressBar.setVisibility(View.GONE);
                // The page's own title is used only when no title argument was given, and only
                // while the fragment is resumed.
                if (TextUtils.isEmpty(title) && isResumed()) {
                    ActionBarService.getInstance(getActivity()).setTitle(view.getTitle());
                }
            }
        });

        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // A download is handed to an external viewer only while the fragment is resumed;
                // when no app can open it, a toast says so.
                if (isResumed()) {
                    Uri uri = Uri.parse(url);
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toaster.showLong(AppContext.getContext(), R.string.toast_no_app_to_view_this_content);
                    }
                }
            }
        });

        webView.requestFocus();
    }

    final String appendScreenParams(String url) {
        StringBuilder builder = new StringBuilder(url);
        builder.append(builder.toString().indexOf("?") == -1 ? "?" : "&");
        builder.append("width").append("=").append(WuyaApplication.getScreenWidth());
        if (isAppHost(url)) {
            builder.append("&");
            builder.append("p").append("=").append(AuthHelper.getInstance().getTicket());
        }
        return builder.toString();

    }

    /**
     * The host is compared in lower case, so "IMWUYA.COM" and "m.imwuya.com" match, but
     * "notimwuya.com" does not, because a suffix match needs the leading dot. A URL with no host
     * returns false.
     */
    private static boolean isAppHost(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(java.util.Locale.US);
        return host.equals("imwuya.com") || host.endsWith(".imwuya.com");
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onPause() {
        super.onPause();
        hideSoftInput();
        // WebView.onPause and onResume exist only from Honeycomb on, hence the version checks; the
        // soft keyboard is hidden first in either case.
        if (Utils.hasHoneycomb()) {
            webView.onPause();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onResume() {
        super.onResume();
        if (Utils.hasHoneycomb()) {
            webView.onResume();
        }
    }

    @Override
    public ActionBarConfigurer getActionBarConfigurer() {
        return new StandardActionBar(this) {

            @Override
            public String getTitle() {
                return TextUtils.isEmpty(title) ? getString(R.string.webview_loading) : title;
            }

            @Override
            public boolean shouldShowBackButton() {
                return true;
            }

            @Override
            public View createTitleView(LayoutInflater inflater, ViewGroup container) {
                // The button is inflated into the action bar container, and its share click reads
                // the WebView's current URL, not the URL it started with.
                View view = inflater.inflate(R.layout.actionbar_button, container);
                actionButton = (ActionbarButton) view.findViewById(R.id.actionbar_action);
                actionButton.setLeftIcon(R.drawable.btn_share);
                actionButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        share();
                    }
                });
                return view;
            }
        };
    }

    final void share() {
        String title = getTitleByUrl();
        String desc = getDescByUrl();
        // The description falls back to the title when it is empty; the shared link is the page
        // now shown, which may differ from the original url.
        Bundle args = ShareFragment.putShareArguments(null, title, TextUtils.isEmpty(desc) ? title : desc, webView.getUrl());
        args.putBoolean("noAnimation", true);
        FragmentUtils.startTranslucentFragment(getActivity(), new ShareFragment(), args);
    }

    /**
     * Uses the "shareTitle" query parameter when present, and otherwise the page title. For
     * "...?shareTitle=Hi" it returns "Hi", and for "...?a=1" the page title, but a URL with no
     * query parameters gives null.
     */
    public String getTitleByUrl() {
        Uri uri = Uri.parse(webView.getUrl());
        String query = uri.getEncodedQuery();
        String title = null;
        Map<String, String> arguments = PushInfoUtils.parseQuery(query);
        if (!CollectionUtils.isEmpty(arguments)) {
            title = arguments.get("shareTitle") == null ? webView.getTitle() : arguments.get("shareTitle");
        }
        return title;
    }

    /**
     * Same lookup as getTitleByUrl but with the "shareDesc" parameter: the page title when that
     * parameter is absent, and null when the URL has no query parameters.
     */
    public String getDescByUrl() {
        Uri uri = Uri.parse(webView.getUrl());
        String query = uri.getEncodedQuery();
        String title = null;
        Map<String, String> arguments = PushInfoUtils.parseQuery(query);
        if (!CollectionUtils.isEmpty(arguments)) {
            title = arguments.get("shareDesc") == null ? webView.getTitle() : arguments.get("shareDesc");
        }
        return title;
    }
}
