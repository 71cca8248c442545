/*
 * RecyclerView adapter that shows each running app as a row with an icon, label, checkbox, stop
 * button and divider. Checking a row writes AppInfo.checked and calls
 * SelectionListener.onSelectionChanged, which the activity uses to rebuild its selection. The stop
 * button opens the app's details through AccessibilityUtils with the row's package name.
 */
package com.belriro.speed.activity.deepclean;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belriro.speed.adapter.BaseRecyclerAdapter;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.util.AccessibilityUtils;

/**
 * Simple adapter of running apps.
 */

public class DeepCleanAdapter extends BaseRecyclerAdapter {
    private LayoutInflater inflater;
    /**
     * Copied into each holder when the holder is created, so setListener must be called before the
     * RecyclerView creates rows; later calls do not reach existing holders.
     */
    private SelectionListener listener;

    public DeepCleanAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        AppViewHolder holder = new AppViewHolder(
                inflater.inflate(R.layout.deep_clean_item_layout, parent, false));
        holder.setListener(listener);
        return holder;
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AppViewHolder) holder).bindData((AppInfo) items.get(position),
                position == items.size() - 1);
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public long resolveItemId(int position) {
        // Ids follow positions, so an item's id changes if the list is reordered.
        return position;
    }

    public interface SelectionListener {
        void onSelectionChanged();
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameText;
        private CheckBox checkBox;
        private TextView stopButton;
        private View splitLine;
        private SelectionListener listener;

        public AppViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            nameText = itemView.findViewById(R.id.tv_name);
            checkBox = itemView.findViewById(R.id.ck_ischecked);
            stopButton = itemView.findViewById(R.id.tv_stop);
            splitLine = itemView.findViewById(R.id.v_split_line);
        }

        public void bindData(final AppInfo info, boolean isEndOfList) {
            iconView.setBackgroundDrawable(info.icon);
            nameText.setText(info.label);

            // Holders are reused, so the old listener is removed before setChecked. Restoring this
            // row's state then neither writes into the previous AppInfo nor fires
            // onSelectionChanged.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(info.checked);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    info.checked = isChecked;
                    if (listener != null) {
                        listener.onSelectionChanged();
                    }
                }
            });

            stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccessibilityUtils.openAppDetails(itemView.getContext(), info.packageName);
                }
            });

            // INVISIBLE hides the last divider but keeps its space, so row heights stay equal.
            if (isEndOfList) {
                splitLine.setVisibility(View.INVISIBLE);
            } else {
                splitLine.setVisibility(View.VISIBLE);
            }
        }

        public void setListener(SelectionListener listener) {
            this.listener = listener;
        }
    }

    public static class AppInfo {
        public String packageName;
        public String label;
        public Drawable icon;
        /**
         * Written both by the row checkbox and directly by the activity's select-all listener,
         * which then calls notifyDataSetChanged.
         */
        public boolean checked;
    }
}
