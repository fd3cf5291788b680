/*
 * Shows a URL in a WebView with JavaScript enabled, inside a dialog pinned to the bottom of the
 * screen at full width and 70% of the display height.
 */
package me.garsavio.call_kit.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** H5 要求的底部弹出网页 */
public class BottomWebviewDialog extends Dialog {
    public BottomWebviewDialog(Context context, String url) {
        super(context);
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        setContentView(webView);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // The height is cut to whole pixels: a 2400 px display gives 1680.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (context.getResources().getDisplayMetrics().heightPixels * 0.7f));
        }
    }
}
