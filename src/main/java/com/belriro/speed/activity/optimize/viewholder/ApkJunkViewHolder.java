/*
 * Adds install-state tips and a temperature readout to the shared junk row. The base constructor
 * calls bindViews, so the override here finds the extra views before this class's own constructor
 * body runs. bind then calls bindContent. The override fills the common fields first and then
 * changes visibility for a few junk ids. Junk id 9 shows its size value as a temperature instead
 * of a byte size.
 */
package com.belriro.speed.activity.optimize.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.entity.model.SettingTable;
import com.belriro.speed.entity.model.optimize.JunkInfoForApk;
import com.belriro.speed.util.TemperatureUtils;

public class ApkJunkViewHolder extends JunkViewHolder {

  /**
   * Neither view field has an initializer, so the assignments made in bindViews during the super
   * constructor are kept; adding "= null" here would wipe them after that call returns.
   */
  private TextView tipsView;
  private TextView cpuTempView;
  public ApkJunkViewHolder(View itemView) {
    super(itemView);
  }

  @Override
  protected void bindViews(View itemView) {
    super.bindViews(itemView);
    tipsView = (TextView)itemView.findViewById(R.id.tv_tips);
    cpuTempView = (TextView) itemView.findViewById(R.id.tv_cpu_temp);
  }

  @Override
  protected void bindContent() {
    super.bindContent();
    updateSizeVisibility();
    // Each update method sets visibility in both branches, because holders are recycled and a row
    // must not keep the state of the item it showed before.
    updateCpuTemp();

    updateApkTips();
    // Runs after super.bindContent has set the checkbox state, so only its visibility changes
    // here.
    updateCheckBox();
  }

  private void updateCpuTemp() {
    if (junkInfo.getJunkId() == 9) {
      cpuTempView.setVisibility(View.VISIBLE);
      // A temperature mark of 1 selects Celsius; any other value converts to Fahrenheit.
      boolean centigrade = SettingTable.getTemperatureMark(context) == 1;

      if (centigrade) {
        cpuTempView.setText(junkInfo.getSize() + "°");
      } else {
        // The converted value is cast to int, which drops any fraction before the degree sign is
        // added.
        cpuTempView.setText((int) TemperatureUtils.celsiusToFahrenheit(junkInfo.getSize()) + "°");
      }
    } else {
      cpuTempView.setVisibility(View.GONE);
    }
  }

  private void updateSizeVisibility() {
    if (junkInfo.getJunkId() == 9
        || junkInfo.getJunkId() == 3) {
      sizeView.setVisibility(View.GONE);
    } else {
      sizeView.setVisibility(View.VISIBLE);
    }
  }

  private void updateApkTips() {
    if (junkInfo instanceof JunkInfoForApk) {
      JunkInfoForApk apkInfo = (JunkInfoForApk) junkInfo;
      tipsView.setVisibility(View.VISIBLE);
      // Apk types 1 and 2 get gray text and types 3 and 4 get green text, each followed by the
      // version name; any other type leaves the view visible with whatever text and color it
      // already had.
      switch (apkInfo.getApkType()) {
        case 1:
          tipsView.setText(context.getString(R.string.old_version) + " " + apkInfo.getVersionName());
          tipsView.setTextColor(Color.GRAY);
          break;

        case 2:
          tipsView.setText(context.getString(R.string.installed) + " " + apkInfo.getVersionName());
          tipsView.setTextColor(Color.GRAY);
          break;

        case 3:
          tipsView.setText(context.getString(R.string.new_version) + " " + apkInfo.getVersionName());
          tipsView.setTextColor(Color.GREEN);
          break;

        case 4:
          tipsView.setText(context.getString(R.string.not_installed) + " " + apkInfo.getVersionName());
          tipsView.setTextColor(Color.GREEN);
          break;
        default:
          break;
      }
    } else {
      tipsView.setVisibility(View.GONE);
    }
  }

  private void updateCheckBox() {
    if (junkInfo.getJunkId() == 1) {
      checkBox.setVisibility(View.GONE);
    } else {
      checkBox.setVisibility(View.VISIBLE);
    }
  }
}
