/*
 * Screen that lists scanned chat audio files from WxCleanJunkManager in a vertical RecyclerView
 * and deletes the checked ones through ChatAudioAdapter. onCreate inflates the layout and
 * registers with EventBus, then builds the toolbar, list and adapter before loading the items, so
 * the adapter exists before data is set. When a WxCleanRecord arrives on the main thread, the
 * adapter redraws only if it carries code 4, and a SubDeleteEvent is posted either way. The clean
 * button hands deletion to the adapter and logs a statistics event tagged "4", the same code the
 * adapter listens for.
 */
package com.belriro.speed.activity.wxclean.chataudio;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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

import java.util.List;

public class ChatAudioActivity extends BaseActivity implements
        View.OnClickListener,ChatAudioAdapter.AudioAdapterListener{

    private RecyclerView recyclerView;
    private Button cleanButton;
    private ChatAudioAdapter adapter;
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_audio);
        // Paired with unregister in onDestroy; without it the bus would keep delivering records to
        // a destroyed screen.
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
        adapter.refreshOnScan(record);
        EventBus.getDefault().post(new SubDeleteEvent());
    }


    private void init() {
        setupRecycler();
        loadData();
    }

    private void loadData() {
        // The adapter keeps this list reference as it is, without copying it.
        List<AudioFileBean> fileBeanList = WxCleanJunkManager.getInstance().getAudioItems();

        adapter.setItems(fileBeanList);
    }

    private void setupRecycler() {
        setupToolbar();

        cleanButton = (Button)findViewById(R.id.btn_clean);
        cleanButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.content_recycler);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChatAudioAdapter(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void setupToolbar() {
        LinearLayout toolbar = (LinearLayout)findViewById(R.id.ll_toolbar);
        toolbar.setBackgroundColor(Color.WHITE);
        ImageView imageView = (ImageView)findViewById(R.id.iv_back);
        imageView.setOnClickListener(this);
        TextView titleView = (TextView)findViewById(R.id.tv_title);
        titleView .setText(R.string.wx_audio);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_back){
                onBackPressed();
        }else if(v.getId() == R.id.btn_clean){
            adapter.cleanSelected();

            CommonStatistics.logEventWithExtra("c000_tool_wechat_clean",
                    "4");
        }
    }
}
