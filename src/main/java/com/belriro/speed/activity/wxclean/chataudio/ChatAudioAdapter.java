/*
 * Binds AudioFileBean rows to list items and turns checkbox changes into selection state. Each
 * row's IndeterminateCheckbox writes the bean's selection flag and adjusts the running audio size
 * in WxCleanJunkManager by the file's on-disk length. cleanSelected later collects the flagged
 * paths and passes them to OptimizeManager.deleteAudios. refreshOnScan only redraws from the list
 * already held; it loads nothing new.
 */
package com.belriro.speed.activity.wxclean.chataudio;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belriro.speed.activity.wxclean.WxCleanJunkManager;
import com.belriro.speed.activity.wxclean.WxCleanRecord;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.optimize.scan.OptimizeManager;
import com.belriro.speed.widget.IndeterminateCheckbox;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatAudioAdapter extends RecyclerView.Adapter {
    private Context context;
    private AudioAdapterListener listener;
    /**
     * Starts empty so getItemCount works before setItems runs; setItems replaces it with the
     * caller's list, which must not be null because getItemCount calls size on it.
     */
    private List<AudioFileBean> items = new ArrayList<AudioFileBean>();


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindAudioHolder((AudioViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createAudioHolder(parent, viewType);
    }

    /**
     * Declares no methods; the activity implements it and passes itself through setListener.
     */
    public static interface AudioAdapterListener {
    }

    static class AudioViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set by bind; the checkbox listener created in initViews reads it, so state changes rely
         * on a bind having happened first.
         */
        AudioFileBean bean;
        Context context;
        ImageView icon;
        TextView nameView;
        TextView sizeView;
        IndeterminateCheckbox checkbox;

        public AudioViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        protected void initViews(View itemView) {
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            sizeView = (TextView) itemView.findViewById(R.id.tv_size);
            checkbox = (IndeterminateCheckbox) itemView.findViewById(R.id.icb_select_status);
            // Attached once per holder and reads whichever bean was bound last, so a recycled
            // holder updates its current row's bean.
            checkbox.setOnCheckedChangeListener(new IndeterminateCheckbox.OnStateChangeListener() {
                @Override
                public void onStateChanged(int state) {

                    // 2 = checked, 0 = unchecked; keep the selected total size in sync
                    if (state == 2) {
                        bean.setSelectStatus(true);
                        // Uses File.length rather than the bean's stored size, and a missing file
                        // adds 0. Example: checking a 3000-byte file raises a total of 10000 to
                        // 13000, and unchecking it lowers the total back to 10000.
                        WxCleanJunkManager.getInstance().setAudioSize(WxCleanJunkManager.getInstance().getAudioSize() + new File(bean.getPath()).length());
                    } else if (state == 0) {
                        bean.setSelectStatus(false);
                        WxCleanJunkManager.getInstance().setAudioSize(WxCleanJunkManager.getInstance().getAudioSize() - new File(bean.getPath()).length());
                    }
                }
            });
        }

        public void bind(AudioFileBean bean, Context context) {
            this.bean = bean;
            this.context = context;
            updateViews();
        }

        /**
         * Sets the checkbox from the bean's flag so a recycled view shows the new row's selection,
         * not the previous row's.
         */
        protected void updateViews() {
            if (bean.getSelectStatus()) {
                checkbox.setState(2);
            } else {
                checkbox.setState(0);
            }

            nameView.setText(bean.getName());
            // A size of 0 or less clears the size text.
            if (bean.getSize() > 0) {
                sizeView.setText(Formatter.formatFileSize(context, bean.getSize()));
            } else {
                sizeView.setText("");
            }

            icon.setImageResource(R.drawable.ic_mp3);
        }
    }

    public ChatAudioAdapter(Context context) {
        this.context = context;
    }


    public ChatAudioAdapter.AudioViewHolder createAudioHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_junk_list_chat_audio, parent, false);
        ChatAudioAdapter.AudioViewHolder holder = new ChatAudioAdapter.AudioViewHolder(itemView);

        return holder;
    }


    public void bindAudioHolder(ChatAudioAdapter.AudioViewHolder holder, int position) {
        AudioFileBean bean = items.get(position);
        holder.bind(bean, context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public void setItems(List<AudioFileBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void refreshOnScan(WxCleanRecord record) {
        // Only records with code 4 redraw this list; the picture adapter uses code 2 for its own.
        if (record.getCode() == 4) {
            notifyDataSetChanged();
        }
    }

    public void setListener(AudioAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when the list is null or empty. Otherwise it always calls deleteAudios, even
     * with no items selected.
     */
    public void cleanSelected() {
        if (items != null && items.size() > 0) {
            // This local list shadows the field, so the loop reads the field as this.items.
            // Example: with three beans where the first and third are checked, two paths are
            // passed to deleteAudios in list order.
            List<String> items = new ArrayList<String>();
            for (AudioFileBean bean : this.items) {
                if (bean.getSelectStatus()) {
                    items.add(bean.getPath());
                }
            }

            OptimizeManager.getInstance().deleteAudios(items);
        }
    }
}
