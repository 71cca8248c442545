/*
 * Screen that shows scanned chat pictures from WxCleanJunkManager in a four-column grid and
 * deletes the checked ones through ChatPictureAdapter. onCreate registers with EventBus, then
 * builds the toolbar, grid and adapter, then loads the items, since loadData needs the adapter in
 * place. Each WxCleanRecord delivered on the main thread redraws the grid only when its code is 2,
 * and a SubDeleteEvent is posted in every case. The clean button starts deletion and logs a
 * statistics event tagged "2", the code the adapter listens for.
 */
package com.belriro.speed.activity.wxclean.chatpicture;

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

import java.util.List;

public class ChatPictureActivity extends BaseActivity implements
        View.OnClickListener,ChatPictureAdapter.PictureAdapterListener{

    private RecyclerView recyclerView;
    private Button cleanButton;
    private ChatPictureAdapter adapter;
    private GridLayoutManager layoutManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_picture);
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with register in onCreate so the bus stops delivering records once the screen is
        // gone.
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
        List<PictureFileBean> fileBeanList = WxCleanJunkManager.getInstance().getChatPictureItems();

        adapter.setItems(fileBeanList);
    }

    private void setupRecycler() {
        setupToolbar();

        cleanButton = (Button)findViewById(R.id.btn_clean);
        cleanButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.content_recycler);

        // Four cells per row; each cell is one item_chat_pic_list view.
        layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChatPictureAdapter(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void setupToolbar() {
        LinearLayout toolbar = (LinearLayout)findViewById(R.id.ll_toolbar);
        toolbar.setBackgroundColor(Color.WHITE);
        ImageView imageView = (ImageView)findViewById(R.id.iv_back);
        imageView.setOnClickListener(this);
        TextView titleView = (TextView)findViewById(R.id.tv_title);
        titleView .setText(R.string.wx_chat_pic);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_back){
            onBackPressed();
        }else if(v.getId() == R.id.btn_clean){
            // Deletion and logging happen on the same click, whether or not any picture is
            // checked.
            adapter.cleanSelected();

            CommonStatistics.logEventWithExtra("c000_tool_wechat_clean",
                    "2");
        }
    }
}
