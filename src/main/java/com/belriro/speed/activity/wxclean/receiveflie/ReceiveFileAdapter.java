/*
 * Binds received-file beans to list rows that show an icon picked from the file name, the name, a
 * formatted size and a tri-state checkbox. Toggling a checkbox flips the bean's selected flag and
 * moves WxCleanJunkManager's receive-file byte total by the file's current length on disk.
 * cleanSelected sends the paths of the flagged beans to deleteFiles and rebinds all rows.
 * onScanEvent rebinds only for records with code 3.
 */
package com.belriro.speed.activity.wxclean.receiveflie;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belriro.speed.activity.wxclean.FileTypeUtil;
import com.belriro.speed.activity.wxclean.WxCleanJunkManager;
import com.belriro.speed.activity.wxclean.WxCleanRecord;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.engine.optimize.scan.OptimizeManager;
import com.belriro.speed.widget.IndeterminateCheckbox;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReceiveFileAdapter extends RecyclerView.Adapter<ReceiveFileAdapter.ReceiveFileHolder> {
    /**
     * Empty until setData, so getItemCount returns 0 before data arrives. setData swaps in the
     * caller's list without copying it.
     */
    private List<ReceiveFileBean> items = new ArrayList<>();
    private ReceiveFileListener listener;
    private Context context;

    public ReceiveFileAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ReceiveFileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_junk_list_receive_file, parent, false);
        return new ReceiveFileHolder(view);
    }

    @Override
    public void onBindViewHolder(ReceiveFileHolder holder, int position) {
        holder.bind(items.get(position), context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setData(List<ReceiveFileBean> files) {
        items = files;
        notifyDataSetChanged();
    }

    public void setListener(ReceiveFileListener l) {
        this.listener = l;
    }

    public void onScanEvent(WxCleanRecord record) {
        // Code 3 is the only record code this list reacts to, and others are ignored.
        if (record.getCode() == 3) {
            notifyDataSetChanged();
        }
    }

    /**
     * No-op for an empty list. Only the paths of selected rows go to deleteFiles. A full
     * refresh follows, so every row rebinds from its bean.
     */
    public void cleanSelected() {
        if (items == null || items.size() <= 0) {
            return;
        }

        // Paths are added in list order, selected rows only. When nothing is ticked, an empty list
        // is still passed on.
        List<String> ignoreList = new ArrayList<String>();
        for (ReceiveFileBean item : items) {
            if (item.isSelected()) {
                ignoreList.add(item.getPath());
            }
        }

        OptimizeManager.getInstance().deleteFiles(ignoreList);
        notifyDataSetChanged();
    }

    /**
     * Keeps the bound bean in a field because the checkbox listener, attached once in initViews,
     * must act on whichever bean the recycled row currently shows.
     */
    static class ReceiveFileHolder extends RecyclerView.ViewHolder {
        Context context;
        ReceiveFileBean item;
        ImageView iconView;
        TextView nameView;
        TextView sizeView;
        IndeterminateCheckbox checkBox;

        public ReceiveFileHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        protected void initViews(View parent) {
            iconView = (ImageView) parent.findViewById(R.id.iv_icon);
            nameView = (TextView) parent.findViewById(R.id.tv_name);
            sizeView = (TextView) parent.findViewById(R.id.tv_size);

            checkBox = (IndeterminateCheckbox) parent.findViewById(R.id.icb_select_status);
            checkBox.setOnCheckedChangeListener(new IndeterminateCheckbox.OnStateChangeListener() {
                @Override
                public void onStateChanged(int state) {
                    // State 2 selects the row and adds the file's length, state 0 deselects it and
                    // subtracts the length, and other states are ignored. A 5,000-byte file ticked
                    // on a 20,000-byte total gives 25,000, and unticking gives 20,000 again. The
                    // length is read from disk at each toggle, not taken from the bean's size.
                    if (state == 2) {
                        item.setSelected(true);
                        WxCleanJunkManager.getInstance().setReceiveFileSize(
                                WxCleanJunkManager.getInstance().getReceiveFileSize() +
                                        new File(item.getPath()).length());
                    } else if (state == 0) {
                        item.setSelected(false);
                        WxCleanJunkManager.getInstance().setReceiveFileSize(
                                WxCleanJunkManager.getInstance().getReceiveFileSize() -
                                        new File(item.getPath()).length());
                    }
                }
            });
        }

        public void bind(ReceiveFileBean item, Context context) {
            this.item = item;
            this.context = context;
            updateView();
        }

        protected void updateView() {
            // The tick is set from the bean on every bind, so recycled rows do not carry the last
            // row's state.
            if (item.isSelected()) {
                checkBox.setState(2);
            } else {
                checkBox.setState(0);
            }

            nameView.setText(item.getName());
            // The label uses the size stored in the bean, which can differ from the on-disk length
            // used by the checkbox totals.
            final long size = item.getSize();
            // When size is 0 or less the size label is cleared.
            if (size > 0) {
                // formatFileSize picks the unit and number format from the context.
                sizeView.setText(Formatter.formatFileSize(context, size));
            } else {
                sizeView.setText("");
            }
            // The document test runs first, so a name both tests accept gets the doc icon. Names
            // matching neither test get ic_feedback.
            if (FileTypeUtil.isDocName(item.getName())) {
                iconView.setImageResource(R.drawable.ic_doc);
            } else if (FileTypeUtil.isPdfName(item.getName())) {
                iconView.setImageResource(R.drawable.ic_pdf);
            } else {
                iconView.setImageResource(R.drawable.ic_feedback);
            }
        }
    }

    /**
     * Declares no methods. The activity implements it and passes itself to setListener.
     */
    public interface ReceiveFileListener {

    }
}
