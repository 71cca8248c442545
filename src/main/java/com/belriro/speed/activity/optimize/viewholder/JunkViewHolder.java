/*
 * Shows one junk item in a RecyclerView row: its icon, name, formatted size and a tri-state
 * checkbox. Subclasses can override bindViews and bindContent to add views. The constructor looks
 * up the views through bindViews, and bind must then store the item and context before bindContent
 * reads them. Checkbox changes and row taps are passed to listeners that the adapter sets, and
 * those listeners can be null.
 */
package com.belriro.speed.activity.optimize.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belriro.speed.activity.optimize.JunkListAdapter;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.icon.AppIconLoader;
import com.belriro.speed.entity.model.optimize.JunkInfo;
import com.belriro.speed.widget.IndeterminateCheckbox;

public class JunkViewHolder extends RecyclerView.ViewHolder{
  protected ImageView iconView;
  protected TextView nameView;
  protected TextView sizeView;
  protected View splitLine;
  protected IndeterminateCheckbox checkBox;
  /**
   * Set only by bind; the listeners read this field when an event fires, so they report the item
   * bound at that time.
   */
  protected JunkInfo junkInfo;
  protected JunkListAdapter.OnItemClickListener clickListener;
  protected JunkListAdapter.OnItemCheckListener checkListener;
  protected Context context;

  public JunkViewHolder(View itemView) {
    super(itemView);
    // An overridable call inside the constructor; subclass overrides run before the subclass's own
    // field initializers and constructor body.
    bindViews(itemView);
  }

  protected void bindViews(View itemView){
    iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
    nameView = (TextView) itemView.findViewById(R.id.tv_name);
    sizeView = (TextView) itemView.findViewById(R.id.tv_size);
    checkBox = (IndeterminateCheckbox)itemView.findViewById(R.id.icb_select_status);
    splitLine = itemView.findViewById(R.id.v_split_line);
    // Fires on any checkbox state change, including the ones setState triggers during binding, if
    // the widget reports those changes.
    checkBox.setOnCheckedChangeListener(new IndeterminateCheckbox.OnStateChangeListener() {
      @Override
      public void onStateChanged(int state) {
        if (clickListener != null) {
          clickListener.onItemClick(junkInfo);
        }
      }
    });
    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (checkListener != null) {
          checkListener.onItemCheck(junkInfo);
        }
      }
    });
  }

  public void bind(JunkInfo junkInfo, Context context) {
    this.junkInfo = junkInfo;
    this.context = context;
    bindContent();
  }

  protected void bindContent(){
    // The null check lets layouts without an iv_icon view reuse this holder.
    if (iconView != null) {
      // Junk ids 1, 2 and 3 load the icon from the package name; every other id uses the drawable
      // stored in the JunkInfo.
      if (junkInfo.getJunkId() == 2 || junkInfo.getJunkId() == 1 ||
          junkInfo.getJunkId() == 3) {
        AppIconLoader.loadAppIcon(context, junkInfo.getPkgName(), iconView);
      } else {
        iconView.setImageDrawable(junkInfo.getIcon());
      }
    }
    nameView.setText(junkInfo.getName());
    // getSize is read as a byte count and turned into a short, locale-formatted size string.
    sizeView.setText(Formatter.formatFileSize(context,junkInfo.getSize()));

    checkBox.setState(junkInfo.getSelected());
  }

  public void setSplitLineVisible(boolean visible){
    if (visible) {
      splitLine.setVisibility(View.VISIBLE);
    } else{
      // INVISIBLE rather than GONE keeps the line's space, so row height stays the same whether
      // the line shows or not.
      splitLine.setVisibility(View.INVISIBLE);
    }
  }

  public void setClickListener(JunkListAdapter.OnItemClickListener listener){
    this.clickListener = listener;
  }

  public void setCheckListener(JunkListAdapter.OnItemCheckListener listener){
    this.checkListener = listener;
  }
}
