/*
 * Lists installed apps that are not yet on the white list, with a checkbox on each row. onCreate
 * builds the toolbar and list first and then creates a WhiteListAddModel, whose item list goes
 * straight to the adapter. Each checkbox click goes through selectListener to the model, which at
 * once adds the package to the repository or removes it. There is no save step, so leaving by the
 * back arrow keeps every change already made.
 */
package com.belriro.speed.activity.whitelist;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belriro.speed.activity.BaseActivity;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.entity.model.WhiteListAdapterBean;

public class WhiteListAddActivity extends BaseActivity implements WhiteListContract.WhiteListView {

    private WhiteListContract.AddModel presenter;
    private RecyclerView recyclerView;
    private WhiteListAddAdapter adapter;

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This screen is started for a result, so returning makes WhiteListActivity reload its
            // list from the repository.
            onBackPressed();
        }
    };
    private WhiteListAddAdapter.SelectListener selectListener = new WhiteListAddAdapter.SelectListener() {
        @Override
        public void onSelectChanged(WhiteListAdapterBean item, boolean checked) {
            // Only the repository changes here. The bean and the model's item list are left as
            // they were.
            presenter.updateSelection(item, checked);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_list_add);
        initRecyclerView();
        // Must follow initRecyclerView, because the adapter it fills is created there.
        initPresenter();
    }


    private void initRecyclerView() {
        initToolbar();
        recyclerView = (RecyclerView) findViewById(R.id.rv_white_list);
        adapter = new WhiteListAddAdapter();
        adapter.setSelectListener(selectListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void initToolbar() {
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        backView.setOnClickListener(backClickListener);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.white_name_add_title);
    }

    private void initPresenter() {
        presenter = new WhiteListAddModel();
        adapter.setItems(presenter.getItems());
    }

    @Override
    public void accept(Object data) {

    }
}
