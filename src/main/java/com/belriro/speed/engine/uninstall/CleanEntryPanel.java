/*
 * Fills the dialog's first screen with the removed app's cached name and icon and a prompt to
 * clean, and wires its two buttons. The clean button hides the hint view and asks the shared view
 * model to start cleaning for the package from the launch intent. The close button ends the
 * activity.
 */
package com.belriro.speed.engine.uninstall;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.bd.utils.FileUtils;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.statistics.CommonStatistics;

/**
 * <br>Description: 清理的入口处理
 *
 * 展示已卸载的应用信息，提示残留垃圾并提供清理入口
 */
public class CleanEntryPanel extends CleanPanel {
    private String packageName;

    private TextView cleanButton;
    private View hintsView;

    private TextView appNameText;
    private ImageView appIconView;

    private TextView descriptionText;

    CleanEntryPanel(FragmentActivity activity, AppUninstallCleanViewModel viewModel) {
        super(activity, viewModel);
        bindViews();
    }

    private void bindViews() {
        // Reads the same intent extra the activity checked in onCreate, and panels are built only
        // when it is non-empty.
        packageName = activity.getIntent().getStringExtra("key_uninstall_app_package");

        cleanButton = findView(R.id.tv_clean);
        appNameText = findView(R.id.tv_app_name);
        appIconView = findView(R.id.iv_app_icon);
        descriptionText = findView(R.id.tv_description);

        hintsView = findView(R.id.cl_hints_view);

        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideHints();
                // The activity is passed as the LifecycleOwner, so the data observer inside
                // startClean lives only as long as the activity.
                getViewModel().startClean(packageName, activity);
                CommonStatistics.logEvent("c000_uninstall_clean");
            }
        });

        findView(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        String appName = AppUninstallManager.getAppLabelCache(packageName);
        // An empty or missing cached label becomes the generic word for app, used in both the name
        // and the description.
        if (TextUtils.isEmpty(appName)) {
            appName = "应用";
        }
        String description = appName + "已卸载完成，但仍有残留的垃圾文件，建议马上清理";

        appNameText.setText(appName);
        descriptionText.setText(description);
        appIconView.setImageBitmap(loadAppIcon());
    }

    /**
     * Returns null when no icon file was cached, which leaves the image view empty instead of
     * failing.
     */
    private Bitmap loadAppIcon() {
        String iconPath = AppUninstallManager.getAppIconSavePath(packageName);
        if (!FileUtils.isFileExist(iconPath)) {
            return null;
        }

        return BitmapFactory.decodeFile(iconPath);
    }

    private void hideHints() {
        hintsView.setVisibility(View.GONE);
    }
}
