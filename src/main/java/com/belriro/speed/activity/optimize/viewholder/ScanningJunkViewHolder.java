/*
 * Junk row that shows a spinner in place of the checkbox while its item is still scanning.
 * progressBar is looked up after the super constructor, so it is set before any bind call.
 */
package com.belriro.speed.activity.optimize.viewholder;

import android.view.View;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.widget.MaterialCircleProgressBar;

public class ScanningJunkViewHolder extends JunkViewHolder{
  private MaterialCircleProgressBar progressBar;
  public ScanningJunkViewHolder(View itemView) {
    super(itemView);
    progressBar = (MaterialCircleProgressBar)itemView.findViewById(R.id.pb_single_scan_task);
  }

  @Override
  protected void bindContent() {
    super.bindContent();
    // Both branches set both views, so a recycled row cannot keep a spinner or a hidden checkbox
    // from its last item.
    if (junkInfo.isScanning()){
      progressBar.setVisibility(View.VISIBLE);
      checkBox.setVisibility(View.INVISIBLE);
    } else {
      progressBar.setVisibility(View.INVISIBLE);
      checkBox.setVisibility(View.VISIBLE);
    }
  }
}
