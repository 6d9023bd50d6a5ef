/*
 * Static helpers that build AlertDialogs on a given activity. showAlert, showFinishDialog,
 * showConfirm and showJsDialog show the dialog themselves, while createAlert and
 * createConfirmDialog only return it for the caller to show. The non-cancelable variants (finish,
 * confirm and JavaScript) can be left only through their buttons. That is how showFinishDialog
 * ties closing to finishing the activity and how showJsDialog makes sure the WebView's JsResult is
 * answered.
 */
package com.valmefen.sellermanager.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;

import com.valmefen.sellermanager.R;

/**
 * Alert Dialog 표기용 Util
 */
public class DefaultDialog {
    public static void showAlert(Activity context, String title, String msg, String btn){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        // A null listener means the button only closes the dialog.
        alertDialog.setPositiveButton(btn, null);
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    public static AlertDialog createAlert(Activity context, String title, String msg){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);

        // No buttons are added, so unless the caller adds some, the dialog closes only by Back or
        // an outside touch.
        return alertDialog.create();
    }

    public static AlertDialog createConfirmDialog(Activity context, String title, String msg, String shortText, String doText){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);

        // Both buttons only close the dialog; their listeners do nothing else.
        alertDialog.setNegativeButton(shortText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alertDialog.setPositiveButton(doText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        return alertDialog.create();
    }

    /** 공통 Alert Dialog (Finish) */
    public static void showFinishDialog(final Activity context, String title, String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        AlertDialog dialog = builder.create();
        // The button is set on the built dialog instead of the builder; tapping OK finishes the
        // activity.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.finish();
            }
        });
        // Not cancelable, so Back or an outside touch can't close it without finishing the
        // activity.
        dialog.setCancelable(false);
        dialog.show();
    }

    /** 공통 Alert Dialog (OK)*/
    public static void showConfirm(Activity context, String title, String msg, DialogInterface.OnClickListener listener){
        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(context);
        confirmDialog.setTitle(title);
        confirmDialog.setMessage(msg);
        // The caller's listener receives the click, and with setCancelable(false) this button is
        // the only way out.
        confirmDialog.setPositiveButton(context.getString(R.string.ok), listener);
        confirmDialog.setCancelable(false);
        AlertDialog dialog = confirmDialog.create();
        dialog.show();
    }

    /** JavaScript Dialog */
    public static void showJsDialog(Activity context, int mode, String message, final JsResult result) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String title = context.getString(R.string.alert_title);
        String okString = context.getString(R.string.ok);
        String cancelString = context.getString(R.string.cancel);

        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(okString, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        });

        // A mode above 1 adds a Cancel button that calls result.cancel; with mode 1 or less, OK is
        // the only way to answer.
        if (mode > 1) {
            builder.setNegativeButton(cancelString, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
        }

        // The WebView waits for the JsResult to be confirmed or cancelled, so the dialog can't be
        // dismissed without a button.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }


}
