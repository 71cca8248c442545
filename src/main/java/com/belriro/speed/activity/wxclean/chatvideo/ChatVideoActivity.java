/*
 * Shows a four-column grid of saved chat items taken from WxCleanJunkManager and deletes the
 * ticked ones when the clean button is pressed. onCreate sets the layout, registers with EventBus,
 * then builds the toolbar, button, grid and adapter before loading data into that adapter. Each
 * WxCleanRecord posted while registered is passed to the adapter, which decides whether to
 * refresh, and is answered with a SubDeleteEvent. The registration ends in onDestroy.
 */
package com.belriro.speed.activity.wxclean.chatvideo;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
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

public class ChatVideoActivity extends BaseActivity implements View.OnClickListener, ChatVideoAdapter.SelectionListener {

    private RecyclerView recyclerView;
    private ChatVideoAdapter adapter;
    private GridLayoutManager layoutManager;

    private Button cleanButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_picture);
        // Paired with the unregister in onDestroy. Without this call onAudioScanFinish never
        // receives records, and without the unregister the bus would keep a reference to the
        // finished activity.
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery is needed because the adapter call can touch views. A SubDeleteEvent is posted
     * for every record, even one whose code the adapter ignores.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioScanFinish(WxCleanRecord record) {
        adapter.onScanEvent(record);
        EventBus.getDefault().post(new SubDeleteEvent());
    }

    /**
     * initViews must run first, because loadData calls the adapter that initViews creates. The
     * reverse order would hit a null adapter.
     */
    private void init() {
        initViews();
        loadData();
    }

    private void loadData() {
        // setData keeps this list itself, so ticking a cell changes the manager's beans directly.
        adapter.setData(WxCleanJunkManager.getInstance().getSavedPictureItems());
    }

    private void initViews() {
        initToolbar();

        cleanButton = (Button) findViewById(R.id.btn_clean);
        cleanButton.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.content_recycler);
        layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChatVideoAdapter(this);
        adapter.setSelectionListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void initToolbar() {
        LinearLayout mToolbar = (LinearLayout) findViewById(R.id.ll_toolbar);
        mToolbar.setBackgroundColor(Color.WHITE);

        ImageView leftBtn = (ImageView) findViewById(R.id.iv_back);
        leftBtn.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.wx_video);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.btn_clean) {
            adapter.cleanSelected();
            // Extra "1" tags the event as coming from this screen. The received-file screen logs
            // "3" under the same event name.
            CommonStatistics.logEventWithExtra("c000_tool_wechat_clean", "1");
        }
    }
}
