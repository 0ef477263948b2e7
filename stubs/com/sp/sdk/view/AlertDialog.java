package com.sp.sdk.view;

import android.content.Context;
import android.content.DialogInterface;

/** Stand-in for the SP SDK (not served by any registry): its two-button dialog, on the platform's. */
public class AlertDialog {
    public enum DialogAction {
        POSITIVE, NEGATIVE
    }

    public interface SingleButtonCallback {
        void onClick(AlertDialog dialog, DialogAction which);
    }

    private android.app.AlertDialog dialog;

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final android.app.AlertDialog.Builder builder;
        private final AlertDialog alertDialog = new AlertDialog();
        private String positiveText;
        private String negativeText;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;

        public Builder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        public Builder title(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder content(String content) {
            builder.setMessage(content);
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public Builder positiveText(String text) {
            positiveText = text;
            return this;
        }

        public Builder negativeText(String text) {
            negativeText = text;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        private DialogInterface.OnClickListener listener(final SingleButtonCallback callback, final DialogAction action) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (callback != null) {
                        callback.onClick(alertDialog, action);
                    }
                }
            };
        }

        public AlertDialog show() {
            builder.setPositiveButton(positiveText, listener(onPositive, DialogAction.POSITIVE));
            builder.setNegativeButton(negativeText, listener(onNegative, DialogAction.NEGATIVE));
            alertDialog.dialog = builder.create();
            alertDialog.dialog.show();
            return alertDialog;
        }
    }
}
