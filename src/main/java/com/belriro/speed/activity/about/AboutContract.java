/*
 * Pairs the about screen's view, which shows a version and closes a progress dialog, with the
 * presenter that loads the version and checks for updates.
 */
package com.belriro.speed.activity.about;

import com.belriro.speed.activity.MarkerInterface;
import com.belriro.speed.activity.ValueCallback;

public class AboutContract {
    public interface AboutView extends ValueCallback {
        void showVersion(String version);

        void dismissProgress();
    }

    public interface Presenter extends MarkerInterface {
        void checkForUpdate();
        void onVersionLongClick();
        void loadVersion();
    }
}
