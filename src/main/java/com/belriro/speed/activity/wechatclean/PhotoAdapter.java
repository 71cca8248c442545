/*
 * Supplies a fixed five cells of PhotoViewHolder to the photo preview grid. Binding passes a null
 * item and the cell position.
 */
package com.belriro.speed.activity.wechatclean;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class PhotoAdapter extends RecyclerView.Adapter {

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because onCreateViewHolder only ever creates PhotoViewHolder.
    PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
    bindPhotoHolder(photoViewHolder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createPhotoHolder(parent, viewType);
  }

  public PhotoViewHolder createPhotoHolder(ViewGroup parent,int viewType) {
    return (new PhotoViewHolder(parent));
  }

  public void bindPhotoHolder(PhotoViewHolder holder, int position) {
    holder.bindItem(null, position);
  }

  @Override
  public int getItemCount() {
    // Five items in a three-column grid fill one full row and two cells of a second row.
    return 5;
  }
}
