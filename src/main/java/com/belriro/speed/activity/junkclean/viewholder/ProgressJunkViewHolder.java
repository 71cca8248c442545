/*
 * Extends the junk row for the scanning screen with a circular progress bar that takes the
 * checkbox's place while the item is still being scanned.
 */
package com.belriro.speed.activity.junkclean.viewholder;

import android.view.View;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.widget.MaterialCircleProgressBar;

/**
 * <pre>
 *     function: 扫描过程中界面列表项的 ViewHolder.
 * </pre>
 */
public class ProgressJunkViewHolder extends JunkViewHolder {

    private MaterialCircleProgressBar progressBar;

    public ProgressJunkViewHolder(View itemView) {
        super(itemView);

        // Find view.
        progressBar = (MaterialCircleProgressBar) itemView.findViewById(R.id.pb_single_scan_task);
    }

    @Override
    protected void updateContent() {
        super.updateContent();
        // Both views are set in each branch because holders are reused. INVISIBLE keeps the layout
        // width the same whichever view shows.
        if (junkInfo.isScanning()) {
            progressBar.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            checkBox.setVisibility(View.VISIBLE);
        }
    }
}
