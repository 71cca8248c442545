/*
 * Shows a list of RunningAppInfo entries, each as a row with the app's icon, its label and a
 * divider line. createItemViewHolder inflates the row layout and wraps it in an AppViewHolder,
 * which looks up the three child views once. bindItemViewHolder then fills those views from the
 * item at the given position in the inherited items list.
 */
package com.belriro.speed.activity.cpucooldown;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriro.speed.activity.BlueBatteryApplication;
import com.belriro.speed.adapter.BaseRecyclerAdapter;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.icon.AppIconLoader;
import com.belriro.speed.entity.model.RunningAppInfo;

public class AppListAdapter extends BaseRecyclerAdapter<RunningAppInfo> {

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cpu_cooler_app, parent, false);
        return new AppViewHolder(layout);
    }

    /**
     * The icon is loaded through the application context rather than the row's own context. The
     * divider is hidden only on the last row and shown again on every other row, because a
     * recycled holder keeps whatever visibility its earlier row left.
     */
    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppViewHolder appViewHolder = (AppViewHolder) holder;
        RunningAppInfo info = items.get(position);
        Context context = BlueBatteryApplication.getAppContext();
        AppIconLoader.loadAppIcon(context, info.getPkgName(), appViewHolder.getIconView());
        appViewHolder.getNameView().setText(info.getName());
        // With 5 items, position 4 equals getItemCount() - 1, so only that row loses its divider.
        if(position == getItemCount() -1){
            appViewHolder.getSplitLine().setVisibility(View.GONE);
        }else{
            appViewHolder.getSplitLine().setVisibility(View.VISIBLE);
        }
    }

    /**
     * The position itself serves as the item id, so ids follow list order rather than the app in
     * the row.
     */
    @Override
    public long resolveItemId(int position) {
        return position;
    }

    /**
     * Holds the icon, name and divider views found in one row, so binding does not search the row
     * again.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView getIconView() {
            return iconView;
        }

        private ImageView iconView;

        public TextView getNameView() {
            return nameView;
        }

        private TextView nameView;
        private View splitLine;

        public View getSplitLine() {
            return splitLine;
        }

        public AppViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_app_icon);
            nameView = (TextView) itemView.findViewById(R.id.txt_app_name);
            splitLine = itemView.findViewById(R.id.v_split_line);
        }
    }

}
