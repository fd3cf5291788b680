/*
 * Bridges JavaScript running in a WebView to native callbacks. The page calls invoke with its own
 * version, a method name and an optional JSON string. invoke first asks has whether that version
 * meets the method's minimum in methodStartVersion, then parses the JSON and passes the fields to
 * the JSInvokeInterface set through setJsInvokeInterface. The minimums are filled by init from the
 * constructor, so has and invoke rely on the constructor having run. The WebView calls methods
 * marked JavascriptInterface on its own background thread, so the forwarded callbacks run there
 * too.
 */
package me.garsavio.call_kit;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;

import me.garsavio.call_kit.listener.HostMethodInterface;
import me.garsavio.call_kit.listener.JSInvokeInterface;
import me.garsavio.call_kit.storage.DoctorInfoBean;
import me.garsavio.call_kit.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallKitJS {


    public static final String JS_INTERFACE_NATIVE = "GarsavioNativeBridge";

    private static final String METHOD_START_CALL = "start_call";
    private static final String METHOD_SET_UNREAD_MESSAGE_COUNT = "set_unread_message_count";
    private static final String METHOD_SET_DOCTOR_INFO = "set_doctor_info";
    private static final String METHOD_INVOKE_COMMAND = "invoke_command";
    private static final String METHOD_INVOKE_HOST_METHOD = "invoke_host_method";
    private static final String METHOD_EXIT_ROOM = "exit_room";
    private static final String METHOD_VIEW_IMAGE = "view_image";
    private static final String METHOD_VIEW_IMAGE_LIST = "view_image_list";
    private static final String METHOD_SHOW_POPUP_WEBVIEW = "show_popup_webview";
    private static final String METHOD_DISMISS_POPUP_WEBVIEW = "dismiss_popup_webview";

    private Activity activity;
    private WebView webView;

    private JSInvokeInterface jsInvokeInterface;
    private HostMethodInterface hostMethodImpl;

    /**
     * Maps each bridge method name to the lowest caller version allowed to use it. Every entry
     * here is "1.0", and has treats a name missing from the map as unsupported.
     */
    private final HashMap<String, String> methodStartVersion = new HashMap<>();

    public CallKitJS(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;

        init();
    }

    private void init() {
        methodStartVersion.put(METHOD_START_CALL, "1.0");
        methodStartVersion.put(METHOD_SET_UNREAD_MESSAGE_COUNT, "1.0");
        methodStartVersion.put(METHOD_SET_DOCTOR_INFO, "1.0");
        methodStartVersion.put(METHOD_INVOKE_COMMAND, "1.0");
        methodStartVersion.put(METHOD_INVOKE_HOST_METHOD, "1.0");
        methodStartVersion.put(METHOD_EXIT_ROOM, "1.0");
        methodStartVersion.put(METHOD_VIEW_IMAGE, "1.0");
        methodStartVersion.put(METHOD_VIEW_IMAGE_LIST, "1.0");
        methodStartVersion.put(METHOD_SHOW_POPUP_WEBVIEW, "1.0");
        methodStartVersion.put(METHOD_DISMISS_POPUP_WEBVIEW, "1.0");
    }

    /**
     * Compares dotted version strings part by part as integers and decides at the first part that
     * differs: "2" against "1.0" returns true at 2 > 1, and "0.9" returns false at 0 < 1. When all
     * shared parts match, the caller needs at least as many parts, so "1.0.3" passes but "1"
     * fails.
     */
    @JavascriptInterface
    public boolean has(String version, String method) {
        // Stays false when anything throws. An unknown method makes the map lookup give null, and
        // a null version or a non-numeric part such as "1.a" also throws; all of these end in the
        // empty catch below.
        boolean rst = false;
        try {
            String[] sourceVerArray = version.split("\\.");
            String[] methodVerArray = methodStartVersion.get(method).split("\\.");

            for (int i=0;i<Math.min(sourceVerArray.length, methodVerArray.length);i++) {
                int sloc = Integer.parseInt(sourceVerArray[i]);
                int mloc = Integer.parseInt(methodVerArray[i]);

                // 如果调用当前方法版本大于方法需要的版本，则不需要比较后面了
                if (sloc > mloc) {
                    return true;
                }

                // 如果小于最少需要的版本，则不会比较后面的了
                if (sloc < mloc) {
                    return false;
                }
            }

            // 如果长度相等或者长度大，说明调用方法版本跟需要的版本一样，或者更高，前面比较的时候已经做过处理了
            if (sourceVerArray.length >= methodVerArray.length)
                rst = true;
        } catch (Exception ignored) {
        }
        return rst;
    }

    /**
     * Overload for methods that need no payload, such as exit_room and dismiss_popup_webview; it
     * passes a null param.
     */
    @JavascriptInterface
    public boolean invoke(String version, String method) {
        return invoke(version, method, null);
    }

    /**
     * Returns false when has rejects the version or method, or when any step throws, for instance
     * when param is not valid JSON. Otherwise it returns true, even when no JSInvokeInterface is
     * set and the call is dropped.
     */
    @JavascriptInterface
    public boolean invoke(String version, String method, String param) {
        Log.e("version->"+version+",method ->"+method+",jsonStr ->"+param);
        if (!has(version, method)) {
            Log.e( "没有该方法");
            return false;
        }
        try {
            switch (method) {
                case METHOD_START_CALL:
                    Log.e("METHOD_START_CALL");
                    if (jsInvokeInterface != null) {

                        JSONObject json = new JSONObject(param);
                        // Missing keys do not throw: optInt and optLong give 0 and optString gives
                        // an empty string, so absent fields reach startVideoCall as zeros or empty
                        // text.
                        int roomId = json.optInt(ConstKey.KEY_ROOM_ID);
                        String strRoomId = json.optString(ConstKey.KEY_STR_ROOM_ID);
                        int sdkAppId = json.optInt(ConstKey.KEY_SDK_APP_ID);
                        String userId = json.optString(ConstKey.KEY_CALLER_ID);
                        String userSig = json.optString(ConstKey.KEY_USER_SIG);
                        long time = json.optLong(ConstKey.KEY_TIME);
                        long durationTime = json.optLong(ConstKey.KEY_DURATION_TIME);
                        // durationTime is multiplied by 60000 in long arithmetic, so 30 becomes
                        // 1800000.
                        jsInvokeInterface.startVideoCall(sdkAppId, roomId, strRoomId, userId, userSig, time, durationTime*60*1000);

                    }

                    break;
                case METHOD_SET_UNREAD_MESSAGE_COUNT:
                    if (jsInvokeInterface != null) {
                        JSONObject json = new JSONObject(param);
                        jsInvokeInterface.setUnreadMessageCount(json.optInt("count"));
                    }
                    break;
                case METHOD_SET_DOCTOR_INFO:
                    if (jsInvokeInterface != null) {
                        // An empty or null param skips the callback rather than building a
                        // DoctorInfoBean from nothing.
                        if (!TextUtils.isEmpty(param)) {
                            DoctorInfoBean doctorInfoBean = DoctorInfoBean.fromJson(new JSONObject(param));
                            jsInvokeInterface.setDoctorInfo(doctorInfoBean);
                        }
                    }
                    break;
                case METHOD_INVOKE_COMMAND:
                    if (jsInvokeInterface != null) {
                        JSONObject json = new JSONObject(param);
                        jsInvokeInterface.invokeCommand(json.optString(ConstKey.KEY_INVOKE_COMMAND),
                                json.optJSONObject(ConstKey.KEY_INVOKE_COMMAND_PARAMS));
                    }
                    break;
                case METHOD_EXIT_ROOM :
                    if (jsInvokeInterface != null) {
                        // The page sends no reason on this path, so exitRoom receives null here.
                        jsInvokeInterface.exitRoom(null);
                    }


                    break;
                case METHOD_VIEW_IMAGE:
                    if (jsInvokeInterface != null) {
                        // Unlike the other cases, the raw param string is passed through unparsed.
                        jsInvokeInterface.viewImage(param);
                    }
                    break;
                case METHOD_VIEW_IMAGE_LIST:
                    if (jsInvokeInterface != null) {
                        ArrayList<String> imageList = new ArrayList<>();
                        JSONObject json = new JSONObject(param);
                        // index defaults to 0 when absent and is passed as given, without checking
                        // it against the list size.
                        int index = json.optInt("index", 0);
                        JSONArray listArray = json.optJSONArray("image_list");
                        // A missing or empty image_list sends nothing, so the viewer is not opened
                        // with an empty list from here.
                        if (listArray != null && listArray.length() > 0) {
                            for (int i=0;i < listArray.length(); i++) {
                                String url = listArray.optString(i);
                                imageList.add(url);
                                Log.e("图片链接--> " + url);
                            }
                            jsInvokeInterface.viewImageList(imageList, index);
                        }
                    }
                    break;

                case METHOD_SHOW_POPUP_WEBVIEW:
                    if (jsInvokeInterface != null) {
                        JSONObject json = new JSONObject(param);
                        String url = json.optString("url");
                        jsInvokeInterface.showPopupWebView(url);
                    }
                    break;
                case METHOD_DISMISS_POPUP_WEBVIEW:
                    if (jsInvokeInterface != null) {
                        jsInvokeInterface.dismissPopupWebView();
                    }
                    break;
                case METHOD_INVOKE_HOST_METHOD:
                    if (jsInvokeInterface != null) {
                        JSONObject json = new JSONObject(param);
                        String hostMethod = json.optString("method");
                        // optString turns each element into text, so numbers arrive as strings. A
                        // missing params array yields an empty list, not null.
                        JSONArray params = json.optJSONArray("params");
                        ArrayList<String> list = new ArrayList<>();
                        if (params != null && params.length() > 0) {
                            for (int i = 0; i < params.length(); i++) {
                                list.add(params.optString(i));
                            }
                        }
                        jsInvokeInterface.invokeHostMethod(hostMethod, list);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Until this is set, every handled method is accepted and returns true but reaches no
     * callback, since each case checks for null first.
     */
    public void setJsInvokeInterface(JSInvokeInterface jsInvokeInterface) {
        this.jsInvokeInterface = jsInvokeInterface;
    }
}
