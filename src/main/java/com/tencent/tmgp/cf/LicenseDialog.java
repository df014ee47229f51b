/*
 * Shows a full-screen, non-cancelable policy dialog whose links open either in an embedded WebView
 * or in an external viewer. Declining finishes the activity; accepting dismisses the dialog, which
 * runs the caller's dismiss listener. While the embedded view is shown, the back button and the
 * back control hide it instead of closing anything.
 */
package com.tencent.tmgp.cf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

public class LicenseDialog {
    /**
     * show declares a local variable with the same name, so this field is not read there.
     */
    static final boolean use_inner_webview = false;

    /**
     * Makes the container view visible and loads the page into the WebView it holds.
     */
    public static View.OnClickListener UrlClickListenerInner(View web, WebView webView, String url) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                web.setVisibility(View.VISIBLE);
                webView.loadUrl(url);
            }
        };
    }

    public static View.OnClickListener UrlClickListenerOuter(String urlStr) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse(urlStr);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                // Skips launching when the clicked view has no context.
                if (view != null && view.getContext() != null) {
                    view.getContext().startActivity(intent);
                }
            }
        };
    }

    /**
     * The Boolean is unboxed, so a null argument throws NullPointerException.
     */
    public static View.OnClickListener UrlClickListenerMaker(Boolean inner, View web, WebView webView, String url) {
        return inner ?
                UrlClickListenerInner(web, webView, url) :
                UrlClickListenerOuter(url);
    }

    public static void show(final Activity activity, DialogInterface.OnDismissListener dismisslister) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Because the dialog is not cancelable, back and outside touches do not dismiss it; the
        // yes button's dismiss does.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.private_policy_dialog);

        TextView no = (TextView) dialog.findViewById(R.id.no);
        TextView yes = (TextView) dialog.findViewById(R.id.yes);
        View w = dialog.findViewById(R.id.web);
        final WebView webView = (WebView) w.findViewById(R.id.webView);

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(dismisslister);

        // With false, every link below uses UrlClickListenerOuter and opens through an ACTION_VIEW
        // intent.
        boolean use_inner_webview = false;

        dialog.findViewById(R.id.license).setOnClickListener(UrlClickListenerMaker(use_inner_webview, w, webView, "https://legal.example/other_contract.shtml"));
        dialog.findViewById(R.id.privacy).setOnClickListener(UrlClickListenerMaker(use_inner_webview, w, webView, "https://rules.example/rule/preview/f64d55c2-e235-4b3d-a8b4-81de52ec1aab"));
        dialog.findViewById(R.id.childText).setOnClickListener(UrlClickListenerMaker(use_inner_webview, w, webView, "https://legal.example/other_children_privacy.shtml"));
        dialog.findViewById(R.id.thirdParty).setOnClickListener(UrlClickListenerMaker(use_inner_webview, w, webView, "https://rules.example/rule/preview/213ef8c5-61d4-4c1e-bdee-35e51fb4142e"));

        dialog.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                w.setVisibility(View.GONE);
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Back hides a visible web container and consumes the key; otherwise returning
                // false lets default handling run, which does not dismiss a non-cancelable dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (w.getVisibility() == View.VISIBLE) {
                        w.setVisibility(View.GONE);
                        return  true;
                    }
                }
                return false;
            }
        });

        dialog.show();
    }
}
