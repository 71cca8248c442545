/*
 * Shows a high-temperature tip screen whose message comes from the launching intent, and closes
 * when the centre button is pressed.
 */
package com.belriro.speed.activity.temperature;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belriro.speed.cleaner.R;

/**
 * @Description: 高温提示界面
 */
public class HightTemperatureTipActivity extends Activity implements View.OnClickListener {
  private Button closeButton;
  private TextView tipText;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.hight_temperature_tip);
    initViews();
  }

  @Override
  public void onClick(View view) {
    final int id = view.getId();
    // The close button is the only view registered with this listener.
    if (id == R.id.btn_center) {
      finish();
    }
  }

  private void initViews() {
    closeButton = (Button) findViewById(R.id.btn_center);
    tipText = (TextView) findViewById(R.id.hight_temperature_tip_id);
    closeButton.setOnClickListener(this);
    String textStr = getIntent().getStringExtra("temperature_key");
    // If the "temperature_key" extra is missing or empty, the text view keeps whatever text the
    // layout gives it. Otherwise the string is parsed as HTML markup.
    if (!TextUtils.isEmpty(textStr)) {
      tipText.setText(Html.fromHtml(textStr));
    }
  }
}
