/*
 * Shows an alert dialog built from a Builder's string resource ids. Its positive button opens the
 * system overlay-permission page for this package through startActivityForResult, so the
 * activity's onActivityResult later receives the builder's request code. Callers set up the
 * Builder, call build, then show; the activity must still be alive when show runs.
 */
package com.belriro.speed.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Asks the user to allow this app to draw over other apps: the positive button opens the system
 * screen for it (the result comes back to the activity with the request code), the negative one
 * only closes the dialog.
 */
public class AppSettingsDialog {
    private final Builder builder;

    private AppSettingsDialog(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        // The activity serves both as the dialog's context and as the caller of
        // startActivityForResult.
        final Activity activity = builder.activity;
        new AlertDialog.Builder(activity)
                .setTitle(builder.title)
                .setMessage(builder.content)
                .setPositiveButton(builder.positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_MANAGE_OVERLAY_PERMISSION exists from API 23 on; the package: URI
                        // opens the page for this app directly instead of the full list.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivityForResult(intent, builder.requestCode);
                    }
                })
                .setNegativeButton(builder.negativeButton, null)
                .show();
    }

    public static class Builder {
        private final Activity activity;
        /**
         * Title, content and both button labels are string resource ids, and each stays 0 when its
         * setter is not called.
         */
        private int title;
        private int content;
        private int positiveButton;
        private int negativeButton;
        /**
         * Defaults to 0 when setRequestCode is not called.
         */
        private int requestCode;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(int title) {
            this.title = title;
            return this;
        }

        public Builder setContent(int content) {
            this.content = content;
            return this;
        }

        public Builder setPositiveButton(int positiveButton) {
            this.positiveButton = positiveButton;
            return this;
        }

        public Builder setNegativeButton(int negativeButton) {
            this.negativeButton = negativeButton;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * The dialog keeps a reference to this Builder and reads its fields only in show, so
         * setter calls made after build still change what is shown.
         */
        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
