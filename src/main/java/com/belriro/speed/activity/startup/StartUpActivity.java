/*
 * Runs the app's first screen. Depending on the target SDK, it either goes straight to the license
 * area or first walks through permission prompts. On the permission path, location, read storage,
 * write storage and phone state are checked in that order. Each missing one is requested through a
 * delayed handler message, and both a later check that finds it and onPermissionDenied move on to
 * the next step. The chain ends in initViews and checkLicense, which start the ad loader or
 * animate in the license area; both roads lead to enterMain, which opens MainActivity once the
 * license box is ticked. Prompt outcomes are logged.
 */
package com.belriro.speed.activity.startup;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cs.bd.fwad.api.FwadApi;
import com.belriro.speed.activity.BaseActivity;
import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.activity.license.LicenseAgreementActivity;
import com.belriro.speed.activity.main.MainActivity;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.ad.newAd.AdLoadingPresenter;
import com.belriro.speed.engine.db.SharedPrefsHelper;
import com.belriro.speed.engine.db.WhiteListRepository;
import com.belriro.speed.engine.statistics.CommonStatistics;
import com.belriro.speed.engine.sustain.SustainStatsManager;
import com.belriro.speed.permissions.AfterPermissionGranted;
import com.belriro.speed.permissions.PermissionHelper;
import com.belriro.speed.util.ChannelUtil;
import com.belriro.speed.util.DisplayUtil;
import com.belriro.speed.util.SdkUtil;
import com.belriro.speed.util.ThreadUtils;

import java.util.List;

public class StartUpActivity extends BaseActivity implements PermissionDialogFragment.StartListener, PermissionHelper.PermissionGrantCallback, PermissionHelper.PermissionDeniedListener {
    private ViewGroup licenseArea;
    private ViewGroup titleArea;
    private Button enjoyButton;
    private TextView licenseDeclareView;
    private TextView licenseAlertView;
    private CheckBox agreeCheckBox;
    private TextView copyrightView;

    /**
     * Created only on the target-26 path when neither the channel check nor the saved flag lets
     * startup skip it.
     */
    private PermissionDialogFragment permissionDialog;

    /**
     * Created in initViews; its finish event with value 1 leads to enterMain.
     */
    private AdLoadingPresenter adLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_up);

        // Target SDK 22 goes straight to the license screen. Target 26 starts the permission chain
        // at location, either at once or after the dialog's start button. Any other value leaves
        // only the layout set.
        int sdkVersion = SdkUtil.getTargetSdkVersion();
        if (sdkVersion == 22) {
            initViews();
            checkLicense();
            requestPermissions();
        } else if (sdkVersion == 26) {
            if (ChannelUtil.getChannelCode(BlueBatteryApplication.getAppContext()) == 261) {
                onLocationGranted();
            } else if (SharedPrefsHelper.getInstance()
                    .openPrefs("sp_tool_user")
                    .getBoolean("toast_permission_dialog", false)) {
                onLocationGranted();
            } else {
                permissionDialog = new PermissionDialogFragment();
                permissionDialog.show(getFragmentManager(), "dialog");
                permissionDialog.setListener(this);
            }
        }
    }

    private void initViews() {
        licenseArea = (ViewGroup) findViewById(R.id.ll_license);
        titleArea = (ViewGroup) findViewById(R.id.ll_icon_and_title_area);
        enjoyButton = (Button) findViewById(R.id.btn_enjoy);
        licenseDeclareView = (TextView) findViewById(R.id.tv_license_declare);
        licenseAlertView = (TextView) findViewById(R.id.tv_license_alert);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_license_agreement);
        copyrightView = (TextView) findViewById(R.id.tv_copyright);

        // Ticking the box hides the license alert; unticking does not bring it back.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    licenseAlertView.setVisibility(View.INVISIBLE);
                }
            }
        });

        enjoyButton.setOnClickListener(clickListener);
        licenseDeclareView.setOnClickListener(clickListener);

        adLoader = new AdLoadingPresenter(this);
        adLoader.getFinishEvent().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // A null or any other value is ignored.
                if (integer != null && 1 == integer) {
                    enterMain();
                }
            }
        });

        // Outside channel 261, and when the target SDK is not 22, the enjoy button, license link
        // and checkbox are hidden.
        if (ChannelUtil.getChannelCode(BlueBatteryApplication.getAppContext()) != 261 && SdkUtil.getTargetSdkVersion() != 22) {
            enjoyButton.setVisibility(View.GONE);
            licenseDeclareView.setVisibility(View.GONE);
            agreeCheckBox.setVisibility(View.GONE);
        }
    }

    /**
     * A stored acceptance skips the license area and starts the ad loader, whose finish event
     * leads to enterMain; otherwise the license area is animated in. The whitelist setup is
     * scheduled in both cases.
     */
    private void checkLicense() {
        cleanDatabase();

        boolean agree = SharedPrefsHelper.getInstance().openPrefs("sp_tool_user").getBoolean("key_is_agree_license", false);

        if (!agree) {
            playEntryAnimation();
        } else {
            //直接进入应用
            adLoader.start();
        }
    }

    /**
     * Requests nothing itself: for each of phone state, write storage and location that is already
     * granted, its request code is passed to markPermissionRequested.
     */
    private void requestPermissions() {
        if (PermissionHelper.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            markPermissionRequested(10);
        }
        if (PermissionHelper.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            markPermissionRequested(18);
        }
        if (PermissionHelper.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            markPermissionRequested(11);
        }
    }

    /**
     * Moves on only with the box ticked, saving acceptance so later launches take the ad-loader
     * branch of checkLicense. While unticked, it shows the license alert and stays.
     */
    private void enterMain() {
        if (agreeCheckBox.isChecked()) {
            FwadApi.closeFloatWindow(BlueBatteryApplication.getAppContext(), false);

            Intent intent = new Intent(StartUpActivity.this, MainActivity.class);
            startActivity(intent);

            SharedPrefsHelper helper = SharedPrefsHelper.getInstance().openPrefs("sp_tool_user");
            helper.putBoolean("key_is_agree_license", true);
            helper.commit2();
            finish();
        } else {
            licenseAlertView.setVisibility(View.VISIBLE);
        }
    }

    private void openLicense() {
        LicenseAgreementActivity.start(StartUpActivity.this, "http://docs.example/legal/user-agreement.html");
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_enjoy:
                    enterMain();
                    break;

                case R.id.tv_license_declare:
                    openLicense();
                    break;

                default:
                    break;
            }
        }
    };

    private void playEntryAnimation() {
        PropertyValuesHolder pvHolder2 = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        PropertyValuesHolder pvHolder3 = PropertyValuesHolder.ofFloat("translationY", DisplayUtil.dpToPx(200f), 0f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(titleArea, pvHolder2, pvHolder3);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.setDuration(1500);
        objectAnimator.start();

        PropertyValuesHolder pvHolder = PropertyValuesHolder.ofFloat("translationY", DisplayUtil.dpToPx(300f), 0f);
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofPropertyValuesHolder(licenseArea, pvHolder);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofPropertyValuesHolder(copyrightView, pvHolder);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(1600);
        animatorSet.playTogether(objectAnimator1, objectAnimator2);
        licenseArea.setVisibility(View.VISIBLE);
        animatorSet.start();
    }

    private void cleanDatabase() {
        // Hands the default whitelist setup to ThreadUtils.execute rather than running it inline
        // here.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                WhiteListRepository.getInstance().initDefaultWhiteList();
            }
        });
    }

    /**
     * Last step of the chain. With phone state granted it builds the views, checks the license and
     * syncs stats, and outside channel 261 it tries enterMain 1500 ms later. Without it, the
     * phone-state request is scheduled after 300 ms.
     */
    @AfterPermissionGranted(10)
    public void onPhoneStateGranted() {
        if (PermissionHelper.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            initViews();
            checkLicense();
            SustainStatsManager.sync();

            if (phoneStateRequested) {
                logPermissionAsk(10, true);
            }

            markPermissionRequested(10);

            if (ChannelUtil.getChannelCode(BlueBatteryApplication.getAppContext()) != 261) {
                handler.sendEmptyMessageDelayed(1, 1500);
            }
        } else {
            phoneStateRequested = true;
            handler.sendEmptyMessageDelayed(10, 300);
        }
    }

    @AfterPermissionGranted(11)
    public void onLocationGranted() {
        if (PermissionHelper.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (locationRequested) {
                logPermissionAsk(11, true);
            }

            markPermissionRequested(11);

            onStorageGranted();
        } else {
            locationRequested = true;
            handler.sendEmptyMessageDelayed(11, 300);
        }
    }

    @AfterPermissionGranted(17)
    public void onStorageGranted() {
        // Read storage has no requested flag, and logPermissionAsk has no branch for code 17, so
        // this step is never logged.
        if (PermissionHelper.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            onWriteStorageGranted();
        } else {
            handler.sendEmptyMessageDelayed(17, 300);
        }
    }

    @AfterPermissionGranted(18)
    public void onWriteStorageGranted() {
        // Calls onPhoneStateGranted before logging and marking write storage, so both happen after
        // the whole phone-state step has run.
        if (PermissionHelper.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            onPhoneStateGranted();

            if (storageRequested) {
                logPermissionAsk(18, true);
            }

            markPermissionRequested(18);
        } else {
            storageRequested = true;
            handler.sendEmptyMessageDelayed(18, 300);
        }
    }
    /**
     * Each flag is set when its permission was missing and a request was scheduled, so a later
     * grant is logged as an answered prompt while a permission present at first check is not.
     */
    private boolean locationRequested;
    private boolean phoneStateRequested;
    private boolean storageRequested;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to PermissionHelper along with this activity, which implements its
        // grant callback and denied listener.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        Log.d("StartUpActivity", "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        Log.d("StartUpActivity", "onPermissionsDenied:" + requestCode + ":" + perms.size());

        if (requestCode == 10) {
            initViews();
            checkLicense();

            if (ChannelUtil.getChannelCode(BlueBatteryApplication.getAppContext()) != 261) {
                handler.sendEmptyMessageDelayed(1, 1500);
            }
        }

        if (requestCode == 11) {
            onStorageGranted();
        }

        if (requestCode == 17) {
            onWriteStorageGranted();
        }

        if (requestCode == 18) {
            onPhoneStateGranted();
        }

        logPermissionAsk(requestCode, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            initViews();
            checkLicense();

            if (ChannelUtil.getChannelCode(BlueBatteryApplication.getAppContext()) != 261) {
                handler.sendEmptyMessageDelayed(1, 1500);
            }
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        Log.d("StartUpActivity", "onRationaleAccepted:" + requestCode);
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        Log.d("StartUpActivity", "onRationaleDenied:" + requestCode);

        if (requestCode == 10) {
            initViews();
            checkLicense();

            if (ChannelUtil.getChannelCode(BlueBatteryApplication.getAppContext()) != 261) {
                handler.sendEmptyMessageDelayed(1, 1500);
            }

            logPermissionAsk(requestCode, false);
        }
    }

    /**
     * Message codes 10, 11, 17 and 18 request phone state, location, read storage and write
     * storage under the same request code. Code 1 tries enterMain only if the license has not yet
     * been accepted.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10) {
                PermissionHelper.requestPermission(StartUpActivity.this, getString(R.string.request_contacts_permission), 10, new String[]{Manifest.permission.READ_PHONE_STATE});
            } else if (msg.what == 11) {
                PermissionHelper.requestPermission(StartUpActivity.this, getString(R.string.request_location_permission), 11, new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
            } else if (msg.what == 17) {
                PermissionHelper.requestPermission(StartUpActivity.this, getString(R.string.request_storage_permission), 17, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
            } else if (msg.what == 18) {
                PermissionHelper.requestPermission(StartUpActivity.this, getString(R.string.request_write_storage_permission), 18, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            } else if (msg.what == 1) {
                boolean agree = SharedPrefsHelper.getInstance().openPrefs("sp_tool_user").getBoolean("key_is_agree_license", false);
                if (!agree) {
                    enterMain();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops pending messages so no permission request or enterMain attempt fires after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onStartClicked() {
        SharedPrefsHelper helper = SharedPrefsHelper.getInstance().openPrefs("sp_tool_user");
        helper.putBoolean("toast_permission_dialog", true);
        helper.commit2();

        onLocationGranted();
    }

    /**
     * The first extra names the permission ("2" location, "1" write storage, "3" phone state) and
     * the second gives the outcome, "1" granted or "2" denied; other codes log nothing.
     */
    private void logPermissionAsk(int requestCode, boolean granted) {
        String result = granted ? "1" : "2";
        if (requestCode == 11) {
            CommonStatistics.logEventWithExtras("f000_per_ask", "2", result);
        }

        if (requestCode == 18) {
            CommonStatistics.logEventWithExtras("f000_per_ask", "1", result);
        }

        if (requestCode == 10) {
            CommonStatistics.logEventWithExtras("f000_per_ask", "3", result);
        }
    }

    private void markPermissionRequested(int requestCode) {
        PermissionPromptHelper.checkPermissionPrompt(requestCode);
    }
}
