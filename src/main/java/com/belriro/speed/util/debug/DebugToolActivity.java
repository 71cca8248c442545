/*
 * Debug screen that fills three text views once at creation. It offers two buttons: one opens
 * usage-access settings through UsageAccessUtil and one starts AdTestActivity. updateInfo shows
 * the target SDK version, the APK channel and several fields of the buy-channel bean.
 */
package com.belriro.speed.util.debug;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.buychannel.BuyChannelHelper;
import com.belriro.speed.engine.deepclean.UsageAccessUtil;
import com.belriro.speed.util.ChannelUtil;
import com.belriro.speed.util.SdkUtil;

/**
 * debug工具类
 */
public class DebugToolActivity extends AppCompatActivity {

    private TextView targetSdkView;
    private TextView buyCheckView;
    private TextView channelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_tool);

        targetSdkView = (TextView) findViewById(R.id.targetSdk);
        buyCheckView = (TextView) findViewById(R.id.tv_buy_check);
        channelView = (TextView) findViewById(R.id.apk_channel);
        findViewById(R.id.openUsage).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UsageAccessUtil.openUsageAccessSettings(DebugToolActivity.this);
                    }
                }
        );
        findViewById(R.id.openAd).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(DebugToolActivity.this, AdTestActivity.class);
                        startActivity(intent);
                    }
                }
        );
        // Runs once per creation; calling it again would append the same lines a second time.
        updateInfo();
    }

    private void updateInfo() {
        // Values are appended after the text each view gets from the layout, so that text serves
        // as the heading.
        targetSdkView.append("\n");
        targetSdkView.append(String.valueOf(SdkUtil.getTargetSdkVersion()));
        channelView.append(ChannelUtil.getChannel(this));
        // Each following line pairs a Chinese label with one accessor of this bean, and the value
        // from a() is shown as 是 or 否.
        com.cs.bd.buychannel.buyChannel.bean.a bcInfo = BuyChannelHelper.getBuyChannelBean();
        buyCheckView.append("\n");
        buyCheckView.append("是否已识别成功 : " + (bcInfo.a() ? "是" : "否"));
        buyCheckView.append("\n");
        buyCheckView.append("买量渠道 : " + bcInfo.f());
        buyCheckView.append("\n");
        buyCheckView.append("Campaign : " + bcInfo.g() + ", id : " + bcInfo.h());
        buyCheckView.append("\n");
        buyCheckView.append("第一用户类型 : " + bcInfo.d());
        buyCheckView.append("\n");
        buyCheckView.append("第二用户类型 : " + bcInfo.c());
    }
}
