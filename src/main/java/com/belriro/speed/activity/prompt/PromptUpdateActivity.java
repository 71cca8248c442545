/*
 * Shows an update prompt styled as a dialog, with its text taken from intent extras. It logs a
 * statistics event when shown and another for each button. Confirming opens the app market at the
 * given URL, and both buttons close the screen.
 */
package com.belriro.speed.activity.prompt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.statistics.StatisticsHelper;
import com.belriro.speed.entity.model.CommonStatisticsBean;
import com.belriro.speed.util.SdkUtil;

public class PromptUpdateActivity extends Activity implements View.OnClickListener {

  private String marketUrl;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_upgrade_alert_dialog);

    TextView okButton = (TextView) findViewById(R.id.tv_book_dialog_ok);
    TextView cancelButton = (TextView) findViewById(R.id.tv_book_dialog_cancel);
    TextView updateLogText = (TextView) findViewById(R.id.tv_update_log);
    TextView updateTitleText = (TextView) findViewById(R.id.tv_update_title);

    cancelButton.setOnClickListener(this);
    okButton.setOnClickListener(this);

    Intent intent = getIntent();
    // May be null if the extra is absent; the OK handler checks this before opening the market.
    marketUrl = intent.getStringExtra("MarketUrl");
    String updateTips = intent.getStringExtra("UpdateTips");
    // Empty or missing extras leave the text from the layout in place.
    if (!TextUtils.isEmpty(updateTips)) {
      updateLogText.setText(updateTips);
    }

    String updateTitle = intent.getStringExtra("update_describe");
    if (!TextUtils.isEmpty(updateTitle)) {
      updateTitleText.setText(updateTitle);
    }

    StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("up_pop_sho"));
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_book_dialog_ok:
        if(marketUrl != null) {
          SdkUtil.openMarket(view.getContext(), marketUrl);
        }
        // The go event is logged and the screen closes even when no market URL was given.
        StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("c000_update_go"));
        finish();
        break;
      case R.id.tv_book_dialog_cancel:
        StatisticsHelper.getInstance().uploadCommonStatistics(new CommonStatisticsBean("c000_update_later"));
        finish();
        break;
      default:
        break;
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
  }
}
