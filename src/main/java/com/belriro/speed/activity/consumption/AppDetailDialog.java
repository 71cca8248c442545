/*
 * Dialog showing one app's power use through its icon, power text and runtime text, with
 * force-stop, uninstall and cancel actions. onCreate binds the views first, then fills them from
 * the AppPowerItem, then uses a package lookup to decide which action buttons show. The item's
 * custom label serves as the package name throughout. Force stop opens the system app-details
 * screen rather than stopping anything itself, and each of the three actions dismisses the dialog.
 */
package com.belriro.speed.activity.consumption;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs.bd.commerce.util.AppUtils;
import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.icon.AppIconLoader;
import com.belriro.speed.powerrank.service.AppPowerItem;

public class AppDetailDialog extends Dialog implements View.OnClickListener {

    private LinearLayout detailLayout;

    private ImageView appIcon;
    private TextView forceStopButton, uninstallButton;
    private Button cancelButton;
    private TextView cpuTimeText, screenTimeText;

    private AppPowerItem item = null;
    private String packageName;
    private Context context;

    /**
     * Takes an Activity because onClick casts the stored context back to Activity for the
     * uninstall call.
     */
    public AppDetailDialog(Activity context, int resId, AppPowerItem item) {
        super(context, resId);
        this.context = context;
        this.item = item;
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.power_new_paper_process_detail);
		// Views must be bound before bindData and bindAppInfo, which both write to them.
		bindViews();
        bindData();
		bindAppInfo();
	}

    private void bindViews() {
        screenTimeText = (TextView) findViewById(R.id.power_cons_screen_time_total_tx_id);
        cpuTimeText = (TextView) findViewById(R.id.power_cons_cpu_time_total_tx_id);
        appIcon = (ImageView) findViewById(R.id.app_icon_id);
        detailLayout = (LinearLayout) findViewById(R.id.app_detail_ll_id);
        detailLayout.setOnClickListener(this);
        forceStopButton = (TextView) findViewById(R.id.app_detail_force_stop);
        uninstallButton = (TextView) findViewById(R.id.app_detail_uninstall);
        cancelButton = (Button) findViewById(R.id.app_detail_cancel);

        forceStopButton.setOnClickListener(this);
        uninstallButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    protected void bindAppInfo() {
        PackageInfo packageInfo = null;
        String pkg = item.getCustomLabel();
        try {
            // Any lookup failure, such as a package that is no longer installed, is printed and
            // leaves packageInfo null, which hides both buttons.
            packageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (packageInfo == null) {
            forceStopButton.setVisibility(View.GONE);
            uninstallButton.setVisibility(View.GONE);
        } else {
            forceStopButton.setVisibility(View.VISIBLE);
            uninstallButton.setVisibility(View.VISIBLE);
        }

        // For this app's own package both buttons are hidden whatever the lookup found; for a
        // system app only uninstall is hidden, so force stop still shows when the package exists.
        if (context.getPackageName().equals(item.getCustomLabel())) {
            forceStopButton.setVisibility(View.GONE);
            uninstallButton.setVisibility(View.GONE);
        } else if (item.isSystem()) {
            uninstallButton.setVisibility(View.GONE);
        }

    }

    private void bindData() {
		if (item == null) {
			return;
		}
		cpuTimeText.setText(item.getPowerText());
		screenTimeText.setText(item.getRuntimeText());

		// Kept for onClick, which passes it to the settings and uninstall actions.
		packageName = item.getCustomLabel();
		if (!TextUtils.isEmpty(item.getCustomLabel())) {
			AppIconLoader.loadAppIcon(BlueBatteryApplication.getAppContext(), item.getCustomLabel(), appIcon);
        } else {
            // With no package name there is no icon to load, so the platform's default activity
            // icon is shown.
            appIcon.setImageDrawable(BlueBatteryApplication.getAppContext().getPackageManager().getDefaultActivityIcon());
		}
	}

    public static void openAppSettings(Context context, String pkgname) {
        Intent intent = new Intent();
        final int apiLevel = Build.VERSION.SDK_INT;
        // API 9 and up use the public app-details settings action with a package URI; older levels
        // target the settings app's InstalledAppDetails screen directly, with a different extra
        // key on API 8 than on earlier levels.
        if (apiLevel >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // FLAG_ACTIVITY_NEW_TASK lets this start from any Context, not only an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.fromParts("package", pkgname, null));
        } else {
            final String appPkgName = apiLevel == 8 ? "pkg" : "com.android.settings.ApplicationPkgName";
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra(appPkgName, pkgname);
        }

        // A missing settings screen is caught and printed, so the call fails without a crash.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_detail_force_stop:
			openAppSettings(context, packageName);
			dismiss();
			break;
		case R.id.app_detail_uninstall:
			AppUtils.uninstallPackage((Activity) context, packageName);
			dismiss();
			break;
		case R.id.app_detail_cancel:
			dismiss();
			break;
		// Clicks on the detail layout land here and do nothing.
		default:
			break;
		}
	}

    @Override
    public void onBackPressed() {
        this.dismiss();
    }

}
