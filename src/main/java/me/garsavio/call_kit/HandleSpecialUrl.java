/*
 * Decides whether a link from the consultation page leaves the WebView. Null and http(s) links
 * return false, so the caller loads them itself. Any other link is turned into an Intent and
 * started from the given activity.
 */
package me.garsavio.call_kit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/** 问诊网页里不由 WebView 打开的链接（电话、短信、邮件、其他 App 的 scheme）交给系统处理 */
class HandleSpecialUrl {
    static boolean handleUrl(String url, Activity activity) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            // intent: links are parsed as full intents, tel: opens the dialer with the number
            // filled in rather than placing the call, and any other scheme becomes a plain VIEW of
            // the URI.
            Intent intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(url.startsWith("tel:") ? Intent.ACTION_DIAL : Intent.ACTION_VIEW, Uri.parse(url));
            // A parsed intent is limited to browsable targets, and its explicit component and
            // selector are cleared, so only activities that accept browsable links can receive it.
            if (url.startsWith("intent:")) {
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
            }
            activity.startActivity(intent);
        } catch (ActivityNotFoundException | java.net.URISyntaxException e) {
            me.garsavio.call_kit.util.Log.e("无法打开: " + url);
        }
        // True is returned even when no app could open the link or its intent URI did not parse;
        // that failure is only logged.
        return true;
    }
}
