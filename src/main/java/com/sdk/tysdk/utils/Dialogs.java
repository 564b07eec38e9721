/*
 * Builds the SDK's small dialogs on one helper, dialog, which makes an untitled Dialog from a
 * layout. The helpers text and dismissOnClick then wire its views by id. The password dialog hands
 * its answers to a PayPassCallBack. The other answer dialogs call a View.OnClickListener, and the
 * clicked view carries the answer in its tag. The web dialog binds TYWebViewJS under
 * TYActivity.JS_NAME so that the page's scripts can call into the SDK.
 */
package com.sdk.tysdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sdk.tysdk.interfaces.PayPassCallBack;
import com.sdk.tysdk.ui.TYActivity;
import com.sdk.tysdk.ui.TYWebViewJS;

/** The SDK's small dialogs. */
public final class Dialogs {
    private Dialogs() {
    }

    /** A dialog without a title showing the layout. */
    public static Dialog dialog(Context context, int layout) {
        Dialog dialog = new Dialog(context);
        // requestWindowFeature has to run before setContentView, because Android refuses window
        // features once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        return dialog;
    }

    /** Asks for the payment password of a balance payment of money; pay hands it on. */
    public static void showTYPayPassDialog(Context context, String money, final PayPassCallBack callBack) {
        final Dialog dialog = dialog(context, Ry.layout.tysdkn_dialog_typay_pass);
        text(dialog, Ry.id.tysdkn_dialog_pay_money, money + "元");
        final EditText pass = (EditText) dialog.findViewById(Ry.id.tysdkn_dialog_pay_pass);
        // The password is read only when the button is tapped, so an empty field reaches pay as
        // "".
        dialog.findViewById(Ry.id.tysdkn_dialog_pay_goto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callBack.pay(pass.getText().toString());
            }
        });
        dialog.findViewById(Ry.id.tysdkn_dialog_pay_nopass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callBack.forget();
            }
        });
        // The close button runs neither pay nor forget, so the callback hears nothing when the
        // user backs out.
        dismissOnClick(dialog, Ry.id.tysdkn_dialog_pay_close);
        dialog.show();
    }

    /** A question with two answers; the tapped button, tagged "1" (ok) or "0" (no), goes to listener. */
    public static void showStatus(Context context, String title, String okTxt, String noTxt, final View.OnClickListener listener) {
        // The listeners are null here and are replaced after show(), because getButton returns
        // null until the dialog is shown.
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title)
                .setPositiveButton(okTxt, null).setNegativeButton(noTxt, null).show();
        answer(dialog, DialogInterface.BUTTON_POSITIVE, "1", listener);
        answer(dialog, DialogInterface.BUTTON_NEGATIVE, "0", listener);
    }

    private static void answer(final AlertDialog dialog, int which, String tag, final View.OnClickListener listener) {
        Button button = dialog.getButton(which);
        // The tag lets one listener tell the buttons apart: v.getTag() is "1" for okTxt and "0"
        // for noTxt.
        button.setTag(tag);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(v);
            }
        });
    }

    /**
     * A text entry of at most maxLength characters; the ok button, tagged with the text, goes to
     * listener, and the dialog stays open while the text is empty.
     */
    public static void showInputLyaout(Context context, String hint, String current, int maxLength, String okTxt, final View.OnClickListener listener) {
        final Dialog dialog = dialog(context, Ry.layout.tysdkn_dialog_inputtext);
        final EditText input = (EditText) dialog.findViewById(Ry.id.tysdkn_dialog_input_et);
        // The filter also applies to the setText below, so a current text of 10 characters with
        // maxLength 8 keeps only its first 8.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        input.setHint(hint);
        input.setText(current);
        text(dialog, Ry.id.tysdkn_dialog_inputtext_pos, okTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                v.setTag(text);
                // The listener runs even when the text is empty, and it sees the tag "". It can
                // warn the user while the dialog stays open.
                listener.onClick(v);
                if (!TextUtils.isEmpty(text)) {
                    dialog.dismiss();
                }
            }
        });
        dismissOnClick(dialog, Ry.id.tysdkn_dialog_inputtext_nvi);
        dialog.show();
    }

    /** A web page in a dialog (the real-name page), opened with the account's token. */
    public static void showWebview(Activity activity, String title, String url, String token) {
        Dialog dialog = dialog(activity, Ry.layout.tysdkn_dialog_wb);
        text(dialog, Ry.id.tysdkn_dialog_wb_title, title);
        WebView webView = (WebView) dialog.findViewById(Ry.id.tysdkn_dialog_wb);
        webView.getSettings().setJavaScriptEnabled(true);
        // The interface is bound before loadUrl so that the page's scripts can reach it on their
        // first load.
        webView.addJavascriptInterface(new TYWebViewJS(webView, activity), TYActivity.JS_NAME);
        // Adds the token as a query parameter. "h/p" becomes "h/p?token=T", and "h/p?a=1" becomes
        // "h/p?a=1&token=T".
        webView.loadUrl(url + (url.contains("?") ? "&" : "?") + "token=" + token);
        dialog.show();
    }

    /** Sets the text of the dialog's TextView; the view. */
    public static TextView text(Dialog dialog, int viewId, CharSequence text) {
        // The cast expects the id to name a TextView, or a subclass of it, in the dialog's layout.
        TextView view = (TextView) dialog.findViewById(viewId);
        view.setText(text);
        return view;
    }

    public static void dismissOnClick(final Dialog dialog, int viewId) {
        dialog.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
