/*
 * Shows the app's icon, name and version, and starts an update check when the icon or name is
 * tapped. The check shows a progress dialog that the presenter later asks this screen to close.
 * The screen also holds a hidden debug entry. While locked, taps on two test views append decoded
 * fragments to a buffer until the decoded buffer contains a fixed marker. Once unlocked, taps on
 * the first view count toward opening the debug tool, and a tap on the second view locks the entry
 * again.
 */
package com.belriro.speed.activity.about;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cpcphone.abtestcenter.util.CodeUtils;
import com.belriro.speed.activity.BaseActivity;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.statistics.StatisticsHelper;
import com.belriro.speed.entity.model.CommonStatisticsBean;
import com.belriro.speed.util.debug.DebugToolActivity;

public class AboutUsActivity extends BaseActivity implements AboutContract.AboutView {

    private AboutContract.Presenter presenter;
    private ImageView appIcon;
    private TextView appName;
    private TextView appVersion;
    private ProgressDialog progressDialog;
    /**
     * Counts taps on the first test view while unlocked. Nothing in this class resets it, so the
     * debug tool opens only on the twentieth such tap.
     */
    private int debugTapCount;
    private boolean debugUnlocked;
    /**
     * Grows with each locked tap on either test view and is never cleared, so the unlock check
     * sees every fragment appended since the screen was created.
     */
    private StringBuilder tapCode;
    private String[] codes = new String[]{
            "d5[1",
            "56a$",
            "TlRaaEpBPT0KWkRWYk1RPT0KWkRWYk1RPT0KTl"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        // Views must be bound before loadVersion calls back into showVersion, which writes to
        // appVersion.
        initViews();
        presenter = new AboutPresenter(this);
        presenter.loadVersion();
    }

    private void initViews() {
        initToolbar();
        tapCode = new StringBuilder();
        appIcon = findViewById(R.id.iv_app_icon);
        appIcon.setOnClickListener(checkUpdateListener);
        appName = findViewById(R.id.tv_app_name);
        appName.setOnClickListener(checkUpdateListener);
        appVersion = findViewById(R.id.tv_app_version);
        appVersion.setOnLongClickListener(versionLongClickListener);
        findViewById(R.id.test_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (debugUnlocked) {
                    countDebugTap();
                } else {
                    tapCode.append(CodeUtils.decode(codes[0]));
                    checkUnlockCode();
                }
            }
        });

        findViewById(R.id.test_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (debugUnlocked) {
                    debugUnlocked = false;
                } else {
                    tapCode.append(CodeUtils.decode(codes[1]));
                    checkUnlockCode();
                }

            }
        });
    }

    private void checkUnlockCode() {
        // The whole buffer is decoded again on each tap and matched with contains, so the marker
        // may appear anywhere in the decoded text.
        String unlock = CodeUtils.decode(tapCode.toString());
        if (unlock.contains(codes[2])) {
            debugUnlocked = true;
        }
    }

    private void countDebugTap() {
        debugTapCount++;
        if (debugTapCount == 20) {
            Intent intent = new Intent(this, DebugToolActivity.class);
            startActivity(intent);
        }
    }

    private View.OnClickListener checkUpdateListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("set_aboutus_vc_cli"));
            // Each tap creates a new dialog and replaces the field, so dismissProgress and
            // onDestroy act only on the latest one.
            progressDialog = new ProgressDialog(AboutUsActivity.this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getString(R.string.wait_for_check_update));
            progressDialog.show();
            presenter.checkForUpdate();
        }
    };

    private View.OnLongClickListener versionLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            presenter.onVersionLongClick();
            // Returning true marks the long press as handled.
            return true;
        }
    };

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    private void initToolbar() {
        findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        TextView titleTxt = (TextView) findViewById(R.id.tv_title);
        titleTxt.setText(R.string.about_us);
    }

    @Override
    public void showVersion(String version) {
        appVersion.setText(version);
    }

    @Override
    public void dismissProgress() {
        // The isFinishing check skips dismissing while the activity is going away; onDestroy
        // dismisses the dialog in that case.
        if (progressDialog != null && progressDialog.isShowing()) {
            if (!this.isFinishing())
                progressDialog.dismiss();
        }
    }

    @Override
    public void accept(Object o) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing keeps it from outliving its window once the
        // activity is destroyed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
