/*
 * Shows a two-button prompt that asks the user to turn on the daily consumption report. Confirming
 * turns the setting on, schedules the daily alarm through DailyReminderManager and reports
 * statistics event value 1. Declining only shows a toast and reports value 2, leaving the setting
 * as it was. Both buttons dismiss the dialog.
 */
package com.belriro.speed.activity.newspaper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belriro.speed.activity.newspaper.reminder.DailyReminderManager;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.setting.UserSettings;
import com.belriro.speed.engine.statistics.StatisticsHelper;
import com.belriro.speed.entity.model.CommonStatisticsBean;

public class DailyReminderDialog extends Dialog {
    /**
     * Context passed to the constructor; the click handlers use it for resources, toasts and the
     * alarm instead of the dialog's own context.
     */
    private Context context;
    private TextView okTextView;
    private TextView cancelTextView;

    public DailyReminderDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.power_news_paper_book_dialog);
        initViews();
    }

    private void initViews() {
        // Runs from onCreate after setContentView, so the button ids resolve against the inflated
        // layout; before that, findViewById finds no views.
        okTextView = (TextView) findViewById(R.id.book_dialog_ok_tv);
        cancelTextView = (TextView) findViewById(R.id.book_dialog_cancel_tv);
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserSettings.setShowPowerNewsPaper(true);
                // The setting is saved before the alarm is scheduled, matching
                // DailyReminderManager.start, which only schedules when that setting is on.
                DailyReminderManager.getInstance().scheduleDailyAlarm(context);
                StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("c000_daily_guide", 1));
                dismiss();
                String toastText = context.getResources().getString(R.string.daily_consumption_reminders_opened);
                Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String toastText = context.getResources().getString(R.string.daily_consumption_reminders_nexttime);
                Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
                StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("c000_daily_guide", 2));
                dismiss();
            }
        });
    }
}
