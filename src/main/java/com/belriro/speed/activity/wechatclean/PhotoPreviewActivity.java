/*
 * Shows photos in a three-column grid using PhotoAdapter, whose cells size themselves to a third
 * of the screen width.
 */
package com.belriro.speed.activity.wechatclean;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.belriro.speed.cleaner.R;

public class PhotoPreviewActivity extends AppCompatActivity {

    private RecyclerView photoList;
    private GridLayoutManager layoutManager;
    private PhotoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_wechat_photo_preview);

        photoList = (RecyclerView) findViewById(R.id.rv_photo);
        // Three columns match the cell width of screenWidth / 3 that PhotoViewHolder sets.
        layoutManager = new GridLayoutManager(this, 3);
        adapter = new PhotoAdapter();
        photoList.setLayoutManager(layoutManager);
        // Fixed size tells RecyclerView that adapter changes do not change its own bounds, so it
        // can skip a full relayout on updates.
        photoList.setHasFixedSize(true);
        photoList.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }
}
