/*
 * Lets the user pick a temperature unit. The caller passes the current unit in the
 * TemperatureResult extra, and a tap on either row returns the chosen unit in the same extra with
 * RESULT_OK, then finishes. 1 is the centigrade row and 2 the fahrenheit row. The cancel button
 * finishes without setting a result.
 */
package com.belriro.speed.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.statistics.StatisticsHelper;
import com.belriro.speed.entity.model.CommonStatisticsBean;

/**
 * 功能描述：设置界面 温度设置
 */
public class TemperatureSettingActivity extends Activity implements View.OnClickListener{
	
	private Button cancelButton;
	private CheckBox centigradeCheck;
	private CheckBox fahrenheitCheck;
	private TextView centigradeText;
	private TextView fahrenheitText;
	private LinearLayout centigradeLayout;
	private LinearLayout fahrenheitLayout;
	
	/**
	 * -1 means nothing has been picked yet; onClick sets 1 or 2 before finishWithResult reads it.
	 */
	private int selectedUnit = -1;
	
	private int mainTextColor;
	private int miniTextColor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temperature_setting);
		cancelButton = (Button)findViewById(R.id.cancel);
		centigradeCheck = (CheckBox)findViewById(R.id.check_centigrade);
		fahrenheitCheck = (CheckBox)findViewById(R.id.check_fahrenheit);
		centigradeText = (TextView)findViewById(R.id.text_centigrade);
		fahrenheitText = (TextView)findViewById(R.id.text_fahrenheit);
		centigradeLayout = (LinearLayout)findViewById(R.id.linear_centigrade);
		fahrenheitLayout = (LinearLayout)findViewById(R.id.linear_fahrenheit);
		cancelButton.setOnClickListener(this);
		centigradeLayout.setOnClickListener(this);
		fahrenheitLayout.setOnClickListener(this);
		mainTextColor = getResources().getColor(R.color.main_text_color);
		miniTextColor = getResources().getColor(R.color.mini_text_color);
		
		restoreSelection();
	}

	@Override
	public void onClick(View v) {
		// Each pick checks its box, gives its label the main color and the other label the mini
		// color, then returns at once.
		if(v.equals(cancelButton)) {
			finish();
		} else if(v.equals(centigradeLayout)) {
			selectedUnit = 1;
			setCheckedState(true,false);
            centigradeText.setTextColor(mainTextColor);
            fahrenheitText.setTextColor(miniTextColor);
			finishWithResult(selectedUnit);
		} else if(v.equals(fahrenheitLayout)) {
			selectedUnit = 2;
			setCheckedState(false,true);
            centigradeText.setTextColor(miniTextColor);
            fahrenheitText.setTextColor(mainTextColor);
			finishWithResult(selectedUnit);
		}
	}
	
	/**
	 * Reads the selectedUnit field. If it is still -1 the activity finishes with no result set,
	 * which reaches the caller as RESULT_CANCELED. Any value other than 1 is logged as the
	 * fahrenheit statistic.
	 */
	private void finishWithResult(int unit) {
		if(selectedUnit != -1) {
			Intent intent = new Intent();
			intent.putExtra("TemperatureResult", selectedUnit);
			setResult(Activity.RESULT_OK, intent);
			if(selectedUnit == 1){
                StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean(
                        "set_cent_cli"));
            } else {
                StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean(
                        "set_fah_cli"));
            }
		}
		finish();
	}
	
	private void restoreSelection() {
		Intent intent = getIntent();
		// A missing extra defaults to 1, centigrade. Values other than 1 or 2 match no case and
		// leave both boxes as the layout draws them.
		int unit = intent.getIntExtra("TemperatureResult", 1);
		switch (unit) {
		case 1:
			setCheckedState(true,false);
            centigradeText.setTextColor(mainTextColor);
            fahrenheitText.setTextColor(miniTextColor);
			break;
		case 2:
			setCheckedState(false,true);
            centigradeText.setTextColor(miniTextColor);
            fahrenheitText.setTextColor(mainTextColor);
			break;
		}
	}
	
	private void setCheckedState(boolean cen,boolean fah) {
		centigradeCheck.setChecked(cen);
		fahrenheitCheck.setChecked(fah);
	}

}
