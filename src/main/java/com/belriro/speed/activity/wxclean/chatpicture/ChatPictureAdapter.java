/*
 * Binds PictureFileBean items to grid cells, loading each thumbnail from its file path with Glide
 * and tracking selection. A cell's checkbox sets the bean's flag and moves the running picture
 * size in WxCleanJunkManager by the file's on-disk length, skipping null paths. cleanSelected
 * gathers the checked paths and passes them to OptimizeManager.deletePictures. refreshOnScan
 * redraws from the list it already holds.
 */
package com.belriro.speed.activity.wxclean.chatpicture;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belriro.speed.activity.wxclean.WxCleanJunkManager;
import com.belriro.speed.activity.wxclean.WxCleanRecord;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.optimize.scan.OptimizeManager;
import com.belriro.speed.widget.IndeterminateCheckbox;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatPictureAdapter extends RecyclerView.Adapter {
    private Context context;
    private PictureAdapterListener listener;
    /**
     * Empty until setItems swaps in the caller's list without copying it; a null list would break
     * getItemCount.
     */
    private List<PictureFileBean> items = new ArrayList<PictureFileBean>();


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindPictureHolder((PictureViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createPictureHolder(parent, viewType);
    }

    /**
     * Declares no methods; ChatPictureActivity implements it and registers itself through
     * setListener.
     */
    public static interface PictureAdapterListener {
    }

    static class PictureViewHolder extends RecyclerView.ViewHolder {
        protected PictureFileBean bean;
        protected Context context;
        protected ImageView icon;
        protected IndeterminateCheckbox checkbox;

        public PictureViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        protected void initViews(View itemView) {
            icon = (ImageView) itemView.findViewById(R.id.pic_src);

            checkbox = (IndeterminateCheckbox) itemView.findViewById(R.id.item_select_status);
            // One listener per holder, acting on the bean from the latest bind, so recycling a
            // cell redirects it to the new item.
            checkbox.setOnCheckedChangeListener(new IndeterminateCheckbox.OnStateChangeListener() {
                @Override
                public void onStateChanged(int state) {

                    // 2 = checked, 0 = unchecked; keep the selected total size in sync
                    if (state == 2) {
                        bean.setSelectStatus(true);
                        // A null path adds 0, and File.length also yields 0 for a missing file.
                        // Example: checking a 5000-byte picture when the total is 20000 makes the
                        // total 25000.
                        WxCleanJunkManager.getInstance().setPictureSize(WxCleanJunkManager.getInstance().getPictureSize() + (bean.getPath() != null ? new File(bean.getPath()).length() : 0));
                    } else if (state == 0) {
                        bean.setSelectStatus(false);
                        WxCleanJunkManager.getInstance().setPictureSize(WxCleanJunkManager.getInstance().getPictureSize() - (bean.getPath() != null ? new File(bean.getPath()).length() : 0));
                    }
                }
            });
        }

        public void bind(PictureFileBean bean, Context context) {
            this.bean = bean;
            this.context = context;
            updateViews();
        }

        protected void updateViews() {
            // Resetting the checkbox on every bind keeps a recycled cell from showing the old
            // item's selection.
            if (bean.getSelectStatus()) {
                checkbox.setState(2);
            } else {
                checkbox.setState(0);
            }

            // With a null path no load starts, and the ImageView keeps whatever it showed before.
            if (bean.getPath() != null) {
                Glide.with(context).load(new File(bean.getPath())).into(icon);
            }
        }
    }

    public ChatPictureAdapter(Context context) {
        this.context = context;
    }


    public ChatPictureAdapter.PictureViewHolder createPictureHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chat_pic_list, parent, false);
        ChatPictureAdapter.PictureViewHolder holder = new ChatPictureAdapter.PictureViewHolder(itemView);

        return holder;
    }


    public void bindPictureHolder(ChatPictureAdapter.PictureViewHolder holder, int position) {
        PictureFileBean bean = items.get(position);
        holder.bind(bean, context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public void setListener(PictureAdapterListener listener) {
        this.listener = listener;
    }

    public void setItems(List<PictureFileBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void refreshOnScan(WxCleanRecord record) {
        // Records with any code other than 2 are ignored.
        if (record.getCode() == 2) {
            notifyDataSetChanged();
        }
    }

    /**
     * Does nothing when the list is null or empty. Otherwise it always calls deletePictures, even
     * with no items selected.
     */
    public void cleanSelected() {
        if (items != null && items.size() > 0) {
            // The local list shadows the field, hence this.items in the loop. Example: four
            // pictures with only the second checked pass a one-element list, and a checked bean
            // with a null path adds null to that list.
            List<String> items = new ArrayList<String>();
            for (PictureFileBean bean : this.items) {
                if (bean.getSelectStatus()) {
                    items.add(bean.getPath());
                }
            }

            OptimizeManager.getInstance().deletePictures(items);
        }
    }
}
