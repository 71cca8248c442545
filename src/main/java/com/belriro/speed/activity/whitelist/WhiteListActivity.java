/*
 * Shows the apps on the white list and lets the user remove them or open the screen for adding
 * more. onCreate builds the toolbar and list first and then creates a WhiteListModel, whose item
 * list the adapter holds by reference, so the model and adapter see one list. A delete tells the
 * adapter which row went away and then has the model drop the item from that list and from the
 * repository. Coming back from the add screen reloads the model and rebinds the adapter.
 */
package com.belriro.speed.activity.whitelist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belriro.speed.activity.BaseActivity;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.entity.model.WhiteListAdapterBean;

public class WhiteListActivity extends BaseActivity implements WhiteListContract.WhiteListView {

    private WhiteListContract.Model presenter;
    private RecyclerView recyclerView;
    private WhiteListAdapter adapter;

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The request code 1 is never checked; onActivityResult reloads on any return from
            // this screen.
            startActivityForResult(new Intent(WhiteListActivity.this, WhiteListAddActivity.class), 1);
        }
    };
    private WhiteListAdapter.DeleteListener deleteListener = new WhiteListAdapter.DeleteListener() {
        @Override
        public void onDelete(WhiteListAdapterBean item) {
            // The index must be read before presenter.remove, because once the item leaves the
            // shared list indexOf would return -1.
            adapter.notifyItemRemoved(presenter.getItems().indexOf(item));
            presenter.remove(item);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_list);
        initRecyclerView();
        // Must run after initRecyclerView, because it calls adapter.setItems and the adapter is
        // only created there.
        initPresenter();
    }


    private void initRecyclerView() {
        initToolbar();
        recyclerView = (RecyclerView) findViewById(R.id.rv_white_list);
        adapter = new WhiteListAdapter();
        adapter.setDeleteListener(deleteListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void initToolbar() {
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        backView.setOnClickListener(backClickListener);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.lock_list);
        ImageView moreView = (ImageView) findViewById(R.id.iv_more);
        moreView.setVisibility(View.VISIBLE);
        moreView.setImageResource(R.drawable.ic_white_list_add);
        moreView.setOnClickListener(addClickListener);
    }

    private void initPresenter() {
        presenter = new WhiteListModel();
        adapter.setItems(presenter.getItems());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request and result code, including a cancelled add screen. load clears
        // and refills the same list instance, and setItems then redraws all rows.
        presenter.load();
        adapter.setItems(presenter.getItems());
    }

    @Override
    public void accept(Object data) {

    }
}
