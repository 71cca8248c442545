/*
 * Shows one candidate app, with its icon, name and a checkbox, and reports checkbox clicks. bind
 * stores the bean and redraws the row. The click handler reads that stored bean, so after
 * recycling it reports whichever app is bound at that moment.
 */
package com.belriro.speed.activity.whitelist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.icon.AppIconLoader;
import com.belriro.speed.entity.model.WhiteListAdapterBean;

public class WhiteListAddItemHolder extends RecyclerView.ViewHolder {

    private Context context;
    private ImageView iconView;
    private TextView nameView;
    private CheckBox checkBox;
    private WhiteListAddAdapter.SelectListener selectListener;

    private WhiteListAdapterBean item;


    public WhiteListAddItemHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
        context = itemView.getContext();
    }

    private void bindViews(View itemView) {
        iconView = (ImageView) itemView.findViewById(R.id.iv_app_icon);
        nameView = (TextView) itemView.findViewById(R.id.tv_app_name);
        checkBox = (CheckBox) itemView.findViewById(R.id.cb_app_select);
        // A click listener is used because the setChecked call in refresh does not fire clicks.
        // Binding a row therefore never reports a selection change.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    // By the time onClick runs the click has already toggled the box, so isChecked
                    // gives the new state. For example, clicking an unchecked box reports true.
                    selectListener.onSelectChanged(item, checkBox.isChecked());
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
        // The box shows the bean's flag. WhiteListAddModel builds every bean here with false.
        checkBox.setChecked(item.isWhiteApp());
    }

    public void setSelectListener(WhiteListAddAdapter.SelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
