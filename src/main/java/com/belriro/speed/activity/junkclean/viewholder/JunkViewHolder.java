/*
 * Shows one junk scan result row in a RecyclerView. The constructor looks up the row's child views
 * once and wires the checkbox and the row click to optional listeners. bind() then stores the
 * JunkInfo and Context and fills the views through updateContent(). The callbacks read the
 * junkInfo field when the event happens, so they report the item last bound to this holder even
 * after RecyclerView reuses it for another position. Subclasses extend bindViews() to find extra
 * views and updateContent() to change text or visibility after the base fill.
 */
package com.belriro.speed.activity.junkclean.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belriro.speed.activity.junkclean.JunkListAdapter;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.icon.AppIconLoader;
import com.belriro.speed.entity.model.optimize.JunkInfo;
import com.belriro.speed.widget.IndeterminateCheckbox;

/**
 * <pre>
 *     function: 扫描结果界面列表的 ViewHolder 基类。
 * </pre>
 */
public class JunkViewHolder extends RecyclerView.ViewHolder {

    /**
     * Set only by bind(), so it is null until the first bind. updateContent() needs it for icon
     * loading and size formatting.
     */
    protected Context context;

    /** ItemView 包含的子 View. */
    protected ImageView iconView;
    protected TextView nameView;
    protected TextView sizeView;
    protected IndeterminateCheckbox checkBox;
    protected View splitLine;

    /** 每个 ItemView 对应的数据对象 */
    protected JunkInfo junkInfo;

    /**
     * Both listeners are optional. While one is null, the matching event does nothing.
     */
    protected JunkListAdapter.OnItemCheckListener checkListener;
    protected JunkListAdapter.OnItemClickListener itemClickListener;

    public JunkViewHolder(View itemView) {
        super(itemView);
        // bindViews() can be overridden and runs from this constructor, before a subclass's
        // constructor body and field initializers. SpecialJunkViewHolder relies on this to find
        // its extra views, and a subclass field given an initializer would overwrite what
        // bindViews() stored.
        bindViews(itemView);
    }

    protected void bindViews(View itemView) {
        iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        sizeView = (TextView) itemView.findViewById(R.id.tv_size);
        checkBox = (IndeterminateCheckbox) itemView.findViewById(R.id.icb_select_status);
        splitLine = itemView.findViewById(R.id.v_split_line);

        // The new state value is not passed on: the listener receives only the bound JunkInfo,
        // which is null if no bind has happened yet.
        checkBox.setOnCheckedChangeListener(new IndeterminateCheckbox.OnStateChangeListener() {
            @Override
            public void onStateChanged(int state) {
                if (checkListener != null) {
                    checkListener.onItemChecked(junkInfo);
                }
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClicked(junkInfo);
                }
            }
        });
    }

    /**
     * 将数据对象中的信息设置到对应的 View.
     *
     * @param junkInfo 待处理的数据对象。
     */
    public void bind(JunkInfo junkInfo, Context context) {
        // Both fields are stored before updateContent() because it reads them for the icon, the
        // size text and the checkbox.
        this.junkInfo = junkInfo;
        this.context = context;
        updateContent();
    }

    /**
     * 更新内容
     */
    protected void updateContent() {
        if (iconView != null) {  // 有些列表项布局没有图标
            // 类别 2、1、3 按包名加载应用图标
            if (junkInfo.getJunkId() == 2 ||
                    junkInfo.getJunkId() == 1 ||
                    junkInfo.getJunkId() == 3) {
                AppIconLoader.loadAppIcon(context, junkInfo.getPkgName(), iconView);
            } else {
                // Items of any other category carry their own drawable, which replaces whatever
                // icon a reused row showed before.
                Drawable icon = junkInfo.getIcon();
                iconView.setImageDrawable(icon);
            }
        }
        nameView.setText(junkInfo.getName());
        // A zero or negative size shows no size text.
        if (junkInfo.getSize() > 0) {
            // Formatter.formatFileSize turns the byte count into a short readable size for the
            // context's locale.
            sizeView.setText(Formatter.formatFileSize(context, junkInfo.getSize()));
        } else {
            // Clearing is needed because holders are reused: without it, a row with size 0 would
            // keep the previous item's size text.
            sizeView.setText("");
        }
        // The checkbox state comes from the item on every bind, so a recycled row never keeps an
        // earlier item's selection.
        checkBox.setState(junkInfo.getSelected());
    }

    /**
     * 是否显示分割线。
     *
     * @param isShow {@code true} 显示分割线；{@code false} 隐藏分割线。
     */
    public void setSplitLineVisible(boolean isShow) {
        if (isShow) {
            splitLine.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the line's space in the layout, so rows keep the same height whether
            // or not they show the line.
            splitLine.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置选择框状态改变时的处理监听器。
     *
     * @param checkListener 参考 {@link JunkListAdapter.OnItemCheckListener}
     */
    public void setCheckListener(JunkListAdapter.OnItemCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setItemClickListener(JunkListAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
