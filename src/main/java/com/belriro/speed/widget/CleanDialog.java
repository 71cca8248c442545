package com.belriro.speed.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.belriro.speed.cleaner.R;

/**
 * Asks the user to turn on the accessibility service that deep clean works through. Either
 * button closes the dialog and is handed on to the listener.
 */
public class CleanDialog extends Dialog implements View.OnClickListener {

    private ConfirmDialogListener listener;

    public CleanDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_clean_confirm);
        findViewById(R.id.tv_clean_dialog_confirm).setOnClickListener(this);
        findViewById(R.id.tv_clean_dialog_cancel).setOnClickListener(this);
    }

    public void setConfirmDialogListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (listener == null) {
            return;
        }
        if (view.getId() == R.id.tv_clean_dialog_confirm) {
            listener.onConfirm(view);
        } else {
            listener.onCancel(view);
        }
    }

    public interface ConfirmDialogListener {
        void onConfirm(View view);

        void onCancel(View view);
    }
}
