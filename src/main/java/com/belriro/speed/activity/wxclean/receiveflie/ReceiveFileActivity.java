/*
 * Shows the received files from WxCleanJunkManager in a vertical list and deletes the ticked ones
 * when the clean button is pressed. onCreate sets the layout, registers with EventBus, and then
 * runs initViews before loadData, since loadData hands the list to the adapter that initViews
 * creates. Scan records arrive on the main thread and go to the adapter, which refreshes only for
 * its own code, while a SubDeleteEvent goes out for every record. onDestroy ends the registration.
 */
package com.belriro.speed.activity.wxclean.receiveflie;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriro.speed.activity.BaseActivity;
import com.belriro.speed.activity.wxclean.SubDeleteEvent;
import com.belriro.speed.activity.wxclean.WxCleanJunkManager;
import com.belriro.speed.activity.wxclean.WxCleanRecord;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.statistics.CommonStatistics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Vertical list of received files. It follows the same flow as the chat video screen, but uses the
 * receive-file items, the receive-file size total and deleteFiles.
 */
public class ReceiveFileActivity extends BaseActivity implements View.OnClickListener,
        ReceiveFileAdapter.ReceiveFileListener {

    private RecyclerView recyclerView;
    private ReceiveFileAdapter adapter;
    private LinearLayoutManager layoutManager;
    private Button cleanButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_file);
        // Matched by the unregister in onDestroy, so records stop reaching this screen once it is
        // destroyed.
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioScanFinish(WxCleanRecord record) {
        adapter.onScanEvent(record);
        EventBus.getDefault().post(new SubDeleteEvent());
    }

    private void init() {
        initViews();
        loadData();
    }

    private void loadData() {
        // The adapter keeps this list itself, so row selection writes into the manager's beans.
        adapter.setData(WxCleanJunkManager.getInstance().getReceiveFileItems());
    }

    private void initViews() {
        initToolbar();

        cleanButton = (Button) findViewById(R.id.btn_clean);
        cleanButton.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.content_recycler);
        layoutManager = new LinearLayoutManager(this);
        // Vertical is already LinearLayoutManager's default. The call keeps one full-width row per
        // file.
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ReceiveFileAdapter(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void initToolbar() {
        LinearLayout mToolbar = (LinearLayout) findViewById(R.id.ll_toolbar);
        mToolbar.setBackgroundColor(Color.WHITE);

        ImageView leftBtn = (ImageView) findViewById(R.id.iv_back);
        leftBtn.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.wx_receive_file);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.btn_clean) {
            // This cleanSelected also refreshes the list, unlike the chat video adapter's version.
            adapter.cleanSelected();
            // Extra "3" marks this screen under the same event name that the chat video screen
            // logs with "1".
            CommonStatistics.logEventWithExtra("c000_tool_wechat_clean", "3");
        }
    }

}
