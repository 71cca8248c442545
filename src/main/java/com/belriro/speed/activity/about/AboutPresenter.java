/*
 * Drives the about screen for its view. It builds the displayed version text from the application
 * context. On an update check it opens the update prompt and then asks the view to close its
 * progress dialog.
 */
package com.belriro.speed.activity.about;

import android.content.Context;
import android.content.Intent;

import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.activity.prompt.PromptUpdateActivity;
import com.belriro.speed.util.SdkUtil;

public class AboutPresenter implements AboutContract.Presenter {
    private AboutContract.AboutView view;

    public AboutPresenter(AboutContract.AboutView view) {
        this.view = view;
    }

    @Override
    public void loadVersion() {
        StringBuilder sb = new StringBuilder();
        // Prefixing "V" turns a version name such as 1.2.0 into the text V1.2.0.
        sb.append("V")
                .append(SdkUtil.getVersionName(BlueBatteryApplication.getAppContext()));

        view.showVersion(sb.toString());
    }

    @Override
    public void checkForUpdate() {
        // No update source is named anywhere, so the check offers this app's store page through
        // the update prompt, which keeps its default texts.
        Context context = BlueBatteryApplication.getAppContext();
        Intent intent = new Intent(context, PromptUpdateActivity.class);
        intent.putExtra("MarketUrl", "market://details?id=" + context.getPackageName());
        // The application context is not an activity, so an activity started from it needs a new
        // task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        view.dismissProgress();
    }

    @Override
    public void onVersionLongClick() {

    }
}
