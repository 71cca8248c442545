/*
 * RecyclerView adapter for the flattened junk tree, where each item's depth is its view type and
 * selects its layout and holder: depth 1 uses the depth-one layout with a ProgressJunkViewHolder,
 * depth 2 the depth-two layout with a SpecialJunkViewHolder. Binding gives the holder its item,
 * the context and both listeners. A split line is shown only between consecutive rows of equal
 * depth. setItems swaps in the caller's list and redraws every row.
 */
package com.belriro.speed.activity.junkclean;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belriro.speed.activity.junkclean.viewholder.JunkViewHolder;
import com.belriro.speed.activity.junkclean.viewholder.ProgressJunkViewHolder;
import com.belriro.speed.activity.junkclean.viewholder.SpecialJunkViewHolder;
import com.belriro.speed.cleaner.R;
import com.belriro.speed.entity.model.optimize.JunkInfo;

import java.util.LinkedList;
import java.util.List;

public class JunkListAdapter<T extends JunkInfo> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * setItems replaces this with the caller's own list, not a copy, so changes the caller later
     * makes to that list show on the next notify.
     */
    private List<T> items = new LinkedList<>();
    private OnItemClickListener clickListener;
    private OnItemCheckListener checkListener;
    private Context context;

    public interface OnItemClickListener {
        void onItemClicked(JunkInfo item);
    }

    public interface OnItemCheckListener {
        void onItemChecked(JunkInfo item);
    }

    public JunkListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        JunkViewHolder junkViewHolder;
        switch (viewType) {
            case 1:
                View itemViewProgress = inflater.inflate(R.layout.item_junk_list_depth_one, parent, false);
                junkViewHolder = new ProgressJunkViewHolder(itemViewProgress);
                break;
            case 2:
                View itemViewSpecial = inflater.inflate(R.layout.item_junk_list_depth_two, parent, false);
                junkViewHolder = new SpecialJunkViewHolder(itemViewSpecial);
                break;
            default:
                junkViewHolder = null;
        }
        return junkViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JunkViewHolder junkViewHolder;
        switch (getItemViewType(position)) {
            case 1:
                junkViewHolder = (ProgressJunkViewHolder) holder;
                break;
            case 2:
                junkViewHolder = (SpecialJunkViewHolder) holder;
                break;
            default:
                junkViewHolder = (JunkViewHolder) holder;
                break;
        }
        JunkInfo item = items.get(position);
        // Listeners are set again on every bind because holders are recycled across positions and
        // item types.
        junkViewHolder.bind(item, context);
        junkViewHolder.setItemClickListener(clickListener);
        junkViewHolder.setCheckListener(checkListener);
        // For example, the line shows between two children of one group but not under a group's
        // last child when the next row is a new group.
        junkViewHolder.setSplitLineVisible(isFollowedBySameDepth(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // The view type is the node depth in the junk tree
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getDepth();
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * The last row has no next row, so it never gets a split line. This check also avoids reading
     * past the end.
     */
    private boolean isFollowedBySameDepth(int position) {
        if (position >= items.size() - 1) {
            return false;
        }
        int depth = items.get(position + 1).getDepth();
        return items.get(position).getDepth() == depth;
    }

    public void setClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setCheckListener(OnItemCheckListener listener) {
        checkListener = listener;
    }
}
