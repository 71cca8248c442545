/*
 * Base for the dialog's panels, holding the activity and the shared view model and giving
 * subclasses a typed view lookup.
 */
package com.belriro.speed.engine.uninstall;

import android.support.v4.app.FragmentActivity;
import android.view.View;

public class CleanPanel {
    protected FragmentActivity activity;
    private AppUninstallCleanViewModel viewModel;

    CleanPanel(FragmentActivity activity, AppUninstallCleanViewModel viewModel) {
        this.activity = activity;
        this.viewModel = viewModel;
    }

    /**
     * The return type follows the assignment target; a mismatch throws ClassCastException there.
     */
    public <T extends View> T findView(int id) {
        return activity.findViewById(id);
    }

    public AppUninstallCleanViewModel getViewModel() {
        return viewModel;
    }
}
