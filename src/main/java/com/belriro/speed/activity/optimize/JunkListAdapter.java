/*
 * Shows the optimize tree as a flat RecyclerView list, using each item's depth as its view type to
 * choose a row layout and holder. Every bind passes the item and context to the holder, hands it
 * the current check and click listeners, and shows the split line only when the next row has the
 * same depth. setItems swaps in a new list and redraws every row, and listeners set later reach a
 * row only when that row is bound again.
 */
package com.belriro.speed.activity.optimize;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belriro.speed.activity.optimize.viewholder.ApkJunkViewHolder;
import com.belriro.speed.activity.optimize.viewholder.JunkViewHolder;
import com.belriro.speed.activity.optimize.viewholder.ScanningJunkViewHolder;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.entity.model.optimize.JunkInfo;

import java.util.LinkedList;
import java.util.List;

public class JunkListAdapter<T extends JunkInfo> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Starts empty so getItemCount returns 0 before setItems is first called.
     */
    private List<T> items = new LinkedList<>();
    private OnItemClickListener itemClickListener;
    private OnItemCheckListener itemCheckListener;

    public JunkListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        JunkViewHolder holder = null;
        // viewType is the depth returned by getItemViewType: depth 1 uses the depth-one layout
        // with ScanningJunkViewHolder, and depth 2 uses the depth-two layout with
        // ApkJunkViewHolder.
        switch (viewType) {
            case 1:
                View itemRoot = inflater.inflate(R.layout.item_optimize_list_depth_one, parent, false);
                holder = new ScanningJunkViewHolder(itemRoot);
                break;
            case 2:
                View depthTwo = inflater.inflate(R.layout.item_optimize_list_depth_two, parent, false);
                holder = new ApkJunkViewHolder(depthTwo);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JunkViewHolder junkHolder;
        // The cast follows the same depth-to-holder mapping as onCreateViewHolder, and every
        // branch ends up as a JunkViewHolder, so binding works the same way for both row kinds.
        switch (getItemViewType(position)) {
            case 1:
                junkHolder = (ScanningJunkViewHolder) holder;
                break;
            case 2:
                junkHolder = (ApkJunkViewHolder) holder;
                break;
            default:
                junkHolder = (JunkViewHolder) holder;
                break;
        }
        junkHolder.bind(items.get(position), context);
        // Listeners are set again on every bind, so rows already on screen keep their old listener
        // until they are rebound.
        junkHolder.setCheckListener(itemCheckListener);
        junkHolder.setClickListener(itemClickListener);
        // For depths [1, 2, 2], the split line is shown only at position 1, because position 0 is
        // followed by a deeper row and position 2 is the last row.
        junkHolder.setSplitLineVisible(isSameDepthAsNext(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getDepth();
    }

    public void setItems(List<T> items) {
        // Keeps the caller's list object itself rather than a copy, so later changes the caller
        // makes show up at the next notify.
        this.items = items;
        notifyDataSetChanged();
    }

    private boolean isSameDepthAsNext(int current) {
        // The last position, or any position in an empty list, has no next row and gets no split
        // line.
        if (current >= items.size() - 1) return false;
        int currentDepth = items.get(current + 1).getDepth();
        return items.get(current).getDepth() == currentDepth;
    }

    public interface OnItemCheckListener {
        void onItemCheck(JunkInfo item);
    }

    public interface OnItemClickListener {
        void onItemClick(JunkInfo item);
    }

    public void setOnItemCheckListener(OnItemCheckListener checkListener) {
        this.itemCheckListener = checkListener;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }
}
