/*
 * Builds an AlertDialog whose content is a WebView already loading the given url; the caller adds
 * buttons and shows it.
 */
package com.evrevex.mermaidskinforminecraftpe;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

public class WebDialog extends AlertDialog.Builder {

    public WebDialog(@NonNull Context context, String url) {
        super(context);
        WebView webView = new WebView(context);
        webView.loadUrl(url);
        setView(webView);
    }
}
