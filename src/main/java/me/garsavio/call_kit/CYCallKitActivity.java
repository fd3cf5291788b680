/*
 * Hosts a WebView page and, when that page's JavaScript asks for it, overlays a video-calling
 * fragment above the page. The start url and layout options arrive as intent extras. parseIntent
 * reads them before the soft-input mode is chosen and the layout is inflated. Page calls reach the
 * bridge registered as GarsavioNativeBridge and are re-posted to the UI thread, where they open
 * dialogs, attach or tear down the fragment tagged video_calling, or close, reload or navigate
 * back. Fragment events go the other way, as JavaScript such as exitRoom or startFullScreen run
 * through execJs.
 */
package me.garsavio.call_kit;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;

import me.garsavio.call_kit.listener.JSInvokeInterface;
import me.garsavio.call_kit.listener.OnSwitchVideoHeight;
import me.garsavio.call_kit.listener.OnVideoCallingChange;
import me.garsavio.call_kit.storage.CallKitStorage;
import me.garsavio.call_kit.storage.DoctorInfoBean;
import me.garsavio.call_kit.util.KeyBoardUtils;
import me.garsavio.call_kit.util.Log;
import me.garsavio.call_kit.util.ScreenUtil;
import me.garsavio.call_kit.view.BottomWebviewDialog;
import me.garsavio.call_kit.view.KeyboardStatePopupWindow;
import me.garsavio.call_kit.view.ViewImageDialog;

import org.json.JSONObject;

/**
 * 音视频
 * 通信处理
 */
public class CYCallKitActivity extends VideoCallingBaseActivity {

    /**
     * Created in initWebview. execJs checks it for null, but reload and goBack use it directly, so
     * they need initWebview to have run.
     */
    private WebView webview;

    /**
     * Shown while page progress is below 100 and hidden at 100.
     */
    private ProgressBar progressView;

    /**
     * Pending page file-chooser callback, kept from onShowFileChooser until the chooser activity
     * returns; it is then answered once with the picked URIs or null, and cleared.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    /**
     * Created only in widescreen mode; onDestroy releases and dismisses it when present.
     */
    private KeyboardStatePopupWindow keyboardStatePopupWindow;

    /**
     * Each viewImage or viewImageList call replaces this with a new dialog, so onDestroy only
     * dismisses the latest one.
     */
    private ViewImageDialog viewImageDialog;

    /**
     * goBack, dismissPopupWebView and onDestroy dismiss this popup only while it is showing.
     */
    private BottomWebviewDialog bottomWebviewDialog;

    /**
     * Start page address, from the url extra or from the url query parameter of the intent data;
     * isSameOrigin also uses it as the reference origin.
     */
    private String url;
    /**
     * -1 means no explicit mode, and onCreate then picks pan or resize from the screen shape.
     */
    private int inputMode = -1;

    /**
     * Call parameters saved by addVideoCallingView, so getVideoCallingFragment can build the
     * fragment from them later, for example from onPermissionGranted.
     */
    private int sdkAppId;
    private String userId;
    private int roomId;
    private String strRoomId;
    private String userSign;
    private long callingTimeCount;
    private long durationTime;

    /**
     * When true, onCreate installs the keyboard-state popup through adapterWidescreen.
     */
    private boolean widescreen = false;
    /**
     * A value of 0 or below makes onOpened compute the height instead.
     */
    private int videoAreaHeightOnKeyboardShow = -1; //在键盘显示后，给予视频区域的高度

    /**
     * 对平板模式的适配
     */
    private void adapterWidescreen(final View decorView) {
        // Watches the keyboard through a popup window and resizes call_kit_parent on open and
        // close.
        keyboardStatePopupWindow = new KeyboardStatePopupWindow(this);
        keyboardStatePopupWindow.setOnKeyboardStateListener(new KeyboardStatePopupWindow.OnKeyboardStateListener() {
            @Override
            public void onOpened(int top, int bottom) {
                Log.e("onOpened");
                View view = findViewById(R.id.call_kit_parent);

                ViewGroup.LayoutParams params = view.getLayoutParams();

                // A positive height supplied by the caller wins; otherwise the height is derived
                // from the span the popup reports.
                if (videoAreaHeightOnKeyboardShow > 0) {
                    Log.e("使用外部制定高度-> "+videoAreaHeightOnKeyboardShow);
                    params.height = videoAreaHeightOnKeyboardShow;
                } else {
                    //弹出键盘时，webview不进行高度的增加，而是对flyouview中控制视频显示那个区域的高度做改变处理
                    int height = bottom - top;

                    int navigatonBarHeight = ScreenUtil.getNavigationBarHeight(CYCallKitActivity.this);
                    int statusBarHeight = ScreenUtil.getStatusBarHeight(CYCallKitActivity.this);
                    // Example: top 0 and bottom 1200, with a 48px navigation bar, a 24px status
                    // bar and 100dp equal to 300px at density 3, gives 1200 - 48 - 24 - 300 = 828.
                    height = height - navigatonBarHeight - statusBarHeight - ScreenUtil.dp2px(CYCallKitActivity.this, 100);
                    Log.e("使用计算出来的高度--> " + height);
                    params.height = height;
                }
                view.setLayoutParams(params);

                // Moves focus back to the WebView after the resize.
                webview.requestFocus();
            }

            @Override
            public void onClosed() {
                Log.e("onClosed");
                View view = findViewById(R.id.call_kit_parent);

                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Once the keyboard hides, the area returns to a content-sized height.
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.setLayoutParams(params);
            }
        });

        // Showing is posted until the decor view is attached, because showAsDropDown needs an
        // anchor that already sits in a window.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                keyboardStatePopupWindow.showAsDropDown(decorView, 0, 0, 0);
            }
        });
    }

    /**
     * Saves the parameters into fields first, so the fragment factory in getVideoCallingFragment
     * sees them, and then attaches the fragment only if the permission check passes.
     */
    private void addVideoCallingView(int sdkAppId, String userId, int roomId, String strRoomId, String userSign, long time, long durationTime) {
        Log.e("addVideoCallingView： sdkAppId->" + sdkAppId + " ,userId->" + userId + " ,roomId->" + roomId + " ,strRoomID->" + strRoomId + " ,userSign->" + userSign + " ,time->" + time + " , durationTime->" + durationTime);

        this.sdkAppId = sdkAppId;
        this.userId = userId;
        this.roomId = roomId;
        this.strRoomId = strRoomId;
        this.userSign = userSign;
        this.callingTimeCount = time;
        this.durationTime = durationTime;

        // When checkPermission is false nothing is attached here; onPermissionGranted repeats the
        // same visibility and attach steps.
        if (checkPermission()) {
            findViewById(R.id.call_kit_area).setVisibility(View.VISIBLE);
            VideoCallingFragment fragment = getVideoCallingFragment();

            // isAdded stops the tagged fragment from being added twice when the page starts a call
            // again; commitAllowingStateLoss lets the add run even after state is saved.
            if (!fragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().add(R.id.call_kit_area, fragment, "video_calling").commitAllowingStateLoss();
            }
        }
    }

    /**
     * Runs a snippet in the page and logs what it returns. If the WebView does not exist yet, the
     * call is dropped without error.
     */
    private void execJs(final String js) {
        if (webview != null) {
            final String execJs = "javascript:" + js;
            Log.e("execJs --> " + execJs);

            webview.evaluateJavascript(execJs, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Log.e(js + " result ->" + value);
                }
            });
        }
    }

    private void exitRoom(String type) {
        Log.e("exitRoom --> " + type);
        // type is placed inside a single-quoted JavaScript string, for example
        // exitRoom('end_calling');, so it must not contain a quote.
        execJs("exitRoom('" + type + "');");
    }

    /**
     * Only looks up the fragment and returns null when none with the video_calling tag is
     * attached.
     */
    private VideoCallingFragment findVideoCallingFragment() {
        return (VideoCallingFragment) getSupportFragmentManager().findFragmentByTag("video_calling");
    }

    /**
     * Reuses the tagged fragment or builds one from the saved call fields. In both cases it
     * rebinds the listeners to this activity, so every call reinstalls them.
     */
    private VideoCallingFragment getVideoCallingFragment() {
        VideoCallingFragment fragment = findVideoCallingFragment();

        if (fragment == null) {
            Log.e("VideoCallingFragment is null ,create it");
            fragment = VideoCallingFragment.newInstance(sdkAppId, userId, roomId, strRoomId, userSign, callingTimeCount, durationTime);
        }

        // Each way a call can end is reported to the page as exitRoom with its own reason string.
        fragment.setOnVideoCallingChange(new OnVideoCallingChange() {
            @Override
            public void onCancelWaiting() {
                Log.e("onCancelWaiting");
                exitRoom("cancel_waiting");
            }

            @Override
            public void onEndCalling() {
                Log.e("onEndCalling");
                exitRoom("end_calling");
            }

            @Override
            public void onInterruptCalling() {
                Log.e("onInterruptCalling");
                exitRoom("interrupt_calling");
            }
        });

        // Both modes notify the page first. Full screen then expands call_kit_area to MATCH_PARENT
        // and hides the keyboard; half screen applies the pixel height the fragment passes in.
        fragment.setOnSwitchVideoHeight(new OnSwitchVideoHeight() {
            @Override
            public void onFullScreen() {
                execJs("startFullScreen()");

                FrameLayout frameLayout = findViewById(R.id.call_kit_area);
                ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                frameLayout.setLayoutParams(params);

                KeyBoardUtils.hideSoftInput(CYCallKitActivity.this);
            }

            @Override
            public void onHalfScreen(int height) {
                execJs("startHalfScreen()");

                FrameLayout frameLayout = findViewById(R.id.call_kit_area);
                ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
                params.height = height;
                frameLayout.setLayoutParams(params);
            }
        });

        return fragment;
    }

    /**
     * Dismisses the popup, exits and removes the call fragment, and hides the call area. It then
     * steps back in WebView history or, at the first page, uses the default back handling. Any
     * exception is only logged, so the steps after a failing one do not run.
     */
    private void goBack() {
        try {
            if (bottomWebviewDialog != null && bottomWebviewDialog.isShowing()) {
                bottomWebviewDialog.dismiss();
            }

            VideoCallingFragment fragment = findVideoCallingFragment();
            if (fragment != null) {
                // The fragment is told to exit the room before it is removed.
                fragment.exitRoom();
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }

            findViewById(R.id.call_kit_area).setVisibility(View.GONE);

            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                // super.onBackPressed skips this class's override, which would otherwise route
                // straight back into goBack.
                super.onBackPressed();
            }
        } catch (Exception e) {
            Log.e("goBack error");
            e.printStackTrace();
        }
    }

    private void initView() {
        progressView = findViewById(R.id.loading_progress);
    }

    /**
     * Configures the WebView, its chrome and page clients, and the JavaScript bridge. It must run
     * after setContentView, because the view comes from findViewById.
     */
    private void initWebview() {
        WebView.setWebContentsDebuggingEnabled(false);

        webview = findViewById(R.id.webview);

        WebSettings webSettings = webview.getSettings();

        // A wide viewport with overview mode fits the page to the screen width; allowing media
        // without a user gesture lets call audio and video start on their own.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        // Compatibility mode lets some insecure subresources load on a secure page.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setDomStorageEnabled(true);

        String userAgent = webSettings.getUserAgentString();
        // Appends the host tag to the default agent, for example "... CYCallKit/3.0.4_pre01", so
        // pages can detect that they run inside this activity.
        webSettings.setUserAgentString(userAgent + " CYCallKit/" + BuildConfig.VERSION_NAME);

        // File access, and script access from file URLs, are turned off.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants location only to origins whose scheme and host match the start url, and
                // does not retain the decision (the third argument is false).
                callback.invoke(origin, isSameOrigin(origin), false);
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Grants all requested resources, such as camera or microphone, to a same-origin
                // page and denies everything to any other origin.
                if (isSameOrigin(request.getOrigin().toString())) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                if (newProgress < 100) {
                    if (progressView.getVisibility() == View.GONE) {
                        progressView.setVisibility(View.VISIBLE);
                    }

                    progressView.setProgress(newProgress);
                } else {
                    progressView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // The activity title follows the page title.
                setTitle(title);
            }

            // For Android 5.0+
            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {

                Log.e("onShowFileChooser");
                if (fileChooserParams != null) {
                    mUploadCallbackAboveL = filePathCallback;
                    Intent intent = fileChooserParams.createIntent();
                    String[] types = fileChooserParams.getAcceptTypes();
                    if (types != null && types.length > 1) {
                        intent.setType("*/*");
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
                    }
                    if (fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE) {
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    }
                    startActivityForResult(intent, ConstKey.REQUEST_CODE_H5_CHOOSE_FILE);
                    return true;
                }
                return false;
            }
        });

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e(url);
                // HandleSpecialUrl decides; its true result stops the WebView from loading the URL
                // itself.
                return HandleSpecialUrl.handleUrl(url, CYCallKitActivity.this);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }
        });

        // WebView runs JavaScript-interface calls on a background thread, so each UI-touching
        // handler below posts its work with runOnUiThread.
        CallKitJS exchangeJS = new CallKitJS(this, webview);
        exchangeJS.setJsInvokeInterface(new JSInvokeInterface() {
            @Override
            public void invokeCommand(final String command, final JSONObject jsonObject) {
                if (command != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Unknown commands are ignored, and a null command never reaches the
                            // UI thread.
                            switch (command) {
                                case "close":
                                    finish();
                                    break;
                                case "go_back":
                                    goBack();
                                    break;
                                case "reload":
                                    reload();
                                    break;
                            }
                        }
                    });
                }
            }

            @Override
            public void invokeHostMethod(String type, ArrayList<String> data) {
            }

            @Override
            public void viewImage(final String imageUrl) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        viewImageDialog = new ViewImageDialog(CYCallKitActivity.this);
                        viewImageDialog.setImageUrl(imageUrl);
                        viewImageDialog.show();
                    }
                });
            }

            @Override
            public void viewImageList(final ArrayList<String> imageUrls, final int position) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        viewImageDialog = new ViewImageDialog(CYCallKitActivity.this);
                        viewImageDialog.setImageUrls(imageUrls, position);
                        viewImageDialog.show();
                    }
                });
            }

            @Override
            public void startVideoCall(final int sdkAppId, final int roomId, final String strRoomId, final String userId, final String userSig, final long time, final long durationTime) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The page's argument order is rearranged to match addVideoCallingView,
                        // where userId comes before roomId.
                        addVideoCallingView(sdkAppId, userId, roomId, strRoomId, userSig, time, durationTime);
                    }
                });
            }

            @Override
            public void showPopupWebView(final String url) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each request builds a new popup and stores it as the current one.
                        bottomWebviewDialog = new BottomWebviewDialog(CYCallKitActivity.this, url);
                        bottomWebviewDialog.show();
                    }
                });
            }

            @Override
            public void dismissPopupWebView() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (bottomWebviewDialog != null && bottomWebviewDialog.isShowing()) {
                                bottomWebviewDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void setUnreadMessageCount(final int count) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VideoCallingFragment fragment = findVideoCallingFragment();

                        if (fragment != null) {
                            // After the null check, getVideoCallingFragment returns the same
                            // fragment but also reinstalls its listeners.
                            getVideoCallingFragment().setUnreadMessageCount(count);
                        }
                    }
                });
            }

            @Override
            public void setDoctorInfo(final DoctorInfoBean infoBean) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VideoCallingFragment fragment = findVideoCallingFragment();
                        if (fragment != null) {
                            fragment.setDoctorInfo(infoBean);
                        } else {
                            // With no fragment attached, the info is kept in CallKitStorage
                            // instead.
                            CallKitStorage.getInstance().setDoctorInfoBean(infoBean);
                        }
                    }
                });
            }

            @Override
            public void exitRoom(JSONObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A page-initiated exit only tells the fragment to exit. Unlike goBack, it
                        // neither removes the fragment nor hides the call area.
                        VideoCallingFragment fragment = findVideoCallingFragment();

                        if (fragment != null) {
                            fragment.exitRoom();
                        }
                    }
                });
            }
        });

        // Page scripts reach the bridge as window.GarsavioNativeBridge.
        webview.addJavascriptInterface(exchangeJS, "GarsavioNativeBridge");
    }

    /**
     * Turns the chooser result into the array the page callback expects. Multiple picks come from
     * ClipData (two picked images give a two-element array), a single pick comes from the data
     * string, and a cancel or empty result gives null. The callback is cleared afterwards so it is
     * answered once.
     */
    private void onActivityResultAboveL(int resultCode, Intent intent) {
        if (mUploadCallbackAboveL == null) {
            return;
        }

        Uri[] results = null;

        if (resultCode == RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();

            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];

                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    Uri uri = item.getUri();
                    results[i] = uri;
                }
            }
            if (clipData == null && dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }

        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }

    /**
     * The url extra wins. An empty one falls back to the url query parameter of the intent's data
     * Uri. Missing extras leave inputMode -1, the keyboard height -1 and widescreen false.
     */
    private void parseIntent() {
        Intent intent = getIntent();

        if (intent != null) {
            url = intent.getStringExtra("url");

            if (TextUtils.isEmpty(url)) {
                Uri uri = intent.getData();
                if (uri != null) {
                    url = uri.getQueryParameter("url");
                }
            }

            inputMode = intent.getIntExtra("input_mode", -1);
            videoAreaHeightOnKeyboardShow = intent.getIntExtra("video_area_height_on_keyboard_show", -1);
            widescreen = intent.getBooleanExtra("widescreen", false);
        }
    }

    private void reload() {
        webview.reload();
    }

    private boolean isSameOrigin(String origin) {
        if (origin == null || url == null) {
            return false;
        }
        Uri o = Uri.parse(origin);
        Uri u = Uri.parse(url);
        return TextUtils.equals(o.getScheme(), u.getScheme()) && TextUtils.equals(o.getHost(), u.getHost());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            // Only the file-chooser request code is handled; other codes only reach the
            // superclass.
            case ConstKey.REQUEST_CODE_H5_CHOOSE_FILE: {
                onActivityResultAboveL(resultCode, intent);
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        Log.e("onBackPressed");

        // During a call, back is passed to the fragment's showBackPressTip; without a call, goBack
        // unwinds dialogs and page history.
        VideoCallingFragment fragment = findVideoCallingFragment();
        if (fragment != null) {
            fragment.showBackPressTip();
        } else {
            goBack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must be parsed first, because it supplies inputMode and the other options
        // used below.
        parseIntent();

        //当flyoutview显示后，网页区域的高度应该进行相应的调整，避免内容被覆盖
        if (inputMode >= 0) {
            Log.e("使用制定的inputMode：" + inputMode);
            // Any non-negative extra is passed straight through as the window's soft-input mode
            // value.
            getWindow().setSoftInputMode(inputMode);
        } else {
            //以宽度和高度比较来判定 软键盘是重置布局 还是 遮盖布局
            int screenWidth = ScreenUtil.getScreenWidth(this);
            int screenHeight = ScreenUtil.getScreenHeight(this);
            if (screenWidth > screenHeight) { //横屏
                Log.e("宽度大于高度，设置为adjust_pan");
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            } else { //竖屏
                Log.e("宽度小于高度，设置为adjust_resize");
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }

        // Inflated without a parent so the same root view can serve as the anchor in
        // adapterWidescreen.
        View decorView = getLayoutInflater().inflate(R.layout.activity_cywebview, null);
        setContentView(decorView);

        // The views must exist before initWebview binds them.
        initView();
        initWebview();

        // An empty url is only logged; loadUrl still runs with it.
        if (TextUtils.isEmpty(url)) {
            Log.e("url is null");
        }
        webview.loadUrl(url);

        if (widescreen) {
            adapterWidescreen(decorView);
        }
    }

    @Override
    public void onDestroy() {
        if (keyboardStatePopupWindow != null) {
            keyboardStatePopupWindow.release();
            keyboardStatePopupWindow.dismiss();
        }

        // Cleans CallKitStorage, the singleton that setDoctorInfo and CallKit.setVideoConfig also
        // write to.
        CallKitStorage.getInstance().clean();

        if (viewImageDialog != null && viewImageDialog.isShowing()) {
            viewImageDialog.dismiss();
        }

        if (bottomWebviewDialog != null && bottomWebviewDialog.isShowing()) {
            bottomWebviewDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Shows a toast and then unwinds the same way goBack does, which with no call attached moves
     * back in page history or finishes the activity.
     */
    @Override
    public void onPermissionDeny() {
        // no permission
        Toast.makeText(this, "没有开启摄像头或者麦克风权限，无法进行视频通话", Toast.LENGTH_SHORT).show();

        goBack();
    }

    /**
     * Attaches the call fragment using the parameters saved by addVideoCallingView; isAdded
     * prevents a second add.
     */
    @Override
    public void onPermissionGranted() {
        VideoCallingFragment fragment = getVideoCallingFragment();

        View view = findViewById(R.id.call_kit_area);
        view.setVisibility(View.VISIBLE);

        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.call_kit_area, fragment, "video_calling").commitAllowingStateLoss();
        }
    }
}
