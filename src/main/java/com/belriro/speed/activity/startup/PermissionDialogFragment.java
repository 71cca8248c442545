/*
 * Shows a startup dialog that cannot be dismissed, lists the permission groups still missing and
 * waits for the user to press start. onCreateView inflates the layout and blocks cancel, outside
 * touches and the back key. It then hides each row whose permissions are already granted and logs
 * that the guide was shown. Pressing start notifies the StartListener set through setListener and
 * then dismisses the dialog, while the two text links open the agreement screen.
 */
package com.belriro.speed.activity.startup;

import android.Manifest;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belriro.speed.activity.license.LicenseAgreementActivity;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.statistics.CommonStatistics;
import com.belriro.speed.permissions.PermissionHelper;

public class PermissionDialogFragment extends DialogFragment implements View.OnClickListener {
    private TextView startButton;
    private View devicePermissionView;
    private View storagePermissionView;
    private View locationPermissionView;
    private View contentView;
    private TextView protocolButton;
    private TextView privacyButton;
    /**
     * Optional; while it is null, the start button only dismisses the dialog.
     */
    private StartListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clearing the window background leaves only the inflated layout's own drawing visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_permisson, container, false);

        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // Returning true consumes back-key events, so back never closes the dialog; other keys
        // pass through unhandled.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        devicePermissionView = view.findViewById(R.id.device);
        storagePermissionView = view.findViewById(R.id.storage);
        locationPermissionView = view.findViewById(R.id.location);
        startButton = (TextView) view.findViewById(R.id.start);
        contentView = view.findViewById(R.id.content2);
        protocolButton = (TextView) view.findViewById(R.id.btn_protocol);
        privacyButton = (TextView) view.findViewById(R.id.btn_privacy);

        startButton.setOnClickListener(this);
        protocolButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);

        updatePermissionVisibility();

        CommonStatistics.logEventWithExtra("f000_per_guide", "1");

        return view;
    }

    /**
     * Rows are only ever hidden here, never shown again. The storage row needs both read and write
     * granted, and when all three rows are gone the whole list container is hidden as well.
     */
    private void updatePermissionVisibility() {
        if (PermissionHelper.hasPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
           devicePermissionView.setVisibility(View.GONE);
        }

        if (PermissionHelper.hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                && PermissionHelper.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            storagePermissionView.setVisibility(View.GONE);
        }

        if (PermissionHelper.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            locationPermissionView.setVisibility(View.GONE);
        }

        if (devicePermissionView.getVisibility() == View.GONE && storagePermissionView.getVisibility() == View.GONE && locationPermissionView.getVisibility() == View.GONE) {
            contentView.setVisibility(View.GONE);
        }
    }

    public interface StartListener {
        void onStartClicked();
    }

    /**
     * StartUpActivity calls this after show; the field is read only when start is clicked, so
     * setting it late still takes effect.
     */
    public void setListener(StartListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Start notifies the listener before dismissing; the two link buttons open the agreement
        // screen and leave the dialog open.
        if (v.getId() == R.id.start) {
            if (listener != null) {
                listener.onStartClicked();
            }

            dismiss();
        } else if (v.getId() == R.id.btn_protocol) {
            LicenseAgreementActivity.start(getActivity(), "http://docs.example/legal/user-agreement.html");
        } else if (v.getId() == R.id.btn_privacy) {
            LicenseAgreementActivity.start(getActivity(), "http://docs.example/legal/privacy-policy.html");
        }
    }
}
