/*
 * Backs the grid of saved chat items, where each cell shows a Glide-loaded preview of the file at
 * the bean's path and a checkbox for its selection. Ticking or unticking writes the flag into the
 * PictureFileBean and moves WxCleanJunkManager's saved-picture byte total up or down by the file's
 * length. cleanSelected later gathers the flagged paths for deleteVideos. The activity supplies
 * the list through setData and forwards scan records to onScanEvent.
 */
package com.belriro.speed.activity.wxclean.chatvideo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belriro.speed.activity.wxclean.WxCleanJunkManager;
import com.belriro.speed.activity.wxclean.WxCleanRecord;
import com.belriro.speed.activity.wxclean.chatpicture.PictureFileBean;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.optimize.scan.OptimizeManager;
import com.belriro.speed.widget.IndeterminateCheckbox;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatVideoAdapter extends RecyclerView.Adapter<ChatVideoAdapter.ChatVideoHolder> {
    /**
     * Empty until setData, so the grid has no cells before data arrives. setData then replaces
     * this reference with the caller's list rather than copying it.
     */
    private List<PictureFileBean> items = new ArrayList<>();
    private SelectionListener listener;
    private Context context;

    public ChatVideoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ChatVideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_pic_list, parent, false);
        return new ChatVideoHolder(view);
    }

    @Override
    public void onBindViewHolder(ChatVideoHolder holder, int position) {
        holder.bind(items.get(position), context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setSelectionListener(SelectionListener l) {
        this.listener = l;
    }

    public void setData(List<PictureFileBean> files) {
        items = files;
        notifyDataSetChanged();
    }

    public void onScanEvent(WxCleanRecord record) {
        // Only code 1 causes a full rebind. Records with any other code leave the grid as it is.
        if (record.getCode() == 1) {
            notifyDataSetChanged();
        }
    }

    /**
     * No-op for an empty list. Only the paths of selected items are collected and passed to
     * deleteVideos. The grid itself is not refreshed here.
     */
    public void cleanSelected() {
        if (items == null || items.size() <= 0) {
            return;
        }

        List<String> whiteList = new ArrayList<String>();
        for (PictureFileBean item : items) {
            if (item.getSelectStatus()) {
                whiteList.add(item.getPath());
            }
        }
        OptimizeManager.getInstance().deleteVideos(whiteList);
    }

    /**
     * The checkbox listener is attached once per holder, so it reads the item field at the moment
     * of the event. bind must set that field first, or after recycling the listener would act on a
     * previous cell's bean.
     */
    static class ChatVideoHolder extends RecyclerView.ViewHolder {

        protected PictureFileBean item;
        protected Context context;
        protected ImageView picView;
        protected IndeterminateCheckbox checkBox;

        public ChatVideoHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        protected void initViews(View parent) {
            picView = (ImageView) parent.findViewById(R.id.pic_src);

            checkBox = (IndeterminateCheckbox) parent.findViewById(R.id.item_select_status);
            checkBox.setOnCheckedChangeListener(new IndeterminateCheckbox.OnStateChangeListener() {
                @Override
                public void onStateChanged(int state) {
                    // State 2 selects the item and adds the file's length, state 0 deselects it
                    // and subtracts the length, and any other state changes nothing. With a total
                    // of 10,000 bytes, ticking a 3,000-byte file makes it 13,000, and unticking
                    // returns it to 10,000. A null path counts as 0.
                    if (state == 2) {
                        item.setSelectStatus(true);
                        WxCleanJunkManager.getInstance().setSavedPictureSize(
                                WxCleanJunkManager.getInstance().getSavedPictureSize() +
                                        (item.getPath() != null ? new File(item.getPath()).length() : 0));
                    } else if (state == 0) {
                        item.setSelectStatus(false);
                        WxCleanJunkManager.getInstance().setSavedPictureSize(
                                WxCleanJunkManager.getInstance().getSavedPictureSize() -
                                        (item.getPath() != null ? new File(item.getPath()).length() : 0));
                    }
                }
            });
        }

        public void bind(PictureFileBean item, Context context) {
            this.item = item;
            this.context = context;
            updateView();
        }

        /**
         * The checkbox state is taken from the bean on each bind, since a recycled holder would
         * otherwise show the last cell's tick.
         */
        protected void updateView() {
            if (item.getSelectStatus()) {
                checkBox.setState(2);
            } else {
                checkBox.setState(0);
            }

            // With a null path Glide is not called, and the ImageView keeps whatever it showed
            // before.
            if (item.getPath() != null) {
                Glide.with(context).load(new File(item.getPath())).into(picView);
            }
        }
    }

    /**
     * Declares no methods. The activity implements it and registers itself through
     * setSelectionListener.
     */
    public interface SelectionListener {

    }
}
