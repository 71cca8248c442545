/*
 * Shows one white-listed app, with its icon, name and a delete icon. bind stores the bean and
 * redraws the row. A tap on the delete icon passes the stored bean to the DeleteListener, which
 * WhiteListAdapter sets on every bind.
 */
package com.belriro.speed.activity.whitelist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.icon.AppIconLoader;
import com.belriro.speed.entity.model.WhiteListAdapterBean;

public class WhiteListItemHolder extends RecyclerView.ViewHolder {

    private Context context;
    private ImageView iconView;
    private TextView nameView;
    private ImageView deleteIcon;
    private WhiteListAdapter.DeleteListener deleteListener;

    private WhiteListAdapterBean item;


    public WhiteListItemHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
        context = itemView.getContext();
    }

    private void bindViews(View itemView) {
        iconView = (ImageView) itemView.findViewById(R.id.iv_app_icon);
        nameView = (TextView) itemView.findViewById(R.id.tv_app_name);
        deleteIcon = (ImageView) itemView.findViewById(R.id.iv_app_delete);
        // Set once per holder. The handler reads item and deleteListener when tapped, not when
        // created, so it keeps working after the holder is recycled.
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap does nothing.
                if (deleteListener != null) {
                    // Passes the bean itself, not a position. WhiteListActivity finds the row
                    // again with indexOf.
                    deleteListener.onDelete(item);
                }
            }
        });
    }


    public void bind(WhiteListAdapterBean item) {
        this.item = item;
        refresh();
    }

    private void refresh() {
        AppIconLoader.loadAppIcon(iconView.getContext(), item.getPkgName(), iconView);//App图标

        nameView.setText(item.getAppName());
    }

    public void setDeleteListener(WhiteListAdapter.DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }
}
