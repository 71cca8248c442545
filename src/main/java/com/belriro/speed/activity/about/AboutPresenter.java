package com.belriro.speed.activity.about;

import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.util.SdkUtil;

public class AboutPresenter implements AboutContract.Presenter {
    private AboutContract.View2 view;

    /**
     * Holds the view for the presenter's whole life.
     */
    public AboutPresenter(AboutContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadVersion() {
        StringBuilder sb = new StringBuilder();
        // The label reads "V" followed by the version name.
        sb.append("V")
                .append(SdkUtil.getVersionName(BlueBatteryApplication.getAppContext()));

        view.showVersion(sb.toString());
    }

    @Override
    public void checkForUpdate() {

    }

    @Override
    public void onVersionLongClick() {

    }
}
