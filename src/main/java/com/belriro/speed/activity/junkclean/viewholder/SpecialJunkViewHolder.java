/*
 * Row holder for special result categories. After the base fill, it shows or hides the size text,
 * the CPU temperature, the APK version tip and the checkbox according to the item's junk id or
 * type. The extra views are found in the overridden bindViews(), which the base constructor calls.
 * Each update step sets visibility in both branches, so a reused row does not keep the previous
 * item's layout.
 */
package com.belriro.speed.activity.junkclean.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.entity.model.SettingTable;
import com.belriro.speed.entity.model.optimize.JunkInfoForApk;
import com.belriro.speed.util.TemperatureUtils;

/**
 * <pre>
 *     function: 扫描结果界面的特殊类别列表项的 ViewHolder. 有些类别不显示大小控件或选择框。
 * </pre>
 */
public class SpecialJunkViewHolder extends JunkViewHolder {

    /**
     * APK 版本提示
     */
    private TextView tipsView;

    /**
     * cpu 温度显示
     */
    private TextView cpuTempView;

    public SpecialJunkViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindViews(View itemView) {
        super.bindViews(itemView);
        tipsView = (TextView) itemView.findViewById(R.id.tv_tips);
        cpuTempView = (TextView) itemView.findViewById(R.id.tv_cpu_temp);
    }

    @Override
    protected void updateContent() {
        // The base fill runs first so these steps can override it. For example, the size text is
        // set by the base class and then hidden here for ids 9 and 3.
        super.updateContent();

        updateSizeVisibility();
        updateCpuTemp();
        updateTips();
        updateCheckVisibility();
    }

    private void updateCpuTemp() {
        // 类别 9 的大小字段保存的是温度值
        if (junkInfo.getJunkId() == 9) {
            cpuTempView.setVisibility(View.VISIBLE);
            // With temperature mark 1 the stored value is shown as is. Any other mark shows
            // TemperatureUtils.celsiusToFahrenheit() of it, cut to a whole number.
            final boolean showOriginalValue = SettingTable.getTemperatureMark(context) == 1;
            if (showOriginalValue) {
                // The stored value is printed unchanged with a degree sign, so a size of 45 shows
                // as "45°".
                cpuTempView
                        .setText((junkInfo.getSize()) + "°");
            } else {
                // The (int) cast drops the fraction of the converted value, so a result of 98.6
                // shows as "98°".
                cpuTempView.setText((int) TemperatureUtils.celsiusToFahrenheit(
                        junkInfo.getSize()) + "°");
            }
        } else {
            cpuTempView.setVisibility(View.GONE);
        }
    }

    private void updateSizeVisibility() {
        // For id 9 the size field holds a temperature, so a formatted byte size would be
        // meaningless there. Id 3 rows also show no size.
        if (junkInfo.getJunkId() == 9 ||
                junkInfo.getJunkId() == 3) {
            sizeView.setVisibility(View.GONE);
        } else {
            sizeView.setVisibility(View.VISIBLE);
        }
    }

    private void updateTips() {
        // Only JunkInfoForApk items carry a version tip. The APK type picks the label and colour:
        // types 1 and 2 are gray, and types 3 and 4 are green.
        if (junkInfo instanceof JunkInfoForApk) {
            JunkInfoForApk junkInfoForApk = (JunkInfoForApk) junkInfo;
            tipsView.setVisibility(View.VISIBLE);
            switch (junkInfoForApk.getApkType()) {
                case 1:
                    // The label and the version name are joined with one space, for example the
                    // old-version label followed by the APK's version name.
                    tipsView.setText(context.getString(R.string.old_version) + " " + junkInfoForApk
                            .getVersionName());
                    tipsView.setTextColor(Color.GRAY);
                    break;
                case 2:
                    tipsView.setText(context.getString(R.string.installed) + " " + junkInfoForApk
                            .getVersionName());
                    tipsView.setTextColor(Color.GRAY);
                    break;
                case 3:
                    tipsView.setText(context.getString(R.string.new_version) + " " + junkInfoForApk
                            .getVersionName());
                    tipsView.setTextColor(Color.GREEN);
                    break;
                case 4:
                    tipsView.setText(context.getString(R.string.not_installed) + " " +
                            junkInfoForApk
                                    .getVersionName());
                    tipsView.setTextColor(Color.GREEN);
                    break;
            }
        } else {
            tipsView.setVisibility(View.GONE);
        }
    }

    private void updateCheckVisibility() {
        // Rows with id 1 have no checkbox, so they cannot be selected from the row.
        if (junkInfo.getJunkId() == 1) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
        }
    }
}
